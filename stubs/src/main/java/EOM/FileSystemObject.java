// Stand-in for the CMS's repository API (EOM): an object with a place in the file system.
package EOM;

public interface FileSystemObject extends _Object {
	String get_uuid_string();

	String get_name();

	String get_creator();

	/** The path, e.g. "/Sport/story.xml". */
	String get_path();

	Role get_role(String roleType, String roleName);
}
