// Stand-in for the CMS's repository API (EOM): one object of the repository file, read from its <object> element.
package EOM;

import com.evmefen.wa.util.EomDb;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.ls.DOMImplementationLS;
import org.w3c.dom.ls.LSSerializer;

import static java.nio.charset.StandardCharsets.UTF_8;

public class RepositoryObject implements _Object, FileSystemObject, File, Task {
	private final EomDb db;
	private final Element e;

	public RepositoryObject(EomDb db, Element e) {
		this.db = db;
		this.e = e;
	}

	public Element getElement() {
		return e;
	}

	public EomDb getDb() {
		return db;
	}

	/** The content; empty when the object has none. */
	public byte[] getContentBytes() {
		byte[] b = getPart("content");
		return b != null ? b : new byte[0];
	}

	/** The payload of the first child element named tag (e.g. "usermeta"), or null. */
	public byte[] getPart(String tag) {
		return payload(child(e, tag));
	}

	public ObjectInfo get_object_info() {
		ObjectInfo i = new ObjectInfo();
		i.name = get_name();
		i.type = e.getAttribute("type");
		i.creator = get_creator();
		i.last_modifier = e.getAttribute("modifier");
		i.locker = e.getAttribute("locker");
		i.size = getContentBytes().length;
		i.created = number(e, "created");
		i.pstate = new PersistentState(get_loid_string(), get_uuid_string());
		i.status_info = new StatusInfo(e.getAttribute("status"), e.getAttribute("statusColor"));
		return i;
	}

	public String get_loid_string() {
		return e.getAttribute("loid");
	}

	public String get_uuid_string() {
		return e.getAttribute("uuid");
	}

	public String get_name() {
		return get_path().substring(get_path().lastIndexOf('/') + 1);
	}

	public String get_creator() {
		return e.getAttribute("creator");
	}

	public String get_path() {
		return e.getAttribute("path");
	}

	/** The objects of the link elements with this role and name. */
	public Role get_role(String roleType, String roleName) {
		return new RelationshipRole(items(e, "link", roleType, roleName));
	}

	public byte[] read_all() {
		return getContentBytes();
	}

	public Format get_format(String name) {
		for (Element f : children(e, "format")) {
			if (f.getAttribute("name").equals(name)) return new Format(payload(f));
		}
		return null;
	}

	public TaskInfo get_task_info() {
		Element t = child(e, "task");
		TaskInfo i = new TaskInfo();
		i.status = new TaskStatus(number(t, "status"));
		i.priority = new TaskPriority(number(t, "priority"));
		i.completed_by = t.getAttribute("completedBy");
		i.comment = t.getAttribute("comment");
		i.due_date = number(t, "due");
		i.completed = number(t, "completed");
		List<Element> as = children(t, "assignee");
		i.assigned_to = new PrincipalItem[as.size()];
		for (int k = 0; k < as.size(); k++) {
			i.assigned_to[k] = new PrincipalItem(as.get(k).getAttribute("type"), as.get(k).getTextContent().trim());
		}
		return i;
	}

	public String get_virtual_attributes() {
		byte[] b = payload(child(child(e, "task"), "virtual"));
		return b != null ? new String(b, UTF_8) : "";
	}

	public ObjectItem[] list_objects() {
		return items(child(e, "task"), "attach", "*", "*");
	}

	private ObjectItem[] items(Element parent, String tag, String roleType, String roleName) {
		List<ObjectItem> items = new ArrayList<ObjectItem>();
		for (Element r : children(parent, tag)) {
			RepositoryObject o = db.find(r.getAttribute("to"));
			if (o != null && matches(r.getAttribute("role"), roleType) && matches(r.getAttribute("name"), roleName)) {
				items.add(new ObjectItem(o, o.get_object_info()));
			}
		}
		return items.toArray(new ObjectItem[0]);
	}

	/** Whether value fits pattern, which is "*" for any value. */
	public static boolean matches(String value, String pattern) {
		return pattern.equals("*") || pattern.equals(value);
	}

	/** The child elements of parent named tag; none when parent is null. */
	public static List<Element> children(Element parent, String tag) {
		List<Element> l = new ArrayList<Element>();
		for (Node n = parent == null ? null : parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && n.getNodeName().equals(tag)) l.add((Element) n);
		}
		return l;
	}

	public static Element child(Element parent, String tag) {
		List<Element> l = children(parent, tag);
		return l.isEmpty() ? null : l.get(0);
	}

	/** Its first child element as UTF-8 XML, else its trimmed text (e.g. CDATA); null for no part. */
	private static byte[] payload(Element part) {
		if (part == null) return null;
		for (Node n = part.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				LSSerializer s = ((DOMImplementationLS) part.getOwnerDocument().getImplementation()).createLSSerializer();
				s.getDomConfig().setParameter("xml-declaration", false);
				return s.writeToString(n).getBytes(UTF_8);
			}
		}
		return part.getTextContent().trim().getBytes(UTF_8);
	}

	private static int number(Element el, String attribute) {
		String v = el.getAttribute(attribute).trim();
		return v.length() > 0 ? Integer.parseInt(v) : 0;
	}
}
