// Stand-in for the CMS's print API: a product read from its object's content
// (<product name=".." issueDate=".."><edition href=".."/>..</product>).
package com.evmefen.print;

import EOM.ObjectInfo;
import EOM._Object;

import com.evmefen.siteconfig.Property;
import com.evmefen.wa.util.EomDb;

import web.ContextData;

public class PrpImpl implements Prp {

	private final EomDb db;
	private final Property product;
	private PrxEdition[] editions = new PrxEdition[0];

	private PrpImpl(EomDb db, Property product) {
		this.db = db;
		this.product = product;
	}

	public static PrpImpl create(EomDb db, _Object obj, ObjectInfo info) throws Exception {
		return new PrpImpl(db, ContextData.getProperty(obj.get_loid_string(), db));
	}

	/** An edition whose object is missing gives a null entry. */
	public void loadEditions() throws Exception {
		Property[] p = product.getProperties("edition");
		editions = new PrxEdition[p.length];
		for (int i = 0; i < p.length; i++) {
			EOM.RepositoryObject o = db.find(p[i].getAttribute("href"));
			if (o != null) editions[i] = PrxEditionImpl.create(db, o, o.get_object_info());
		}
	}

	public ProductInfo getProductInfo() {
		return new ProductInfo(product);
	}

	public PrxEdition[] getEditions() {
		return editions;
	}
}
