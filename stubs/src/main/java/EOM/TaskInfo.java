// Stand-in for the CMS's repository API (EOM): the information on a task.
package EOM;

public class TaskInfo {
	public TaskStatus status;
	public TaskPriority priority;
	public String completed_by, comment;
	/** Times in seconds. */
	public int due_date, completed;
	public PrincipalItem[] assigned_to;
}
