// Stand-in for the CMS's URI helper.
package com.evmefen.wa.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class URI {
	/** Percent-encodes (UTF-8) each segment of path, keeping the slashes; a space becomes %20. */
	public static String encodePath(String path) throws UnsupportedEncodingException {
		String[] segments = path.split("/", -1);
		for (int i = 0; i < segments.length; i++) {
			segments[i] = URLEncoder.encode(segments[i], "UTF-8").replace("+", "%20");
		}
		return String.join("/", segments);
	}
}
