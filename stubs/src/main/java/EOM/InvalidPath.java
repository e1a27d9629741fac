// Stand-in for the CMS's repository API (EOM): the exception InvalidPath.
package EOM;

public class InvalidPath extends Exception {
	public InvalidPath(String message) {
		super(message);
	}
}
