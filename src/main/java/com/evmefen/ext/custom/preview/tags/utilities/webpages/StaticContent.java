/*
 * Pairs a resource name with a URL as STATIC_CONTENT content. toString returns the fixed text
 * "static content" rather than the URL, so a Cell holding it renders only that text.
 */
package com.evmefen.ext.custom.preview.tags.utilities.webpages;

public class StaticContent implements Contenable {
	private String resourceName;
	private String url;
	/**
	 * @param resourceName
	 * @param url
	 */
	public StaticContent( String resourceName, String url ) {
		this.resourceName = resourceName;
		this.url = url;
	}

	/**
	 * @return the resource name
	 */
	public String getResourceName() {
		return resourceName;
	}

	/**
	 * @return the url
	 */
	public String getUrl() {
		return url;
	}


	@Override
	public String getType() {
		return Contenable.STATIC_CONTENT;
	}
	
	@Override
	public String toString() {
		// Ignores both fields.
		return "static content"; 
	}
}
