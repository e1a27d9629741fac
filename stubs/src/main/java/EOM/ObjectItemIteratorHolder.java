// Stand-in for the CMS's repository API (EOM): a holder for the iterator over the objects not listed.
package EOM;

public class ObjectItemIteratorHolder {
}
