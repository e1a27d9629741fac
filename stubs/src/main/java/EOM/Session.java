// Stand-in for the CMS's repository API (EOM): a session on the repository.
package EOM;

import com.evmefen.wa.util.EomDb;

public class Session {
	private final EomDb db;
	private final FormatTypeAdmin formats;
	private final ObjectTypeAdmin types;

	public Session(EomDb db) {
		this.db = db;
		formats = new FormatTypeAdmin(db.getRepositoryElement());
		types = new ObjectTypeAdmin(db.getRepositoryElement(), formats);
	}

	/** "RepositoryAdmin", "ObjectTypeAdmin" or "FormatTypeAdmin"; null for other names. */
	public Object resolve_initial_references(String name) {
		if (name.equals("RepositoryAdmin")) return db.getRepositoryAdmin();
		if (name.equals("ObjectTypeAdmin")) return types;
		return name.equals("FormatTypeAdmin") ? formats : null;
	}

	/** The repository's user. */
	public String get_creator() {
		return db.getRepositoryElement().getAttribute("user");
	}
}
