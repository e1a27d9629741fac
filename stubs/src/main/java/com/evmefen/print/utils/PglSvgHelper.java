// Stand-in for the CMS's page renderer: a plain SVG of the shapes in the svg children of a page
// layout's layers, sized in points by the page's grid (or the layout's grid).
package com.evmefen.print.utils;

import com.evmefen.print.PageGrid;
import com.evmefen.print.PageGridImpl;
import com.evmefen.print.Pgl;
import com.evmefen.print.PglImpl;
import com.evmefen.print.PglLayer;
import com.evmefen.print.Prp;
import com.evmefen.print.PrxEdition;
import com.evmefen.print.PrxPage;
import com.evmefen.siteconfig.Property;
import com.evmefen.wa.util.EomDb;

import web.ContextData;

public class PglSvgHelper {

	private final EomDb db;
	private final PrxPage page;
	private final Pgl pgl;
	private String svg;

	public PglSvgHelper(EomDb db, Prp prp, PrxEdition edition, PrxPage page, Pgl pgl) {
		this.db = db;
		this.page = page;
		this.pgl = pgl;
	}

	/** false when there is no page layout or no shape. */
	public boolean computePageSVG() throws Exception {
		if (pgl == null) return false;
		StringBuffer shapes = new StringBuffer();
		for (PglLayer l : ((PglImpl) pgl).getLayers()) {
			Property s = l.getProperty().getProperty("svg");
			if (s != null) for (Property p : s.getProperties()) p.serialise(shapes);
		}
		if (shapes.length() == 0) return false;
		String href = page != null && page.getGridHref() != null ? page.getGridHref() : pgl.getGridHref();
		PageGrid grid = new PageGridImpl(ContextData.getProperty(href, db), pgl, null);
		double w = grid.getPtWidth(), h = grid.getPtHeight();
		svg = "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"" + w + "pt\" height=\"" + h + "pt\" viewBox=\"0 0 " + w + " " + h
				+ "\" fill=\"none\" stroke=\"black\">" + shapes + "</svg>";
		return true;
	}

	public String getSvgStr(Object options) {
		return svg;
	}
}
