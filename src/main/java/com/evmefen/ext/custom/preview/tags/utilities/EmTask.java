/*
 * Stores one task: status and priority as ints, people and dates as strings, and three groups of
 * arrays for assignees, attachments and correlations. The class only holds values; it does no date
 * handling, counting or checking, and its getters return the stored references.
 */
package com.evmefen.ext.custom.preview.tags.utilities;

public class EmTask {
	/**
	 * status and priority are plain ints that default to 0 when never set. No range or meaning is
	 * enforced here, so any int is accepted.
	 */
	private int status;
	private int priority;
	private String virtual;
	private String from;
	private String subject;
	/**
	 * completed_by and completion_date are not tied to status; setting status neither fills nor
	 * clears them.
	 */
	private String completed_by;
	private String comment;
	/**
	 * created, due_date and completion_date are text, and nothing here parses or compares them.
	 */
	private String created;
	private String due_date;
	private String completion_date;
	/**
	 * assigned_to and assigned_tog are separate arrays, set and read independently.
	 */
	private String[] assigned_to;
	private String[] assigned_tog;
	/**
	 * The attachments and correlation groups each hold three arrays stored separately. Matching
	 * their entries by index relies on the code that sets them keeping lengths and order aligned.
	 */
	private String[] attachments;
	private String[] attachments_encoded;
	private String[] attachments_names;
	private String[] correlation;
	private String[] correlation_encoded;
	private String[] correlation_names;

	public int getStatus() { return status; }
	public void setStatus(int status) { this.status = status; }
	public int getPriority() { return priority; }
	public void setPriority(int priority) { this.priority = priority; }
	public String getVirtual() { return virtual; }
	public void setVirtual(String virtual) { this.virtual = virtual; }
	public String getFrom() { return from; }
	public void setFrom(String from) { this.from = from; }
	public String getSubject() { return subject; }
	public void setSubject(String subject) { this.subject = subject; }
	public String getCompleted_by() { return completed_by; }
	public void setCompleted_by(String completed_by) { this.completed_by = completed_by; }
	public String getComment() { return comment; }
	public void setComment(String comment) { this.comment = comment; }
	public String getCreated() { return created; }
	public void setCreated(String created) { this.created = created; }
	public String getDue_date() { return due_date; }
	public void setDue_date(String due_date) { this.due_date = due_date; }
	public String getCompletion_date() { return completion_date; }
	public void setCompletion_date(String completion_date) { this.completion_date = completion_date; }
	public String[] getAssigned_to() { return assigned_to; }
	public void setAssigned_to(String[] assigned_to) { this.assigned_to = assigned_to; }
	public String[] getAssigned_tog() { return assigned_tog; }
	public void setAssigned_tog(String[] assigned_tog) { this.assigned_tog = assigned_tog; }
	public String[] getAttachments() { return attachments; }
	public void setAttachments(String[] attachments) { this.attachments = attachments; }
	public String[] getAttachments_encoded() { return attachments_encoded; }
	public void setAttachments_encoded(String[] attachments_encoded) { this.attachments_encoded = attachments_encoded; }
	public String[] getAttachments_names() { return attachments_names; }
	public void setAttachments_names(String[] attachments_names) { this.attachments_names = attachments_names; }
	public String[] getCorrelation() { return correlation; }
	public void setCorrelation(String[] correlation) { this.correlation = correlation; }
	public String[] getCorrelation_encoded() { return correlation_encoded; }
	public void setCorrelation_encoded(String[] correlation_encoded) { this.correlation_encoded = correlation_encoded; }
	public String[] getCorrelation_names() { return correlation_names; }
	public void setCorrelation_names(String[] correlation_names) { this.correlation_names = correlation_names; }
}
