/*
 * Loads a PreviewJspConfig from a file inside the web application and puts it into page scope
 * under the name held in config, so later tags on the page can read it. The object is built once
 * and then shared.
 */
package com.evmefen.ext.custom.preview.tags;

import com.evmefen.ext.custom.preview.tags.utilities.PreviewJspConfig;

import javax.servlet.ServletContext;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Cel obiektu wykładać obiekt PreviewJspConfig do kontekstu strony
 */
public class LoadConfigTag extends TagSupport
{
private PageContext pc=null;
private String configPath="preview-jsp/config.xml";
private String config="config";
/**
 * Shared by every instance of the tag; once it is set, later configPath values are not read.
 */
private static PreviewJspConfig cfg_obj=null;
	public void setPageContext(PageContext pc) { this.pc=pc; }
	public int doStartTag() throws JspException {
		try {
			ServletContext ctx=pc.getServletContext();
			// Requests that reach this at once build and see one config object.
			synchronized (LoadConfigTag.class) {
				if (cfg_obj==null) {
					// If the constructor throws, cfg_obj stays null and the next request tries
					// again.
					cfg_obj=new PreviewJspConfig(ctx.getRealPath(getConfigPath()));
				}
			}
			pc.setAttribute(getConfig(),cfg_obj);
		} catch(Exception e) { throw new JspException(e); }
		return SKIP_BODY; }
	public int doEndTag(){ return EVAL_PAGE; }
	public String getConfigPath() {
		return configPath;
	}
	public void setConfigPath(String configPath) {
		this.configPath = configPath;
	}
	public String getConfig() {
		return config;
	}
	public void setConfig(String config) {
		this.config = config;
	}	
}
