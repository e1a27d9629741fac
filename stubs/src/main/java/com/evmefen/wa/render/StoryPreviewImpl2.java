// Stand-in for the CMS's story preview: the output channels of the site config with their editions
// and styles, and the channel, edition and style that the request parameters "channel", "edition"
// and "style" select (the names the channel bar's selects carry).
package com.evmefen.wa.render;

import com.evmefen.siteconfig.Property;
import com.evmefen.wa.util.EomDb;

import javax.servlet.http.HttpServletRequest;

import web.ContextData;

public class StoryPreviewImpl2 {

	public static class Style {
		private final String title;

		Style(String title) {
			this.title = title;
		}

		public String getTitle() {
			return title;
		}
	}

	/** An outputChannel of the site config: <editions><edition name=".."/></editions>, <styles><style title=".."/></styles>. */
	public static class Chan {
		private final String name;
		private final String[] editions;
		private final Style[] styles;

		Chan(Property p) {
			name = p.getAttribute("name");
			Property[] e = list(p, "editions", "edition");
			editions = new String[e.length];
			for (int i = 0; i < e.length; i++)
				editions[i] = e[i].getAttribute("name");
			Property[] s = list(p, "styles", "style");
			styles = new Style[s.length];
			for (int i = 0; i < s.length; i++)
				styles[i] = new Style(s[i].getAttribute("title"));
		}

		private static Property[] list(Property p, String group, String item) {
			Property g = p.getProperty(group);
			return g == null ? new Property[0] : g.getProperties(item);
		}

		public String getName() {
			return name;
		}

		public String[] getEditions() {
			return editions;
		}

		public Style[] getStyles() {
			return styles;
		}
	}

	private final Chan[] channels;
	private Chan selected;
	private final String edition;
	private final String style;
	private final String requestURI;

	public StoryPreviewImpl2(HttpServletRequest request, WebObject current) {
		EomDb db = current.getEomDbObject().getEomDb();
		Property sc;
		try {
			sc = ContextData.getProperty(db.getRepositoryElement().getAttribute("siteConfig"), db);
		} catch (Exception e) {
			throw new IllegalStateException("site config unreadable", e);
		}
		Property[] p = sc == null ? new Property[0] : sc.getProperties("outputChannel");
		channels = new Chan[p.length];
		for (int i = 0; i < p.length; i++) {
			channels[i] = new Chan(p[i]);
			if (channels[i].getName().equals(request.getParameter("channel")))
				selected = channels[i];
		}
		edition = request.getParameter("edition") == null ? "" : request.getParameter("edition");
		style = request.getParameter("style") == null ? "" : request.getParameter("style");
		requestURI = request.getRequestURI();
	}

	public Chan[] getChannels() {
		return channels;
	}

	/** null when the request selects no channel of the site config. */
	public Chan getSelectedChannel() {
		return selected;
	}

	public String getSelectedEdition() {
		return edition;
	}

	public String getSelectedStyle() {
		return style;
	}

	public String getRequestURI() {
		return requestURI;
	}
}
