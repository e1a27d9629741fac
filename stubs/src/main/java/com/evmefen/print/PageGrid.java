// Stand-in for the CMS's print API: the size of a page grid in points.
package com.evmefen.print;

public interface PageGrid {

	double getPtWidth();

	double getPtHeight();

	String getPointsUnit();
}
