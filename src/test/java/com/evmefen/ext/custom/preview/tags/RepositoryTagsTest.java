/*
 * Exercises the repository tags that resolve objects, lock the database, apply translations and
 * read formats and metadata, plus StaticFunctions.getDocument. Objects come from fixed loids,
 * opened through open or fetched with object and db.find. Results are read back from page and
 * request attributes such as w, baseURI, formatDom and info. The render context sits in a request
 * attribute under RC, which ResetRequestContext saves to the session as oldRC and later restores.
 */
package com.evmefen.ext.custom.preview.tags;

import static org.junit.Assert.*;

import EOM._Object;

import com.evmefen.ext.custom.preview.tags.utilities.EmInfoBean;
import com.evmefen.ext.custom.preview.tags.utilities.StaticFunctions;
import com.evmefen.wa.render.RequestContextImpl;
import com.evmefen.wa.render.WebObject;
import com.evmefen.wa.render.WebObjectImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;

import org.junit.Test;
import org.w3c.dom.Document;

public class RepositoryTagsTest extends TagTestSupport {
	private static final String RC = "com.evmefen.wa.render.renderContext";

	private WebObjectImpl current() {
		return (WebObjectImpl) page.getAttribute("currentObject");
	}

	/**
	 * Returns the text of the first element with that tag name and throws NullPointerException if
	 * there is none.
	 */
	private static String text(Document d, String tag) {
		return d.getElementsByTagName(tag).item(0).getTextContent();
	}

	/**
	 * Runs GetWebObjTag with the given keys and an optional source object, and returns the
	 * resolved path, or null when the var holds nothing.
	 */
	private String webObj(String loid, String uuid, String path, String source) throws Exception {
		GetWebObjTag t = new GetWebObjTag();
		t.setLoid(loid);
		t.setUuid(uuid);
		t.setPath(path);
		t.setVar("w");
		if (source != null) t.setSourceEomDbObject(object(source).getEomDbObject());
		run(t);
		WebObject w = (WebObject) page.getAttribute("w");
		return w == null ? null : w.getPath();
	}

	@Test
	public void getWebObjResolvesALoid() throws Exception {
		open("eomid", "1.0.101");
		assertEquals("/Sport/images/goal.svg", webObj("1.0.102", "", "", null));
	}

	@Test
	public void getWebObjTriesLoidUuidPathThenSource() throws Exception {
		open("eomid", "1.0.101");
		String uuid = "6f1c2a40-0b1e-4c7e-9d2a-1a2b3c4d5e03";
		// The first non-empty key wins, in the order loid, uuid, path. Only when all three are
		// empty is the source object itself used, here the message 1.0.120.
		assertEquals("/Sport/images/goal.svg", webObj("1.0.102", uuid, "/Web/home.dwp", "1.0.120"));
		assertEquals("/Sport/sidebar.xml", webObj("", uuid, "/Web/home.dwp", "1.0.120"));
		assertEquals("/Web/home.dwp", webObj("", "", "/Web/home.dwp", "1.0.120"));
		assertEquals("/Mail/inbox/msg-0001.xml", webObj("", "", "", "1.0.120"));
		// No key and no source leave the var null, while a loid that finds nothing throws
		// JspException.
		assertNull(webObj("", "", "", null));
		try {
			webObj("9.9.9", "", "", null);
			fail();
		} catch (JspException e) {
		}
	}

	@Test
	public void getBaseUriStoresTheBaseUriOrFails() throws Exception {
		GetBaseUriTag t = new GetBaseUriTag();
		t.setPageContext(page);
		// Run before open, the tag throws JspException.
		try {
			t.doStartTag();
			fail();
		} catch (JspException e) {
		}
		open("eomid", "1.0.101");
		run(t);
		assertEquals("http://localhost:8080/", page.getAttribute("baseURI"));
	}

	/** Whether another thread is still waiting for exclusive access after a while. */
	private boolean blocksOthers() throws Exception {
		Thread other = new Thread(() -> {
			db.beginExclusiveDbAccess();
			db.endExclusiveDbAccess();
		});
		other.start();
		// A thread that is still alive after 300 ms is counted as waiting for the lock.
		other.join(300);
		return other.isAlive();
	}

