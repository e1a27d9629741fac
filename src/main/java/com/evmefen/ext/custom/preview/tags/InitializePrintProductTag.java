/*
 * Builds an EmPrintProduct bean for a JSP page from a repository object and stores it in page
 * scope under var, and can also store the loaded PrpImpl under prpVar. doStartTag takes the object
 * from source when one is set, otherwise from the page attribute currentObject. It copies the
 * object info into the bean, loads the product's editions and their pages, and then stores the
 * bean. setPageContext must run before doStartTag, because every step reads pc, and the tag body
 * is always skipped.
 */
package com.evmefen.ext.custom.preview.tags;

import EOM.ObjectInfo;

import com.evmefen.ext.custom.preview.tags.utilities.EmPrintProduct;
import com.evmefen.print.PrpImpl;
import com.evmefen.print.PrxEdition;
import com.evmefen.wa.render.WebObject;
import com.evmefen.wa.render.WebObjectImpl;
import com.evmefen.wa.util.EomDbObject;

import java.util.ArrayList;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Initializes an EmPrintProduct object
 * 
 * May also define the PrpImpl bean
 */
public class InitializePrintProductTag extends TagSupport {

	private PageContext pc = null;
	private String var = "emPrintProduct"; // Default variable name
	private String prpVar = "prp";

	public void setPageContext(PageContext context) {
		pc = context;
	}

	private EomDbObject source;

	public int doStartTag() throws JspException {
		try {

			EmPrintProduct prp = new EmPrintProduct();

			WebObject wobj = null;
			if(source!=null) {
				wobj = new WebObjectImpl(source);
			} else {
				wobj = (WebObject)pc.getAttribute("currentObject");
			}
			
			ObjectInfo info = wobj.getObjectInfo();
			
			prp.setCreator(info.creator);
			prp.setFile_name(info.name);
			prp.setLocker(info.locker);
			prp.setStatus(info.status_info.name);
			prp.setStatus_color(info.status_info.identifier);

			prp.setLoid(wobj.getLoid());
			prp.setUuid(wobj.getUuid());

			EomDbObject dbobj = wobj.getEomDbObject();
			// Editions are loaded here, before getEditions is iterated further down.
			PrpImpl prx = PrpImpl.create(dbobj.getEomDb(), dbobj.getEomObject(),info);
			prx.loadEditions();

			// The PrpImpl is stored in page scope before the product name and issue date are read,
			// so an exception after this point can leave prp set while var is not.
			if(getPrpVar()!=null && getPrpVar().length()>0) {
				pc.setAttribute(getPrpVar(), prx);
			}
			
			prp.setProduct_name(prx.getProductInfo().getName());
			prp.setIssueDate(prx.getProductInfo().getIssueDateString());

			ArrayList<PrxEdition> prpEditions = new ArrayList<PrxEdition>();

			// Null editions and editions whose page load throws are dropped without a trace, so
			// the bean can hold fewer editions than the product. If no edition survives, the bean
			// gets an empty array.
			for(PrxEdition ed: prx.getEditions()) {
				if(ed!=null) {
					try {
						ed.loadPages(true);
						prpEditions.add(ed);
					} catch (Exception ep) {
						// Nothing to do
					}
				}
			}

			prp.setEditions(prpEditions.toArray(new PrxEdition[0]));

			pc.setAttribute(var, prp);

		} catch (Exception e) {
			// Any failure, including a currentObject attribute that is absent and so null when
			// dereferenced, reaches the page as a JspException.
			throw new JspException(e);
		}
		return SKIP_BODY;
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

	public String getPrpVar() {
		return prpVar;
	}

	public void setPrpVar(String prpVar) {
		this.prpVar = prpVar;
	}	
	
}
