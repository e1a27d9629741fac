// Stand-in for the CMS's print API: a node of a page layout, that is a layer, a story, a content of a
// story or an item of a content.
package com.evmefen.print;

import com.evmefen.siteconfig.Property;

public class PglItem implements PglLayer, PglStory, PglContent {

	private final Property property;
	private final PglItem parent;
	PglLinkedObject linked;
	PglItem[] children = new PglItem[0];

	PglItem(Property property, PglItem parent) {
		this.property = property;
		this.parent = parent;
	}

	public PglItem getParent() {
		return parent;
	}

	public Property getProperty() {
		return property;
	}

	public String getName() {
		return property.getAttribute("name");
	}

	public String getChannel() {
		return property.getAttribute("channel");
	}

	public PglContent[] getContents() {
		return children;
	}

	public PglLinkedObject getLinkedObject() {
		return linked;
	}
}
