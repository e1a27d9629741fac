/*
 * Carries the descriptive fields of one format type as strings, each set and read through a
 * matching accessor pair with no validation, defaults or derived values; every field is null until
 * its setter is called.
 */
package com.evmefen.ext.custom.preview.tags.utilities;

public class EmFormatTypeInfoBean {
	private String alias;
	private String category;
	private String default_type;
	private String default_uri;
	private String description;
	private String extension;
	/**
	 * mime_type and extension are independent fields; setting one neither fills in nor checks the
	 * other.
	 */
	private String mime_type;
	/**
	 * mode is free text here, and no set of allowed values is enforced.
	 */
	private String mode;
	private String name;

	public String getAlias() { return alias; }
	public void setAlias(String alias) { this.alias = alias; }
	public String getCategory() { return category; }
	public void setCategory(String category) { this.category = category; }
	public String getDefault_type() { return default_type; }
	public void setDefault_type(String default_type) { this.default_type = default_type; }
	public String getDefault_uri() { return default_uri; }
	public void setDefault_uri(String default_uri) { this.default_uri = default_uri; }
	public String getDescription() { return description; }
	public void setDescription(String description) { this.description = description; }
	public String getExtension() { return extension; }
	public void setExtension(String extension) { this.extension = extension; }
	public String getMime_type() { return mime_type; }
	public void setMime_type(String mime_type) { this.mime_type = mime_type; }
	public String getMode() { return mode; }
	public void setMode(String mode) { this.mode = mode; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
}
