// Stand-in for the CMS's repository API (EOM): narrows a reference to RelationshipRole.
package EOM;

public class RelationshipRoleHelper {
	public static RelationshipRole narrow(Object o) {
		return (RelationshipRole) o;
	}
}
