/*
 * Tests InitializeWebPageTag, which builds an EmWebPage in the "emWebPage" page attribute from a
 * web page object. The page carries the object's own details, a map from part page name to its
 * linked objects, and a Table of rows and cells whose content is a part page, static text or a
 * nested table. webPage() opens an object through the front filter and passes it as the current
 * object; cell() and part() flatten the layout so one string comparison checks several values at
 * once.
 */
package com.evmefen.ext.custom.preview.tags;

import static org.junit.Assert.*;

import com.evmefen.ext.custom.preview.tags.utilities.webpages.Cell;
import com.evmefen.ext.custom.preview.tags.utilities.webpages.EmPartPage;
import com.evmefen.ext.custom.preview.tags.utilities.webpages.EmWebPage;
import com.evmefen.ext.custom.preview.tags.utilities.webpages.LinkedObjectInfo;
import com.evmefen.ext.custom.preview.tags.utilities.webpages.Table;
import com.evmefen.wa.render.WebObject;

import java.util.Arrays;

import org.junit.Test;

public class WebPageTagTest extends TagTestSupport {
	private EmWebPage webPage(String loid) throws Exception {
		open("eomid", loid);
		InitializeWebPageTag t = new InitializeWebPageTag();
		t.setCurrentObject((WebObject) page.getAttribute("currentObject"));
		run(t);
		return (EmWebPage) page.getAttribute("emWebPage");
	}

	private static Cell cell(Table t, int row, int col) {
		return t.getRows().get(row).getCells().get(col);
	}

	private static String part(Cell c) {
		EmPartPage p = (EmPartPage) c.getContent();
		// Packs six values into one list string; an attribute missing from the layout shows as
		// null.
		return Arrays.asList(c.getColSpan(), c.getRowSpan(), c.getWidth(), c.getVAlign(), p.getName(), p.getMaxItems()).toString();
	}

	@Test
	public void initializeWebPageGroupsLinksByPartPageAndReadsTheTables() throws Exception {
		EmWebPage p = webPage("1.0.150");
		assertEquals("[1.0.150, fiona, , Live, #00aa00, home.dwp, /Web/home.dwp]",
				Arrays.asList(p.getLoid(), p.getCreator(), p.getLocker(), p.getStatus(), p.getStatus_color(), p.getName(), p.getPath()).toString());
		// Keys come out in alphabetical order, not in the order of the layout.
		assertEquals("[main, side, top]", p.getLinkedObjectMap().keySet().toString());
		// Index 1 is the second object linked under the "main" part page.
		LinkedObjectInfo l = p.getLinkedObjectMap().get("main").get(1);
		assertEquals("[main, match-report.xml, /Sport/match-report.xml, 1.0.101, 6f1c2a40-0b1e-4c7e-9d2a-1a2b3c4d5e01, anna, bob, Draft, #ffcc00]",
				Arrays.asList(l.getPartPage(), l.getName(), l.getPath(), l.getLoid(), l.getUuid(), l.getCreator(), l.getLocker(), l.getStatus(),
						l.getStatusColor()).toString());
		// The structure prints as nested HTML tables, each cell showing its part page name or
		// static text.
		assertEquals("<table><tr><td>top</td></tr><tr><td>main</td><td><table><tr><td>side</td></tr>"
				+ "<tr><td>static content</td></tr></table></td></tr></table>", p.getStructure().toString());
	}

	@Test
	public void initializeWebPageReadsTheLayoutOfItsSource() throws Exception {
		open("eomid", "1.0.101");
		InitializeWebPageTag t = new InitializeWebPageTag();
		// An explicit source is used instead of the object opened by the front filter, so the
		// layout read is that of the source.
		t.setSource(object("1.0.150").getEomDbObject());
		run(t);
		EmWebPage p = (EmWebPage) page.getAttribute("emWebPage");
		assertEquals("[main, side, top]", p.getLinkedObjectMap().keySet().toString());
		assertEquals("top", cell(p.getStructure(), 0, 0).getContent().toString());
	}

	@Test
	public void initializeWebPageReadsCellAttributesAndPartPagesFirst() throws Exception {
		EmWebPage p = webPage("1.0.150");
		Table t = p.getStructure();
		// The top cell spans two columns and allows one item; width and vertical alignment are
		// null when the layout gives none.
		assertEquals("[2, 1, null, null, top, 1]", part(cell(t, 0, 0)));
		assertEquals("[1, 1, 70%, top, main, 5]", part(cell(t, 1, 0)));
		assertEquals("[1, 1, null, null, side, null]", part(cell((Table) cell(t, 1, 1).getContent(), 0, 0)));
		// The part page holds the same list instance as the map entry, which is why assertSame is
		// used.
		assertSame(p.getLinkedObjectMap().get("main"), ((EmPartPage) cell(t, 1, 0).getContent()).getLinkedObject());
		// newPage() replaces the mocks so the second object is opened on a fresh request, response
		// and page.
		newPage();
		Cell c = cell(webPage("1.0.151").getStructure(), 0, 0);
		assertEquals("[1, 1, null, null, extra, null]", part(c));
		// A part page with no linked objects gets null rather than an empty list.
		assertNull(((EmPartPage) c.getContent()).getLinkedObject());
	}
}
