// Stand-in for the CMS's repository API (EOM): a task of the workflow.
package EOM;

public interface Task {
	TaskInfo get_task_info();

	/** The task's virtual attributes as XML text. */
	String get_virtual_attributes();

	/** The objects attached to the task. */
	ObjectItem[] list_objects();
}
