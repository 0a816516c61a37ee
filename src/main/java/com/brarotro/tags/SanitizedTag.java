package com.brarotro.tags;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.apache.log4j.Category;

/**
 *  Skips the rest of the page unless the request attribute "sanitized" is "true".
 */
public final class SanitizedTag extends BodyTagSupport {

  private static Category log = Category.getInstance( SanitizedTag.class );
  
  /**
   * Carries the result of doStartTag to doEndTag on the same instance.
   */
  private boolean bWarning = false;
  
  
  public void release() {
  }

  // Called before the body is evaluated.
  public int doStartTag() throws JspException {
    bWarning = false; // a pooled instance is used again for later requests
    if (pageContext == null
        || pageContext.getRequest() == null
        || pageContext.getRequest().getAttribute("sanitized") == null
        || pageContext.getRequest().getAttribute("sanitized") != "true") {
      bWarning = true;
      log.error("JSP Security Alert! Jsp not Sanitized. #534");
      // A failed write is only logged, so doEndTag still stops the page.
      try {   // avoid a failure in this tag from affecting the rest of a page.
        pageContext
        .getOut()
        .write(
            "<hr><font color=\"red\" size=\"+1\"> Invalid Request #534.</font></hr><br>\n");
      } catch (Exception e) {
         log.error("error writting: " + e.getMessage(), e );
      }
    }
    
    return SKIP_BODY;
  }

  // Called after the body is evaluated.
  public int doEndTag() throws JspException {

    // SKIP_PAGE stops the rest of the JSP from rendering after this tag.
    if ( bWarning == true ) {
      return SKIP_PAGE;
    } 
    return EVAL_PAGE;
  }
}
