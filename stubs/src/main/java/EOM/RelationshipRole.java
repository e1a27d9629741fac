// Stand-in for the CMS's repository API (EOM): the objects related to an object through one role.
package EOM;

public class RelationshipRole implements Role {
	private final ObjectItem[] items;

	RelationshipRole(ObjectItem[] items) {
		this.items = items;
	}

	/** Gives every related object in holder, whatever howMany says. */
	public void list_related_objects(int howMany, ObjectItemsHolder holder, ObjectItemIteratorHolder rest) {
		holder.value = items;
	}
}
