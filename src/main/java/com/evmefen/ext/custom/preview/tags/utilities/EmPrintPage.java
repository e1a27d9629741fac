/*
 * Gathers the data about one print page for display: its identity and workflow state, its size,
 * margins and padding as text, the objects linked to it, the editions it appears in, channel lists
 * and an array of EmPrintShape. The class does no work of its own; other code sets each field and
 * it is read back unchanged. Array getters return the very arrays that were set. Related arrays
 * share a prefix, linked or editions, but their lengths and order are not tied together here.
 */
package com.evmefen.ext.custom.preview.tags.utilities;

public class EmPrintPage {
	/**
	 * These are identity and workflow fields; status_color is stored apart from status and is not
	 * derived from it.
	 */
	private String loid;
	private String creator;
	private String locker;
	private String status;
	private String status_color;
	/**
	 * current_product and current_edition are single strings kept separate from the editions
	 * arrays below, and nothing checks that the current edition is one of them.
	 */
	private String current_product;
	private String current_edition;
	private String name;
	private String path;
	/**
	 * Grid sizes and their units sit in separate fields, and this class never combines or converts
	 * them. A reader must pair gridWidth with gridWidth_unit and gridHeight with gridHeight_unit
	 * itself.
	 */
	private String gridHeight;
	private String gridWidth;
	private String gridWidth_unit;
	private String gridHeight_unit;
	/**
	 * svg is kept as a single string exactly as set; no markup is built or parsed here.
	 */
	private String svg;
	/**
	 * Page width and height, the four margins and the four paddings are all text, and none of them
	 * is parsed, totalled or range-checked in this class.
	 */
	private String width;
	private String height;
	private String margin_left;
	private String margin_right;
	private String margin_top;
	private String margin_bottom;
	private String padding_left;
	private String padding_right;
	private String padding_top;
	private String padding_bottom;
	/**
	 * ptunit is a separate string, and no code here applies it to the measurements above.
	 */
	private String ptunit;
	/**
	 * The ten linked arrays describe linked objects side by side. The bean stores each array on
	 * its own, so keeping them the same length and in the same order is up to the code that fills
	 * them.
	 */
	private String[] linked;
	private String[] linked_encoded;
	private String[] linked_names;
	private String[] linked_stories;
	private String[] linked_status;
	private String[] linked_status_color;
	private String[] linked_creators;
	private String[] linked_lockers;
	private String[] linked_loids;
	private String[] linked_uuids;
	/**
	 * The eight editions arrays are likewise independent fields, with no length or order checks
	 * between them.
	 */
	private String[] editions;
	private String[] editions_encoded;
	private String[] editions_filenames;
	private String[] editions_names;
	private String[] editions_products;
	private String[] editions_pagenumbers;
	private String[] editions_issuedates;
	private String[] editions_loids;
	/**
	 * channels and allChannels are two separate arrays, and nothing here requires one to be
	 * contained in the other.
	 */
	private String[] channels;
	private String[] allChannels;
	/**
	 * shapes holds EmPrintShape objects by reference, so changing a shape obtained through
	 * getShapes changes the one this page holds.
	 */
	private EmPrintShape[] shapes;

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
	public String getCurrent_product() { return current_product; }
	public void setCurrent_product(String current_product) { this.current_product = current_product; }
	public String getCurrent_edition() { return current_edition; }
	public void setCurrent_edition(String current_edition) { this.current_edition = current_edition; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getPath() { return path; }
	public void setPath(String path) { this.path = path; }
	public String getGridHeight() { return gridHeight; }
	public void setGridHeight(String gridHeight) { this.gridHeight = gridHeight; }
	public String getGridWidth() { return gridWidth; }
	public void setGridWidth(String gridWidth) { this.gridWidth = gridWidth; }
	public String getGridWidth_unit() { return gridWidth_unit; }
	public void setGridWidth_unit(String gridWidth_unit) { this.gridWidth_unit = gridWidth_unit; }
	public String getGridHeight_unit() { return gridHeight_unit; }
	public void setGridHeight_unit(String gridHeight_unit) { this.gridHeight_unit = gridHeight_unit; }
	public String getSvg() { return svg; }
	public void setSvg(String svg) { this.svg = svg; }
	public String getWidth() { return width; }
	public void setWidth(String width) { this.width = width; }
	public String getHeight() { return height; }
	public void setHeight(String height) { this.height = height; }
	public String getMargin_left() { return margin_left; }
	public void setMargin_left(String margin_left) { this.margin_left = margin_left; }
	public String getMargin_right() { return margin_right; }
	public void setMargin_right(String margin_right) { this.margin_right = margin_right; }
	public String getMargin_top() { return margin_top; }
	public void setMargin_top(String margin_top) { this.margin_top = margin_top; }
	public String getMargin_bottom() { return margin_bottom; }
	public void setMargin_bottom(String margin_bottom) { this.margin_bottom = margin_bottom; }
	public String getPadding_left() { return padding_left; }
	public void setPadding_left(String padding_left) { this.padding_left = padding_left; }
	public String getPadding_right() { return padding_right; }
	public void setPadding_right(String padding_right) { this.padding_right = padding_right; }
	public String getPadding_top() { return padding_top; }
	public void setPadding_top(String padding_top) { this.padding_top = padding_top; }
	public String getPadding_bottom() { return padding_bottom; }
	public void setPadding_bottom(String padding_bottom) { this.padding_bottom = padding_bottom; }
	public String getPtunit() { return ptunit; }
	public void setPtunit(String ptunit) { this.ptunit = ptunit; }
	/**
	 * Like every array getter here, this returns the stored array rather than a copy, or null if
	 * the setter was never called.
	 */
	public String[] getLinked() { return linked; }
	public void setLinked(String[] linked) { this.linked = linked; }
	public String[] getLinked_encoded() { return linked_encoded; }
	public void setLinked_encoded(String[] linked_encoded) { this.linked_encoded = linked_encoded; }
	public String[] getLinked_names() { return linked_names; }
	public void setLinked_names(String[] linked_names) { this.linked_names = linked_names; }
	public String[] getLinked_stories() { return linked_stories; }
	public void setLinked_stories(String[] linked_stories) { this.linked_stories = linked_stories; }
	public String[] getLinked_status() { return linked_status; }
	public void setLinked_status(String[] linked_status) { this.linked_status = linked_status; }
	public String[] getLinked_status_color() { return linked_status_color; }
	public void setLinked_status_color(String[] linked_status_color) { this.linked_status_color = linked_status_color; }
	public String[] getLinked_creators() { return linked_creators; }
	public void setLinked_creators(String[] linked_creators) { this.linked_creators = linked_creators; }
	public String[] getLinked_lockers() { return linked_lockers; }
	public void setLinked_lockers(String[] linked_lockers) { this.linked_lockers = linked_lockers; }
	public String[] getLinked_loids() { return linked_loids; }
	public void setLinked_loids(String[] linked_loids) { this.linked_loids = linked_loids; }
	public String[] getLinked_uuids() { return linked_uuids; }
	public void setLinked_uuids(String[] linked_uuids) { this.linked_uuids = linked_uuids; }
	/**
	 * getEditions returns only the edition strings; each of the other editions arrays must be
	 * fetched through its own getter.
	 */
	public String[] getEditions() { return editions; }
	public void setEditions(String[] editions) { this.editions = editions; }
	public String[] getEditions_encoded() { return editions_encoded; }
	public void setEditions_encoded(String[] editions_encoded) { this.editions_encoded = editions_encoded; }
	public String[] getEditions_filenames() { return editions_filenames; }
	public void setEditions_filenames(String[] editions_filenames) { this.editions_filenames = editions_filenames; }
	public String[] getEditions_names() { return editions_names; }
	public void setEditions_names(String[] editions_names) { this.editions_names = editions_names; }
	public String[] getEditions_products() { return editions_products; }
	public void setEditions_products(String[] editions_products) { this.editions_products = editions_products; }
	public String[] getEditions_pagenumbers() { return editions_pagenumbers; }
	public void setEditions_pagenumbers(String[] editions_pagenumbers) { this.editions_pagenumbers = editions_pagenumbers; }
	public String[] getEditions_issuedates() { return editions_issuedates; }
	public void setEditions_issuedates(String[] editions_issuedates) { this.editions_issuedates = editions_issuedates; }
	public String[] getEditions_loids() { return editions_loids; }
	public void setEditions_loids(String[] editions_loids) { this.editions_loids = editions_loids; }
	public String[] getChannels() { return channels; }
	public void setChannels(String[] channels) { this.channels = channels; }
	public String[] getAllChannels() { return allChannels; }
	public void setAllChannels(String[] allChannels) { this.allChannels = allChannels; }
	public EmPrintShape[] getShapes() { return shapes; }
	public void setShapes(EmPrintShape[] shapes) { this.shapes = shapes; }
}
