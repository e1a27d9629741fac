// Stand-in for the CMS's repository URL: a reference to a repository object (path, loid or URI).
package com.evmefen.wa.util;

public class MethodeURL {
	private final String url;

	public MethodeURL(String url) {
		this.url = url;
	}

	public String toString() {
		return url;
	}
}
