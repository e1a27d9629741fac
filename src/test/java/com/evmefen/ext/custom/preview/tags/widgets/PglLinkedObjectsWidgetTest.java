/*
 * Tests the HTML that PglLinkedObjectsWidget builds for the page layout named by the request's
 * eomid. Each test renders through the widget helper and checks the edition select, the
 * linked-object list and the empty-list message.
 */
package com.evmefen.ext.custom.preview.tags.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evmefen.ext.custom.preview.tags.GetPageConfigTag;
import com.evmefen.ext.custom.preview.tags.InitializeStringsTag;
import com.evmefen.ext.custom.preview.tags.LoadConfigTag;
import com.evmefen.ext.custom.preview.tags.TagTestSupport;
import com.evmefen.ext.custom.preview.tags.utilities.PreviewJspConfig;
import com.evmefen.wa.render.WebObjectImpl;

import java.util.ResourceBundle;

import org.junit.Test;
import org.w3c.dom.Document;

public class PglLinkedObjectsWidgetTest extends TagTestSupport {

	/**
	 * Runs the tags in the order the later steps need, since each page attribute is read only
	 * after the tag that comes before it has run: first "currentObject" and "config", then "dom",
	 * then "bundle". It returns the markup that the widget stored under "pgl"; params are the
	 * request's name/value pairs.
	 */
	private String widget(String product, String editions, String... params) throws Exception {
		open(params);
		run(new LoadConfigTag());
		WebObjectImpl current = (WebObjectImpl) page.getAttribute("currentObject");
		GetPageConfigTag c = new GetPageConfigTag();
		c.setPage("preview");
		c.setCfg((PreviewJspConfig) page.getAttribute("config"));
		c.setSource(current);
		run(c);
		run(new InitializeStringsTag());
		PglLinkedObjectsWidget w = new PglLinkedObjectsWidget();
		w.setConfig((Document) page.getAttribute("dom"));
		w.setBundle((ResourceBundle) page.getAttribute("bundle"));
		w.setSource(current);
		w.setProduct(product);
		w.setEditions(editions);
		w.setVar("pgl");
		run(w);
		return (String) page.getAttribute("pgl");
	}

	/**
	 * Splitting at each corr_name span and cutting every piece at its first '<' leaves only the
	 * object names. The text before the first span starts with "<select", so it yields an empty
	 * entry. For example, three linked objects give "|a|b|c|".
	 */
	private static String names(String html) {
		StringBuilder sb = new StringBuilder();
		for (String p : html.split("<span class=\"corr_name\">")) sb.append(p.replaceAll("<.*", "")).append('|');
		return sb.toString();
	}

	@Test
	public void linkedObjectsOfPage() throws Exception {
		// A null product and null editions give the layout's own channel (Print), with the "none"
		// option selected.
		String html = widget(null, null, "eomid", "5.0.4");
		assertTrue(html, html.startsWith("<select class=\"pgl_select\" id=\"pgl_editions\" onChange=\"pgl_channel_callback('Print');\">"
				+ "<option value=\"none\" selected=\"true\">---</option><option value=\"City\">Print/City</option>"
				+ "<option value=\"Region\">Print/Region</option></select><div class=\"pgl_linked_objs linked_objs\"><ul><li "));
		// The names are checked in list order.
		assertEquals("|match-report.xml|goal.svg|sidebar.xml|", names(html));
		assertTrue(html.contains("class=\"link_6f1c2a40-0b1e-4c7e-9d2a-1a2b3c4d5e01\"><a class=\"corr_thumb_link\" "
				+ "href=\"http://localhost:8080/?ag=br&vn=-1&fa=lowres&eomid=1.0.101\"><span class=\"corr_icon EOM__Story\">&nbsp;</span></a>"
				+ "<div class=\"corr_group\"><span class=\"corr_name\">match-report.xml</span><span class=\"corr_path\">"
				+ "/Sport/match-report.xml</span><span class=\"corr_type\">EOM::Story</span></div></li>"));
		assertTrue(html.contains("<span class=\"corr_thumb\" data-link=\"http://localhost:8080/?vn=-1&fa=thumbnail&eomid=1.0.102\"></span>"));
		assertTrue(html.endsWith("</li></ul></div>"));
	}

	@Test
	public void saysSoWhenNothingIsLinked() throws Exception {
		// Even with no linked objects, the widget still writes the empty list before the message.
		String html = widget(null, null, "eomid", "5.5.4");
		assertTrue(html, html.endsWith("<ul></ul></div><span class=\"empty_list\">No objects</span>"));
	}

	@Test
	public void productEditionsSkeyAndDuplicates() throws Exception {
		// The padded product " Web " is expected as Web in both the callback and the labels. The
		// edition text " region,x" is expected to select only Region.
		String html = widget(" Web ", " region,x", "eomid", "5.5.1", "skey", "a&b");
		assertTrue(html, html.startsWith("<select class=\"pgl_select\" id=\"pgl_editions\" onChange=\"pgl_channel_callback('Web');\">"
				+ "<option value=\"none\">---</option><option value=\"City\">Web/City</option>"
				+ "<option value=\"Region\" selected=\"true\">Web/Region</option></select>"));
		// Only sidebar.xml is expected in the list, once.
		assertEquals("|sidebar.xml|", names(html));
		// The skey value is passed on into the link, with its ampersand escaped as &amp;.
		assertTrue(html.contains("eomid=1.0.103&skey=a&amp;b\">"));
	}
}
