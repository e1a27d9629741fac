// Stand-in for the CMS's rendering API: an object of the repository as the preview pages see it.
package com.evmefen.wa.render;

import EOM.ObjectInfo;
import EOM.PermissionDenied;
import EOM.RepositoryError;

import com.evmefen.wa.util.EomDbObject;

import java.util.Map;

import org.w3c.dom.Document;

public interface WebObject {
	String getUuid();

	String getLoid();

	String getPath();

	EomDbObject getEomDbObject();

	EomDbHelper getEomDbHelper();

	ObjectInfo getObjectInfo() throws PermissionDenied, RepositoryError;

	ObjectInfo getObjectInfoFresh();

	Document getContentDocument() throws Exception;

	Document getUserMetadata() throws Exception;

	/** The usage tickets of one kind (their tp), as a tickets element of t elements. */
	Document getUsageTickets(String kind) throws Exception;

	byte[] getContent();

	/** The objects this one's correlations of linkName ("*": any) point to. */
	WebObject[] getCorrelated(String linkName);

	/** The objects whose correlations of linkName ("*": any) point to this one. */
	WebObject[] getCorrelating(String linkName);

	/** The linked objects grouped by link name (on a web page: the part page). */
	Map<String, WebObject[]> getLinked();

	/** Whether the object belongs to another database than this repository. */
	boolean isOtherDbType();
}
