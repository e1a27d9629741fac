// Stand-in for the CMS's print API: a page layout read from its object's content
// (<pgl channel=".." gridHref=".."> with layer, story/content/item and edition children).
package com.evmefen.print;

import EOM.ObjectInfo;
import EOM._Object;

import com.evmefen.siteconfig.Property;
import com.evmefen.wa.util.EomDb;
import com.evmefen.wa.util.EomDbObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class PglImpl implements Pgl {

	private EomDb db;
	private String product;
	private String[] editionNames;
	private String channel;
	private String gridHref;
	private PglItem[] layers;
	private PglItem[] stories;
	private final Map<String, PglItem> items = new HashMap<String, PglItem>();
	private final Map<Object, PrxEdition> editions = new LinkedHashMap<Object, PrxEdition>();

	public PglImpl(Object owner, boolean readOnly) {
	}

	/** product (when not null) is the channel; editions (when not null) limits getEditions by name. */
	public void init(EomDb db, _Object obj, ObjectInfo info, String product, String[] editions) {
		this.db = db;
		this.product = product;
		this.editionNames = editions;
	}

	public void load(byte[] content, boolean resolve) throws Exception {
		Property root = Property.parse(content);
		channel = root.getAttribute("channel");
		gridHref = root.getAttribute("gridHref");
		layers = nodes(root.getProperties("layer"), null);
		stories = nodes(root.getProperties("story"), null);
		for (PglItem s : stories) {
			s.children = nodes(s.getProperty().getProperties("content"), s);
			for (PglItem c : s.children) {
				EOM.RepositoryObject o = db.find(c.getProperty().getAttribute("href"));
				if (o != null) c.linked = new PglLinkedObject(new EomDbObject(db, o));
				c.children = nodes(c.getProperty().getProperties("item"), c);
				for (PglItem i : c.children) items.put(i.getProperty().getAttribute("iref"), i);
			}
		}
		for (Property e : root.getProperties("edition")) {
			EOM.RepositoryObject o = db.find(e.getAttribute("href"));
			if (o == null) continue;
			PrxEdition ed = PrxEditionImpl.create(db, o, o.get_object_info());
			if (editionNames == null || Arrays.asList(editionNames).contains(ed.getName())) {
				ed.loadPages(true);
				final String page = e.getAttribute("page");
				// one key per edition, named by the edition's page key
				editions.put(new Object() {
					public String toString() {
						return page;
					}
				}, ed);
			}
		}
	}

	private static PglItem[] nodes(Property[] p, PglItem parent) {
		PglItem[] r = new PglItem[p.length];
		for (int i = 0; i < p.length; i++) r[i] = new PglItem(p[i], parent);
		return r;
	}

	public PglLayer[] getLayers() {
		return layers;
	}

	public PglStory[] getStories() {
		return stories;
	}

	public PglItem getItem(String iref) {
		return items.get(iref);
	}

	/** The editions that use this page, keyed by their page key (toString). */
	public Map getEditions() {
		return editions;
	}

	public String getChannel() {
		return product != null ? product : channel;
	}

	public String getGridHref() {
		return gridHref;
	}
}
