// Stand-in for the CMS's repository API (EOM): narrows a reference to _Object.
package EOM;

public class _ObjectHelper {
	public static _Object narrow(Object o) {
		return (_Object) o;
	}
}
