package com.evmefen.ext.custom.preview.tags;

import com.evmefen.wa.render.WebObject;
import com.evmefen.wa.util.EomDbObject;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;
import javax.servlet.jsp.tagext.TryCatchFinally;

/**
 * Holds exclusive access to the current object's EomDb while the tag body runs.
 */
public class ExclusiveDbAccessTag extends BodyTagSupport implements TryCatchFinally {
	private EomDbObject eomdbobj;
	private WebObject wo;

	@Override
	public int doStartTag() throws JspException {
		try {
			this.eomdbobj = null;
			this.wo = (WebObject) this.pageContext.getAttribute("currentObject");
			// With no current object or no EomDb object, the body runs without exclusive access,
			// and doEndTag skips the release.
			if (this.wo != null && (this.eomdbobj = this.wo.getEomDbObject()) != null) {
				this.eomdbobj.getEomDb().beginExclusiveDbAccess();
			}
		} catch (Exception e) {
		}
		// The body always runs, even if acquiring access failed.
		return EVAL_BODY_INCLUDE;
	}

	@Override
	public int doEndTag() throws JspException {
		if (this.eomdbobj != null) {
			this.eomdbobj.getEomDb().endExclusiveDbAccess();
		}
		return EVAL_PAGE;
	}

	@Override
	public void doCatch(Throwable t) throws Throwable {
		// doEndTag is not reached when the body throws, so access is released here instead, and
		// the failure goes on to the page.
		if (this.eomdbobj != null)
			this.eomdbobj.getEomDb().endExclusiveDbAccess();
		throw t;
	}

	@Override
	public void doFinally() {
	}
}
