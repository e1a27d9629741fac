// Stand-in for the CMS's print API: how a page is inherited from another edition.
package com.evmefen.print;

public class PageInheritanceInfo {

	public String edition;
	public String mode;
	public int pageIndex;

	public PageInheritanceInfo(String edition, String mode, int pageIndex) {
		this.edition = edition;
		this.mode = mode;
		this.pageIndex = pageIndex;
	}
}
