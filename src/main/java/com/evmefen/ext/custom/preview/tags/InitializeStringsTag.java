/*
 * Reads a properties file from the web application's directory into a PropertyResourceBundle and
 * stores it in page scope under the attribute name held in bundle. messagesPath is resolved
 * through ServletContext.getRealPath, so it has to map to a real file on disk.
 */
package com.evmefen.ext.custom.preview.tags;

import java.io.FileInputStream;
import java.util.PropertyResourceBundle;

import javax.servlet.ServletContext;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Initializes messages.properties locale
 *
 */
public class InitializeStringsTag extends TagSupport {
	
	private PageContext pc = null;
	private String messagesPath = "preview-jsp/standard/common/assets/messages.properties";
	private String bundle = "bundle";

	@Override
	public void setPageContext(PageContext context) {
		pc = context;		
	}
	
	@Override
	public int doStartTag() throws JspException {
		try {
			ServletContext ctx = pc.getServletContext();			
			PropertyResourceBundle bundle_obj = null;
			
			// try-with-resources closes the stream once the bundle is built. If getRealPath
			// returns null or the file cannot be opened, the exception becomes a JspException and
			// no attribute is set.
			try (FileInputStream in = new FileInputStream(ctx.getRealPath(getMessagesPath()))) {
				bundle_obj = new PropertyResourceBundle(in);
			}
			
			pc.setAttribute(getBundle(), bundle_obj);
			
		} catch (Exception e) {
			throw new JspException(e);
		}
		return SKIP_BODY;
	}

	@Override
	public int doEndTag() throws JspException {		
		return EVAL_PAGE;
	}

	/**
	 * @return the messagesPath
	 */
	public String getMessagesPath() {
		return messagesPath;
	}

	/**
	 * @param messagesPath the messagesPath to set
	 */
	public void setMessagesPath(String messagesPath) {
		this.messagesPath = messagesPath;
	}

	/**
	 * @return the bundle
	 */
	public String getBundle() {
		return bundle;
	}

	/**
	 * @param bundle the bundle to set
	 */
	public void setBundle(String bundle) {
		this.bundle = bundle;
	}
	
}
