package com.brarotro.tools.util;

import java.util.HashMap;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

import org.apache.log4j.Category;

/**
 * Keeps the registry of the application's active sessions: a session is
 * registered on its first request through the Controller and leaves the
 * registry when it is invalidated or expires.
 */
public final class SessionUserManager {

    private static Category log = Category.getInstance(SessionUserManager.class);

    private static final String ATTRIBUTE = SessionUserManager.class.getName();

    /**
     * Session ids to sessions; every read and write holds this map's monitor, both on registration
     * and on removal.
     */
    private static final HashMap sessions = new HashMap();

    private SessionUserManager() {
    }

    public static void registerSession(HttpSession session) {
        synchronized (sessions) {
            // The attribute marks a registered session, so later requests return here and the
            // session is registered and logged once.
            if (session.getAttribute(ATTRIBUTE) != null) {
                return;
            }
            sessions.put(session.getId(), session);
            log.debug("Session registered: " + session.getId());
            // set under the lock, so that a second first request sees it and adds no listener of its own
            session.setAttribute(ATTRIBUTE, new HttpSessionBindingListener() {
                public void valueBound(HttpSessionBindingEvent event) {
                }

                // Runs when the attribute is removed or replaced, or the session ends.
                public void valueUnbound(HttpSessionBindingEvent event) {
                    synchronized (sessions) {
                        // Removes by value, dropping every entry that holds this session.
                        sessions.values().remove(event.getSession());
                    }
                    log.debug("Session ended: " + event.getSession().getId());
                }
            });
        }
    }
}
