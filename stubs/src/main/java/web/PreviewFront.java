// Stand-in for the CMS's preview front: a servlet filter that loads the repository file once and,
// for a request naming an object (eomid = loid, or path), sets the request attributes the host sets
// before a preview page runs.
package web;

import com.evmefen.wa.render.RequestContextImpl;
import com.evmefen.wa.render.StoryPreviewImpl2;
import com.evmefen.wa.render.WebObjectImpl;
import com.evmefen.wa.util.EomDb;
import com.evmefen.wa.util.EomDbObject;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

public class PreviewFront implements Filter {

	public void init(FilterConfig config) throws ServletException {
		try {
			EomDb.get();
		} catch (Exception e) {
			throw new ServletException(e);
		}
	}

	public void doFilter(ServletRequest req, ServletResponse res, FilterChain chain) throws IOException, ServletException {
		HttpServletRequest request = (HttpServletRequest) req;
		EomDb db = EomDb.get();
		String ref = request.getParameter("eomid") != null ? request.getParameter("eomid") : request.getParameter("path");
		EOM.RepositoryObject obj = ref == null ? null : db.find(ref);
		if (obj != null) {
			WebObjectImpl current = new WebObjectImpl(new EomDbObject(db, obj));
			RequestContextImpl rc = new RequestContextImpl(new PreviewJspHelper(db));
			rc.push(current);
			request.setAttribute("currentObject", current);
			request.setAttribute("com.evmefen.wa.render.renderContext", rc);
			request.setAttribute("storyPreview", new StoryPreviewImpl2(request, current));
		}
		request.setAttribute("baseURI", db.getRepositoryAdmin().get_base_uri());
		if (request.getParameter("device") != null) {
			request.setAttribute("device", request.getParameter("device"));
		}
		chain.doFilter(req, res);
	}

	public void destroy() {
	}
}
