// Stand-in for the CMS's print API: an edition of a product.
package com.evmefen.print;

import EOM._Object;

public interface PrxEdition {

	String getName();

	ProductInfo getProductInfo() throws Exception;

	PrxPage getPage(String key);

	void loadPages(boolean reload);

	_Object getObject();
}
