/*
 * Renders an HTML list of the objects linked to the source object, following the LinkedObjects
 * section of the widget config. doStartTag reads the filter, role, thumbnail and base URI
 * settings, then asks WebObjectImpl for the linked objects of each role. It skips UUIDs it has
 * already seen, keeps the objects that matchObject accepts, and stores one list item per object
 * with setResult. Image-like types get a thumbnail placeholder that carries a data-link URL; other
 * types get a CSS icon class. When nothing matches, a localized empty-list message replaces the
 * whole list.
 */
package com.evmefen.ext.custom.preview.tags.widgets;

import EOM.ObjectInfo;
import EOM.ObjectType;
import EOM.ObjectTypeAdmin;
import EOM.ObjectTypeAdminHelper;
import EOM.RepositoryAdminHelper;

import com.evmefen.wa.render.WebObjectImpl;
import com.evmefen.wa.util.EomDb;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class LinkedObjectsWidget extends Widget { 

	@Override
	public int doStartTag() throws  JspException {
		try {
			// The repository base URI is stored first, so getBaseUri below returns it as the
			// default link target; a baseURI element in the config can still replace it.
			setBaseUri(EomDb.getRepositoryBaseUri(RepositoryAdminHelper.narrow(getSource().getEomDbHelper().getSession().resolve_initial_references("RepositoryAdmin"))));

			ArrayList<String> filterTypes = new ArrayList<String>();
			ArrayList<String> filterNames = new ArrayList<String>();
			String matchName = ".*";
			String matchType = ".*";
			String thumbnail = "thumbnail";
			String baseURI = getBaseUri();
			ArrayList<SimpleRole> roles = new ArrayList<SimpleRole>();

			XPath xpath =  XPathFactory.newInstance().newXPath();
			// Later show elements overwrite matchName and matchType, while filterNames and
			// filterTypes add up: filterNames="a,b" followed by filterNames="c" gives [a, b, c].
			// Split parts are not trimmed, so "a, b" gives "a" and " b".
			Object list_obj = xpath.evaluate("//widget[@name = 'LinkedObjects']/show", getConfig(), XPathConstants.NODESET);

			if (list_obj != null){
				NodeList list = (NodeList)list_obj; 
				int len = list.getLength();
				for(int i = 0; i< len; i++) {	 
					Node n = list.item(i);
					// A node that is not an Element fails the cast and is skipped.
					try{
						Element el = (Element) n;
						String tmp = el.getAttribute("matchName");
						if(tmp != null && tmp.length() > 0) matchName = tmp;
						tmp = el.getAttribute("matchType");
						if(tmp != null && tmp.length() > 0) matchType = tmp;
						tmp = el.getAttribute("filterNames");
						if(tmp != null && tmp.length() > 0) Collections.addAll(filterNames,tmp.split(","));
						tmp = el.getAttribute("filterTypes");
						if(tmp != null && tmp.length() > 0) Collections.addAll(filterTypes,tmp.split(","));
					} catch(Exception e){}
				} 
			}

			list_obj = xpath.evaluate("//widget[@name = 'LinkedObjects']/types/type", getConfig(), XPathConstants.NODESET);
			if (list_obj != null){
				NodeList list = (NodeList)list_obj; 
				int len = list.getLength();
				for(int i = 0; i< len; i++){	
					Node n = list.item(i);
					try{
						// Each type element becomes one role; a missing roleName or roleType
						// leaves that field at "*".
						SimpleRole sr = new SimpleRole();
						Element el = (Element) n;
						String tmp = el.getAttribute("roleName");
						if(tmp != null && tmp.length() > 0) sr.name = tmp;
						tmp = el.getAttribute("roleType");
						if(tmp != null && tmp.length() > 0) sr.type = tmp;
						roles.add(sr);
					} catch(Exception e){}
				}
			}

			// A STRING evaluation returns an empty string when nothing matches, so the length test
			// keeps the default "thumbnail".
			list_obj = xpath.evaluate("//widget[@name = 'LinkedObjects']/thumbnail", getConfig(), XPathConstants.STRING);
			if(list_obj != null && list_obj.toString().length() > 0){
				thumbnail = list_obj.toString().trim();
			}

			list_obj = xpath.evaluate("//widget[@name = 'LinkedObjects']/baseURI", getConfig(), XPathConstants.STRING);
			if(list_obj != null && list_obj.toString().length() > 0){
				baseURI=list_obj.toString().trim();
				Logger.getLogger(LinkedObjectsWidget.class).debug("Using base URI: "+baseURI);
			}

			// With no type elements configured, one role with both fields at "*" is still queried.
			if(roles.isEmpty()) roles.add(new SimpleRole());
			boolean found = false;

			StringBuilder sb = new StringBuilder();           
			sb.append("<div class=\"linked_objs\"><ul>");

			// UUIDs already handled across all roles. An object linked under two roles is listed
			// once, under the first role that returns it, because its UUID is recorded before
			// matchObject is tried.
			ArrayList<String> uuids = new ArrayList<String>();
			for (SimpleRole role : roles){
				Map<String, WebObjectImpl> linked = WebObjectImpl.getLinkedObjects(getSource(), role.type, role.name);
				for(Map.Entry<String, WebObjectImpl> me : linked.entrySet()){
					ObjectInfo currInfo = me.getValue().getObjectInfo();
					String uuid = EomDb.serialiseUuid(currInfo.pstate.uuid);
					if(!uuids.contains(uuid)){
						uuids.add(uuid);
						String path = null;
						// A failed path lookup leaves path null, which leaves out the path span
						// below.
						try{path = me.getValue().getPath();} catch(Exception e){}

						if(matchObject(currInfo, filterNames, filterTypes, matchName, matchType)){
							found = true;
							sb.append("<li class=\"link_").append(EomDb.serialiseUuid(currInfo.pstate.uuid)).append("\">"); 
							// Each link carries ag=br, vn=-1 and fa=lowres plus the serialised
							// LOID; the request's skey, when present, is added HTML-escaped.
							sb.append("<a class=\"corr_thumb_link\" href=\"").append(baseURI).append("?ag=br&vn=-1&fa=lowres&eomid=").append(EomDb.serialiseLoid(currInfo.pstate.loid));
							String skey = getPc().getRequest().getParameter("skey");
							if(skey != null){
								sb.append("&skey=").append(StringEscapeUtils.escapeHtml(skey));
							}
							sb.append("\">");

							// The type admin gives the object's ObjectType, so is_a can test the
							// type against the five image-like type names.
							ObjectTypeAdmin ota = ObjectTypeAdminHelper.narrow(getSource().getEomDbHelper().getSession().resolve_initial_references("ObjectTypeAdmin"));
							String type = me.getValue().getEomDbObject().getTypeName();
							ObjectType ot = ota.get_object_type(type);

							if(ot.is_a("Image") || ot.is_a("Video") || ot.is_a("PDF") || ot.is_a("Graphic") || ot.is_a("Picture")){
								sb.append("<span class=\"corr_thumb\" data-link=\"").append(baseURI).append("?vn=-1&fa=").append(thumbnail).append("&eomid=").append(EomDb.serialiseLoid(currInfo.pstate.loid));
								if(skey != null){
									sb.append("&skey=").append(StringEscapeUtils.escapeHtml(skey));
								}
								sb.append("\"></span>");
							} else {
								// Colons in the type name become underscores to form a CSS class,
								// e.g. "a:b" becomes "a_b".
								sb.append("<span class=\"corr_icon ").append(currInfo.type.replace(":", "_")).append("\">&nbsp;</span>");
							}
							sb.append("</a>");
							sb.append("<div class=\"corr_group\">"); 
							sb.append("<span class=\"corr_name\">").append(StringEscapeUtils.escapeHtml(currInfo.name)).append("</span>");
							if(path != null && path.length() > 0){
								sb.append("<span class=\"corr_path\">").append(StringEscapeUtils.escapeHtml(path)).append("</span>");
							}
							sb.append("<span class=\"corr_type\">").append(StringEscapeUtils.escapeHtml(currInfo.type)).append("</span>");
							sb.append("</div>");
							sb.append("</li>");
						}
					}
				}
			}
			sb.append("</ul></div>");
			// Items are written only for matching objects, so found false means the list is empty
			// and the whole builder is replaced by the message.
			if(!found){
				sb = new StringBuilder();
				sb.append("<span class=\"empty_list\">").append(this.getBundle().getString("master.no_objects")).append("</span>");
			}
			setResult(sb.toString());

		} catch (Exception ex){
			// Any failure goes on to the page as a JspException, with no result set.
			throw new JspException(ex);
		}
		return SKIP_BODY;
	} 

	/**
	 * Role selector passed to getLinkedObjects as type and name; both stay "*" when the config
	 * leaves them out.
	 */
	class SimpleRole {
		String type = "*";
		String name = "*";
	}
}
