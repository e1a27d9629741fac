// Stand-in for the CMS's repository API (EOM): narrows a reference to File.
package EOM;

public class FileHelper {
	public static File narrow(Object o) {
		return (File) o;
	}
}
