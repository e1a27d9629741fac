// Stand-in for the CMS's print API: the repository object a page layout's content links.
package com.evmefen.print;

import com.evmefen.wa.util.EomDbObject;

public class PglLinkedObject {

	private final EomDbObject object;

	PglLinkedObject(EomDbObject object) {
		this.object = object;
	}

	public EomDbObject getEomDbObject() {
		return object;
	}
}