	@Test
	public void exclusiveDbAccessHoldsTheLockWhileTheBodyRuns() throws Throwable {
		ExclusiveDbAccessTag t = new ExclusiveDbAccessTag();
		t.setPageContext(page);
		// Without open the tag still lets the body and the rest of the page run.
		assertEquals(Tag.EVAL_BODY_INCLUDE, t.doStartTag());
		assertEquals(Tag.EVAL_PAGE, t.doEndTag());
		open("eomid", "1.0.101");
		t = new ExclusiveDbAccessTag();
		t.setPageContext(page);
		assertEquals(Tag.EVAL_BODY_INCLUDE, t.doStartTag());
		// After open, doStartTag holds exclusive access until doEndTag, so another thread's
		// beginExclusiveDbAccess has to wait.
		assertTrue(blocksOthers());
		t.doEndTag();
		assertFalse(blocksOthers());
		t.doStartTag();
		JspException failure = new JspException();
		try {
			// doCatch rethrows the very exception it gets and releases access, as the next check
			// shows.
			t.doCatch(failure);
			fail();
		} catch (JspException e) {
			assertSame(failure, e);
		}
		assertFalse(blocksOthers());
		// Once currentObject is removed, the tag behaves as it did before open.
		page.removeAttribute("currentObject");
		assertEquals(Tag.EVAL_BODY_INCLUDE, t.doStartTag());
		assertEquals(Tag.EVAL_PAGE, t.doEndTag());
	}

	/**
	 * Runs ApplyDtxTag on the source with the given file and locale and returns the text stored
	 * under r.
	 */
	private String dtx(String file, String locale, String source) throws Exception {
		ApplyDtxTag t = new ApplyDtxTag();
		t.setDtxFile(file);
		t.setDtxLocale(locale);
		t.setSource(source);
		t.setVar("r");
		run(t);
		return (String) page.getAttribute("r");
	}

	@Test
	public void applyDtxWritesTheTranslationFromItsEntityFile() throws Exception {
		open("eomid", "1.0.101");
		ApplyDtxTag t = new ApplyDtxTag();
		t.setDtxFile("/System/dtx/preview.dtx");
		t.setDtxLocale("it");
		t.setSource("<h1>Headline</h1><i>Author</i>");
		// Without a var the translated text goes to the page output.
		run(t);
		assertEquals("<h1>Titolo</h1><i>Autore</i>", output());
	}

	@Test
	public void applyDtxAppliesTheDefaultOrNamedTranslationToWholeTexts() throws Exception {
		open("eomid", "1.0.101");
		String s = "<b>Sport</b><i>Sport news</i>", f = "/System/dtx/sections.dtx";
		// Only a whole element text is replaced: Sport becomes Deportes but Sport news stays.
		// Likewise Price (EUR) is mapped while Price (EURO) is not.
		assertEquals("<b>Deportes</b><i>Sport news</i>", dtx(f, "", s));
		assertEquals("<b>US$ 5</b><b>Price (EURO)</b>", dtx(f, "", "<b>Price (EUR)</b><b>Price (EURO)</b>"));
		// fr holds an entity of a missing file: it resolves to nothing
		assertEquals("<b>Le sport</b><i>Sport news</i>", dtx(f, "FR", s));
		// A locale that the file lacks, or an empty file name, returns the source unchanged.
		assertEquals(s, dtx(f, "de", s));
		assertEquals(s, dtx("", "fr", s));
		assertEquals("<b>Schlagzeile</b>", dtx("/System/dtx/preview.dtx", "De", "<b>Headline</b>"));
	}

	@Test
	public void getFormatAsDomParsesTheLowresFormat() throws Exception {
		open("eomid", "1.0.101");
		GetFormatAsDomTag t = new GetFormatAsDomTag();
		// With no format name the tag reads the lowres format.
		t.setSourceObject(current());
		run(t);
		assertEquals("City wins the derby", text((Document) page.getAttribute("formatDom"), "headline"));
	}

	@Test
	public void getFormatAsDomReadsANamedFormatAndClearsVarWithoutIt() throws Exception {
		GetFormatAsDomTag t = new GetFormatAsDomTag();
		t.setPageContext(page);
		t.setSourceObject(object("1.0.102"));
		t.setFormatName("thumbnail");
		t.doStartTag();
		assertEquals("svg", ((Document) page.getAttribute("formatDom")).getDocumentElement().getTagName());
		t.setSourceObject(object("1.0.101"));
		// An object without the named format makes the tag return SKIP_PAGE and remove the
		// formatDom left by the earlier run.
		assertEquals(Tag.SKIP_PAGE, t.doStartTag());
		assertNull(page.getAttribute("formatDom"));
	}

