/*
 * Checks the request and response tags by running each one against the mock page context that
 * TagTestSupport builds fresh before every test, then reading back headers, status, forward target
 * or page attributes. When a tag's effect can't be seen on the mock response, a test swaps in a
 * wrapped request or response that records or answers one call, and rebuilds page around it so
 * run() uses the wrapper. The JSP check test starts a local HTTP server on a free port, so the
 * tag's probe gets a real 200 or 404, or fails to connect once the server is stopped.
 */
package com.evmefen.ext.custom.preview.tags;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.Arrays;

import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;

import org.junit.Test;
import org.springframework.mock.web.MockPageContext;

public class RequestTagsTest extends TagTestSupport {

	@Test
	public void disableCacheSetsNoCacheHeaders() throws Exception {
		run(new DisableCacheTag());
		// Cache-Control is expected as three separate header values in this order, not as one
		// comma-joined string.
		assertEquals(Arrays.asList("no-cache", "no-store", "max-age=0"), response.getHeaders("Cache-Control"));
		assertEquals("-1", response.getHeader("Expires"));
		assertEquals("No-cache", response.getHeader("Pragma"));
	}

	@Test
	public void setContentTypeSetsTheValue() throws Exception {
		// A one-element array lets the anonymous wrapper record the argument, because a local
		// captured by an inner class must be effectively final.
		String[] type = new String[1];
		// The override records the type without delegating, so the assertion sees exactly what the
		// tag passed and not what the mock response would make of it.
		page = new MockPageContext(servletContext, request, new HttpServletResponseWrapper(response) {
			public void setContentType(String t) {
				type[0] = t;
			}
		});
		SetContentTypeTag t = new SetContentTypeTag();
		t.setValue("text/xml");
		run(t);
		assertEquals("text/xml", type[0]);
	}

	@Test
	public void setResponseStatusSetsTheNamedStatus() throws Exception {
		assertEquals(404, status("SC_NOT_FOUND"));
	}

	@Test
	public void setResponseStatusKnowsEveryConstantInAnyCaseAndIgnoresOtherNames() throws Exception {
		// getFields yields the public constants of HttpServletResponse; each name is lower-cased
		// to show the lookup ignores case, e.g. "sc_not_found" must give 404.
		for (Field f : HttpServletResponse.class.getFields()) {
			assertEquals(f.getName(), f.getInt(null), status(f.getName().toLowerCase()));
		}
		// 599 is the status that status() presets, so getting it back means the tag left the
		// status alone: "NOT_FOUND" lacks the SC_ prefix and "" matches no constant.
		assertEquals(599, status("NOT_FOUND"));
		assertEquals(599, status(""));
	}

	private int status(String name) throws Exception {
		// A preset value no constant uses lets the caller tell "unchanged" apart from any status
		// the tag could set.
		response.setStatus(599);
		SetResponseStatusTag t = new SetResponseStatusTag();
		t.setValue(name);
		run(t);
		return response.getStatus();
	}

	@Test
	public void forwardRequestForwardsToThePage() throws Exception {
		ForwardRequestTag t = new ForwardRequestTag();
		t.setPage("/preview.jsp");
		// The tag is driven by hand rather than through run() so the test can check doEndTag's
		// return: SKIP_PAGE stops the rest of the page after the forward.
		t.setPageContext(page);
		t.doStartTag();
		assertEquals(Tag.SKIP_PAGE, t.doEndTag());
		assertEquals("/preview.jsp", response.getForwardedUrl());
	}

	@Test(expected = JspException.class)
	public void forwardRequestFailsOnACommittedResponse() throws Exception {
		// Reuses the forward test on a committed response, where the tag is expected to throw
		// JspException instead of forwarding.
		response.setCommitted(true);
		forwardRequestForwardsToThePage();
	}

	@Test
	public void parseAcceptedLanguageTakesTheFirstLanguage() throws Exception {
		// Only the first language of the header is used, returned with a leading dot.
		assertEquals(".pl", language("pl,en;q=0.8"));
	}

	@Test
	public void parseAcceptedLanguageDropsTheRegionAndGivesNothingWithoutHeader() throws Exception {
		assertEquals(".en", language("en-US,en;q=0.8"));
		// With no header the tag still sets "locale", to the empty string rather than null.
		assertEquals("", language(null));
	}

	private Object language(String header) throws Exception {
		page = new MockPageContext(servletContext, new HttpServletRequestWrapper(request) {
			public String getHeader(String name) {
				// Only the exact lower-case name "accept-language" gets the header; any other
				// spelling gets null, so the tag must ask with this name.
				return name.equals("accept-language") ? header : null;
			}
		}, response);
		run(new ParseAcceptedLanguageTag());
		return page.getAttribute("locale");
	}

	@Test
	public void jspCheckIncludesTheBodyOnlyForAJspThatAnswers() throws Exception {
		// Port 0 lets the system pick a free port, and a backlog of 0 takes the default.
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", ex -> {
			// Answers 200 only for /preview.jsp and 404 for anything else; -1 sends no body.
			ex.sendResponseHeaders(ex.getRequestURI().getPath().equals("/preview.jsp") ? 200 : 404, -1);
			ex.close();
		});
		server.start();
		String base = "http://localhost:" + server.getAddress().getPort() + "/";
		assertEquals(Tag.EVAL_BODY_INCLUDE, check(base, "/preview.jsp"));
		assertEquals(Tag.SKIP_BODY, check(base, "/missing.jsp"));
		// A null base with a full URL as the jsp must also reach the server.
		assertEquals(Tag.EVAL_BODY_INCLUDE, check(null, base + "preview.jsp"));
		server.stop(0);
		// Once the server is stopped the probe can't connect, and the tag is expected to skip the
		// body rather than throw.
		assertEquals(Tag.SKIP_BODY, check(base, "/preview.jsp"));
	}

	/**
	 * Only doStartTag runs, since its return value alone decides whether the body is included.
	 */
	private int check(String baseUri, String jsp) throws Exception {
		JSPCheckTag t = new JSPCheckTag();
		t.setPageContext(page);
		t.setBaseUri(baseUri);
		t.setJsp(jsp);
		return t.doStartTag();
	}
}
