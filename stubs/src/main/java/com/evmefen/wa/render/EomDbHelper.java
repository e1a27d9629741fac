// Stand-in for the CMS's rendering API: access to the repository for the pages.
package com.evmefen.wa.render;

import EOM.RepositoryObject;
import EOM.Session;

import com.evmefen.wa.util.EomDb;
import com.evmefen.wa.util.EomDbObject;

public class EomDbHelper {
	private final EomDb db;

	public EomDbHelper(EomDb db) {
		this.db = db;
	}

	public Session getSession() {
		return db.getSession();
	}

	public EomDb getEomDb() {
		return db;
	}

	/** The object at path, or null. */
	public WebObject getWebObjectByPath(String path) {
		RepositoryObject o = db.find(path);
		return o == null ? null : new WebObjectImpl(new EomDbObject(db, o));
	}
}
