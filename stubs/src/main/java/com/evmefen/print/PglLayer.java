// Stand-in for the CMS's print API: a layer of a page layout (its svg child holds the shapes).
package com.evmefen.print;

import com.evmefen.siteconfig.Property;

public interface PglLayer {

	Property getProperty();
}
