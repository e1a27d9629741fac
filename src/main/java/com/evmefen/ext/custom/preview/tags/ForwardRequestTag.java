/*
 * Forwards the current request and response to another resource of the same web application named
 * by page, and stops rendering of this page.
 */
package com.evmefen.ext.custom.preview.tags;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagSupport;

public class ForwardRequestTag extends TagSupport {
	private PageContext pc = null;
	private String page;
	
	public void setPageContext(PageContext pc) {
		this.pc = pc;
	}

	public int doStartTag() throws JspException {
		try{
			ServletContext ctx = pc.getServletContext();
			// ServletContext resolves the path from the context root, so it must begin with "/".
			// Any failure, including a null dispatcher, comes out as a JspException.
			RequestDispatcher rd = ctx.getRequestDispatcher(this.page);
			rd.forward(pc.getRequest(), pc.getResponse());
			return Tag.SKIP_BODY;
		}catch (Exception e) {
			throw new JspException(e);
		}
	}
	
	// The forwarded resource has answered the request, so the rest of this page is skipped.
	public int doEndTag() throws JspException {
		return Tag.SKIP_PAGE;
	}

	public String getPage() {
		return page;
	}

	public void setPage(String page) {
		this.page = page;
	}
}
