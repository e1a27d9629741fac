// Stand-in for the CMS's repository API (EOM): a format type in a list.
package EOM;

public class FormatTypeItem {
	public FormatType reference;

	public FormatTypeItem(FormatType reference) {
		this.reference = reference;
	}
}
