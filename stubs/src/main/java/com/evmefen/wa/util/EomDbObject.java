// Stand-in for the CMS's repository object wrapper: an object of an EomDb.
package com.evmefen.wa.util;

import EOM.FileSystemObject;
import EOM.ObjectInfo;
import EOM.RepositoryObject;
import EOM._Object;

import static java.nio.charset.StandardCharsets.UTF_8;

public class EomDbObject {
	private final EomDb db;
	private final RepositoryObject obj;

	public EomDbObject(EomDb db, _Object obj) {
		this.db = db;
		this.obj = (RepositoryObject) obj;
	}

	/** The object the URL names (see EomDb.find); getFileSystemObject() is null when there is none. */
	public EomDbObject(EomDb db, MethodeURL url) {
		this(db, db.find(url.toString()));
	}

	public EomDb getEomDb() {
		return db;
	}

	public _Object getEomObject() {
		return obj;
	}

	public FileSystemObject getFileSystemObject() {
		return obj;
	}

	public ObjectInfo getInfo() {
		return obj.get_object_info();
	}

	/** The system attributes (the sysattrs part) as XML text declared ISO-8859-1. */
	public String getSystemAttributes() {
		return "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>" + new String(obj.getPart("sysattrs"), UTF_8);
	}

	public String getName() {
		return obj.get_name();
	}

	public String getTypeName() {
		return obj.getElement().getAttribute("type");
	}

	public String getLoid() {
		return obj.get_loid_string();
	}

	public String getUuid() {
		return obj.get_uuid_string();
	}

	public String getPath() {
		return obj.get_path();
	}
}
