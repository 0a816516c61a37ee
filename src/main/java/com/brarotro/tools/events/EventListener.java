/*
 * Listener hooks for before and after an event, given its id, namespace and context map.
 */
package com.brarotro.tools.events;

import java.util.HashMap;

public interface EventListener
{
	public void onPreEvent(int eventId, String _namespace, HashMap ctx) 
		throws Exception;

	public void onPostEvent(int eventId, String _namespace, HashMap ctx) 
		throws Exception;
}
