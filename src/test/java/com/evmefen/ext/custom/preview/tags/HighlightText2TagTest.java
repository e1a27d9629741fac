/*
 * Checks that the highlight tag wraps matching words of the current object's content document in
 * span elements and puts that same document under its var. The helper marked runs the tag and
 * joins the text of each span with a bar, so each expected string lists the highlighted words in
 * document order.
 */
package com.evmefen.ext.custom.preview.tags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.evmefen.wa.render.RequestContextImpl;
import com.evmefen.wa.render.WebObjectImpl;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class HighlightText2TagTest extends TagTestSupport {
	private static final String RC = "com.evmefen.wa.render.renderContext";

	private String marked(String hl) throws Exception {
		Document doc = ((WebObjectImpl) page.getAttribute("currentObject")).getContentDocument();
		HighlightText2Tag tag = new HighlightText2Tag();
		tag.setSource(doc);
		tag.setHighlights(hl);
		tag.setVar("story");
		run(tag);
		// The tag edits its source in place, so the var must hold the very same Document.
		assertSame(doc, page.getAttribute("story"));
		NodeList spans = doc.getElementsByTagName("span");
		String s = "";
		for (int i = 0; i < spans.getLength(); i++)
			s += spans.item(i).getTextContent() + "|";
		return s;
	}

	@Test
	public void marksTermsWithTheRenderContextsHighlightSettings() throws Exception {
		open("eomid", "6.0.1", "hl", "muller haupt");
		// The terms carry no accents, yet they match words with umlauts and a sharp s, and a term
		// also matches the start of a longer word.
		assertEquals("Müller|Müller|Hauptstraße|", marked(request.getParameter("hl")));
	}

	@Test
	public void needsARenderContextWithThePreviewConfiguration() throws Exception {
		open("eomid", "6.0.1");
		// A render context built from null lets the tag run but marks nothing; with no context at
		// all the tag throws NullPointerException.
		request.setAttribute(RC, new RequestContextImpl(null));
		assertEquals("", marked("cup"));
		request.removeAttribute(RC);
		try {
			marked("cup");
			throw new AssertionError("no exception");
		} catch (NullPointerException expected) {
		}
	}
}
