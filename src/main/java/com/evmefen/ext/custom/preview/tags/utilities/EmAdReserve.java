/*
 * Holds the data for one ad reserve as plain fields, each with a getter and setter, and has no
 * logic, checks or conversion of its own. Text fields start as null and the content-path flag
 * starts as false until a setter runs. The page arrays share a pages prefix, but nothing here ties
 * their lengths or order together.
 */
package com.evmefen.ext.custom.preview.tags.utilities;

public class EmAdReserve {
	private String path;
	private String name;
	private String client;
	private String agency;
	private String title;
	private String color;
	/**
	 * Width and height are stored as text exactly as given; nothing here parses them or checks
	 * their units.
	 */
	private String width;
	private String height;
	/**
	 * content_path, its encoded form and the exists flag are set independently, so setting the
	 * path does not update the flag or the encoded copy.
	 */
	private String content_path;
	private String content_path_encoded;
	private boolean content_path_exists;
	/**
	 * Each array getter returns the stored array itself and each setter keeps the caller's array.
	 * Writing into an element after setting it, or into one returned by a getter, therefore
	 * changes what this object holds.
	 */
	private String[] pages;
	private String[] pages_encoded;
	private String[] pages_names;
	private String[] pages_issuedate;
	private String[] pages_channel;
	private String[] pages_linked;
	private String[] pages_linked_by;

	public String getPath() { return path; }
	public void setPath(String path) { this.path = path; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getClient() { return client; }
	public void setClient(String client) { this.client = client; }
	public String getAgency() { return agency; }
	public void setAgency(String agency) { this.agency = agency; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getColor() { return color; }
	public void setColor(String color) { this.color = color; }
	public String getWidth() { return width; }
	public void setWidth(String width) { this.width = width; }
	public String getHeight() { return height; }
	public void setHeight(String height) { this.height = height; }
	public String getContent_path() { return content_path; }
	public void setContent_path(String content_path) { this.content_path = content_path; }
	public String getContent_path_encoded() { return content_path_encoded; }
	public void setContent_path_encoded(String content_path_encoded) { this.content_path_encoded = content_path_encoded; }
	public boolean isContent_path_exists() { return content_path_exists; }
	public void setContent_path_exists(boolean content_path_exists) { this.content_path_exists = content_path_exists; }
	public String[] getPages() { return pages; }
	public void setPages(String[] pages) { this.pages = pages; }
	public String[] getPages_encoded() { return pages_encoded; }
	public void setPages_encoded(String[] pages_encoded) { this.pages_encoded = pages_encoded; }
	public String[] getPages_names() { return pages_names; }
	public void setPages_names(String[] pages_names) { this.pages_names = pages_names; }
	public String[] getPages_issuedate() { return pages_issuedate; }
	public void setPages_issuedate(String[] pages_issuedate) { this.pages_issuedate = pages_issuedate; }
	public String[] getPages_channel() { return pages_channel; }
	public void setPages_channel(String[] pages_channel) { this.pages_channel = pages_channel; }
	public String[] getPages_linked() { return pages_linked; }
	public void setPages_linked(String[] pages_linked) { this.pages_linked = pages_linked; }
	public String[] getPages_linked_by() { return pages_linked_by; }
	public void setPages_linked_by(String[] pages_linked_by) { this.pages_linked_by = pages_linked_by; }
}
