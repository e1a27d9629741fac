// Stand-in for the CMS's render context: the objects pushed on it while a page renders and the
// configuration of the preview.
package com.evmefen.wa.render;

import java.util.ArrayList;
import java.util.List;

public class RequestContextImpl implements RequestContext {
	private final Configuration configuration;
	private final List<WebObject> objects = new ArrayList<WebObject>();

	public RequestContextImpl(Configuration configuration) {
		this.configuration = configuration;
	}

	public void push(WebObject obj) {
		objects.add(obj);
	}

	public Configuration getConfiguration() {
		return configuration;
	}
}
