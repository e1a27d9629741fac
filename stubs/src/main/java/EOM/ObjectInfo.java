// Stand-in for the CMS's repository API (EOM): the information on an object.
package EOM;

public class ObjectInfo {
	public String name, type, creator, last_modifier, locker;
	/** The content length in bytes. */
	public int size;
	/** Creation time in seconds. */
	public int created;
	public PersistentState pstate;
	public StatusInfo status_info;
}
