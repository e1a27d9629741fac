/*
 * Saves and restores the render context across requests through the session. Mode push copies the
 * request-scope render context into session scope under var. A later pop takes that context back,
 * pushes the page-scope object named by object onto it and makes it the request's render context
 * again.
 */
package com.evmefen.ext.custom.preview.tags;

import com.evmefen.wa.render.RequestContextImpl;
import com.evmefen.wa.render.WebObject;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.log4j.Logger;

public class ResetRequestContext extends TagSupport {
	/**
	 * Only read and written through getPc and setPc; doStartTag uses the pageContext inherited
	 * from TagSupport.
	 */
	private PageContext pc = null;
	private String mode = "push";
	private String var = "oldRC";
	private String object = "currentObject";

	public int doStartTag() throws JspException {
		try {
			// Mode names match ignoring case; any other mode does nothing.
			if (mode.equalsIgnoreCase("push")) {
				pageContext.setAttribute(var, pageContext
						.getAttribute(
								"com.evmefen.wa.render.renderContext",
								PageContext.REQUEST_SCOPE),
						PageContext.SESSION_SCOPE);
			} else if (mode.equalsIgnoreCase("pop")) {
				// If nothing was pushed under var, rc is null and the render context is left
				// unchanged.
				RequestContextImpl rc = (RequestContextImpl) pageContext
						.getAttribute(var, PageContext.SESSION_SCOPE);
				WebObject curr = (WebObject) pageContext.getAttribute(object);
				// Without a current object, the saved context is not restored either.
				if (curr != null && rc != null) {
					rc.push(curr);
					Logger.getLogger(ResetRequestContext.class).debug(
							"Pushing object: " + curr.getUuid());
					pageContext.setAttribute(
							"com.evmefen.wa.render.renderContext", rc,
							PageContext.REQUEST_SCOPE);
				}
			}
		} catch (Exception e) {
			throw new JspException(e);
		}
		return SKIP_BODY;
	}

	public int doEndTag() {
		return EVAL_PAGE;
	}

	public PageContext getPc() {
		return pc;
	}

	public void setPc(PageContext pc) {
		this.pc = pc;
	}

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public String getVar() {
		return var;
	}

	public void setVar(String var) {
		this.var = var;
	}

	public String getObject() {
		return object;
	}

	public void setObject(String object) {
		this.object = object;
	}
}
