/*
 * Reverses HTML entities in the source string with Commons Lang, or XML entities when isXml is
 * true. It then stores the result in page scope under var or writes it into the page output.
 */
package com.evmefen.ext.custom.preview.tags;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.commons.lang.StringEscapeUtils;

public class HTMLUnescapeStringTag extends TagSupport{	
	private PageContext pc = null;
	private String var = "";
	private String source = "";
	private Boolean isXml = false;
	
	
    public void setPageContext(PageContext pc) {
        this.pc = pc;
    }
    
    public int doStartTag() throws JspException {
    	try{
    		String out  = "";
    		// isXml must not be null: it is unboxed here, and the resulting exception is rethrown
    		// as a JspException.
    		if(!isXml){
    			// For example, unescapeHtml turns "&lt;b&gt; &amp;" into "<b> &".
    			out = StringEscapeUtils.unescapeHtml(source);
    		}else{
    			out = StringEscapeUtils.unescapeXml(source);
    		}
    		if(var!=null && var.length()>0){
    			pc.setAttribute(var, out);
    		}else{
    			pc.getOut().write(out);
    		}
    		
    	}catch(Exception e){
    		throw new JspException(e);
    	}
    	return SKIP_BODY;
    }
    public int doEndTag() throws JspException{
    	return EVAL_PAGE;
    }

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getVar() {
		return var;
	}

	public void setVar(String var) {
		this.var = var;
	}

	public Boolean getIsXml() {
		return isXml;
	}

	public void setIsXml(Boolean isXml) {
		this.isXml = isXml;
	}
}
