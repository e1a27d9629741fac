// Stand-in for the CMS's repository API (EOM): path helpers.
package EOM;

public class Utils {
	/** The object at path under root (a repository folder path like "/Sport/story.xml"). */
	public static Object getObjectWithPath(Folder root, String path) throws InvalidPath {
		Object o = path.startsWith("/") ? root.db.find(path) : null;
		if (o == null) throw new InvalidPath(path);
		return o;
	}

	public static String pathToString(String path) {
		return path;
	}
}
