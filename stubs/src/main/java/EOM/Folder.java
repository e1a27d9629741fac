// Stand-in for the CMS's repository API (EOM): a folder; only the root folder is used.
package EOM;

import com.evmefen.wa.util.EomDb;

public class Folder {
	final EomDb db;

	Folder(EomDb db) {
		this.db = db;
	}
}
