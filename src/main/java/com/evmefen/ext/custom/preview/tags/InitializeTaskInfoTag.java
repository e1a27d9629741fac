/*
 * Builds an EmTask bean describing a repository task and stores it in page scope under var. The
 * task object comes from source when one is set, otherwise from the page attribute currentObject.
 * doStartTag copies the basic task fields and converts the creation, due and completion timestamps
 * into yyyyMMddHHmmss strings. It then splits the assignees into users and other principals.
 * Finally it gathers the task's attachments and the correlated and correlating objects of both the
 * task and each attachment into parallel path, encoded and short-name arrays.
 */
package com.evmefen.ext.custom.preview.tags;

import EOM.FileSystemObject;
import EOM.FileSystemObjectHelper;
import EOM.ObjectInfo;
import EOM.ObjectItem;
import EOM.PrincipalItem;
import EOM.Task;
import EOM.TaskHelper;
import EOM.TaskInfo;
import EOM.Utils;
import EOM._Object;
import EOM._ObjectHelper;

import com.evmefen.ext.custom.preview.tags.utilities.EmTask;
import com.evmefen.wa.render.WebObject;
import com.evmefen.wa.render.WebObjectImpl;
import com.evmefen.wa.util.EomDb;
import com.evmefen.wa.util.EomDbObject;
import com.evmefen.wa.util.URI;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Initializes EmTask object
 * 
 * 
 */
public class InitializeTaskInfoTag extends TagSupport {

	private PageContext pc = null;
	private EomDbObject source;
	private String var = "emTask";

	public void setPageContext(PageContext context) {
		pc = context;
	}

