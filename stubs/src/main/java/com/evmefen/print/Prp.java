// Stand-in for the CMS's print API: a print product.
package com.evmefen.print;

public interface Prp {
}
