// Stand-in for the CMS's rendering API: the configuration of a render context.
package com.evmefen.wa.render;

public interface Configuration {
}
