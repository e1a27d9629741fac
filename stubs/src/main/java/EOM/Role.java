// Stand-in for the CMS's repository API (EOM): a relationship role of an object.
package EOM;

public interface Role {
}
