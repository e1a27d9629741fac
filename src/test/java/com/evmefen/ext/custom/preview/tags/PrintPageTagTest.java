/*
 * Checks that InitializePrintPageTag turns a print page object into an EmPrintPage bean under
 * emPrintPage. The bean holds page metadata, linked objects, edition data, channels, grid
 * geometry, one entry per shape and an XML summary returned by getSvg. The helpers flatten the
 * bean with Arrays.deepToString so that each assertion compares one string, where null prints as
 * null and an empty value as nothing between commas. The current product and edition come from the
 * Product and Edition request parameters unless they are set on the tag.
 */
package com.evmefen.ext.custom.preview.tags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evmefen.ext.custom.preview.tags.utilities.EmPrintPage;
import com.evmefen.ext.custom.preview.tags.utilities.EmPrintShape;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.servlet.jsp.JspException;

import org.junit.Test;

public class PrintPageTagTest extends TagTestSupport {

	/**
	 * Opens a request with the given parameter name and value pairs, runs the tag and returns the
	 * bean it left on the page.
	 */
	private EmPrintPage printPage(InitializePrintPageTag t, String... params) throws Exception {
		open(params);
		run(t);
		return (EmPrintPage) page.getAttribute("emPrintPage");
	}

	private EmPrintPage printPage(String... params) throws Exception {
		return printPage(new InitializePrintPageTag(), params);
	}

	private static String s(Object... o) {
		return Arrays.deepToString(o);
	}

	/**
	 * Renders each shape as id, idx, loid, product, editions, translate x and y, rotate, rx, ry
	 * and 2D path, in the order that getShapes returns them.
	 */
	private static List<String> shapes(EmPrintPage p) {
		List<String> l = new ArrayList<String>();
		for (EmPrintShape s : p.getShapes()) {
			l.add(s(s.getId(), s.getIdx(), s.getLoid(), s.getProduct(), s.getEditions(), s.getTranslateX(), s.getTranslateY(),
					s.getRotate(), s.getRx(), s.getRy(), s.getPoints2d()));
		}
		return l;
	}

