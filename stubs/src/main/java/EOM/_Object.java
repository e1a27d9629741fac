// Stand-in for the CMS's repository API (EOM): an object of the repository.
package EOM;

public interface _Object {
	ObjectInfo get_object_info();

	String get_loid_string();
}
