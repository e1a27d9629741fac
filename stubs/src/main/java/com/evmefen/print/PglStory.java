// Stand-in for the CMS's print API: a story of a page layout.
package com.evmefen.print;

public interface PglStory {

	String getName();

	PglContent[] getContents();
}
