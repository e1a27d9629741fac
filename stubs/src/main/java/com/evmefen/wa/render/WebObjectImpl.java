// Stand-in for the CMS's rendering API: a repository object with its parts, links and correlations.
package com.evmefen.wa.render;

import EOM.File;
import EOM.ObjectInfo;
import EOM.RepositoryObject;

import com.evmefen.wa.util.EomDb;
import com.evmefen.wa.util.EomDbObject;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class WebObjectImpl implements WebObject {
	private final EomDbObject eo;
	private final RepositoryObject obj;

	public WebObjectImpl(EomDbObject eo) {
		this.eo = eo;
		obj = (RepositoryObject) eo.getEomObject();
	}

	public String getUuid() {
		return eo.getUuid();
	}

	public String getLoid() {
		return eo.getLoid();
	}

	public String getPath() {
		return eo.getPath();
	}

	public EomDbObject getEomDbObject() {
		return eo;
	}

	public EomDbHelper getEomDbHelper() {
		return new EomDbHelper(eo.getEomDb());
	}

	public ObjectInfo getObjectInfo() {
		return obj.get_object_info();
	}

	public ObjectInfo getObjectInfoFresh() {
		return obj.get_object_info();
	}

	public byte[] getContent() {
		return obj.getContentBytes();
	}

	public File getEomFile() {
		return obj;
	}

	public Document getContentDocument() throws Exception {
		return parse(obj.getContentBytes());
	}

	public Document getUserMetadata() throws Exception {
		return parse(obj.getPart("usermeta"));
	}

	public Document getSystemMetadata() throws Exception {
		return parse(obj.getPart("sysmeta"));
	}

	/** A doc element holding the user metadata in metadata and the content in content. */
	public Document getMetadataAndContent() throws Exception {
		Document d = parse(null);
		Element root = (Element) d.appendChild(d.createElement("doc"));
		for (Document part : new Document[] { getUserMetadata(), getContentDocument() }) {
			Element e = (Element) root.appendChild(d.createElement(root.hasChildNodes() ? "content" : "metadata"));
			if (part.getDocumentElement() != null) e.appendChild(d.importNode(part.getDocumentElement(), true));
		}
		return d;
	}

	public Document getUsageTickets() throws Exception {
		return getUsageTickets(null);
	}

	public Document getUsageTickets(String kind) throws Exception {
		Document d = parse(null);
		Element root = (Element) d.appendChild(d.createElement("tickets"));
		for (Element t : RepositoryObject.children(RepositoryObject.child(obj.getElement(), "tickets"), "t")) {
			Element tp = RepositoryObject.child(t, "tp");
			if (kind == null || tp != null && tp.getTextContent().trim().equals(kind)) root.appendChild(d.importNode(t, true));
		}
		return d;
	}

	public WebObject[] getCorrelated(String linkName) {
		List<WebObject> l = new ArrayList<WebObject>();
		for (Element c : RepositoryObject.children(obj.getElement(), "correlation")) {
			RepositoryObject o = obj.getDb().find(c.getAttribute("to"));
			if (o != null && RepositoryObject.matches(c.getAttribute("name"), linkName)) l.add(wrap(o));
		}
		return l.toArray(new WebObject[0]);
	}

	public WebObject[] getCorrelating(String linkName) {
		EomDb db = obj.getDb();
		List<WebObject> l = new ArrayList<WebObject>();
		for (Element e : RepositoryObject.children(db.getRepositoryElement(), "object")) {
			for (Element c : RepositoryObject.children(e, "correlation")) {
				if (db.find(c.getAttribute("to")) == obj && RepositoryObject.matches(c.getAttribute("name"), linkName)) {
					l.add(wrap(db.find(e.getAttribute("loid"))));
					break;
				}
			}
		}
		return l.toArray(new WebObject[0]);
	}

	public Map<String, WebObject[]> getLinked() {
		Map<String, List<WebObject>> groups = new LinkedHashMap<String, List<WebObject>>();
		for (Element k : RepositoryObject.children(obj.getElement(), "link")) {
			RepositoryObject o = obj.getDb().find(k.getAttribute("to"));
			if (o == null) continue;
			if (!groups.containsKey(k.getAttribute("name"))) groups.put(k.getAttribute("name"), new ArrayList<WebObject>());
			groups.get(k.getAttribute("name")).add(wrap(o));
		}
		Map<String, WebObject[]> linked = new LinkedHashMap<String, WebObject[]>();
		for (Map.Entry<String, List<WebObject>> g : groups.entrySet()) linked.put(g.getKey(), g.getValue().toArray(new WebObject[0]));
		return linked;
	}

	/** The objects linked with this role type and name ("*": any), keyed by link name and loid. */
	public Map<String, WebObjectImpl> getLinkedObjects(String roleType, String roleName) {
		Map<String, WebObjectImpl> linked = new LinkedHashMap<String, WebObjectImpl>();
		for (Element k : RepositoryObject.children(obj.getElement(), "link")) {
			RepositoryObject o = obj.getDb().find(k.getAttribute("to"));
			if (o != null && RepositoryObject.matches(k.getAttribute("role"), roleType) && RepositoryObject.matches(k.getAttribute("name"), roleName)) {
				linked.put(k.getAttribute("name") + "/" + o.get_loid_string(), wrap(o));
			}
		}
		return linked;
	}

	public static Map<String, WebObjectImpl> getLinkedObjects(WebObjectImpl source, String roleType, String roleName) {
		return source.getLinkedObjects(roleType, roleName);
	}

	public static WebObject[] getCorrelatedObjects(WebObjectImpl source, String linkName) {
		return source.getCorrelated(linkName);
	}

	public static WebObject[] getCorrelatingObjects(WebObjectImpl source, String linkName) {
		return source.getCorrelating(linkName);
	}

	public boolean isOtherDbType() {
		return false;
	}

	private WebObjectImpl wrap(RepositoryObject o) {
		return new WebObjectImpl(new EomDbObject(obj.getDb(), o));
	}

	/** The document of bytes (an empty document for null). */
	private static Document parse(byte[] bytes) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		return bytes == null ? f.newDocumentBuilder().newDocument() : f.newDocumentBuilder().parse(new ByteArrayInputStream(bytes));
	}
}
