/*
 * Describes one object together with two groups of related entries, linked and others, each held
 * as four String arrays that share a prefix. The class only stores what its setters receive: it
 * derives nothing, checks no lengths and returns the same array references it was handed. Scalar
 * fields stay null until set.
 */
package com.evmefen.ext.custom.preview.tags.utilities;

public class EmInDesignObj {
	private String creator;
	private String name;
	private String path;
	private String loid;
	private String uuid;
	/**
	 * The four linked arrays are separate fields and nothing here keeps them the same length.
	 * Reading them together by index only works when the code that fills them sets them as a
	 * matching set.
	 */
	private String[] linked;
	private String[] linked_loids;
	private String[] linked_names;
	private String[] linked_encoded;
	/**
	 * The others arrays follow the same pattern, with the same limit on reading them together by
	 * index.
	 */
	private String[] others;
	private String[] others_loids;
	private String[] others_names;
	private String[] others_encoded;

	public String getCreator() { return creator; }
	public void setCreator(String creator) { this.creator = creator; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getPath() { return path; }
	public void setPath(String path) { this.path = path; }
	public String getLoid() { return loid; }
	public void setLoid(String loid) { this.loid = loid; }
	public String getUuid() { return uuid; }
	public void setUuid(String uuid) { this.uuid = uuid; }
	public String[] getLinked() { return linked; }
	public void setLinked(String[] linked) { this.linked = linked; }
	public String[] getLinked_loids() { return linked_loids; }
	public void setLinked_loids(String[] linked_loids) { this.linked_loids = linked_loids; }
	public String[] getLinked_names() { return linked_names; }
	public void setLinked_names(String[] linked_names) { this.linked_names = linked_names; }
	public String[] getLinked_encoded() { return linked_encoded; }
	public void setLinked_encoded(String[] linked_encoded) { this.linked_encoded = linked_encoded; }
	public String[] getOthers() { return others; }
	public void setOthers(String[] others) { this.others = others; }
	public String[] getOthers_loids() { return others_loids; }
	public void setOthers_loids(String[] others_loids) { this.others_loids = others_loids; }
	public String[] getOthers_names() { return others_names; }
	public void setOthers_names(String[] others_names) { this.others_names = others_names; }
	public String[] getOthers_encoded() { return others_encoded; }
	public void setOthers_encoded(String[] others_encoded) { this.others_encoded = others_encoded; }
}
