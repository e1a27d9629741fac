/*
 * Produces SVG text with PglSvgHelper from the five values set on the tag (eomdb, prp, prxEdition,
 * prxPage and pgl), then stores the SVG under var or writes it to the page.
 */
package com.evmefen.ext.custom.preview.tags;

import com.evmefen.print.Pgl;
import com.evmefen.print.Prp;
import com.evmefen.print.PrxEdition;
import com.evmefen.print.PrxPage;
import com.evmefen.print.utils.PglSvgHelper;
import com.evmefen.wa.util.EomDb;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagSupport;

public class GenerateSVGTag extends TagSupport {

	private static final long serialVersionUID = 6589257328366533703L;

	private PageContext pc = null;
	private String var = null;

	private EomDb eomdb;
	private Prp prp;
	private PrxEdition prxEdition;
	private PrxPage prxPage;
	private Pgl pgl;

	public void setPageContext(final PageContext pc) {
		this.pc = pc;
	}

	@Override
	public int doStartTag() throws JspException {
		try {
			String svg = null;

			PglSvgHelper pglSVG = new PglSvgHelper(this.getEomdb(), this.getPrp(), this.getPrxEdition(), this.getPrxPage(), this.getPgl());
			// getSvgStr is called only after computePageSVG returns true. When it returns false,
			// or the string is null, nothing is stored or written, and var keeps whatever value it
			// had.
			if(pglSVG.computePageSVG()){
				svg = pglSVG.getSvgStr(null);
			}

			if (svg != null) {
				// Any non-null var, even an empty one, sends the SVG to page scope instead of the
				// output.
				if (this.var != null) {
					this.pc.setAttribute(this.var, svg);
				} else {
					this.pc.getOut().write(svg);
				}
			}

			return Tag.SKIP_BODY;
		} catch (Exception e) {
			// An exception from the helper or from the output ends processing of the whole page,
			// not just this tag.
			return Tag.SKIP_PAGE;
		}
	}

	public int doEndTag() throws JspException {
		return Tag.EVAL_PAGE;
	}

	public String getVar() {
		return var;
	}

	public void setVar(final String var) {
		this.var = var;
	}

	public EomDb getEomdb() {
		return eomdb;
	}

	public void setEomdb(final EomDb eomdb) {
		this.eomdb = eomdb;
	}

	public Prp getPrp() {
		return prp;
	}

	public void setPrp(final Prp prp) {
		this.prp = prp;
	}

	public PrxEdition getPrxEdition() {
		return prxEdition;
	}

	public void setPrxEdition(final PrxEdition prxEdition) {
		this.prxEdition = prxEdition;
	}

	public PrxPage getPrxPage() {
		return prxPage;
	}

	public void setPrxPage(final PrxPage prxPage) {
		this.prxPage = prxPage;
	}

	public Pgl getPgl() {
		return pgl;
	}

	public void setPgl(final Pgl pgl) {
		this.pgl = pgl;
	}
}
