/*
 * Sets the HTTP status of the response from value, which is a HttpServletResponse constant name
 * such as "SC_NOT_FOUND" matched ignoring case, so "sc_not_found" sets 404. A name not in the
 * chain, a numeric string such as "404", or the empty default sets nothing, and the response keeps
 * the status it had. A failure such as a null value is not thrown; doStartTag returns SKIP_PAGE
 * instead.
 */
package com.evmefen.ext.custom.preview.tags;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Cel obiektu to ustawienie kodu zwracanego w naglowku response.
 */
public class SetResponseStatusTag extends TagSupport
{
private PageContext pc=null;
/**
 * Must be the constant name with its SC_ prefix and underscores; "NOT_FOUND" or "not found" match
 * nothing.
 */
private String value="";
	/**
	 * Keeps its own reference to the page context; doStartTag reads the response from this field.
	 */
	public void setPageContext(PageContext pc) { this.pc=pc; }
	/**
	 * The tag has to run before the response is committed, because once it is committed the
	 * servlet container ignores setStatus.
	 */
	public int doStartTag() throws JspException {
		try {
			// Only the response is touched; the request and the page attributes stay as they are.
			HttpServletResponse response=(HttpServletResponse)this.pc.getResponse();
			// Each name appears once, so the order of the tests does not change the result, only
			// how many comparisons run. SC_FOUND and SC_MOVED_TEMPORARILY are separate names for
			// the same code, 302, so both give the same status.
			if (value.equalsIgnoreCase("SC_ACCEPTED")) { response.setStatus(HttpServletResponse.SC_ACCEPTED); }
			else if (value.equalsIgnoreCase("SC_NOT_MODIFIED")) { response.setStatus(HttpServletResponse.SC_NOT_MODIFIED); }
			else if (value.equalsIgnoreCase("SC_BAD_GATEWAY")) { response.setStatus(HttpServletResponse.SC_BAD_GATEWAY); }
			else if (value.equalsIgnoreCase("SC_BAD_REQUEST")) { response.setStatus(HttpServletResponse.SC_BAD_REQUEST); }
			else if (value.equalsIgnoreCase("SC_CONFLICT")) { response.setStatus(HttpServletResponse.SC_CONFLICT); }
			else if (value.equalsIgnoreCase("SC_CONTINUE")) { response.setStatus(HttpServletResponse.SC_CONTINUE); }
			else if (value.equalsIgnoreCase("SC_CREATED")) { response.setStatus(HttpServletResponse.SC_CREATED); }
			else if (value.equalsIgnoreCase("SC_EXPECTATION_FAILED")) { response.setStatus(HttpServletResponse.SC_EXPECTATION_FAILED); }
			else if (value.equalsIgnoreCase("SC_FORBIDDEN")) { response.setStatus(HttpServletResponse.SC_FORBIDDEN); }
			else if (value.equalsIgnoreCase("SC_FOUND")) { response.setStatus(HttpServletResponse.SC_FOUND); }
			else if (value.equalsIgnoreCase("SC_GATEWAY_TIMEOUT")) { response.setStatus(HttpServletResponse.SC_GATEWAY_TIMEOUT); }
			else if (value.equalsIgnoreCase("SC_GONE")) { response.setStatus(HttpServletResponse.SC_GONE); }
			else if (value.equalsIgnoreCase("SC_HTTP_VERSION_NOT_SUPPORTED")) { response.setStatus(HttpServletResponse.SC_HTTP_VERSION_NOT_SUPPORTED); }
			else if (value.equalsIgnoreCase("SC_INTERNAL_SERVER_ERROR")) { response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR); }
			else if (value.equalsIgnoreCase("SC_LENGTH_REQUIRED")) { response.setStatus(HttpServletResponse.SC_LENGTH_REQUIRED); }
			else if (value.equalsIgnoreCase("SC_METHOD_NOT_ALLOWED")) { response.setStatus(HttpServletResponse.SC_METHOD_NOT_ALLOWED); }
			else if (value.equalsIgnoreCase("SC_MOVED_PERMANENTLY")) { response.setStatus(HttpServletResponse.SC_MOVED_PERMANENTLY); }
			else if (value.equalsIgnoreCase("SC_MOVED_TEMPORARILY")) { response.setStatus(HttpServletResponse.SC_MOVED_TEMPORARILY); }
			else if (value.equalsIgnoreCase("SC_MULTIPLE_CHOICES")) { response.setStatus(HttpServletResponse.SC_MULTIPLE_CHOICES); }
			else if (value.equalsIgnoreCase("SC_NON_AUTHORITATIVE_INFORMATION")) { response.setStatus(HttpServletResponse.SC_NON_AUTHORITATIVE_INFORMATION); }
			else if (value.equalsIgnoreCase("SC_NOT_ACCEPTABLE")) { response.setStatus(HttpServletResponse.SC_NOT_ACCEPTABLE); }
			else if (value.equalsIgnoreCase("SC_NOT_FOUND")) { response.setStatus(HttpServletResponse.SC_NOT_FOUND); }
			else if (value.equalsIgnoreCase("SC_NOT_IMPLEMENTED")) { response.setStatus(HttpServletResponse.SC_NOT_IMPLEMENTED); }
			else if (value.equalsIgnoreCase("SC_NO_CONTENT")) { response.setStatus(HttpServletResponse.SC_NO_CONTENT); }
			else if (value.equalsIgnoreCase("SC_OK")) { response.setStatus(HttpServletResponse.SC_OK); }
			else if (value.equalsIgnoreCase("SC_PARTIAL_CONTENT")) { response.setStatus(HttpServletResponse.SC_PARTIAL_CONTENT); }
			else if (value.equalsIgnoreCase("SC_PAYMENT_REQUIRED")) { response.setStatus(HttpServletResponse.SC_PAYMENT_REQUIRED); }
			else if (value.equalsIgnoreCase("SC_PROXY_AUTHENTICATION_REQUIRED")) { response.setStatus(HttpServletResponse.SC_PROXY_AUTHENTICATION_REQUIRED); }
			else if (value.equalsIgnoreCase("SC_PRECONDITION_FAILED")) { response.setStatus(HttpServletResponse.SC_PRECONDITION_FAILED); }
			else if (value.equalsIgnoreCase("SC_REQUESTED_RANGE_NOT_SATISFIABLE")) { response.setStatus(HttpServletResponse.SC_REQUESTED_RANGE_NOT_SATISFIABLE); }
			else if (value.equalsIgnoreCase("SC_REQUEST_ENTITY_TOO_LARGE")) { response.setStatus(HttpServletResponse.SC_REQUEST_ENTITY_TOO_LARGE); }
			else if (value.equalsIgnoreCase("SC_REQUEST_TIMEOUT")) { response.setStatus(HttpServletResponse.SC_REQUEST_TIMEOUT); }
			else if (value.equalsIgnoreCase("SC_REQUEST_URI_TOO_LONG")) { response.setStatus(HttpServletResponse.SC_REQUEST_URI_TOO_LONG); }
			else if (value.equalsIgnoreCase("SC_RESET_CONTENT")) { response.setStatus(HttpServletResponse.SC_RESET_CONTENT); }
			else if (value.equalsIgnoreCase("SC_SEE_OTHER")) { response.setStatus(HttpServletResponse.SC_SEE_OTHER); }
			else if (value.equalsIgnoreCase("SC_SERVICE_UNAVAILABLE")) { response.setStatus(HttpServletResponse.SC_SERVICE_UNAVAILABLE); }
			else if (value.equalsIgnoreCase("SC_SWITCHING_PROTOCOLS")) { response.setStatus(HttpServletResponse.SC_SWITCHING_PROTOCOLS); }
			else if (value.equalsIgnoreCase("SC_TEMPORARY_REDIRECT")) { response.setStatus(HttpServletResponse.SC_TEMPORARY_REDIRECT); }
			else if (value.equalsIgnoreCase("SC_UNAUTHORIZED")) { response.setStatus(HttpServletResponse.SC_UNAUTHORIZED); }
			else if (value.equalsIgnoreCase("SC_UNSUPPORTED_MEDIA_TYPE")) { response.setStatus(HttpServletResponse.SC_UNSUPPORTED_MEDIA_TYPE); }
			else if (value.equalsIgnoreCase("SC_USE_PROXY")) { response.setStatus(HttpServletResponse.SC_USE_PROXY); }
		} catch(Exception e) { return SKIP_PAGE; }
		// Reached both when a name matched and when none did; the tag gives no sign that value was
		// unknown, and its body is skipped either way.
		return SKIP_BODY; 
		}
	public int doEndTag(){ return EVAL_PAGE; }
	public String getValue() { return value; }
    /**
     * Setter the container calls with the tag's value attribute before doStartTag runs.
     */
    public void setValue(String value) { this.value = value; }
}
