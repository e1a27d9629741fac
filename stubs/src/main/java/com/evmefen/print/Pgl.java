// Stand-in for the CMS's print API: a page layout.
package com.evmefen.print;

public interface Pgl {

	String getGridHref();
}
