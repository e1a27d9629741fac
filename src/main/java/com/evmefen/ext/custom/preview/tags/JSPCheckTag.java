/*
 * A JSP body tag that includes its body only when the target JSP answers an HTTP HEAD request with
 * a code from 200 to 399. A value in jsp that does not start with http: or https: is appended to
 * baseUri first, and connection failures or timeouts just skip the body.
 */
package com.evmefen.ext.custom.preview.tags;

import java.net.HttpURLConnection;
import java.net.URL;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.log4j.Logger;

public class JSPCheckTag extends TagSupport {

	private static final long serialVersionUID = -4996048058182291769L;
	private String jsp;
	/**
	 * Timeout in milliseconds, used separately as the connect timeout and the read timeout.
	 */
	private int timeout = 500;
	private String baseUri;
	private static final Logger logger = Logger.getLogger(JSPCheckTag.class);

	// Includes the body only if the JSP answers a HEAD request with a 2xx or 3xx code
	@Override
	public int doStartTag() throws JspException {
		boolean jspExists = false;
		if (jsp != null && jsp.length() > 0) {
			if (!jsp.toLowerCase().startsWith("http:") && !jsp.toLowerCase().startsWith("https:")) {
				// A trailing slash on baseUri is removed before appending, so a base "ctx/" and
				// jsp "/a.jsp" give "ctx/a.jsp" rather than a double slash. The joined value is
				// written back into jsp.
				if (baseUri.endsWith("/")) {
					baseUri = baseUri.substring(0, baseUri.length() - 1);
				}
				jsp = baseUri + jsp;
			}
			logger.debug("Pinging " + jsp);
			try {
				URL url = new URL(jsp);
				HttpURLConnection connection = (HttpURLConnection) url.openConnection();
				connection.setConnectTimeout(timeout);
				connection.setReadTimeout(timeout);
				connection.setRequestMethod("HEAD");
				int responseCode = connection.getResponseCode();
				logger.debug(jsp + " response code is " + responseCode);
				// For example, 302 counts as existing and the body is included, while 404 or 500
				// skip it.
				jspExists = (200 <= responseCode && responseCode <= 399);
			} catch (Exception e) {
				// A failed or timed-out request is only logged as a warning, and jspExists stays
				// false.
				logger.warn("Unable to connect to " + jsp + ": " + e.getMessage());
			}
		}
		return jspExists ? EVAL_BODY_INCLUDE : SKIP_BODY;
	}

	@Override
	public int doEndTag() throws JspException {
		return EVAL_PAGE;
	}

	public String getJsp() {
		return jsp;
	}

	public void setJsp(String jsp) {
		this.jsp = jsp;
	}

	public int getTimeout() {
		return timeout;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public String getBaseUri() {
		return baseUri;
	}

	public void setBaseUri(String baseUri) {
		this.baseUri = baseUri;
	}

}
