// Stand-in for the CMS's repository API (EOM): narrows a reference to FileSystemObject.
package EOM;

public class FileSystemObjectHelper {
	public static FileSystemObject narrow(Object o) {
		return (FileSystemObject) o;
	}
}
