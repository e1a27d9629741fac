// Stand-in for the CMS's print API: an edition read from its object's content
// (<edition name=".." product="product href"><page ../>..</edition>).
package com.evmefen.print;

import EOM.ObjectInfo;
import EOM._Object;

import com.evmefen.siteconfig.Property;
import com.evmefen.wa.util.EomDb;

import java.util.LinkedHashMap;
import java.util.Map;

import web.ContextData;

public class PrxEditionImpl implements PrxEdition {

	private final EomDb db;
	private final _Object object;
	private final Property edition;
	private Map<String, PrxPage> pages;

	private PrxEditionImpl(EomDb db, _Object object, Property edition) {
		this.db = db;
		this.object = object;
		this.edition = edition;
	}

	public static PrxEdition create(EomDb db, _Object obj, ObjectInfo info) throws Exception {
		return new PrxEditionImpl(db, obj, ContextData.getProperty(obj.get_loid_string(), db));
	}

	public String getName() {
		return edition.getAttribute("name");
	}

	/** The info of the product named by the product attribute, or null when it is missing. */
	public ProductInfo getProductInfo() throws Exception {
		Property p = ContextData.getProperty(edition.getAttribute("product"), db);
		return p == null ? null : new ProductInfo(p);
	}

	/** null until the pages are loaded. */
	public PrxPage getPage(String key) {
		return pages == null ? null : pages.get(key);
	}

	/** Reads the pages, unless they are loaded and reload is false. */
	public void loadPages(boolean reload) {
		if (pages != null && !reload) return;
		pages = new LinkedHashMap<String, PrxPage>();
		for (Property p : edition.getProperties("page")) pages.put(p.getAttribute("key"), new PrxPage(p));
	}

	public _Object getObject() {
		return object;
	}
}
