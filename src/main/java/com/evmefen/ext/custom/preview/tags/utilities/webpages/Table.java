/*
 * Collects rows in order, renders them into an HTML table string, and reports its kind as
 * Contenable.TABLE.
 */
package com.evmefen.ext.custom.preview.tags.utilities.webpages;

import java.util.ArrayList;
import java.util.List;

public class Table implements Contenable {
	private List<Row> rows = new ArrayList<Row>();

	public void addRow( Row row ) {
		rows.add( row );
	}

	public List<Row> getRows() {
		return rows;
	}

	@Override
	public String getType() {
		return Contenable.TABLE;
	}

	/**
	 * An empty table gives <table></table>. getRows returns the live list, so rows added through
	 * it also appear in this output.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("<table>");
		for ( Row row : rows ) {
			sb.append(row.toString());
		}
		sb.append("</table>");
		return sb.toString();
	}
}
