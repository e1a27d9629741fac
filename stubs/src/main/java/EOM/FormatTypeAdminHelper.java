// Stand-in for the CMS's repository API (EOM): narrows a reference to FormatTypeAdmin.
package EOM;

public class FormatTypeAdminHelper {
	public static FormatTypeAdmin narrow(Object o) {
		return (FormatTypeAdmin) o;
	}
}