	@Test
	public void printPage() throws Exception {
		EmPrintPage p = printPage("eomid", "5.0.4", "Product", "Print", "Edition", "Region");
		assertEquals("[5.0.4, gus, gus, Layout, #cc3333, Print, Region, sport-05.xml, /Print/pages/sport-05.xml]",
				s(p.getLoid(), p.getCreator(), p.getLocker(), p.getStatus(), p.getStatus_color(), p.getCurrent_product(),
						p.getCurrent_edition(), p.getName(), p.getPath()));
		assertEquals("[[/Sport/match-report.xml, /Sport/images/goal.svg, /Sport/sidebar.xml], [Derby, Derby, Numbers], "
				+ "[1.0.101, 1.0.102, 1.0.103], [Draft, Approved, Ready]]",
				s(p.getLinked(), p.getLinked_stories(), p.getLinked_loids(), p.getLinked_status()));
		assertEquals(5, p.getShapes().length);
		assertEquals("[[City, Region], [5, 7], [5.0.2, 5.0.3], [20240103, 20240103], [city-20240103.edt, region-20240103.edt]]",
				s(p.getEditions_names(), p.getEditions_pagenumbers(), p.getEditions_loids(), p.getEditions_issuedates(),
						p.getEditions_filenames()));
		assertEquals("[[Print/City, Print/Region], [Print/City, Print/Region]]", s(p.getChannels(), p.getAllChannels()));
		// ptunit is points per centimetre for this cm grid, 72 divided by 2.54, which gives
		// 28.346456692913385.
		assertEquals("[600, 895, 28.346456692913385, 29.5, cm, 45, 1cm, 0.2cm]", s(p.getWidth(), p.getHeight(), p.getPtunit(),
				p.getGridWidth(), p.getGridWidth_unit(), p.getGridHeight(), p.getMargin_left(), p.getPadding_top()));
		// The summary opens with a pageinfo block that repeats the size and margins, then holds
		// the svg, then a references list.
		assertTrue(p.getSvg(), p.getSvg().startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><pageinfo><height>895</height>"
				+ "<width>600</width><ptunit>28.346456692913385</ptunit><margins><margin_top>1cm</margin_top>"));
		assertTrue(p.getSvg().contains("</pageinfo><svg>") && p.getSvg().contains("id=\"s5\""));
		assertTrue(p.getSvg().contains("<references><reference><iref>i1</iref><linked_path>/Sport/match-report.xml</linked_path>"
				+ "<linked_name>match-report.xml</linked_name>"));
		// The last reference has only its iref filled, with every linked field present but empty.
		assertTrue(p.getSvg().endsWith("</iref><linked_path></linked_path><linked_name></linked_name>"
				+ "<linked_encoded_path></linked_encoded_path><linked_creator></linked_creator><linked_locker></linked_locker>"
				+ "<linked_loid></linked_loid><linked_uuid></linked_uuid><linked_status></linked_status>"
				+ "<linked_status_color></linked_status_color><linked_story_name></linked_story_name></reference></references></root>"));
	}

	@Test
	public void shapeGeometryAndChannels() throws Exception {
		// idx is the position of the shape's object in getLinked, so s1 with 1.0.101 gets 0, s4
		// gets 1 and s3 gets 2. s5 links nothing and gets -1 with an empty loid, and each geometry
		// field stays null unless the shape carries that value.
		assertEquals(Arrays.asList(
				"[s1, 0, 1.0.101, Print, [City, Region], null, null, null, null, null, null]",
				"[s2, 0, 1.0.101, Print, [City, Region], 0, 10, , null, null, null]",
				"[s3, 2, 1.0.103, Print, [Region], null, null, null, null, null, M520,220 L791,220 791,520 520,520 ]",
				"[s4, 1, 1.0.102, Print, [City], , , 15, 120, 120, null]",
				"[s5, -1, , Print, [City], null, null, null, null, null, null]"), shapes(printPage("eomid", "5.0.4")));
	}

	@Test
	public void oddShapesAndLinks() throws Exception {
		// a2 links 1.0.103, the only entry of getLinked on this page, so its idx is 0; a3 links
		// nothing and gets -1.
		EmPrintPage p = printPage("eomid", "5.5.1");
		assertEquals(Arrays.asList(
				"[a2, 0, 1.0.103, Print, [City], 5, 7, 90, null, null, null]",
				"[a3, -1, , Print, [Promo], null, null, null, null, null, null]"), shapes(p));
		assertEquals("[[/Sport/sidebar.xml], [Promo]]", s(p.getLinked(), p.getLinked_stories()));
		// Reference j3 keeps its iref while its linked_path stays empty.
		assertTrue(p.getSvg().contains("<iref>j3</iref><linked_path></linked_path>"));
	}

	@Test
	public void spacedValuesBareShapesAndEscapedReferences() throws Exception {
		EmPrintPage p = printPage("eomid", "5.5.5");
		// q1's path comes back as M10,20 L30,40 followed by a space, and q3 has an empty product
		// and no editions.
		assertEquals(Arrays.asList(
				"[q1, 0, 1.0.103, Print, [City], null, null, null, null, null, M10,20 L30,40 ]",
				"[q2, 0, 1.0.103, Print, [City], 5, 0, , null, null, null]",
				"[q3, -1, , , [], null, null, null, null, null, null]"), shapes(p));
		// An ampersand in a story name must appear escaped in the summary.
		assertTrue(p.getSvg().contains("<linked_story_name>Q&amp;A</linked_story_name>"));
		// Parsing throws if the summary is not well-formed XML, which fails the test.
		javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new org.xml.sax.InputSource(new java.io.StringReader(p.getSvg())));
	}

	@Test
	public void anEditionWithoutThisPageGivesNoGrid() throws Exception {
		// City is requested but only Region is listed for this page, and the size is 576 by 360,
		// as it is with no edition given.
		EmPrintPage p = printPage("eomid", "5.5.1", "Edition", "City");
		assertEquals("[City, [Region], 576, 360]", s(p.getCurrent_edition(), p.getEditions_names(), p.getWidth(), p.getHeight()));
	}

	@Test
	public void editionsChannelsAndSmallGrid() throws Exception {
		EmPrintPage p = printPage("eomid", "5.5.1");
		// Without the Product and Edition parameters, the current product is empty and the edition
		// is null. getAllChannels adds Print/Region to the page's own channels.
		assertEquals("[, null, [Region], [Print/City, Web/Promo], [Print/City, Web/Promo, Print/Region]]",
				s(p.getCurrent_product(), p.getCurrent_edition(), p.getEditions_names(), p.getChannels(), p.getAllChannels()));
		// With no grid, ptunit is 72.0, the points in an inch, and the margin and grid width are
		// null.
		assertEquals("[576, 360, 72.0, null, null]", s(p.getWidth(), p.getHeight(), p.getPtunit(), p.getMargin_left(), p.getGridWidth()));
	}

	@Test
	public void attributesOverRequestParameters() throws Exception {
		InitializePrintPageTag t = new InitializePrintPageTag();
		// Values set on the tag win over the Product and Edition request parameters, which name
		// Print and City here.
		t.setCurrProduct("Web");
		t.setCurrEdition("Region");
		EmPrintPage p = printPage(t, "eomid", "5.0.4", "Product", "Print", "Edition", "City");
		assertEquals("[Web, Region, 600, 895]", s(p.getCurrent_product(), p.getCurrent_edition(), p.getWidth(), p.getHeight()));
	}

	@Test(expected = JspException.class)
	public void failsOnObjectWithoutLayers() throws Exception {
		// A story object has no layers, so the tag throws JspException.
		printPage("eomid", "1.0.101");
	}
}
