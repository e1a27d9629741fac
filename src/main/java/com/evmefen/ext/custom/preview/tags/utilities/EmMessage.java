/*
 * Stores one message as plain fields behind getters and setters: who sent it, its subject and
 * body, a send time as text, its recipients and its attachments.
 */
package com.evmefen.ext.custom.preview.tags.utilities;

public class EmMessage {
	/**
	 * priority and highPriority are set separately. Setting the priority string does not update
	 * the flag, so callers that want the two to agree must set both.
	 */
	private String priority;
	private boolean highPriority;
	private String creator;
	private String subject;
	private String body;
	private String sent_gmt;
	/**
	 * tos and tosg are two separate recipient arrays, stored and returned by reference without
	 * copying.
	 */
	private String[] tos;
	private String[] tosg;
	/**
	 * The three attachment arrays are independent fields, and their lengths are not checked
	 * against each other.
	 */
	private String[] attachments;
	private String[] attachments_names;
	private String[] attachments_encoded;

	public String getPriority() { return priority; }
	public void setPriority(String priority) { this.priority = priority; }
	public boolean isHighPriority() { return highPriority; }
	public void setHighPriority(boolean highPriority) { this.highPriority = highPriority; }
	public String getCreator() { return creator; }
	public void setCreator(String creator) { this.creator = creator; }
	public String getSubject() { return subject; }
	public void setSubject(String subject) { this.subject = subject; }
	public String getBody() { return body; }
	public void setBody(String body) { this.body = body; }
	public String getSent_gmt() { return sent_gmt; }
	public void setSent_gmt(String sent_gmt) { this.sent_gmt = sent_gmt; }
	public String[] getTos() { return tos; }
	public void setTos(String[] tos) { this.tos = tos; }
	public String[] getTosg() { return tosg; }
	public void setTosg(String[] tosg) { this.tosg = tosg; }
	public String[] getAttachments() { return attachments; }
	public void setAttachments(String[] attachments) { this.attachments = attachments; }
	public String[] getAttachments_names() { return attachments_names; }
	public void setAttachments_names(String[] attachments_names) { this.attachments_names = attachments_names; }
	public String[] getAttachments_encoded() { return attachments_encoded; }
	public void setAttachments_encoded(String[] attachments_encoded) { this.attachments_encoded = attachments_encoded; }
}
