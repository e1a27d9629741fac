/*
 * Copies edition, mode and page number from the PageInheritanceInfo of the page attribute into an
 * EmPageInheritanceInfo and stores it in page scope under var.
 */
package com.evmefen.ext.custom.preview.tags;

import com.evmefen.ext.custom.preview.tags.utilities.EmPageInheritanceInfo;
import com.evmefen.print.PageInheritanceInfo;
import com.evmefen.print.PrxPage;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Cel obiektu to załadowanie informacji o tym w jaki sposób strona
 * jest dziedziczona (edycja, tryb, numer strony) i wystawienie ich do kontekstu strony.
 */
public class LoadPageInheritanceInfoTag extends TagSupport
{
private PageContext pc=null;
private String var="";
private PrxPage page;
	public void setPageContext(PageContext pc) { this.pc=pc; }
	public int doStartTag() throws JspException {
		try {
			EmPageInheritanceInfo info=new EmPageInheritanceInfo();
			PageInheritanceInfo currInfo=page.getPageInheritanceInfo();
			info.setEdition(currInfo.edition);
			info.setMode(currInfo.mode);
			// Shifts the index by one for display, so a pageIndex of 0 becomes "1".
			info.setPage(String.valueOf(currInfo.pageIndex+1));
			// Only set on this path; the default bean stored after a failure keeps its own inherit
			// value.
			info.setInherit(true);
			pc.setAttribute(var, info);
		} catch(Exception e) {
			// Any failure, such as a null page, still stores a bean, so var names an
			// EmPageInheritanceInfo after this tag either way.
			pc.setAttribute(var, new EmPageInheritanceInfo());
		}
		return SKIP_BODY; }
	public int doEndTag(){ return EVAL_PAGE; }
	public String getVar() { return var; }
    public void setVar(String var) { this.var = var; }
	public PrxPage getPage() {
		return page;
	}
	public void setPage(PrxPage page) {
		this.page = page;
	}
}
