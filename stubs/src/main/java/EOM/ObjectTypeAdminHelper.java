// Stand-in for the CMS's repository API (EOM): narrows a reference to ObjectTypeAdmin.
package EOM;

public class ObjectTypeAdminHelper {
	public static ObjectTypeAdmin narrow(Object o) {
		return (ObjectTypeAdmin) o;
	}
}
