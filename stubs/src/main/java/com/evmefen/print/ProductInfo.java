// Stand-in for the CMS's print API: name and issue date of a product (<product name=".." issueDate="..">).
package com.evmefen.print;

import com.evmefen.siteconfig.Property;

public class ProductInfo {

	private final Property product;

	ProductInfo(Property product) {
		this.product = product;
	}

	public String getName() {
		return product.getAttribute("name");
	}

	public String getIssueDateString() {
		return product.getAttribute("issueDate");
	}
}
