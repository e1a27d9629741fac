package com.evmefen.ext.custom.preview.tags;

import com.evmefen.wa.render.WebObject;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Stores the repository base URI in the page attribute named by var, "baseURI" by default.
 */
public class GetBaseUriTag extends TagSupport {
    private PageContext pc = null;
    private String var = "baseURI";

    public void setPageContext(PageContext pc) {
        this.pc = pc;
    }

    public int doStartTag() throws JspException {
        try{
            // Needs "currentObject" in page scope. If it is missing or any call fails, no
            // attribute is set and the failure goes on to the page as a JspException.
            WebObject obj = (WebObject) this.pc.getAttribute("currentObject");
            String baseURI = obj.getEomDbObject().getEomDb().getRepositoryAdmin().get_base_uri();    
            this.pc.setAttribute(var, baseURI);
        	return Tag.SKIP_BODY;
        }catch (Exception e) {
            throw new JspException(e);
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
}
