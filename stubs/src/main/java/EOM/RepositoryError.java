// Stand-in for the CMS's repository API (EOM): the exception RepositoryError.
package EOM;

public class RepositoryError extends Exception {
	public RepositoryError(String message) {
		super(message);
	}
}
