// Stand-in for the CMS's repository API (EOM): the identity of an object.
package EOM;

public class PersistentState {
	public String loid, uuid;

	public PersistentState(String loid, String uuid) {
		this.loid = loid;
		this.uuid = uuid;
	}
}
