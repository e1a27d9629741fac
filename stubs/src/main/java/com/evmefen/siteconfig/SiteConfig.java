// Stand-in for the CMS's site configuration: the output channels of the site config object
// (<siteConfig><outputChannel name=".."><editions>..</editions><styles>..</styles></outputChannel>..).
package com.evmefen.siteconfig;

public class SiteConfig {

	private final Property config;

	public SiteConfig(Property config) {
		this.config = config;
	}

	/** The outputChannel property named channel, or null. */
	public Property getOutputChannel(String channel) {
		for (Property p : config.getProperties("outputChannel")) {
			if (p.getAttribute("name").equals(channel)) return p;
		}
		return null;
	}
}
