// Stand-in for the CMS's repository API (EOM): the exception PermissionDenied.
package EOM;

public class PermissionDenied extends Exception {
	public PermissionDenied(String message) {
		super(message);
	}
}
