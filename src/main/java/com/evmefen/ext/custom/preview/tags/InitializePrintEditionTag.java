/*
 * Wraps the source object, or the page's currentObject when no source is set, in a PrxEditionImpl
 * built from its database, object and object info. It loads the edition's pages and stores the
 * edition as a page attribute named by var. The tag body is skipped and any failure becomes a
 * JspException.
 */
package com.evmefen.ext.custom.preview.tags;

import EOM.ObjectInfo;

import com.evmefen.print.PrxEditionImpl;
import com.evmefen.wa.render.WebObject;
import com.evmefen.wa.render.WebObjectImpl;
import com.evmefen.wa.util.EomDbObject;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;

public class InitializePrintEditionTag extends TagSupport {
	
	private PageContext pc=null;
    private String var="emPrintEdition";
    private EomDbObject source;

    public void setPageContext(final PageContext pc) {
			this.pc=pc;
	}
		
	public int doStartTag() throws JspException {
			
	  try {
	    PrxEditionImpl prx=null;
	    WebObject wobj=null;
        if (source!=null) wobj=new WebObjectImpl(source);
        else wobj=(WebObject) pc.getAttribute("currentObject");
				
        ObjectInfo info=wobj.getObjectInfo();
        // The result of create is cast to PrxEditionImpl, so any other returned type fails here
        // with a ClassCastException wrapped below.
        prx=(PrxEditionImpl) PrxEditionImpl.create(wobj.getEomDbHelper().getEomDb(),wobj.getEomDbObject().getEomObject(), info);
        // Pages are loaded before publishing, so the page reads an edition whose pages are already
        // in place.
        prx.loadPages(true);
        pc.setAttribute(var, prx);
        return SKIP_BODY;
				
		  }
        catch (Exception e) {
            throw new JspException(e);
	    }
	}
	    
	public int doEndTag() throws JspException {
		return EVAL_PAGE;
	  }
	    
	public String getVar() {
	    return var;
	}
	    
	public void setVar(String var) {
	   this.var = var;
	}
	    
	public EomDbObject getSource() {
	  return source;
	}
	    
	public void setSource(EomDbObject source) {
	  this.source = source;
	}
	}
