/*
 * Marks each content kind with one of three type strings, which getType returns so callers can
 * tell kinds apart without instanceof.
 */
package com.evmefen.ext.custom.preview.tags.utilities.webpages;

public interface Contenable {

	public static final String TABLE = "TABLE";
	public static final String PART_PAGE = "PART_PAGE";
	public static final String STATIC_CONTENT = "STATIC_CONTENT";

	public String getType();
}
