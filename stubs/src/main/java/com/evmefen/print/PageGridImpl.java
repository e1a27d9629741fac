// Stand-in for the CMS's print API: a page grid read from a grid object's content
// (<grid unit="mm|cm|in|pt" width=".." height=".."><contentRect ../></grid>).
package com.evmefen.print;

import com.evmefen.siteconfig.Property;
import com.evmefen.siteconfig.SiteConfig;

public class PageGridImpl implements PageGrid {

	private final double unit;
	private final double width;
	private final double height;

	public PageGridImpl(Property grid, Pgl pgl, SiteConfig sc) {
		String u = grid.getAttribute("unit");
		unit = "mm".equals(u) ? 72 / 25.4 : "cm".equals(u) ? 72 / 2.54 : "in".equals(u) ? 72 : 1;
		width = Double.parseDouble(grid.getAttribute("width")) * unit;
		height = Double.parseDouble(grid.getAttribute("height")) * unit;
	}

	public double getPtWidth() {
		return width;
	}

	public double getPtHeight() {
		return height;
	}

	/** Points per unit of the grid. */
	public String getPointsUnit() {
		return String.valueOf(unit);
	}
}
