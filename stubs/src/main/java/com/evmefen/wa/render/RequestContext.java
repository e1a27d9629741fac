// Stand-in for the CMS's rendering API: the render context of a request.
package com.evmefen.wa.render;

public interface RequestContext {
	Configuration getConfiguration();
}
