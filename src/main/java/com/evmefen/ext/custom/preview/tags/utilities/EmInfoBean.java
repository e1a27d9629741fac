/*
 * Bundles an ObjectInfo with several strings about the same object, such as its name, path and
 * status, each read and written through its own accessor. The strings are stored apart from info
 * and are not computed from it here, so updating one does not change the other.
 */
package com.evmefen.ext.custom.preview.tags.utilities;

import EOM.ObjectInfo;

public class EmInfoBean {
	/**
	 * info keeps the reference that was passed in, so anything the caller later does to that
	 * ObjectInfo is visible through getInfo.
	 */
	private ObjectInfo info;
	/**
	 * name_noext, name and name_short are three independent fields, and none is derived from
	 * another in this class.
	 */
	private String name_noext;
	private String creator;
	private String locker;
	private String loid;
	private String name;
	private String name_short;
	private String path;
	private String path_encoded;
	private String status;
	private String status_color;
	private String type;
	private String uuid;

	public ObjectInfo getInfo() { return info; }
	public void setInfo(ObjectInfo info) { this.info = info; }
	public String getName_noext() { return name_noext; }
	public void setName_noext(String name_noext) { this.name_noext = name_noext; }
	public String getCreator() { return creator; }
	public void setCreator(String creator) { this.creator = creator; }
	public String getLocker() { return locker; }
	public void setLocker(String locker) { this.locker = locker; }
	public String getLoid() { return loid; }
	public void setLoid(String loid) { this.loid = loid; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getName_short() { return name_short; }
	public void setName_short(String name_short) { this.name_short = name_short; }
	public String getPath() { return path; }
	public void setPath(String path) { this.path = path; }
	public String getPath_encoded() { return path_encoded; }
	public void setPath_encoded(String path_encoded) { this.path_encoded = path_encoded; }
	public String getStatus() { return status; }
	public void setStatus(String status) { this.status = status; }
	public String getStatus_color() { return status_color; }
	public void setStatus_color(String status_color) { this.status_color = status_color; }
	public String getType() { return type; }
	public void setType(String type) { this.type = type; }
	public String getUuid() { return uuid; }
	public void setUuid(String uuid) { this.uuid = uuid; }
}
