/*
 * Marks search terms inside a DOM document and exposes that same document object under var in page
 * scope. Marking happens only when the request's Configuration is a PreviewJspHelper, which
 * supplies the transliteration map and the stemmed-word flag for HL. Otherwise, or with empty
 * highlights, the source is stored as it came in.
 */
package com.evmefen.ext.custom.preview.tags;

import com.evmefen.wa.render.Configuration;
import com.evmefen.wa.render.RequestContext;

import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;

import org.w3c.dom.Document;

import web.HL;
import web.PreviewJspHelper;

public class HighlightText2Tag extends TagSupport{
	private PageContext pc = null;
	private String var = "";
	private Document source = null;
	private String highlights = "";
	
    public void setPageContext(PageContext pc) {
        this.setPc(pc);
    }
    
    public int doStartTag() throws JspException {
    	// The render context must be present in request scope under this key, since its
    	// configuration is read with no null check and nothing here catches the failure.
    	RequestContext rc = (RequestContext)pc.getAttribute("com.evmefen.wa.render.renderContext", PageContext.REQUEST_SCOPE);
    	Configuration conf = rc.getConfiguration();
    	if(conf instanceof PreviewJspHelper){
    		PreviewJspHelper ph = (PreviewJspHelper)conf;
    		Map<String, String> transliterationmap = ph.getTransliterationMap();
    		Boolean highlightStemmedWords = ph.getHighlightStemmedWords();
        	if(highlights!=null && highlights.length()>0){
    			HL hl = new HL(transliterationmap,highlightStemmedWords);
    			hl.mark(source, highlights);
    		}
    	}
    	// The attribute holds the same Document that mark was given, so whatever mark changed in
    	// it is visible to the page.
    	pc.setAttribute(var, source);
    	return SKIP_BODY;
    }
    public int doEndTag() throws JspException{
    	return EVAL_PAGE;
    }
	public PageContext getPc() {
		return pc;
	}
	public void setPc(PageContext pc) {
		this.pc = pc;
	}
	public String getVar() {
		return var;
	}
	public void setVar(String var) {
		this.var = var;
	}
	public Document getSource() {
		return source;
	}
	public void setSource(Document source) {
		this.source = source;
	}
	public String getHighlights() {
		return highlights;
	}
	public void setHighlights(String highlights) {
		this.highlights = highlights;
	}
}
