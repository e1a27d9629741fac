/*
 * Collects table cells in order and renders them as one HTML tr element.
 */
package com.evmefen.ext.custom.preview.tags.utilities.webpages;

import java.util.ArrayList;
import java.util.List;

public class Row {
	private List<Cell> cells = new ArrayList<Cell>();

	public void addCell( Cell cell ) {
		cells.add( cell );
	}

	public List<Cell> getCells() {
		return cells;
	}

	/**
	 * Each cell's toString output is appended as-is, in insertion order; a row with no cells gives
	 * <tr></tr>.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("<tr>");
		for ( Cell cell : cells ) {
			sb.append(cell.toString());
		}
		sb.append("</tr>");
		return sb.toString();
	}
}
