package com.evmefen.ext.custom.preview.tags;

import com.evmefen.wa.render.WebObjectImpl;
import com.evmefen.wa.util.EomDb;
import com.evmefen.wa.util.EomDbObject;

import javax.servlet.jsp.tagext.Tag;

import org.junit.Before;
import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockPageContext;
import org.springframework.mock.web.MockServletContext;

import web.PreviewFront;

/**
 * Drives tags as a preview page on the sample repository does: the front filter sets the request
 * attributes, the page copies currentObject into page scope, then each tag runs.
 */
public abstract class TagTestSupport {
	protected EomDb db;
	protected MockServletContext servletContext;
	protected MockHttpServletRequest request;
	protected MockHttpServletResponse response;
	protected MockPageContext page;

	@Before
	public void newPage() {
		db = EomDb.get();
		servletContext = new MockServletContext("src/main/webapp", new FileSystemResourceLoader());
		request = new MockHttpServletRequest(servletContext);
		response = new MockHttpServletResponse();
		page = new MockPageContext(servletContext, request, response);
	}

	/** Runs the front filter for a request with these parameters (name, value, ...). */
	protected void open(String... params) throws Exception {
		for (int i = 0; i < params.length; i += 2) {
			request.addParameter(params[i], params[i + 1]);
		}
		new PreviewFront().doFilter(request, response, new MockFilterChain());
		page.setAttribute("currentObject", request.getAttribute("currentObject"));
	}

	protected WebObjectImpl object(String ref) {
		return new WebObjectImpl(new EomDbObject(db, db.find(ref)));
	}

	protected <T extends Tag> T run(T tag) throws Exception {
		tag.setPageContext(page);
		tag.doStartTag();
		tag.doEndTag();
		return tag;
	}

	protected String output() throws Exception {
		page.getOut().flush();
		return response.getContentAsString();
	}
}
