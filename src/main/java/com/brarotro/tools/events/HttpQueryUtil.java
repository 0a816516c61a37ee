package com.brarotro.tools.events;

import org.apache.log4j.Category;

public final class HttpQueryUtil {
    private static Category log = 
        Category.getInstance(HttpQueryUtil.class);

    
    /**
     * Takes a query string, adds the specified param to the query string, and returns the result.
     * If the param already exists in the query string, it is replaced (old val removed and new val
     * appended to end)
     */
    public static String replaceQueryParameter(String query, String param, 
                                               String newVal) {
        // Remove current val (if exists)
        query = removeQueryParameter(query, param);
        
        // Add new val
        if( query.length() > 0 ) 
            query += "&";
        // newVal is appended exactly as given, with no encoding. Example: ("a=1&b=2", "a", "3")
        // gives "b=2&a=3".
        query += param + "=" + newVal;
        
        return query;
    }


    /**
     * Only the first match is removed; a query without the parameter comes back unchanged.
     * Example: "?a=1&b=2" without "a" gives "?b=2".
     */
    public static String removeQueryParameter(String query, String param) {
        int p = query.indexOf("&" + param + "=");
        if( p == -1 ) {
            // the first parameter: at the start or right after the '?'
            p = query.startsWith(param + "=") ? 0 : query.indexOf("?" + param + "=") + 1;
            // indexOf gives -1 when there is no "?param=", so adding 1 yields 0, the same as a
            // leading match; the startsWith recheck tells the two apart.
            if( p == 0 && !query.startsWith(param + "=") )
                return query;
        }

        // Find next & in query string
        int end = query.indexOf("&", p + 1);
        // A parameter found after '&' is cut from that '&' up to the next one, so the following
        // '&' stays.
        if( end == -1 )
            end = query.length();
        else if( query.charAt(p) != '&' )
            end++; // the first parameter: drop the '&' that follows it
        
        return query.substring(0, p) + query.substring(end);
    }

}
