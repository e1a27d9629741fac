// Stand-in for the CMS's repository API (EOM): narrows a reference to Task.
package EOM;

public class TaskHelper {
	public static Task narrow(Object o) {
		return (Task) o;
	}
}
