// Stand-in for the CMS's repository API (EOM): the status of a task.
package EOM;

public class TaskStatus {
	private final int value;

	public TaskStatus(int value) {
		this.value = value;
	}

	public int value() {
		return value;
	}
}
