// Stand-in for the CMS's repository API (EOM): narrows a reference to RepositoryAdmin.
package EOM;

public class RepositoryAdminHelper {
	public static RepositoryAdmin narrow(Object o) {
		return (RepositoryAdmin) o;
	}
}
