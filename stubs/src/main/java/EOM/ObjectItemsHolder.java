// Stand-in for the CMS's repository API (EOM): a holder for a list of objects.
package EOM;

public class ObjectItemsHolder {
	public ObjectItem[] value;
}
