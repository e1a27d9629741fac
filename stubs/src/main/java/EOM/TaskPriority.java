// Stand-in for the CMS's repository API (EOM): the priority of a task.
package EOM;

public class TaskPriority {
	private final int value;

	public TaskPriority(int value) {
		this.value = value;
	}

	public int value() {
		return value;
	}
}
