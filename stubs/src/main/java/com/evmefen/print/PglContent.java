// Stand-in for the CMS's print API: a content of a page layout's story, linking a repository object.
package com.evmefen.print;

public interface PglContent {

	PglLinkedObject getLinkedObject();
}
