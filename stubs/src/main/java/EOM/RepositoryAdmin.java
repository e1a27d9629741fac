// Stand-in for the CMS's repository API (EOM): the repository's base URI and lookup by URI.
package EOM;

import com.evmefen.wa.util.EomDb;

public class RepositoryAdmin {
	private final EomDb db;

	public RepositoryAdmin(EomDb db) {
		this.db = db;
	}

	/** The object of a URI such as "eom:/loids/X" or "eom:/uuids/X" (see EomDb.find). */
	public Object get_entity_with_uri(String uri) throws RepositoryError {
		Object o = db.find(uri);
		if (o == null) throw new RepositoryError("No object " + uri);
		return o;
	}

	/** The baseUri attribute of the repository, "/" when absent. */
	public String get_base_uri() {
		String uri = db.getRepositoryElement().getAttribute("baseUri");
		return uri.length() > 0 ? uri : "/";
	}
}
