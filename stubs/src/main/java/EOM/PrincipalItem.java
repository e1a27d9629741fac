// Stand-in for the CMS's repository API (EOM): a user or group.
package EOM;

public class PrincipalItem {
	public PrincipalInfo info;

	public PrincipalItem(String type, String name) {
		info = new PrincipalInfo(type, name);
	}
}
