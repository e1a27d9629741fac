/*
 * Exercises the tags that prepare a preview page: the message loader, the localized string lookup,
 * the config loader and the page config picker. InitializeStringsTag puts a ResourceBundle under
 * bundle, and LocalizedStringTag then reads it by key, or reads whatever page attribute setBundle
 * names. LoadConfigTag stores a PreviewJspConfig under config, and GetPageConfigTag matches the
 * current object against that config to put the chosen page entry's DOM under dom. Each test
 * builds its request through open and runs tags through run, and the tags hand results on through
 * page attributes.
 */
package com.evmefen.ext.custom.preview.tags;

import static org.junit.Assert.*;

import com.evmefen.ext.custom.preview.tags.utilities.PreviewJspConfig;
import com.evmefen.wa.render.WebObjectImpl;

import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

import javax.servlet.jsp.JspException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class PageConfigTest extends TagTestSupport {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void initializeStringsLoadsTheMessages() throws Exception {
		run(new InitializeStringsTag());
		assertEquals("No usage tickets", ((ResourceBundle) page.getAttribute("bundle")).getString("master.no_ut"));
	}

	@Test(expected = JspException.class)
	public void initializeStringsFailsWithoutTheFile() throws Exception {
		InitializeStringsTag t = new InitializeStringsTag();
		// A messages path that resolves to no file makes the tag throw JspException.
		t.setMessagesPath("preview-jsp/missing.properties");
		run(t);
	}

	@Test
	public void localizedStringPrintsOrStoresTheString() throws Exception {
		run(new InitializeStringsTag());
		// An empty var makes the tag write the string to the page output instead of storing it.
		run(string("widgets.ObjectInfo.locker", ""));
		assertEquals("Locked by", output());
		run(string("master.no_objects", "s"));
		assertEquals("No objects", page.getAttribute("s"));
		try {
			// A key missing from the bundle throws JspException rather than yielding an empty
			// string.
			run(string("master.none", "s"));
			fail();
		} catch (JspException e) {
		}
		// A second bundle under another name shows that setBundle picks the bundle for each run:
		// the same tag object gives the text from own, then the default text again.
		page.setAttribute("own", new PropertyResourceBundle(new StringReader("master.no_objects=Nothing linked")));
		LocalizedStringTag t = string("master.no_objects", "s");
		for (String[] bundleAndText : new String[][] { { "own", "Nothing linked" }, { "bundle", "No objects" } }) {
			t.setBundle(bundleAndText[0]);
			run(t);
			assertEquals(bundleAndText[1], page.getAttribute("s"));
		}
	}

	private LocalizedStringTag string(String key, String var) {
		LocalizedStringTag t = new LocalizedStringTag();
		t.setKey(key);
		t.setVar(var);
		return t;
	}

	@Test
	public void loadConfigReadsConfigXmlOnceForAllPages() throws Exception {
		run(new LoadConfigTag());
		PreviewJspConfig c = (PreviewJspConfig) page.getAttribute("config");
		assertEquals(3, c.pages.get("preview").nodes.size());
		assertEquals("preview-jsp/standard/common/assets/messages.properties", c.getCmn_localization_file());
		assertTrue(c.getCmn_widgets_accordion_mode() && c.getCmn_enable_navigation_bar());
		assertFalse(c.getCmn_hide_empty_widgets() || c.getCmn_enable_http_locale_detection());
		LoadConfigTag other = new LoadConfigTag();
		// A missing config path still yields the config loaded before, and the identical instance
		// under c2 shows that the file is read once and then reused.
		other.setConfigPath("preview-jsp/missing.xml");
		other.setConfig("c2");
		run(other);
		assertSame(c, page.getAttribute("c2"));
	}

	@Test
	public void getPageConfigPicksTheStoryEntry() throws Exception {
		assertEquals("EOM::Story|", entry("preview", "eomid", "1.0.101"));
	}

	@Test
	public void getPageConfigMatchesTypeThenDevice() throws Exception {
		// 1.0.102 matches no typed entry, so the chosen entry has an empty filterType and an empty
		// device.
		assertEquals("|", entry("preview", "eomid", "1.0.102"));
		// A device request parameter selects the mobile entry, while an unknown device such as
		// tablet falls back to the entry without a device.
		assertEquals("|mobile", entry("preview", "eomid", "1.0.101", "device", "mobile"));
		newPage();
		assertEquals("|", entry("preview", "eomid", "1.0.101", "device", "tablet"));
		newPage();
		// A device set as a page attribute selects the mobile entry just as the request parameter
		// does.
		page.setAttribute("device", "mobile");
		assertEquals("|mobile", entry("preview", "eomid", "1.0.103"));
		// An unknown page name leaves dom unset, so entry returns null.
		assertNull(entry("none", "eomid", "1.0.101"));
	}

	/**
	 * Returns the chosen entry's filterType and device joined by a bar, or null when no entry was
	 * found.
	 */
	private String entry(String name, String... params) throws Exception {
		open(params);
		run(new LoadConfigTag());
		Element e = pageConfig(name, (PreviewJspConfig) page.getAttribute("config"));
		return e == null ? null : e.getAttribute("filterType") + "|" + e.getAttribute("device");
	}

	@Test
	public void getPageConfigMatchesWholePathsAndParentTypes() throws Exception {
		File f = tmp.newFile();
		// For the story at /Sport/match-report.xml, entry 1 fails on type Image and entry 2 fails
		// because /Spor must match the whole path. Entry 3 matches both /Sport/.* and the parent
		// type EOM::File, so its id 3 is returned, while the image gets entry 1.
		Files.write(f.toPath(), ("<config><pages><page path='p' id='1' filterType='Image'/><page path='p' id='2' filterPath='/Spor'/>"
				+ "<page path='p' id='3' filterPath='/Sport/.*' filterType='PDF, EOM::File'/></pages></config>").getBytes());
		PreviewJspConfig cfg = new PreviewJspConfig(f.getPath());
		open("eomid", "1.0.101");
		assertEquals("3", pageConfig("p", cfg).getAttribute("id"));
		newPage();
		open("eomid", "1.0.102");
		assertEquals("1", pageConfig("p", cfg).getAttribute("id"));
	}

	/**
	 * Runs GetPageConfigTag with the given config and the current object and returns the root of
	 * the DOM stored under dom, or null when none was stored.
	 */
	private Element pageConfig(String name, PreviewJspConfig cfg) throws Exception {
		GetPageConfigTag t = new GetPageConfigTag();
		t.setPage(name);
		t.setCfg(cfg);
		t.setSource((WebObjectImpl) page.getAttribute("currentObject"));
		run(t);
		Document d = (Document) page.getAttribute("dom");
		return d == null ? null : d.getDocumentElement();
	}
}
