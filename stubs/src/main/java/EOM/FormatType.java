// Stand-in for the CMS's repository API (EOM): a format type.
package EOM;

public class FormatType {
	private final FormatTypeInfo info;

	public FormatType(FormatTypeInfo info) {
		this.info = info;
	}

	public FormatTypeInfo get_format_type_info() {
		return info;
	}
}
