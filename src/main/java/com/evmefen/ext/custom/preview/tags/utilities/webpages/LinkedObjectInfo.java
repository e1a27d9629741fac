/*
 * Describes one linked object with its identity, path, name, workflow status, a part-page string
 * and a boolean flag, all held as plain fields with getters and setters.
 */
package com.evmefen.ext.custom.preview.tags.utilities.webpages;

public class LinkedObjectInfo {
	private String creator;
	private String locker;
	private String loid;
	private String path;
	private String name;
	private String status;
	/**
	 * statusColor is stored separately from status and is not derived from it.
	 */
	private String statusColor;
	private String uuid;
	/**
	 * partPage is text and is not checked against any page list here.
	 */
	private String partPage;
	/**
	 * dbTypeOther stays false until setDbTypeOther(true) is called; unlike the other fields, it
	 * has no null state.
	 */
	private boolean dbTypeOther;

	public String getCreator() { return creator; }
	public void setCreator(String creator) { this.creator = creator; }
	public String getLocker() { return locker; }
	public void setLocker(String locker) { this.locker = locker; }
	public String getLoid() { return loid; }
	public void setLoid(String loid) { this.loid = loid; }
	public String getPath() { return path; }
	public void setPath(String path) { this.path = path; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getStatus() { return status; }
	public void setStatus(String status) { this.status = status; }
	public String getStatusColor() { return statusColor; }
	public void setStatusColor(String statusColor) { this.statusColor = statusColor; }
	public String getUuid() { return uuid; }
	public void setUuid(String uuid) { this.uuid = uuid; }
	public String getPartPage() { return partPage; }
	public void setPartPage(String partPage) { this.partPage = partPage; }
	public boolean isDbTypeOther() { return dbTypeOther; }
	public void setDbTypeOther(boolean dbTypeOther) { this.dbTypeOther = dbTypeOther; }
}
