/*
 * Holds one print product's identity and workflow strings, a product name, an issue date as text
 * and an array of PrxEdition, all stored and returned as given with no logic.
 */
package com.evmefen.ext.custom.preview.tags.utilities;

import com.evmefen.print.PrxEdition;

public class EmPrintProduct {
	private String creator;
	private String file_name;
	private String locker;
	private String status;
	private String status_color;
	private String loid;
	private String uuid;
	private String product_name;
	/**
	 * issueDate is a string; nothing here parses or formats it as a date.
	 */
	private String issueDate;
	/**
	 * editions holds PrxEdition objects by reference, and getEditions returns that same array, so
	 * changes made through it affect this product. It is null until setEditions is called.
	 */
	private PrxEdition[] editions;

	public String getCreator() { return creator; }
	public void setCreator(String creator) { this.creator = creator; }
	public String getFile_name() { return file_name; }
	public void setFile_name(String file_name) { this.file_name = file_name; }
	public String getLocker() { return locker; }
	public void setLocker(String locker) { this.locker = locker; }
	public String getStatus() { return status; }
	public void setStatus(String status) { this.status = status; }
	public String getStatus_color() { return status_color; }
	public void setStatus_color(String status_color) { this.status_color = status_color; }
	public String getLoid() { return loid; }
	public void setLoid(String loid) { this.loid = loid; }
	public String getUuid() { return uuid; }
	public void setUuid(String uuid) { this.uuid = uuid; }
	public String getProduct_name() { return product_name; }
	public void setProduct_name(String product_name) { this.product_name = product_name; }
	public String getIssueDate() { return issueDate; }
	public void setIssueDate(String issueDate) { this.issueDate = issueDate; }
	public PrxEdition[] getEditions() { return editions; }
	public void setEditions(PrxEdition[] editions) { this.editions = editions; }
}
