// Stand-in for the CMS's repository API (EOM): a file with content and formats.
package EOM;

public interface File {
	byte[] read_all();

	/** The named format, or null when the file has none of that name. */
	Format get_format(String name);
}
