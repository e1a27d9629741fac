// Stand-in for the CMS's repository API (EOM): a format of a file.
package EOM;

public class Format {
	private final byte[] bytes;

	public Format(byte[] bytes) {
		this.bytes = bytes;
	}

	public byte[] read_all() {
		return bytes;
	}
}
