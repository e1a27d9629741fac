/*
 * Exercises the text tags (HTML escape and unescape, term highlighting, XPath evaluation) and the
 * StaticFunctions helpers for serializing and reading DOM nodes. Tags given a var leave their
 * result in page scope; tags without one write to the page output, which output() flushes and
 * reads back from the response. The XPath and serialization tests first call open(), so the front
 * filter loads a sample object and its user metadata document is reachable through the
 * currentObject page attribute.
 */
package com.evmefen.ext.custom.preview.tags;

import static org.junit.Assert.*;

import com.evmefen.ext.custom.preview.tags.utilities.StaticFunctions;
import com.evmefen.wa.render.WebObjectImpl;

import org.junit.Test;
import org.w3c.dom.NodeList;

public class TextTagsTest extends TagTestSupport {

	@Test
	public void htmlEscapeIntoVarAndUnescapeToTheOutput() throws Exception {
		HTMLEscapeStringTag e = new HTMLEscapeStringTag();
		// In HTML mode the non-ASCII letter becomes a named entity while the apostrophe is left as
		// it is.
		e.setSource("<b>Müller & Co's</b>");
		e.setVar("v");
		run(e);
		assertEquals("&lt;b&gt;M&uuml;ller &amp; Co's&lt;/b&gt;", page.getAttribute("v"));
		HTMLUnescapeStringTag u = new HTMLUnescapeStringTag();
		u.setSource("&lt;b&gt;M&uuml;ller &amp; Co's&lt;/b&gt;");
		// Without a var, the unescaped text goes to the page output.
		run(u);
		assertEquals("<b>Müller & Co's</b>", output());
	}

	@Test
	public void htmlEscapeAndUnescapeInXmlMode() throws Exception {
		HTMLEscapeStringTag e = new HTMLEscapeStringTag();
		// Neither tag here has a var, so both write to the output; the trailing "|" marks where
		// the escaped text ends and the unescaped text begins.
		e.setSource("<Müller's>|");
		e.setIsXml(true);
		run(e);
		HTMLUnescapeStringTag u = new HTMLUnescapeStringTag();
		// XML mode uses a numeric entity for the non-ASCII letter and &apos; for the apostrophe,
		// and unescape must accept both.
		u.setSource("&lt;M&#252;ller&apos;s&gt;");
		u.setIsXml(true);
		run(u);
		assertEquals("&lt;M&#252;ller&apos;s&gt;|<Müller's>", output());
	}

	@Test
	public void highlightTextWrapsTheTermInPlainText() throws Exception {
		// Terms are split on spaces and matched without regard to case, and each match keeps its
		// own case inside the markers.
		assertEquals("The <b>Derby</b> and the <b>derby</b> <b>day</b>", highlight("The Derby and the derby day", "derby day", false, 0));
	}

	@Test
	public void highlightTextSkipsTermsBeforeIdxAndItsOwnMarkers() throws Exception {
		// With idx 1 the first term "x" is skipped, so only "b" is applied; it marks both letters
		// of "Bob" but not the "b" inside the markers it has just inserted. An empty term list
		// gives "", not the source.
		assertEquals("<b>B</b>o<b>b</b>", highlight("Bob", "x b", false, 1));
		assertEquals("", highlight("Bob", "", false, 0));
	}

	@Test
	public void highlightTextMarksTheTextOfAnXmlSource() throws Exception {
		String r = highlight("<p>A <i>late</i> goal</p>", "goal b", true, 0);
		// In XML mode only text is marked, so the term "b" leaves the existing tags alone, and the
		// result is serialized with an XML declaration.
		assertTrue(r, r.matches("<\\?xml .*\\?><p>A <i>late</i> <b>goal</b></p>"));
		assertEquals("A late <b>goal</b>", highlight("A late goal", "goal b", false, 0));
		// A source that doesn't parse as XML gives an empty doc element rather than an error.
		assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?><doc/>", highlight("<p>", "goal", true, 0));
	}

	private String highlight(String source, String terms, boolean xml, int idx) throws Exception {
		HighlightTextTag t = new HighlightTextTag();
		t.setSource(source);
		t.setHighlights(terms);
		t.setIsXml(xml);
		t.setIdx(idx);
		t.setBefore("<b>");
		t.setAfter("</b>");
		t.setVar("hl");
		run(t);
		return (String) page.getAttribute("hl");
	}

	@Test
	public void evalXPathGivesTheNodeListOfTheMetadata() throws Exception {
		open("eomid", "1.0.101");
		NodeList l = (NodeList) xpath("//keyword");
		// The metadata holds two keyword elements and the tag returns them as a NodeList.
		assertEquals(2, l.getLength());
		assertEquals("derby", l.item(1).getTextContent());
	}

	@Test
	public void evalXPathFallsBackToAStringThenToEmpty() throws Exception {
		open("eomid", "1.0.101");
		assertEquals("2", xpath("count(//keyword)"));
		// A count() result isn't a node set, so the tag falls back to its string form; an
		// expression that fails to compile gives "".
		assertEquals("", xpath("//keyword["));
	}

	private Object xpath(String xpath) throws Exception {
		EvalXPathTag t = new EvalXPathTag();
		// currentObject was copied into page scope by open().
		t.setSource(((WebObjectImpl) page.getAttribute("currentObject")).getUserMetadata());
		t.setXpath(xpath);
		t.setVar("x");
		run(t);
		return page.getAttribute("x");
	}

	@Test
	public void serializeDomAndNodeWithAndWithoutTheRoot() throws Exception {
		open("eomid", "1.0.102");
		String props = "<caption>The winning goal</caption><credit>Ema Holm</credit>";
		org.w3c.dom.Document d = ((WebObjectImpl) page.getAttribute("currentObject")).getUserMetadata();
		// With false the root element and an XML declaration are kept; with true only the root's
		// children are written.
		assertEquals("<?xml version=\"1.0\" encoding=\"UTF-16\"?><props>" + props + "</props>", StaticFunctions.serializeDOM(d, false));
		assertEquals(props, StaticFunctions.serializeDOM(d, true));
		// The NodeList from the XPath tag is passed as a plain Object; with true only its text
		// comes back.
		assertEquals("Ema Holm", StaticFunctions.serializeNode(xpath("//credit"), true));
		assertEquals("<?xml version=\"1.0\" encoding=\"UTF-16\"?><caption>The winning goal</caption>", StaticFunctions.serializeNode(d.getElementsByTagName("caption").item(0), false));
		// A value that isn't a node gives "".
		assertEquals("", StaticFunctions.serializeNode("props", false));
		d = javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new org.xml.sax.InputSource(new java.io.StringReader("<r a='1'><b/></r>")));
		// Dropping the root also drops its attributes, leaving only the child elements.
		assertEquals("<b/>", StaticFunctions.serializeDOM(d, true));
	}

	@Test
	public void getNodeGivesTheTrimmedTextOfAnItem() throws Exception {
		open("eomid", "1.0.101");
		// getNode picks the item by index and trims its text; an empty list or a non-node argument
		// gives "".
		assertEquals("derby", StaticFunctions.getNode(xpath("//keyword"), 1));
		assertEquals("", StaticFunctions.getNode(xpath("//none"), 0));
		assertEquals("", StaticFunctions.getNode("keyword", 0));
	}
}
