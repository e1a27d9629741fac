// Stand-in for the CMS's story API: a story and its copies. A copy is an object of the repository
// file with a <copy of="loid, path or eom:/ reference of the story" channel=".." edition=".."
// stars=".."/> child.
package com.evmefen.eom.story;

import EOM.RepositoryObject;

import com.evmefen.wa.util.EomDb;
import com.evmefen.wa.util.EomDbObject;
import com.evmefen.wa.util.PubChannel;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

public class StoryImpl {
	private final EomDbObject obj;
	private final RepositoryObject ro;

	public StoryImpl(EomDbObject obj) {
		this.obj = obj;
		this.ro = (RepositoryObject) obj.getEomObject();
	}

	private StoryImpl story(String loid) {
		return new StoryImpl(new EomDbObject(ro.getDb(), ro.getDb().find(loid)));
	}

	/** The objects that are copies of this story. */
	public StoryImpl[] getDescendents() {
		EomDb db = ro.getDb();
		List<StoryImpl> l = new ArrayList<StoryImpl>();
		for (Element o : RepositoryObject.children(db.getRepositoryElement(), "object")) {
			Element c = RepositoryObject.child(o, "copy");
			if (c != null && db.find(c.getAttribute("of")) == ro)
				l.add(story(o.getAttribute("loid")));
		}
		return l.toArray(new StoryImpl[l.size()]);
	}

	/** The story this one is a copy of; itself for a story that is no copy. */
	public StoryImpl getRootStory() {
		Element c = RepositoryObject.child(ro.getElement(), "copy");
		return c == null ? this : story(c.getAttribute("of"));
	}

	public EomDbObject getEomDbObject() {
		return obj;
	}

	/** The channel of a copy; null for a story that is no copy. */
	public PubChannel getPubChannel() {
		Element c = RepositoryObject.child(ro.getElement(), "copy");
		return c == null ? null : new PubChannel(c.getAttribute("channel"), c.getAttribute("edition"), c.getAttribute("stars"));
	}
}
