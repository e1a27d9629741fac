// Stand-in for the CMS's repository API (EOM): the description of a format type.
package EOM;

import org.w3c.dom.Element;

public class FormatTypeInfo {
	public String alias, category, default_type, default_uri, description, extension, mime_type, name, mode;

	/** Reads the attributes of the same names of a formatType element. */
	public FormatTypeInfo(Element e) {
		alias = e.getAttribute("alias");
		category = e.getAttribute("category");
		default_type = e.getAttribute("default_type");
		default_uri = e.getAttribute("default_uri");
		description = e.getAttribute("description");
		extension = e.getAttribute("extension");
		mime_type = e.getAttribute("mime_type");
		name = e.getAttribute("name");
		mode = e.getAttribute("mode");
	}
}
