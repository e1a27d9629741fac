/*
 * Holds one table cell's content and its layout attributes (column span, row span, width, vertical
 * alignment). The content is any Contenable, so a cell can hold a part page, static content or
 * another content kind. toString writes only the content's own text between td tags and leaves out
 * the layout attributes.
 */
package com.evmefen.ext.custom.preview.tags.utilities.webpages;

public class Cell { 
	private Contenable content; 
	private Integer colSpan;
	private Integer rowSpan;
	private String width;
	private String vAlign;

	public Cell( Contenable content, Integer colSpan, Integer rowSpan, String width, String vAlign ) {
		this.content = content;
		this.colSpan = colSpan;
		this.rowSpan = rowSpan;
		this.width = width;
		this.vAlign = vAlign;
	}
	
	public Contenable getContent() {
		return content;
	}

	public Integer getColSpan() {
		return colSpan;
	}
	
	public Integer getRowSpan() {
		return rowSpan;
	}

	/**
	 * @return the width
	 */
	public String getWidth() {
		return width;
	}
	
	public String getVAlign() {
		return vAlign;
	}
	
	public String getContentType() {
		// Delegates to the content, so a cell built with null content fails here and in toString.
		return content.getType();
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("<td>");
		// For an EmPartPage this is its name; for StaticContent it is the fixed text "static
		// content".
		sb.append(content.toString());
		sb.append("</td>");
		return sb.toString();
	}
}