	private String info(_Object o) throws Exception {
		LoadInfoBeanTag t = new LoadInfoBeanTag();
		t.setObj(o);
		t.setVar("info");
		run(t);
		EmInfoBean b = (EmInfoBean) page.getAttribute("info");
		return Arrays.asList(b.getName(), b.getName_noext(), b.getName_short(), b.getPath(), b.getPath_encoded(),
				b.getType(), b.getLoid(), b.getUuid(), b.getCreator(), b.getLocker(), b.getStatus(), b.getStatus_color()).toString();
	}

	@Test
	public void loadInfoBeanDescribesTheObject() throws Exception {
		open("eomid", "1.0.101");
		assertEquals("[match-report.xml, match-report, match-report, /Sport/match-report.xml, /Sport/match-report.xml, EOM::Story, "
				+ "1.0.101, 6f1c2a40-0b1e-4c7e-9d2a-1a2b3c4d5e01, anna, bob, Draft, #ffcc00]", info(current().getEomDbObject().getEomObject()));
	}

	@Test
	public void loadInfoBeanShortensNamesAndEncodesPaths() throws Exception {
		// name_short cuts a 24-character name to its first 20 characters plus three dots, and
		// path_encoded alone turns spaces into %20. A null object gives a bean with every field
		// null.
		assertTrue(info(db.find("1.0.151")).startsWith("[sport-section-front-page, sport-section-front-page, sport-section-front-..., "));
		assertTrue(info(db.find("1.0.162")).contains("sport-05 proof, sport-05 proof, /Print/output/sport-05 proof.pdf, /Print/output/sport-05%20proof.pdf"));
		assertEquals("[null, null, null, null, null, null, null, null, null, null, null, null]", info(null));
	}

	@Test
	public void resetRequestContextKeepsTheContextAndPopPushesTheObject() throws Exception {
		open("eomid", "1.0.101");
		final List<WebObject> pushed = new ArrayList<WebObject>();
		// The push override records which object pop hands to the context.
		RequestContextImpl rc = new RequestContextImpl(null) {
			public void push(WebObject o) {
				pushed.add(o);
			}
		};
		request.setAttribute(RC, rc);
		// The default mode saves the current context in the session as oldRC.
		run(new ResetRequestContext());
		assertSame(rc, request.getSession().getAttribute("oldRC"));
		request.removeAttribute(RC);
		page.setAttribute("box", object("1.0.103"));
		ResetRequestContext pop = new ResetRequestContext();
		pop.setMode("pop");
		pop.setObject("box");
		// pop puts oldRC back under RC and pushes the page attribute named by setObject, here the
		// sidebar object.
		run(pop);
		assertSame(rc, request.getAttribute(RC));
		assertEquals("/Sport/sidebar.xml", pushed.get(0).getPath());
	}

	@Test
	public void resetRequestContextPopWithoutPushLeavesTheContext() throws Exception {
		open("eomid", "1.0.101");
		Object rc = request.getAttribute(RC);
		ResetRequestContext pop = new ResetRequestContext();
		pop.setPageContext(page);
		pop.setMode("pop");
		// pop without an earlier save returns SKIP_BODY, with or without a named object, and
		// leaves RC as it was.
		assertEquals(Tag.SKIP_BODY, pop.doStartTag());
		pop.setObject("none");
		assertEquals(Tag.SKIP_BODY, pop.doStartTag());
		assertSame(rc, request.getAttribute(RC));
	}

	@Test
	public void getDocumentGivesSystemOrUserMetadata() throws Exception {
		open("eomid", "1.0.101");
		_Object o = current().getEomDbObject().getEomObject();
		// true reads the system metadata, false reads the user metadata, and null gives no
		// document.
		assertEquals("17", text(StaticFunctions.getDocument(o, db, true), "wordCount"));
		assertEquals("Sport", text(StaticFunctions.getDocument(o, db, false), "section"));
		assertNull(StaticFunctions.getDocument(o, db, null));
	}
}
