// Stand-in for the CMS's repository API (EOM): the repository's file system.
package EOM;

import com.evmefen.wa.util.EomDb;

public class FileSystemAdmin {
	private final EomDb db;

	public FileSystemAdmin(EomDb db) {
		this.db = db;
	}

	/** The object of a URI or other reference (see EomDb.find), or null. */
	public Object get_object_with_uri(String uri) {
		return db.find(uri);
	}

	public Folder get_root() {
		return new Folder(db);
	}
}
