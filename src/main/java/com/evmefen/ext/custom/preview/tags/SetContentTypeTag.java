/*
 * Sets the response content type from value, for example "text/xml; charset=UTF-8".
 */
package com.evmefen.ext.custom.preview.tags;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Cel obiektu to ustawienie typu zawartosci w naglowku response.
 */
public class SetContentTypeTag extends TagSupport
{
private PageContext pc=null;
/**
 * Empty by default, so the tag passes an empty content type unless value is set.
 */
private String value="";
	public void setPageContext(PageContext pc) { this.pc=pc; }
	public int doStartTag() throws JspException {
		try {
			HttpServletResponse response=(HttpServletResponse)this.pc.getResponse();
			response.setContentType(value);
		}
		catch(Exception e) {
			// Any exception here is not thrown; doStartTag returns SKIP_PAGE instead of SKIP_BODY.
			return SKIP_PAGE; }
		return SKIP_BODY; }
	public int doEndTag(){ return EVAL_PAGE; }
	public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
}
