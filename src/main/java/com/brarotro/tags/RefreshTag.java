/*
 * Writes one link that switches timed page reloading on or off, and sets the HTTP Refresh header
 * while reloading is on. doStartTag reads the interval from parameter z and rebuilds the request
 * as a controller URL through getURL. That URL serves both as the header target and as the base of
 * the toggle link. With method "post" the links call a page script instead of carrying a URL. Any
 * failure is printed into the page by writeError.
 */
package com.brarotro.tags;

import com.brarotro.tools.events.HttpQueryUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.apache.log4j.Category;

/**
 * This class will insert a link into JSP files to turn reloading of the page
 * at a specified interval on or off. The request parameter "z" carries the
 * refresh interval in seconds; when it is missing or 0 refresh is off, when
 * it is positive a Refresh header with that interval is set on the response.
 */
public final class RefreshTag extends BodyTagSupport {

    private static Category log = Category.getInstance(RefreshTag.class);

    public void setMethod(String method) {
        this.method = method;
    }
    /**
     * Only "get" or "post" are accepted; doStartTag reports anything else in the page.
     */
    String method = "get";

    public void setSecs(String secs) {
        this.secs = secs;
    }
    /**
     * Interval in seconds for the turn-on link, written into it as given.
     */
    String secs = "10";

    public void release() {}

    public int doStartTag() throws JspException {
        try {
            if ((!method.equals("get")) && (!method.equals("post"))) {
                throw new Exception(
                    "Invalid value for method attribute: "
                    + method
                    + " Valid values are \"post\" and \"get\"");
            }
            HttpServletResponse resp =
                (HttpServletResponse) pageContext.getResponse();
            HttpServletRequest req =
                (HttpServletRequest) pageContext.getRequest();
            // get original URL in case we update from this page
            String url = getURL(req);

            // Stays 0 when z is missing or not a number: parseInt then throws, the empty catch
            // keeps the default, and the turn-on link is chosen below.
            int current = 0;
            try {
                current = Integer.parseInt(pageContext.getRequest().getParameter("z"));
                // Example: z=30 sets "30; URL=" followed by replaceQueryParameter's result for
                // url, z and "30".
                if (current > 0)
                    resp.setHeader(
                        "Refresh",
                        ""
                            + current
                            + "; URL="
                            + HttpQueryUtil.replaceQueryParameter(
                                url,
                                "z",
                                Integer.toString(current)));
            } catch (Exception e) {
            }

            if (current == 0) {
                // With post the link calls a JavaScript function refresh on the page, which the
                // page must define.
                if (method.equals("post")) {
                    String output = 
                        "<a title=\"Turn on refresh\" href=\"javascript:refresh("
                        + secs + ")\"><img align=\"middle\" src=\"images/refresh.gif\" alt=\"Turn on refresh\" border=0/></a>";
        
                    pageContext.getOut().write(output);
                } else {
                    pageContext.getOut().write(
                    "<a title=\"Turn on refresh\" href=\""
                        + HttpQueryUtil.replaceQueryParameter(
                            url,
                            "z",
                            secs)
                        + "\"><img align=\"middle\" src=\"images/refresh.gif\" alt=\"Turn on refresh\" border=0/></a>");
                }

            } else { // turn refresh off 
                if (method.equals("post")) {
                    String output = 
                        "<a title=\"Turn off refresh\" href=\"javascript:refresh('0')\"><img align=\"middle\" src=\"images/refresh_active.gif\" alt=\"Turn off refresh\" border=0/></a>";
        
                    pageContext.getOut().write(output);
                } else {
                    pageContext.getOut().write(
                    "<a title=\"Turn off refresh\" href=\""
                        + HttpQueryUtil.replaceQueryParameter(
                            url,
                            "z",
                            "0")
                        + "\"><img align=\"middle\" src=\"images/refresh_active.gif\" alt=\"Turn off refresh\" border=0/></a>");
                }
                
            }
        } catch (Exception e) {
            // The invalid-method exception thrown at the top also lands here, so no link is
            // written in that case. SKIP_BODY is returned in every case, so the tag body is never
            // evaluated.
            writeError(this.getClass(), e);
        }
        return SKIP_BODY;
    }

    /**
     * Writes the tag class, exception class and message as red HTML, then logs. If any write
     * throws IOException, the message goes to standard error and log.error is not reached.
     */
    private void writeError(Class tagClass, Exception ex) {
        try {
            pageContext
                .getOut()
                .write(
                    "<hr><font color=\"red\" size=\"+1\">Exception in tag: "
                        + tagClass.getName()
                        + "</font><br>\n");
            pageContext
                .getOut()
                .write(
                    "<hr><font color=\"red\"><b>"
                        + ex.getClass().getName()
                        + "</b></font><br>\n");
            pageContext
                .getOut()
                .write(
                    "<hr><font color=\"red\">" + ex.getMessage() + "</font><hr>\n");
            log.error(ex.getMessage(), ex);
        } catch (IOException e) {
            System.err.println("IO Exception in writeError: " + e.getMessage());
        }
    }

    /**
     * Only the first value of a repeated parameter is kept, and pairs follow the container's
     * enumeration order. Example: context /app with a=1 and b="x y" gives
     * "/app/controller?a=1&b=x+y". With no parameters the result ends in "?".
     */
    private String getURL(HttpServletRequest request) throws UnsupportedEncodingException {
        // Rebuild the controller URL from the request parameters
        Enumeration enumParameterNames = request.getParameterNames();
        StringBuffer url = new StringBuffer(request.getContextPath() + "/controller?");
        int count=0;
        while (enumParameterNames.hasMoreElements()) {
            String parameterName = (String) enumParameterNames.nextElement();
            String parameterValue = request.getParameter(parameterName);    
            if (count!=0) url.append("&");
            url.append(URLEncoder.encode(parameterName, "UTF-8"));
            url.append("=");
            url.append(URLEncoder.encode(parameterValue, "UTF-8"));
            count ++;
        }   
        return url.toString();
    }
}
