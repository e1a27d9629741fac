/*
 * Covers the print tags and helpers: the product and edition loaders, page inheritance, SVG
 * generation and two StaticFunctions checks. The helpers edition and pgl build inputs for later
 * tags. edition gives an edition from InitializePrintEditionTag, and pgl gives a page layout
 * loaded straight from an object's content. The tests therefore feed one tag's output into another
 * tag's setters.
 */
package com.evmefen.ext.custom.preview.tags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.evmefen.ext.custom.preview.tags.utilities.EmPageInheritanceInfo;
import com.evmefen.ext.custom.preview.tags.utilities.EmPrintProduct;
import com.evmefen.ext.custom.preview.tags.utilities.StaticFunctions;
import com.evmefen.print.PglImpl;
import com.evmefen.print.PrpImpl;
import com.evmefen.print.PrxEdition;
import com.evmefen.wa.render.WebObjectImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;

import org.junit.Test;

public class PrintTagsTest extends TagTestSupport {

	private PrxEdition edition(String loid) throws Exception {
		InitializePrintEditionTag t = new InitializePrintEditionTag();
		t.setSource(object(loid).getEomDbObject());
		run(t);
		return (PrxEdition) page.getAttribute("emPrintEdition");
	}

	/**
	 * Builds a PglImpl by hand: init receives the database together with the object's EOM object
	 * and info, and load then reads the content.
	 */
	private PglImpl pgl(String loid) throws Exception {
		WebObjectImpl o = object(loid);
		PglImpl pgl = new PglImpl(null, false);
		pgl.init(db, o.getEomDbObject().getEomObject(), o.getObjectInfo(), null, null);
		pgl.load(o.getContent(), true);
		return pgl;
	}

	private static String names(PrxEdition[] eds) {
		List<String> l = new ArrayList<String>();
		for (PrxEdition e : eds) l.add(e.getName());
		return l.toString();
	}

	private EmPrintProduct product(InitializePrintProductTag t) throws Exception {
		open("eomid", "5.0.1");
		run(t);
		return (EmPrintProduct) page.getAttribute("emPrintProduct");
	}

	@Test
	public void productWithEditions() throws Exception {
		EmPrintProduct p = product(new InitializePrintProductTag());
		assertEquals("[gus, print-20240103.prp, Planned, #3366ff, 5.0.1, 7a2d3b50-1c2f-4d8f-8e3b-2b3c4d5e6f01, Print, 20240103]",
				Arrays.asList(p.getCreator(), p.getFile_name(), p.getStatus(), p.getStatus_color(), p.getLoid(), p.getUuid(),
						p.getProduct_name(), p.getIssueDate()).toString());
		assertEquals("[City, Region]", names(p.getEditions()));
		// Pages are looked up by page id, so City's page C5 reports page number 5.
		assertEquals("5", p.getEditions()[0].getPage("C5").getPageNumberString());
		// Without setPrpVar the tag also stores the parsed product file under prp.
		assertTrue(page.getAttribute("prp") instanceof PrpImpl);
	}

	@Test
	public void productFromSourceSkipsMissingEditionAndEmptyPrpVar() throws Exception {
		InitializePrintProductTag t = new InitializePrintProductTag();
		t.setSource(object("5.5.3").getEomDbObject());
		// An empty prpVar stores the product file under no name, neither the empty name nor prp.
		t.setPrpVar("");
		EmPrintProduct p = product(t);
		assertEquals("20240104", p.getIssueDate());
		// The edition that 5.5.3 names but that cannot be found is skipped, which leaves only
		// Region.
		assertEquals("[Region]", names(p.getEditions()));
		assertNull(page.getAttribute(""));
		assertNull(page.getAttribute("prp"));
	}

	@Test
	public void editionWithPages() throws Exception {
		open("eomid", "5.0.3");
		run(new InitializePrintEditionTag());
		PrxEdition e = (PrxEdition) page.getAttribute("emPrintEdition");
		assertEquals("Region", e.getName());
		assertEquals("7", e.getPage("R7").getPageNumberString());
	}

	@Test
	public void editionWithoutObjectFails() throws Exception {
		// With no eomid there is no object, so the tag throws JspException and leaves
		// emPrintEdition unset.
		open();
		try {
			run(new InitializePrintEditionTag());
			fail();
		} catch (JspException e) {
			assertNull(page.getAttribute("emPrintEdition"));
		}
	}

	@Test
	public void pageInheritance() throws Exception {
		LoadPageInheritanceInfoTag t = new LoadPageInheritanceInfoTag();
		t.setVar("inh");
		// Region page R7 inherits page 5 of City in shared mode, while City page C5 inherits
		// nothing, so its edition and page are null.
		t.setPage(edition("5.0.3").getPage("R7"));
		run(t);
		EmPageInheritanceInfo i = (EmPageInheritanceInfo) page.getAttribute("inh");
		assertEquals("[City, shared, 5, true]", Arrays.asList(i.getEdition(), i.getMode(), i.getPage(), i.isInherit()).toString());
		t.setPage(edition("5.0.2").getPage("C5"));
		run(t);
		i = (EmPageInheritanceInfo) page.getAttribute("inh");
		assertEquals("[null, null, false]", Arrays.asList(i.getEdition(), i.getPage(), i.isInherit()).toString());
	}

	/**
	 * Sets up the tag without running it, so that tests can call doStartTag and check its return
	 * code; the page is always Region R7.
	 */
	private GenerateSVGTag svg(PglImpl pgl, String var) throws Exception {
		GenerateSVGTag t = new GenerateSVGTag();
		t.setEomdb(db);
		t.setPgl(pgl);
		t.setPrxPage(edition("5.0.3").getPage("R7"));
		t.setVar(var);
		t.setPageContext(page);
		return t;
	}

	@Test
	public void svgOfPage() throws Exception {
		// With no var the SVG goes to the page output and the tag returns SKIP_BODY.
		assertEquals(Tag.SKIP_BODY, svg(pgl("5.0.4"), null).doStartTag());
		String out = output();
		assertTrue(out, out.startsWith("<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"892.913"));
		assertTrue(out, out.contains("height=\"1332.28"));
		assertTrue(out, out.contains("id=\"s1\"") && out.contains("id=\"s5\"") && out.endsWith("</svg>"));
	}

	@Test
	public void svgIntoVarOrNothing() throws Exception {
		svg(pgl("5.0.4"), "svg").doStartTag();
		assertTrue(((String) page.getAttribute("svg")).contains("id=\"s3\""));
		page.setAttribute("none", "old");
		// A null layout stores nothing and keeps the old value of the var. A new layout that was
		// never loaded makes the tag return SKIP_PAGE and write nothing.
		assertEquals(Tag.SKIP_BODY, svg(null, "none").doStartTag());
		assertEquals("old", page.getAttribute("none"));
		assertEquals(Tag.SKIP_PAGE, svg(new PglImpl(null, false), "none").doStartTag());
		assertEquals("", output());
	}

	@Test
	public void portrait() throws Exception {
		assertTrue(StaticFunctions.isPortrait(pgl("5.0.4"), db));
		assertFalse(StaticFunctions.isPortrait(pgl("5.5.1"), db));
		// A null layout counts as portrait.
		assertTrue(StaticFunctions.isPortrait(null, db));
	}

	@Test
	public void attributeOfPrintProperty() throws Exception {
		// Reads the name attribute from the property of the first layer of 5.5.1.
		assertEquals("Ads", StaticFunctions.getAttribute(pgl("5.5.1").getLayers()[0].getProperty(), "name"));
	}
}
