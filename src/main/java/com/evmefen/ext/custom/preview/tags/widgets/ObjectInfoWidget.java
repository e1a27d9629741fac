/*
 * Renders a table of the source object's basic properties: name, type, UUID, repository path,
 * creator, last modifier, workflow status and lock state. The object info comes from getInfo when
 * it is set, and otherwise from the repository object. The children of the first visible element
 * in the ObjectInfo config choose the rows and their order: each child's text is parsed as a
 * boolean, and its element name picks the row. Without a visible element, all eight rows are shown
 * in that fixed order. Labels come from the resource bundle.
 */
package com.evmefen.ext.custom.preview.tags.widgets;

import EOM.FileSystemObject;
import EOM.ObjectInfo;
import EOM.Utils;

import com.evmefen.wa.util.EomDb;

import javax.servlet.jsp.JspException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.apache.commons.lang.StringEscapeUtils;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A custom tag Widget that renders the basic object's information.
 */
public class ObjectInfoWidget extends Widget { 
	@Override
	public int doStartTag() throws JspException {
		try {
			ObjectInfo info = getInfo();
			// The object info is fetched from the repository object only when getInfo returns
			// null.
			if(info == null) info = this.getSource().getEomDbObject().getEomObject().get_object_info();

			String path = null;
			// A failed path lookup leaves path empty instead of aborting the widget.
			try {
				FileSystemObject fso = this.getSource().getEomDbObject().getFileSystemObject();
				path = Utils.pathToString(fso.get_path());
			} catch(Exception e){
				path = "";
			}

			StringBuilder sb = new StringBuilder();           
			boolean visibility = true;

			XPath xpath =  XPathFactory.newInstance().newXPath();
			Object res = null;
			// Only the first visible element is read; any later ones are ignored.
			res = xpath.evaluate("//widget[@name = 'ObjectInfo']/visible", getConfig(), XPathConstants.NODESET);
			if (res != null){
				NodeList list = (NodeList)res; 
				int len = list.getLength();
				if(len > 0){
					// getChildNodes also returns the whitespace text nodes between elements; their
					// trimmed text is empty, parseBoolean gives false, and they add no row.
					NodeList sublist = list.item(0).getChildNodes();
					len = sublist.getLength();
					sb.append("<div class=\"table\">");
					for(int i = 0; i< len; i++){
						// A row that fails is taken out again, so no partial markup is left.
						int rowStart = sb.length();
						try{
							Node node = sublist.item(i);
							// parseBoolean ignores case and is false for anything but "true", so
							// <name>TRUE</name> shows the row while <name>yes</name> hides it.
							visibility = Boolean.parseBoolean(node.getTextContent().trim());
							if(visibility){
								// Element names are matched ignoring case; a true child with any
								// other name adds nothing, and a repeated name repeats its row.
								if(node.getNodeName().equalsIgnoreCase("name")){
									sb.append("<div class=\"row\">")
									.append("<span class=\"label\">")
									.append(getBundle().getString("widgets.ObjectInfo.name"))
									.append("</span><ul class=\"values\"><li><span class=\"text\">")
									.append(StringEscapeUtils.escapeHtml(info.name))
									.append("</span></li></ul></div>");
								} else if (node.getNodeName().equalsIgnoreCase("type")){
									sb.append("<div class=\"row\">")
									.append("<span class=\"label\">")
									.append(getBundle().getString("widgets.ObjectInfo.type"))
									.append("</span><ul class=\"values\"><li><span class=\"text\">")
									.append(StringEscapeUtils.escapeHtml(info.type))
									.append("</span></li></ul></div>");
								} else if (node.getNodeName().equalsIgnoreCase("uuid")){
									sb.append("<div class=\"row\">")
									.append("<span class=\"label\">")
									.append(getBundle().getString("widgets.ObjectInfo.uuid"))
									.append("</span><ul class=\"values\"><li><span class=\"text\">")
									.append(StringEscapeUtils.escapeHtml(EomDb.serialiseUuid(info.pstate.uuid)))
									.append("</span></li></ul></div>");
								} else if (node.getNodeName().equalsIgnoreCase("path")){
									sb.append("<div class=\"row\">")
									.append("<span class=\"label\">")
									.append(getBundle().getString("widgets.ObjectInfo.path"))
									.append("</span><ul class=\"values\"><li><span class=\"text\">")
									.append(StringEscapeUtils.escapeHtml(path))
									.append("</span></li></ul></div>");
								} else if (node.getNodeName().equalsIgnoreCase("creator")){
									sb.append("<div class=\"row\">")
									.append("<span class=\"label\">")
									.append(getBundle().getString("widgets.ObjectInfo.creator"))
									.append("</span><ul class=\"values\"><li><span class=\"text\">")
									.append(StringEscapeUtils.escapeHtml(info.creator))
									.append("</span></li></ul></div>");
								} else if (node.getNodeName().equalsIgnoreCase("modifier")){
									sb.append("<div class=\"row\">")
									.append("<span class=\"label\">")
									.append(getBundle().getString("widgets.ObjectInfo.modifier"))
									.append("</span><ul class=\"values\"><li><span class=\"text\">")
									.append(StringEscapeUtils.escapeHtml(info.last_modifier))
									.append("</span></li></ul></div>");
								} else if (node.getNodeName().equalsIgnoreCase("workflow")){
									sb.append("<div class=\"row\">")
									.append("<span class=\"label\">")
									.append(getBundle().getString("widgets.ObjectInfo.workflow"))
									.append("</span><ul class=\"values\"><li><span class=\"text\">");
									// With a status name, a swatch span is drawn that uses the
									// status identifier as its inline background, followed by the
									// escaped name; otherwise the localized no-workflow text is
									// shown.
									if (info.status_info.name != null && info.status_info.name.length() > 0){
										sb.append("<span class=\"widgets_objectinfo_wfstatus\" ")
										.append("style=\"background: ").append(info.status_info.identifier).append(";\"")
										.append(">&nbsp;</span>")
										.append(StringEscapeUtils.escapeHtml(info.status_info.name));
									} else {
										sb.append(this.getBundle().getString("widgets.ObjectInfo.noworkflow"));
									}
									sb.append("</span></li></ul></div>");
								} else if (node.getNodeName().equalsIgnoreCase("locker")){
									sb.append("<div class=\"row\">")
									.append("<span class=\"label\">")
									.append(getBundle().getString("widgets.ObjectInfo.locker"))
									.append("</span><ul class=\"values\"><li><span class=\"text\">");
									// A non-empty locker shows the locked marker and the locker's
									// name; a null or empty locker shows the not-locked marker and
									// localized text.
									if (info.locker != null && info.locker.length() > 0){
										sb.append("<span class=\"widgets_objectinfo_locked\">&nbsp;</span>")
										.append(StringEscapeUtils.escapeHtml(info.locker));
									} else {
										sb.append("<span class=\"widgets_objectinfo_notlocked\">&nbsp;</span>")
										.append(this.getBundle().getString("widgets.ObjectInfo.nolocker"));
									}
									sb.append("</span></li></ul></div>");
								}
							}
						} catch(Exception e){
							sb.setLength(rowStart);
						}
					}
					// The table wrapper is closed even when every row was hidden or failed, which
					// gives an empty table rather than the default rows.
					sb.append("</div>");
				}
			}
			// The builder is empty only when the config has no visible element, because any
			// visible element writes the table div above; the default then lists all eight rows.
			if (sb.length() == 0){
				sb.append("<div class=\"table\">");
				sb.append("<div class=\"row\">")
				.append("<span class=\"label\">")
				.append(getBundle().getString("widgets.ObjectInfo.name"))
				.append("</span><ul class=\"values\"><li><span class=\"text\">")
				.append(StringEscapeUtils.escapeHtml(info.name))
				.append("</span></li></ul></div>");

				sb.append("<div class=\"row\">")
				.append("<span class=\"label\">")
				.append(getBundle().getString("widgets.ObjectInfo.type"))
				.append("</span><ul class=\"values\"><li><span class=\"text\">")
				.append(StringEscapeUtils.escapeHtml(info.type))
				.append("</span></li></ul></div>");

				sb.append("<div class=\"row\">")
				.append("<span class=\"label\">")
				.append(getBundle().getString("widgets.ObjectInfo.uuid"))
				.append("</span><ul class=\"values\"><li><span class=\"text\">")
				.append(StringEscapeUtils.escapeHtml(EomDb.serialiseUuid(info.pstate.uuid)))
				.append("</span></li></ul></div>");

				// path is the empty string here if the lookup above failed, so the row still
				// shows, with an empty value.
				sb.append("<div class=\"row\">")
				.append("<span class=\"label\">")
				.append(getBundle().getString("widgets.ObjectInfo.path"))
				.append("</span><ul class=\"values\"><li><span class=\"text\">")
				.append(StringEscapeUtils.escapeHtml(path))
				.append("</span></li></ul></div>");

				sb.append("<div class=\"row\">")
				.append("<span class=\"label\">")
				.append(getBundle().getString("widgets.ObjectInfo.creator"))
				.append("</span><ul class=\"values\"><li><span class=\"text\">")
				.append(StringEscapeUtils.escapeHtml(info.creator))
				.append("</span></li></ul></div>");

				sb.append("<div class=\"row\">")
				.append("<span class=\"label\">")
				.append(getBundle().getString("widgets.ObjectInfo.modifier"))
				.append("</span><ul class=\"values\"><li><span class=\"text\">")
				.append(StringEscapeUtils.escapeHtml(info.last_modifier))
				.append("</span></li></ul></div>");

				sb.append("<div class=\"row\">")
				.append("<span class=\"label\">")
				.append(getBundle().getString("widgets.ObjectInfo.workflow"))
				.append("</span><ul class=\"values\"><li><span class=\"text\">");
				// The same workflow and locker rules as in the configured rows apply here.
				if (info.status_info.name != null && info.status_info.name.length() > 0){
					sb.append("<span class=\"widgets_objectinfo_wfstatus\" ")
					.append("style=\"background: ").append(info.status_info.identifier).append(";\"")
					.append(">&nbsp;</span>")
					.append(StringEscapeUtils.escapeHtml(info.status_info.name));
				} else {
					sb.append(this.getBundle().getString("widgets.ObjectInfo.noworkflow"));
				}
				sb.append("</span></li></ul></div>");

				sb.append("<div class=\"row\">")
				.append("<span class=\"label\">")
				.append(getBundle().getString("widgets.ObjectInfo.locker"))
				.append("</span><ul class=\"values\"><li><span class=\"text\">");
				if (info.locker != null && info.locker.length() > 0){
					sb.append("<span class=\"widgets_objectinfo_locked\">&nbsp;</span>")
					.append(StringEscapeUtils.escapeHtml(info.locker));
				} else {
					sb.append("<span class=\"widgets_objectinfo_notlocked\">&nbsp;</span>")
					.append(this.getBundle().getString("widgets.ObjectInfo.nolocker"));
				}
				sb.append("</span></li></ul></div>");
				sb.append("</div>");
			}
			// The default rows have no per-row catch, so one failure there ends in the
			// JspException below instead of a missing row.
			setResult(sb.toString());

		} catch (Exception ex){
			// Any failure goes on to the page as a JspException, with no result set.
			throw new JspException(ex);
		}
		return SKIP_BODY;
	}
}
