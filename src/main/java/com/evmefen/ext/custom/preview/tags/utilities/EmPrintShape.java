/*
 * Describes one shape on a print page, with geometry held in fields such as x, y, cx, cy, d and
 * points. It also stores a transform with separate translate and rotate parts, and the object,
 * product and editions the shape refers to. All geometry is text, and nothing here parses it,
 * computes it or checks which fields a given shape uses.
 */
package com.evmefen.ext.custom.preview.tags.utilities;

public class EmPrintShape {
	private String iref;
	private String id;
	/**
	 * idx is the only int field and starts at 0, so an unset index cannot be told apart from an
	 * explicit 0.
	 */
	private int idx;
	private String name;
	private String height;
	private String width;
	/**
	 * x1, y1, x2 and y2 sit beside x and y with no rule here about which set a shape fills; the
	 * unused ones simply stay null.
	 */
	private String x;
	private String y;
	private String x1;
	private String y1;
	private String x2;
	private String y2;
	private String rx;
	private String ry;
	private String cx;
	private String cy;
	private String d;
	/**
	 * points and points2d are two separate strings, and neither is derived from the other here.
	 */
	private String points;
	private String points2d;
	/**
	 * transform is stored apart from translateX, translateY and rotate, and setting one does not
	 * update the others. A reader that uses both must make sure they were filled to agree.
	 */
	private String transform;
	private String translateX;
	private String translateY;
	private String rotate;
	private String loid;
	private String uuid;
	private String product;
	/**
	 * editions is returned by reference and is null until setEditions runs.
	 */
	private String[] editions;

	public String getIref() { return iref; }
	public void setIref(String iref) { this.iref = iref; }
	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public int getIdx() { return idx; }
	public void setIdx(int idx) { this.idx = idx; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getHeight() { return height; }
	public void setHeight(String height) { this.height = height; }
	public String getWidth() { return width; }
	public void setWidth(String width) { this.width = width; }
	public String getX() { return x; }
	public void setX(String x) { this.x = x; }
	public String getY() { return y; }
	public void setY(String y) { this.y = y; }
	public String getX1() { return x1; }
	public void setX1(String x1) { this.x1 = x1; }
	public String getY1() { return y1; }
	public void setY1(String y1) { this.y1 = y1; }
	public String getX2() { return x2; }
	public void setX2(String x2) { this.x2 = x2; }
	public String getY2() { return y2; }
	public void setY2(String y2) { this.y2 = y2; }
	public String getRx() { return rx; }
	public void setRx(String rx) { this.rx = rx; }
	public String getRy() { return ry; }
	public void setRy(String ry) { this.ry = ry; }
	public String getCx() { return cx; }
	public void setCx(String cx) { this.cx = cx; }
	public String getCy() { return cy; }
	public void setCy(String cy) { this.cy = cy; }
	public String getD() { return d; }
	public void setD(String d) { this.d = d; }
	public String getPoints() { return points; }
	public void setPoints(String points) { this.points = points; }
	public String getPoints2d() { return points2d; }
	public void setPoints2d(String points2d) { this.points2d = points2d; }
	public String getTransform() { return transform; }
	public void setTransform(String transform) { this.transform = transform; }
	public String getTranslateX() { return translateX; }
	public void setTranslateX(String translateX) { this.translateX = translateX; }
	public String getTranslateY() { return translateY; }
	public void setTranslateY(String translateY) { this.translateY = translateY; }
	public String getRotate() { return rotate; }
	public void setRotate(String rotate) { this.rotate = rotate; }
	public String getLoid() { return loid; }
	public void setLoid(String loid) { this.loid = loid; }
	public String getUuid() { return uuid; }
	public void setUuid(String uuid) { this.uuid = uuid; }
	public String getProduct() { return product; }
	public void setProduct(String product) { this.product = product; }
	public String[] getEditions() { return editions; }
	public void setEditions(String[] editions) { this.editions = editions; }
}
