// Stand-in for the CMS's repository API (EOM): an object type; is_a follows the parents.
package EOM;

public class ObjectType {
	private final ObjectTypeAdmin admin;
	private final String name, parent;
	private final FormatType defaultFormat;

	ObjectType(ObjectTypeAdmin admin, String name, String parent, FormatType defaultFormat) {
		this.admin = admin;
		this.name = name;
		this.parent = parent;
		this.defaultFormat = defaultFormat;
	}

	public boolean is_a(String type) {
		return name.equals(type) || parent.length() > 0 && admin.get_object_type(parent).is_a(type);
	}

	public FormatType get_default_format_type() {
		return defaultFormat;
	}
}
