/*
 * Tests ChannelBarWidget and the value highlighting of MetadataWidget on sample objects opened
 * through the front filter. render() runs the same setup tags a preview page runs, in the order
 * needed: LoadConfigTag leaves the "config" attribute that GetPageConfigTag reads, and the widget
 * then takes the page configuration from "dom" and its strings from "bundle". bar() also sets the
 * request URI, since the channel bar builds its callback URLs from it, and hands the widget the
 * story preview that the front filter put on the request. One test reuses a widget instance on a
 * second page to check that nothing from the first run leaks into the second.
 */
package com.evmefen.ext.custom.preview.tags.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evmefen.ext.custom.preview.tags.GetPageConfigTag;
import com.evmefen.ext.custom.preview.tags.InitializeStringsTag;
import com.evmefen.ext.custom.preview.tags.LoadConfigTag;
import com.evmefen.ext.custom.preview.tags.TagTestSupport;
import com.evmefen.ext.custom.preview.tags.utilities.PreviewJspConfig;
import com.evmefen.wa.render.StoryPreviewImpl2;
import com.evmefen.wa.render.WebObjectImpl;

import java.util.ResourceBundle;

import org.junit.Test;
import org.w3c.dom.Document;

public class ChannelBarAndMetadataHighlightTest extends TagTestSupport {

	private String render(Widget w) throws Exception {
		// Must run before GetPageConfigTag, which reads the "config" attribute this tag leaves.
		run(new LoadConfigTag());
		run(new InitializeStringsTag());
		GetPageConfigTag pc = new GetPageConfigTag();
		pc.setPage("preview");
		pc.setCfg((PreviewJspConfig) page.getAttribute("config"));
		pc.setSource((WebObjectImpl) page.getAttribute("currentObject"));
		run(pc);
		// "dom" holds the page configuration that GetPageConfigTag chose for the "preview" page.
		w.setConfig((Document) page.getAttribute("dom"));
		w.setBundle((ResourceBundle) page.getAttribute("bundle"));
		w.setSource((WebObjectImpl) page.getAttribute("currentObject"));
		w.setVar("html");
		run(w);
		return (String) page.getAttribute("html");
	}

	private String bar(String... params) throws Exception {
		// The widget puts this URI at the start of each onchange callback, with its slash escaped.
		request.setRequestURI("/preview.jsp");
		open(params);
		ChannelBarWidget w = new ChannelBarWidget();
		// The front filter puts the story preview on the request as "storyPreview".
		w.setStory((StoryPreviewImpl2) request.getAttribute("storyPreview"));
		return render(w);
	}

	@Test
	public void highlightsMetadataValuesFromTheHlParameter() throws Exception {
		// hl is a comma-separated list, and each value is matched without regard to case, so
		// "sport" marks "Sport" in every place it appears.
		open("eomid", "6.0.1", "hl", "sport,print");
		String html = render(new MetadataWidget());
		assertTrue(html, html.contains("<span class=\"label\">Section</span><ul class=\"values\"><li><span class=\"text \"><span class=\"hl\">Sport</span></span>"));
		assertTrue(html, html.contains("<span class=\"text product\"><span class=\"hl\">Print</span></span>"));
		assertTrue(html, html.contains("<span class=\"sublabel\">Name</span><span class=\"subtext \"><span class=\"hl\">Print</span></span>"));
	}

	@Test
	public void rendersChannelsEditionsStylesAndExtrasOfTheSelection() throws Exception {
		String html = bar("eomid", "6.0.1", "channel", "Print", "edition", "Region", "skey", "k7", "hl", "cup");
		// Every select gets the same callback; it carries the other request values such as eomid,
		// skey and hl but not channel or edition, and writes each & as &amp; for the attribute.
		String js = "channel_select_callback('\\/preview.jsp?ag=br&amp;fa=lowres&amp;eomid=6.0.1&amp;skey=k7&amp;readonly=&amp;vn=&amp;rd=&amp;hl=cup')";
		assertTrue(html, html.startsWith("<div class=\"channel_controls\"><select id=\"channel\" onchange=\"" + js + "\">"
				+ "<option value=\"_none\">No channel</option><option value=\"Print\" selected=\"true\">Print</option><option value=\"Web\">Web</option></select>"
				+ "<select id=\"edition\" onchange=\"" + js + "\"><option value=\"_none\">No edition</option>"
				+ "<option value=\"City\">City</option><option value=\"Region\" selected=\"true\">Region</option></select>"
				+ "<select id=\"style\" onchange=\"" + js + "\"><option value=\"_none\">No style</option>"
				+ "<option value=\"Newspaper\">Newspaper</option><option value=\"Large print\">Large print</option></select></div>"
				+ "<div class=\"channel_extras\">"));
		// showbars is checked when the request doesn't mention it.
		assertTrue(html, html.contains("id=\"showbars\" name=\"showbars\" checked=\"true\"/>"));
		assertTrue(html, html.contains("id=\"alternates\" name=\"alternates\" /><label for=\"alternates\">Filter alternates</label>"));
	}

	@Test
	public void aFailingUsePublishesNothingOfAnEarlierUse() throws Exception {
		open("eomid", "6.0.1");
		ChannelBarWidget w = new ChannelBarWidget();
		w.setStory((StoryPreviewImpl2) request.getAttribute("storyPreview"));
		assertTrue(render(w).startsWith("<div class=\"channel_controls\">"));
		newPage();
		open("eomid", "6.0.1", "device", "mobile");
		// The same widget instance, rerun with device=mobile, must publish "" and nothing of the
		// markup from its first run.
		assertEquals("", render(w));
	}

	@Test
	public void keepsSelectionAndCheckboxesFromTheRequest() throws Exception {
		String html = bar("eomid", "6.0.1", "channel", "_none", "edition", "City", "showbars", "false", "strikeout", "true");
		// "_none" selects no channel, so no option is marked selected; without an hl parameter the
		// callback has no hl value.
		assertFalse(html, html.contains("selected") || html.contains("hl="));
		// With no channel chosen, the edition and style lists hold only their "_none" option, so
		// the requested City edition isn't offered.
		assertTrue(html, html.contains("<option value=\"_none\">No edition</option></select>"));
		assertTrue(html, html.contains("<option value=\"_none\">No style</option></select>"));
		// showbars=false leaves that box unchecked, while strikeout=true checks its box.
		assertTrue(html, html.contains("name=\"showbars\" /><label"));
		assertTrue(html, html.contains("name=\"strikeout\" checked=\"true\"/>"));
		newPage();
		html = bar("eomid", "5.0.7", "channel", "Web", "style", "Mobile");
		assertTrue(html, html.contains("<option value=\"Mobile\" selected=\"true\">Mobile</option></select></div>"));
		// This object and channel produce no extras block at all.
		assertFalse(html, html.contains("channel_extras"));
	}
}
