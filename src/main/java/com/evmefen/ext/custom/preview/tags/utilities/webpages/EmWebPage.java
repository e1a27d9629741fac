/*
 * Holds one web page's identity and workflow strings, a map of linked objects grouped by string
 * key, and a Table describing the page's structure. The class only stores and returns these
 * references.
 */
package com.evmefen.ext.custom.preview.tags.utilities.webpages;

import java.util.List;
import java.util.Map;

public class EmWebPage {
	private String loid;
	private String creator;
	private String locker;
	private String status;
	private String status_color;
	private String name;
	private String path;
	/**
	 * The map and its lists are kept by reference and are null until set; this class never copies
	 * them or decides what the keys are.
	 */
	private Map<String, List<LinkedObjectInfo>> linkedObjectMap;
	/**
	 * Calling toString on structure renders it as an HTML table.
	 */
	private Table structure;

	public String getLoid() { return loid; }
	public void setLoid(String loid) { this.loid = loid; }
	public String getCreator() { return creator; }
	public void setCreator(String creator) { this.creator = creator; }
	public String getLocker() { return locker; }
	public void setLocker(String locker) { this.locker = locker; }
	public String getStatus() { return status; }
	public void setStatus(String status) { this.status = status; }
	public String getStatus_color() { return status_color; }
	public void setStatus_color(String status_color) { this.status_color = status_color; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getPath() { return path; }
	public void setPath(String path) { this.path = path; }
	public Map<String, List<LinkedObjectInfo>> getLinkedObjectMap() { return linkedObjectMap; }
	public void setLinkedObjectMap(Map<String, List<LinkedObjectInfo>> linkedObjectMap) { this.linkedObjectMap = linkedObjectMap; }
	public Table getStructure() { return structure; }
	public void setStructure(Table structure) { this.structure = structure; }
}