	/**
	 * Initialize EmTask object
	 */
	public int doStartTag() throws JspException {
		try {

			EmTask task = new EmTask();

			WebObject obj = null;
			if (source != null) {
				obj = new WebObjectImpl(source);
			} else {
				obj = (WebObject) pc.getAttribute("currentObject");
			}
			
			// Reads the object info with getObjectInfoFresh, while the task-specific fields come
			// from narrowing the same underlying object to a Task.
			ObjectInfo info = obj.getObjectInfoFresh();

			Task task_obj = TaskHelper.narrow(obj.getEomDbObject().getEomObject());
			TaskInfo taskinfo = task_obj.get_task_info();

			// --- set task info ---
		
			task.setFrom(info.creator);
			task.setSubject(info.name);
			task.setStatus(taskinfo.status.value());
			task.setPriority(taskinfo.priority.value());
			task.setCompleted_by(taskinfo.completed_by);
			task.setComment(taskinfo.comment);
			
			task.setVirtual(task_obj.get_virtual_attributes());

			try {
				// Stored timestamps are in seconds and are multiplied by 1000 for Date. For
				// example, created = 86400 gives 86,400,000 ms, which formats in GMT as
				// 19700102000000. Zero or negative values become an empty string.
				long milliseconds = info.created * 1000L;
				if (milliseconds > 0) {
					Date d = new Date(milliseconds);
					SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
					sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
					task.setCreated(sdf.format(d));
				} else {
					task.setCreated("");
				}
			} catch (Exception edate1) {
				task.setCreated("");
			}

			try {
				// Unlike the creation date, this formatter keeps the JVM default time zone. A
				// result equal to the fixed string checked below is treated as unset and stored as
				// empty.
				long milliseconds = taskinfo.due_date * 1000L;
				if (milliseconds > 0) {
					Date d = new Date(milliseconds);
					SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");										
					String formatted = sdf.format(d);
					if(formatted.equals("19700101010000")) {
						task.setDue_date("");
					} else {
						task.setDue_date(formatted);						
					}
					
				} else {
					task.setDue_date("");
				}
			} catch (Exception edate2) {
			  task.setDue_date("");
			}
			
			try {
				// Completion follows the same rules as the due date: seconds to milliseconds,
				// default time zone, and an empty string for non-positive input or the fixed
				// string.
				long milliseconds = taskinfo.completed * 1000L;
				if (milliseconds > 0) {
					Date d = new Date(milliseconds);
					SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
					String formatted = sdf.format(d);
					if(formatted.equals("19700101010000")) {
						task.setCompletion_date("");
					} else {
						task.setCompletion_date(formatted);
					}					
				} else {
					task.setCompletion_date("");
				}
			} catch (Exception edate3) {
				task.setCompletion_date("");
			}				

			// --- set assigned_to and assigned_tog ---

			ArrayList<String> ass_to = new ArrayList<String>();
			ArrayList<String> ass_tog = new ArrayList<String>();
			// Principals whose type is exactly "EOM::User" go to assigned_to, and every other
			// principal type goes to assigned_tog.
			for (PrincipalItem principal : taskinfo.assigned_to) {
				if (principal.info.type.equals("EOM::User")) {
					ass_to.add(principal.info.name);
				} else {
					ass_tog.add(principal.info.name);
				}
			}
			task.setAssigned_to(ass_to.toArray(new String[0]));
			task.setAssigned_tog(ass_tog.toArray(new String[0]));

			// --- get Correlation ---

			// Correlated objects
			ArrayList<String> corr_container = new ArrayList<String>();
			ArrayList<String> corre_container = new ArrayList<String>();
			ArrayList<String> corrn_container = new ArrayList<String>();			
			// For each object, three lists receive its full path, its URI-encoded path and the
			// part after the last slash. For example, "/a/b/f.xml" yields "f.xml", and a path with
			// no slash is kept whole because lastIndexOf returns -1.
			for(WebObject w: obj.getCorrelated("*")) {
				try {
					FileSystemObject fso = FileSystemObjectHelper.narrow(w.getEomDbObject().getEomObject());
					String path = Utils.pathToString(fso.get_path());
					corr_container.add(path);
					corre_container.add(URI.encodePath(path));
					corrn_container.add(path.substring(path.lastIndexOf("/")+1));
				} catch (Exception e) {
					// When the object cannot be narrowed to a filesystem object or its path cannot
					// be read, the plain object name goes into all three lists instead.
					String name = w.getEomDbObject().getName();
					
					corr_container.add(name);
					corre_container.add(name);
					corrn_container.add(name);
				}
			}			
			
			// Correlating objects
			for(WebObject w: obj.getCorrelating("*")) {
				try {
					FileSystemObject fso = FileSystemObjectHelper.narrow(w.getEomDbObject().getEomObject());
					String path = Utils.pathToString(fso.get_path());
					corr_container.add(path);
					corre_container.add(URI.encodePath(path));
					corrn_container.add(path.substring(path.lastIndexOf("/")+1));
				} catch (Exception e) {
					String name = w.getEomDbObject().getName();
					
					corr_container.add(name);
					corre_container.add(name);
					corrn_container.add(name);
				}
			}

			// --- get Attachments ---

			ArrayList<String> att_container = new ArrayList<String>();
			ArrayList<String> ate_container = new ArrayList<String>();
			ArrayList<String> atn_container = new ArrayList<String>();			
			// The narrowing to _Object sits outside the try, so a failure there aborts the whole
			// tag with a JspException.
			for (ObjectItem item : task_obj.list_objects()) {
				_Object o = _ObjectHelper.narrow(item.reference);
				FileSystemObject fso = null;
				String path = null;
				// --- Checking if is filesystem object ---
				try {
					fso = FileSystemObjectHelper.narrow(item.reference);
					path = Utils.pathToString(fso.get_path());
					att_container.add(path);
					ate_container.add(URI.encodePath(path));
					atn_container.add(path.substring(path.lastIndexOf("/")+1));
				} catch (Exception e) {
					// An attachment without a filesystem path is listed by name, and its encoded
					// entry is the serialised loid rather than an encoded path.
					att_container.add(item.info.name);
					ate_container.add(EomDb.serialiseLoid(item.info.pstate.loid));
					atn_container.add(item.info.name);
				}
				// --- Check correlation for attachment ---
				WebObjectImpl currAtt = new WebObjectImpl(new EomDbObject(obj.getEomDbHelper().getEomDb(), o));
				// Correlated objects
				for(WebObject w: currAtt.getCorrelated("*")) {
					try {
						fso = FileSystemObjectHelper.narrow(w.getEomDbObject().getEomObject());
						path = Utils.pathToString(fso.get_path());
						corr_container.add(path);
						corre_container.add(URI.encodePath(path));
						corrn_container.add(path.substring(path.lastIndexOf("/")+1));
					} catch (Exception e) {
						String name = w.getEomDbObject().getName();
						
						corr_container.add(name);
						corre_container.add(name);
						corrn_container.add(name);
					}
				}				
				// Correlating objects
				for(WebObject w: currAtt.getCorrelating("*")) {
					try {
						fso = FileSystemObjectHelper.narrow(w.getEomDbObject().getEomObject());
						path = Utils.pathToString(fso.get_path());
						corr_container.add(path);
						corre_container.add(URI.encodePath(path));
						corrn_container.add(path.substring(path.lastIndexOf("/")+1));
					} catch (Exception e) {
						String name = w.getEomDbObject().getName();
						
						corr_container.add(name);
						corre_container.add(name);
						corrn_container.add(name);
					}

				}												
			}
			
			// Each array keeps the order in which objects were visited: attachments in list order,
			// and correlations with the task's own first.
			task.setAttachments(att_container.toArray(new String[0]));
			task.setAttachments_encoded(ate_container.toArray(new String[0]));
			task.setAttachments_names(atn_container.toArray(new String[0]));
			
			task.setCorrelation(corr_container.toArray(new String[0]));
			task.setCorrelation_encoded(corre_container.toArray(new String[0]));
			task.setCorrelation_names(corrn_container.toArray(new String[0]));
			
			// --- set EmTask bean ---

			pc.setAttribute(var, task);

		} catch (Exception e) {
			// Any uncaught failure, such as a missing currentObject or a failed Task narrowing,
			// leaves var unset and becomes a JspException.
			throw new JspException(e);
		}
		return SKIP_BODY;
	}

	public int doEndTag() throws JspException {
		return EVAL_PAGE;
	}

	public String getVar() {
		return var;
	}

	public void setVar(String var) {
		this.var = var;
	}

	public EomDbObject getSource() {
		return source;
	}

	public void setSource(EomDbObject source) {
		this.source = source;
	}
	
}
