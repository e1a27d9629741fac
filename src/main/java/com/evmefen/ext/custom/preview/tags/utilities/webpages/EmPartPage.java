/*
 * A named part page that can sit in a Cell, with a maximum item count and an ordered list of
 * linked objects. Two pages are equal when their names are equal, whatever their lists hold, so
 * hashed collections treat same-named pages as one entry. Linked objects can be appended one at a
 * time, appended from an array, or swapped out for a whole new list.
 */
package com.evmefen.ext.custom.preview.tags.utilities.webpages;

import java.util.ArrayList;
import java.util.List;

public class EmPartPage implements Contenable {
	private String name;
	private Integer maxItems;
	/**
	 * Starts empty, so objectCount is 0 until something is added.
	 */
	private List<LinkedObjectInfo> linkedObjects = new ArrayList<LinkedObjectInfo>();
	/**
	 * @param name
	 * @param maxItems
	 */
	public EmPartPage( String name, Integer maxItems ) {
		this.name = name;
		this.maxItems = maxItems;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return the maximum number of items
	 */
	public Integer getMaxItems() {
		return maxItems;
	}


	@Override
	public String getType() {
		return Contenable.PART_PAGE; 
	}
	
	@Override
	public boolean equals( Object obj ) {
		if ( obj instanceof EmPartPage ) {
			// The name is dereferenced, so equals and hashCode both need a non-null name; a null
			// or non-EmPartPage argument gives false.
			return name.equals( ((EmPartPage)obj).name );
		}
		return false;
	}
	
	@Override
	public int hashCode() {
		return name.hashCode();
	}
	
	public void addWebObject( LinkedObjectInfo w ) {
		linkedObjects.add( w );
	}
	
	public List<LinkedObjectInfo> getLinkedObject() {
		// Returns the live list, so changes the caller makes show up in objectCount.
		return linkedObjects;
	}
	
	public void setLinkedObject( List<LinkedObjectInfo> linkedObjects ) {
		// Replaces the list reference itself, so later addWebObject calls append to the caller's
		// list.
		this.linkedObjects = linkedObjects;
	}
	
	public void setLinkedObject( LinkedObjectInfo[] webObjects ) {
		// Unlike the List overload, this appends to the current list, so calling it twice keeps
		// both arrays' entries.
		for( LinkedObjectInfo webObject : webObjects ) {
			this.linkedObjects.add( webObject );
		}
	}
	
	public int objectCount() {
		return linkedObjects.size();
	}
	
	@Override
	public String toString() {
		// Cell.toString puts this name inside the td.
		return name;
	}
}
