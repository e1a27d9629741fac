// Stand-in for the CMS's repository API (EOM): the format types, from the repository's formatType elements.
package EOM;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

public class FormatTypeAdmin {
	private final Map<String, FormatType> types = new LinkedHashMap<String, FormatType>();

	public FormatTypeAdmin(Element repository) {
		for (Element e : RepositoryObject.children(repository, "formatType")) {
			types.put(e.getAttribute("name"), new FormatType(new FormatTypeInfo(e)));
		}
	}

	public FormatType get_format_type(String name) {
		return types.get(name);
	}

	public FormatTypeItem[] select_format_types_with_alias(String alias) {
		List<FormatTypeItem> items = new ArrayList<FormatTypeItem>();
		for (FormatType t : types.values()) {
			if (t.get_format_type_info().alias.equals(alias)) items.add(new FormatTypeItem(t));
		}
		return items.toArray(new FormatTypeItem[0]);
	}
}
