/*
 * Rewrites URLs inside a JSP body so the session id can travel without cookies. doStartTag asks
 * for the body to be buffered. doAfterBody then copies it unchanged when the session id came from
 * a cookie. Otherwise it passes the body through fixTags once per tag and attribute pair before
 * writing it to the enclosing writer. fixTags hands each URL it finds to
 * HttpServletResponse.encodeURL.
 */
package com.brarotro.tags;

import com.brarotro.tools.remote.OutputLogger;
import com.brarotro.tools.remote.SingletonLogConfig;

import java.net.SocketException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.apache.log4j.Category;

public final class UrlTag extends BodyTagSupport {

  private static Category log = Category.getInstance( UrlTag.class );
  
  public int doStartTag() throws JspException {
    // Buffering is needed because doAfterBody reads the whole body as one string before anything
    // is written.
    return EVAL_BODY_BUFFERED;
  }
  
  public void doInitBody() throws JspException
  {
  }

  public int doAfterBody() throws JspException
  {
    try {
      HttpServletRequest req = (HttpServletRequest) pageContext.getRequest();        
    
      if (req.isRequestedSessionIdFromCookie()) {
        BodyContent b = getBodyContent();
        b.writeOut(getPreviousOut());
      }
      else {
        // session id is not in a cookie: rewrite urls to carry it
        String buffer = getBodyContent().getString();
        buffer = fixTags(buffer, "a",      "href",   pageContext);
        buffer = fixTags(buffer, "frame",  "src",    pageContext);
        buffer = fixTags(buffer, "img",    "src",    pageContext);
        buffer = fixTags(buffer, "form",   "action", pageContext);
        buffer = fixTags(buffer, "link", "href", pageContext);
        getPreviousOut().write(buffer);
      }
    }
    catch(SocketException e) {
    }
    catch (Exception e) {
      // A SocketException is dropped silently; any other failure is logged as a warning and shown
      // in red in the page.
      try {
        log.warn("Exception rewriting urls: " + e.getMessage());
        pageContext.getOut().write("<font color=red>Exception: ");
        pageContext.getOut().write(this.getClass().toString() + ": " + e.getMessage());
        pageContext.getOut().write("</font> ");
      }
      catch(Exception e1) {}
    }
    // SKIP_BODY means the body is processed only once.
    return SKIP_BODY;
  }

  /**
   * Matches "<tag " only in lower case or all upper case, and only when a space follows the name.
   * It finds part="..." only with double quotes. Each value is replaced by encodeURL's result, or
   * by +++value+++ when pageContext is null. Example: <a href="x"> with a and href becomes <a
   * href=" + encodeURL("x") + ">.
   */
  public static String fixTags(String body, String tag, String part, PageContext pageContext)  {
    HttpServletResponse resp;
    if (pageContext == null)
      resp = null;
    else
      resp = (HttpServletResponse) pageContext.getResponse();

    String out = "";
    int p=0;	// start pointer
    while(true) {
      if (p < 0) {
      	break;
      }
      int p1 = body.indexOf("<"+tag+" ",p);     // find beginning <a > tag
      int p2 = body.indexOf("<"+tag.toUpperCase()+" ",p);  // find upper case tag
      if ((p1 == -1) && (p2 == -1)) {
        out += body.substring(p);
        break;	// no more.
      }
      if ((p2 != -1) && ((p1 == -1) || (p1 >= p2))) {
      	out += body.substring(p,p2);
        p = p2;
      }
      else { 
      	out += body.substring(p,p1);
        p = p1;
      }
      String ref = part+"=\"";
      p1 = body.indexOf(ref,p);     // find the attribute holding the url
      if (p1 > 0) {
        p2 = body.indexOf("\"",p1+ref.length()); 
        String href = body.substring(p1 + ref.length(),p2);
        out += body.substring(p,p1 + ref.length());
        if (resp == null) {
          out += "+++"+href+"+++";
        }
        else {
          out += resp.encodeURL(href);
        }
        // Resuming at the closing quote copies that quote on the next pass.
        p = p2;
      }
      else {
        // no more urls to rewrite
        out += body.substring(p);
        // -1 ends the loop at the check at its top.
        p = -1;
      }
    }//while(true
    return out;
  }  
  
  /**
   * Runs fixTags with a null pageContext so each rewritten value shows between +++ markers.
   */
  public static void main(String args[]) {
    SingletonLogConfig.getInstance();

    String buffer =  "<a href=\"thisisadoc\" target=xyz>asd</a>\n";
    buffer += "<img src=\"thisisadoc\" size=1>asd</a>\n";
    buffer += "<frame src=\"thisisadoc\">asd</a>\n";
    buffer += "<form action=\"thisisadoc\" target=1>asd</a>\n";
    buffer = fixTags(buffer, "a",      "href",   null);
    buffer = fixTags(buffer, "frame",  "src",    null);
    buffer = fixTags(buffer, "img",    "src",    null);
    buffer = fixTags(buffer, "form",   "action", null);
    OutputLogger.println(buffer);

  }
}
