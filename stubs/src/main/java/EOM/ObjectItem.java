// Stand-in for the CMS's repository API (EOM): an object with its information.
package EOM;

public class ObjectItem {
	public Object reference;
	public ObjectInfo info;

	public ObjectItem(Object reference, ObjectInfo info) {
		this.reference = reference;
		this.info = info;
	}
}
