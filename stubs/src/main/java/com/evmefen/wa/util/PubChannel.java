// Stand-in for the CMS's publication channel of a story copy: channel path (e.g. "Web/Sport"),
// edition and stars, from the copy's <copy .../> element in the repository file.
package com.evmefen.wa.util;

public class PubChannel {
	private final String channel;
	private final String edition;
	private final int stars;

	public PubChannel(String channel, String edition, String stars) {
		this.channel = channel;
		this.edition = edition;
		this.stars = stars.length() == 0 ? 0 : Integer.parseInt(stars.trim());
	}

	public String getEdition() {
		return edition;
	}

	public int getStars() {
		return stars;
	}

	public String toString() {
		return channel;
	}
}
