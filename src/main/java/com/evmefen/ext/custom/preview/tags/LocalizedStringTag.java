/*
 * Looks up key in a ResourceBundle and either stores the text in page scope under var or writes it
 * to the page output.
 */
package com.evmefen.ext.custom.preview.tags;

import java.util.ResourceBundle;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Cel obiektu to wydruk lub wykladanie do kontekstu stringa z ResourceBundle.
 */
public class LocalizedStringTag extends TagSupport
{
private PageContext pc=null;
private String var="";
private String key="";
/**
 * Page-scope attribute name the bundle is read from when no bundle object is set.
 */
private String bundle="bundle";
private ResourceBundle bundleObj=null;
	
	public void setPageContext(PageContext pc) { this.pc=pc; }
	public int doStartTag() throws JspException {
		try {
			// The bundle is read from page scope on each use, unless one is given through
			// setBundleObj.
			ResourceBundle bundleObj=this.bundleObj!=null ? this.bundleObj : (ResourceBundle)pc.getAttribute(getBundle());
			// An empty var, the default, selects printing; any other value selects storing.
			if (var.length()>0) {
				// A key missing from the bundle makes getString throw MissingResourceException,
				// which reaches the page wrapped in a JspException, as does a null bundle.
				pc.setAttribute(var, bundleObj.getString(key));
			} else {
				pc.getOut().print(bundleObj.getString(key));
			}
		} catch(Exception e) { throw new JspException(e); }
		return SKIP_BODY; }
	public int doEndTag(){ return EVAL_PAGE; }
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public String getBundle() {
		return bundle;
	}
	public void setBundle(String bundle) {
		this.bundle = bundle;
	}
	public String getVar() {
		return var;
	}
	public void setVar(String var) {
		this.var = var;
	}
	public ResourceBundle getBundleObj() {
		return bundleObj;
	}
	public void setBundleObj(ResourceBundle bundleObj) {
		this.bundleObj = bundleObj;
	}
}
