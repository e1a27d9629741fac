/*
 * Abstract JSP tag base that holds state shared by widget tags: the page context, an XML config, a
 * source object, a resource bundle, object info and a result string. The container calls
 * setPageContext first, which also reads the request's base URI. Subclasses compute result in
 * doStartTag, and doEndTag then publishes it in page scope. matchObject lets subclasses filter
 * objects by name and type.
 */
package com.evmefen.ext.custom.preview.tags.widgets;

import EOM.ObjectInfo;

import com.evmefen.wa.render.WebObjectImpl;

import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagSupport;

import org.w3c.dom.Document;

public abstract class Widget extends TagSupport {
	private PageContext pc = null;
	private Document config = null;
	private WebObjectImpl source = null;
	private String var = null;
	private ResourceBundle bundle = null;
	private ObjectInfo info = null;

	private String result = "";
	private String baseUri = "/";

	public void setPageContext(PageContext pc) {

		setPc(pc);
		// A missing attribute keeps the current baseUri. A blank or whitespace-only one resets it
		// to "/".
		Object baseUri = pc.getRequest().getAttribute("baseURI");
		if (baseUri != null) {
			this.baseUri = baseUri.toString().trim();
			if (this.baseUri.length() == 0) {
				this.baseUri = "/";
			}
		}
	}

	@Override
	public abstract int doStartTag() throws JspException;

	@Override
	public int doEndTag() throws JspException {
		// Publishes result in page scope under var, so var must be set; result is "" if the
		// subclass set none in this use.
		getPc().setAttribute(var, result);
		// Clearing result stops a reused tag instance from publishing the previous use's output.
		result = "";
		return Tag.EVAL_PAGE;
	}

	// Matches name and type patterns, excluding objects whose name matches a name filter or whose type equals a type filter
	protected boolean matchObject(ObjectInfo info, ArrayList<String> filterNames, ArrayList<String> filterTypes, String matchName, String matchType) {

		// String.matches must match the whole string, so matchName "rep.*" accepts "report1". A
		// filterNames entry "report1" would then exclude it.
		if (info.name.matches(matchName) && info.type.matches(matchType)) {

			for (String filter : filterNames) {
				if (info.name.matches(filter)) {
					return false;
				}

			}

			for (String filter : filterTypes) {
				// Unlike name filters, type filters are compared by exact equality, not as
				// regexes.
				if (info.type.equals(filter)) {
					return false;
				}

			}

			return true;
		}

		return false;
	}

	public Document getConfig() {
		return config;
	}

	public void setConfig(Document config) {
		this.config = config;
	}

	public WebObjectImpl getSource() {
		return source;
	}

	public void setSource(WebObjectImpl source) {
		this.source = source;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getVar() {
		return var;
	}

	public void setVar(String var) {
		this.var = var;
	}

	public ResourceBundle getBundle() {
		return bundle;
	}

	public void setBundle(ResourceBundle bundle) {
		this.bundle = bundle;
	}

	public ObjectInfo getInfo() {
		return info;
	}

	public void setInfo(ObjectInfo info) {
		this.info = info;
	}

	protected PageContext getPc() {
		return pc;
	}

	protected void setPc(PageContext pc) {
		this.pc = pc;
	}

	public String getBaseUri() {
		return baseUri;
	}

	public void setBaseUri(String baseUri) {
		this.baseUri = baseUri;
	}

}
