// Stand-in for the CMS's context data: reads repository objects as properties and the site config
// named by the repository's siteConfig attribute.
package web;

import com.evmefen.siteconfig.Property;
import com.evmefen.siteconfig.SiteConfig;
import com.evmefen.wa.util.EomDb;

public class ContextData {

	/** The content of the object at href (loid, path or URI) as a property, or null when absent. */
	public static Property getProperty(String href, EomDb db) throws Exception {
		EOM.RepositoryObject o = href == null ? null : db.find(href);
		return o == null ? null : Property.parse(o.getContentBytes());
	}

	public static SiteConfig getSiteConfig(EomDb db) throws Exception {
		Property p = getProperty(db.getRepositoryElement().getAttribute("siteConfig"), db);
		return p == null ? null : new SiteConfig(p);
	}
}
