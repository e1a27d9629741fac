/*
 * Holds one edition, mode and page as strings plus an inherit flag, set and read through accessors
 * with no logic; inherit stays false until setInherit(true) is called.
 */
package com.evmefen.ext.custom.preview.tags.utilities;

public class EmPageInheritanceInfo {
	private String edition;
	private String mode;
	private String page;
	private boolean inherit;

	public String getEdition() { return edition; }
	public void setEdition(String edition) { this.edition = edition; }
	public String getMode() { return mode; }
	public void setMode(String mode) { this.mode = mode; }
	public String getPage() { return page; }
	public void setPage(String page) { this.page = page; }
	public boolean isInherit() { return inherit; }
	public void setInherit(boolean inherit) { this.inherit = inherit; }
}
