// Stand-in for the CMS's repository API (EOM): the type and name of a user or group.
package EOM;

public class PrincipalInfo {
	public String type, name;

	public PrincipalInfo(String type, String name) {
		this.type = type;
		this.name = name;
	}
}
