// Stand-in for the CMS's print API: a page of an edition
// (<page key=".." number=".." gridHref=".."><inherit edition=".." mode=".." pageIndex=".."/></page>).
package com.evmefen.print;

import com.evmefen.siteconfig.Property;

public class PrxPage {

	private final Property page;

	PrxPage(Property page) {
		this.page = page;
	}

	public String getPageNumberString() {
		return page.getAttribute("number");
	}

	public String getGridHref() {
		return page.getAttribute("gridHref");
	}

	/** null for a page that inherits from no other edition. */
	public PageInheritanceInfo getPageInheritanceInfo() {
		Property i = page.getProperty("inherit");
		return i == null ? null : new PageInheritanceInfo(i.getAttribute("edition"), i.getAttribute("mode"), Integer.parseInt(i.getAttribute("pageIndex")));
	}
}
