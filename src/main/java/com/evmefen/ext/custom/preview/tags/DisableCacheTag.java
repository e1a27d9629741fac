/*
 * Sets response headers that tell browsers and proxies not to cache the page, and skips the tag
 * body.
 */
package com.evmefen.ext.custom.preview.tags;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagSupport;

public class DisableCacheTag extends TagSupport {

    private PageContext pc = null;

    public void setPageContext(final PageContext pc) {
        this.pc = pc;
    }

    @Override
    public int doStartTag() throws JspException {
        try {
            HttpServletResponse response = (HttpServletResponse) pc.getResponse();
            
            response.setHeader("Cache-Control", "no-cache");
            response.setHeader("Expires", "-1");
            response.setHeader("Pragma", "No-cache");
            // addHeader adds values next to those set above rather than replacing them. If any
            // header call fails, the tag returns SKIP_PAGE, so the rest of the page is not
            // rendered.
            response.addHeader("Cache-control", "no-store");
            response.addHeader("Cache-control", "max-age=0");
            return Tag.SKIP_BODY;
        }catch (Exception e){
            return Tag.SKIP_PAGE;
        }
    }

    @Override
    public int doEndTag() throws JspException {
        return Tag.EVAL_PAGE;
    }
}
