/*
 * Stand-in for WebLogic's weblogic.security.acl.Security, which no registry
 * serves: the name of the user the current thread runs as, from the JAAS
 * subject on its access control context, "<anonymous>" without one.
 */
package weblogic.security.acl;

import java.security.AccessController;
import java.security.Principal;
import java.util.Iterator;

import javax.security.auth.Subject;

public final class Security {

    private Security() {
    }

    public static String getThreadCurrentUserName() {
        Subject subject = Subject.getSubject(AccessController.getContext());
        if (subject != null) {
            Iterator it = subject.getPrincipals().iterator();
            if (it.hasNext()) {
                return ((Principal) it.next()).getName();
            }
        }
        return "<anonymous>";
    }
}
