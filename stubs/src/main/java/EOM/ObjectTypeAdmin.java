// Stand-in for the CMS's repository API (EOM): the object types, from the repository's type elements.
package EOM;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;

public class ObjectTypeAdmin {
	private final Map<String, ObjectType> types = new HashMap<String, ObjectType>();

	public ObjectTypeAdmin(Element repository, FormatTypeAdmin formats) {
		for (Element e : RepositoryObject.children(repository, "type")) {
			String name = e.getAttribute("name");
			types.put(name, new ObjectType(this, name, e.getAttribute("parent"), formats.get_format_type(e.getAttribute("defaultFormat"))));
		}
	}

	/** A type the repository does not declare has no parent and no default format. */
	public ObjectType get_object_type(String name) {
		ObjectType t = types.get(name);
		return t != null ? t : new ObjectType(this, name, "", null);
	}
}
