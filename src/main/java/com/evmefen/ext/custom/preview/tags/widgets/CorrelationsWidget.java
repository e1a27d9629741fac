/*
 * A JSP tag that lists the objects linked to the source object as an HTML list, each item with a
 * thumbnail or a type icon, its name, path and type. Config under the Correlations widget supplies
 * name and type filters, the link modes to query, a thumbnail format and a base URI, and built-in
 * defaults fill in any part left out. Each configured mode runs either the correlated or the
 * correlating lookup, and only objects that pass matchObject are rendered. If no object passes,
 * the list is replaced by a localized empty message, and any failure is rethrown as a
 * JspException.
 */
package com.evmefen.ext.custom.preview.tags.widgets;

import EOM.ObjectInfo;
import EOM.ObjectType;
import EOM.ObjectTypeAdmin;
import EOM.ObjectTypeAdminHelper;
import EOM.RepositoryAdminHelper;

import com.evmefen.wa.render.WebObject;
import com.evmefen.wa.render.WebObjectImpl;
import com.evmefen.wa.util.EomDb;

import java.util.ArrayList;
import java.util.Collections;

import javax.servlet.jsp.JspException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CorrelationsWidget extends Widget {

	/**
	 * One link query: the mode decides which lookup runs, and linkName is passed to that lookup;
	 * it stays "*" unless config sets it.
	 */
	class LinkType {
		String type = "";
		String linkName = "*";
		
		public LinkType(String type) {
			this.type = type;
		}
	}
	
	@Override
	public int doStartTag() throws JspException {
		try {
			// Must run before getBaseUri below, which supplies the default link base when config
			// has no baseURI.
			setBaseUri( EomDb.getRepositoryBaseUri( RepositoryAdminHelper.narrow( getSource().getEomDbHelper().getSession().resolve_initial_references("RepositoryAdmin") ) ) );
			
			// these get loaded in from the XML config
			ArrayList<String> filterTypes = new ArrayList<String>();
			// These defaults stand when no show element supplies values.
			ArrayList<String> filterNames = new ArrayList<String>();
			String matchName = ".*";
			String matchType = ".*";
			String thumbnail = "thumbnail";
			String baseURI = getBaseUri();
			
			ArrayList<LinkType> linkTypes = new ArrayList<CorrelationsWidget.LinkType>();
			
			XPath xpath = XPathFactory.newInstance().newXPath();
			
			// our up-front filter stuff //
			Object  list_obj = xpath.evaluate("//widget[@name = 'Correlations']/show", getConfig(),
			        XPathConstants.NODESET);
			// Across several show elements, later matchName or matchType values overwrite earlier
			// ones, but filter lists keep growing. Splitting on commas does not trim, so "a, b"
			// yields "a" and " b". An element that throws is skipped.
			if( list_obj != null )
			{
				NodeList list = (NodeList)list_obj;
				for( int i=0, len = list.getLength(); i<len; i++)
				{
					Node n = list.item(i);
					
					try {
						Element el = (Element)n;
						String tmp = el.getAttribute("matchName");
						if( tmp != null && tmp.length() > 0 )
							matchName = tmp;
						tmp = el.getAttribute("matchType");
						if( tmp != null && tmp.length() > 0 )
							matchType = tmp;
						tmp = el.getAttribute("filterNames");
						if( tmp != null && tmp.length() > 0 ) {
							Collections.addAll( filterNames, tmp.split(",") );
						}
						tmp = el.getAttribute("filterTypes" );
						if( tmp != null && tmp.length() > 0 ) {
							Collections.addAll( filterTypes, tmp.split(",") );
						}
					}
					catch( Exception e ) { /* ignored */ }
				}
			}
			
			// our link names and how to format em //
			list_obj = xpath.evaluate("//widget[@name = 'Correlations']/types/type", getConfig(),
	                XPathConstants.NODESET);
	        if( list_obj != null )
	        {
	        	NodeList list = (NodeList)list_obj;
	        	for( int i=0, len = list.getLength(); i<len; i++)
				{
					Node n = list.item(i);
					
					try {
						Element el = (Element)n;
						String tmp = el.getAttribute("mode");
						if( tmp != null ) {
							// Each type element becomes one LinkType, in document order, so
							// objects are listed in that order.
							LinkType sr = new LinkType( tmp );
							tmp = el.getAttribute("linkName");
							if( tmp != null && tmp.length() > 0 ) {
								sr.linkName = tmp;
							}
							linkTypes.add( sr );
						}
					}
					catch( Exception e ) { /* ignored */ }
				}
	        }
	        // With no type elements, both directions are queried, correlating first.
	        if( linkTypes.isEmpty() ) {  // FILL IN WITH DEFAULTS
	        	linkTypes.add( new LinkType( "correlating" ) );
	        	linkTypes.add( new LinkType( "correlated" ) );
	        }
	        
	        // how to make image thumbnails //
	        list_obj = xpath.evaluate("//widget[@name = 'Correlations']/thumbnail", getConfig(),
	        		XPathConstants.STRING);
	        // An XPath string result for a missing node is empty, so the length check keeps the
	        // "thumbnail" default.
	        if( list_obj != null && list_obj.toString().length() > 0 ) {
	        	thumbnail = list_obj.toString().trim();
	        }
	        
	        // base URI for links //
	        list_obj = xpath.evaluate("//widget[@name = 'Correlations']/baseURI", getConfig(),
	        		XPathConstants.STRING);
	        // Same rule as the thumbnail: an empty result keeps the base URI read from the
	        // repository.
	        if( list_obj != null && list_obj.toString().length() > 0 ) {
	        	baseURI = list_obj.toString().trim();
	        	Logger.getLogger(CorrelationsWidget.class).debug("Using base URI: " + baseURI);
	        }
			
			boolean found = false;
			
			StringBuilder sb = new StringBuilder();
			sb.append("<div class=\"correlations\"><ul>");
			
			// iterate over each type specified in configuration //
			for( LinkType linkType : linkTypes ) {
				// Only a mode of exactly "correlated" uses the correlated lookup; any other mode,
				// including a misspelt one, uses the correlating lookup.
				WebObject[] linked = linkType.type.equals("correlated") ? WebObjectImpl.getCorrelatedObjects(getSource(), linkType.linkName ) :
					WebObjectImpl.getCorrelatingObjects(getSource(), linkType.linkName );
				
			
				for(WebObject wobj : linked ) {
					// The cast requires the lookups to return WebObjectImpl instances.
					WebObjectImpl me = (WebObjectImpl)wobj;
					ObjectInfo currInfo = me.getObjectInfo();
					String path = null;
					
					// A failed path lookup leaves path null, and the path span is then left out.
					try {
						path = me.getPath();
					} catch( Exception e ) { /* ignored */ }
					
					// only show objects that pass the configured filters
					if( matchObject(currInfo,filterNames,filterTypes,matchName,matchType) )
					{
						found = true;
						
						sb.append("<li>");
						
						// thumbnail support //
				
						sb.append( "<a class=\"corr_thumb_link\" href=\"").append( baseURI ).append( "?ag=br&vn=-1&fa=lowres&eomid=");
						sb.append(EomDb.serialiseLoid(currInfo.pstate.loid));
						
						// escapeHtml returns null for null input, so with no skey parameter the
						// skey pair is not added.
						String skey = StringEscapeUtils.escapeHtml( getPc().getRequest().getParameter("skey") );
						if( skey != null) {
							sb.append("&skey=").append(skey);
						}
						
						sb.append("\">");
						
						// need the type object for is_a logic  //
						ObjectTypeAdmin ota = ObjectTypeAdminHelper.narrow( getSource().getEomDbHelper().getSession().resolve_initial_references("ObjectTypeAdmin"));
						String type = me.getEomDbObject().getTypeName();
						ObjectType ot = ota.get_object_type(type);
						
						// Media types get a span whose data-link holds a thumbnail URL in the
						// configured format; every other type gets an icon span whose class comes
						// from the type name with colons replaced, e.g. "a:b" becomes "a_b".
						if( ot.is_a("Image") || ot.is_a("Video") || ot.is_a("PDF") || ot.is_a("Graphic") || ot.is_a("Picture") ) {
							sb.append("<span class=\"corr_thumb\" data-link=\"")
								.append( baseURI ).append( "?vn=-1&fa=").append( thumbnail ).append("&eomid=");
							sb.append(EomDb.serialiseLoid(currInfo.pstate.loid));
							
							
							// pass the skey along
							if(skey != null) {
								sb.append("&skey=").append(skey);
							}
							
							sb.append("\"></span>");
						}
						else {
							sb.append("<span class=\"corr_icon ").append(currInfo.type.replace(":", "_")).append("\">&nbsp;</span>");
						}
						sb.append("</a>");
						
						sb.append("<div class=\"corr_group\">");
						// Name, path and type are HTML-escaped before they are written as element
						// text.
						sb.append("<span class=\"corr_name\">").append(StringEscapeUtils.escapeHtml(currInfo.name)).append("</span>");
						
						if( path != null && path.length() > 0 ) {
							sb.append("<span class=\"corr_path\">").append(StringEscapeUtils.escapeHtml(path)).append("</span>");
						}
						
						sb.append("<span class=\"corr_type\">").append(StringEscapeUtils.escapeHtml(currInfo.type)).append("</span>");
						sb.append("</div>");
						
						sb.append("</li>");
					}
				}
			}
			
			sb.append("</ul></div>");
			
			// The whole list markup is thrown away, so an empty ul is never sent.
			if( !found ) {
				sb = new StringBuilder();
				sb.append("<span class=\"empty_list\">").append(getBundle().getString("master.no_objects")).append("</span>");
			}
			
			setResult(sb.toString());
			return SKIP_BODY;
		}
		catch( Exception e )
		{
			// Unlike the channel bar tag, failures here reach the JSP container as exceptions
			// rather than being logged.
			throw new JspException(e);
		}
	}
}
