/*
 * Reads one format of the source object's repository file ("lowres" unless formatName says
 * otherwise), parses its bytes as XML and stores the DOM under var, which is "formatDom" by
 * default.
 */
package com.evmefen.ext.custom.preview.tags;

import EOM.File;
import EOM.Format;

import com.evmefen.wa.render.WebObjectImpl;

import java.io.ByteArrayInputStream;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagSupport;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;

public class GetFormatAsDomTag extends TagSupport {
    private PageContext pc = null;
    private String var = "formatDom";
    
    private WebObjectImpl sourceObject;
    
    private String formatName = "lowres";
    
    public void setPageContext(PageContext pc) {
        this.pc = pc;
    }

    public int doStartTag() throws JspException {
    	Document dom = null;
        try{
        	File file = this.sourceObject.getEomFile();
        	Format format = file.get_format(this.formatName);
        	DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
        	// The whole format is read into memory before parsing, and the builder uses the
        	// factory's default settings.
        	dom = db.parse(new ByteArrayInputStream(format.read_all()));
            this.pc.setAttribute(var, dom);
            return Tag.SKIP_BODY;
        }catch(Exception ex){
        	try{
        		// Falls back to a message without the loid when getting the loid fails too, for
        		// example when no sourceObject is set.
        		Logger.getRootLogger().error("Failed to get format " + this.formatName + " on " + this.sourceObject.getLoid(),ex);
        	}catch(Exception subex){
        		Logger.getRootLogger().error("Failed to get format " + this.formatName,ex);
        	}
        	// A null value removes the attribute in page scope, and SKIP_PAGE then ends evaluation
        	// of the rest of the page.
        	this.pc.setAttribute(var, null);
            return Tag.SKIP_PAGE;
        }
    }

    public int doEndTag() throws JspException {
        return Tag.EVAL_PAGE;
    }

    public String getVar() {
        return var;
    }

    public void setVar(String var) {
        this.var = var;
    }

	public WebObjectImpl getSourceObject() {
		return sourceObject;
	}

	public void setSourceObject(WebObjectImpl sourceObject) {
		this.sourceObject = sourceObject;
	}

	public String getFormatName() {
		return formatName;
	}

	public void setFormatName(String formatName) {
		this.formatName = formatName;
	}
}
