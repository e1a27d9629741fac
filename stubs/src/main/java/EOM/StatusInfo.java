// Stand-in for the CMS's repository API (EOM): the workflow status of an object.
package EOM;

public class StatusInfo {
	/** identifier is the status colour. */
	public String name, identifier;

	public StatusInfo(String name, String identifier) {
		this.name = name;
		this.identifier = identifier;
	}
}
