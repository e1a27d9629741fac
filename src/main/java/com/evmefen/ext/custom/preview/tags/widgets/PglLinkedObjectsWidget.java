/*
 * Builds, as a JSP tag, an HTML fragment for a print page: a select box of the output channel's
 * editions, then a list of the objects linked from the page's stories, each with a thumbnail or a
 * type icon. doStartTag first reads match and filter options, the thumbnail rendition and an
 * optional base URI from the "LinkedObjects" widget config. It then loads the page through PglImpl
 * using the tag's product and editions attributes and finds the page channel in the site config.
 * All markup is built in one StringBuilder and handed to setResult. Any exception is logged and
 * turns into SKIP_PAGE with no result set.
 */
package com.evmefen.ext.custom.preview.tags.widgets;

import EOM.ObjectInfo;
import EOM.ObjectType;
import EOM.ObjectTypeAdmin;
import EOM.ObjectTypeAdminHelper;
import EOM.RepositoryAdminHelper;

import com.evmefen.ext.custom.preview.tags.utilities.EmPrintPage;
import com.evmefen.print.PglContent;
import com.evmefen.print.PglImpl;
import com.evmefen.print.PglLinkedObject;
import com.evmefen.print.PglStory;
import com.evmefen.siteconfig.Property;
import com.evmefen.siteconfig.SiteConfig;
import com.evmefen.wa.render.WebObjectImpl;
import com.evmefen.wa.util.EomDb;
import com.evmefen.wa.util.SiteConfigCache;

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

import web.ContextData;

public class PglLinkedObjectsWidget extends Widget {


	private EmPrintPage page;
	
	private String product;
	
	/**
	 * Comma-separated edition names. They are passed to PglImpl.init and compared, trimmed and
	 * case-insensitively, with the channel's configured edition names to choose the selected
	 * option.
	 */
	private String editions;
	

    private static final Logger log = Logger.getLogger(PglLinkedObjectsWidget.class);

	public int doStartTag() throws JspException {
        try {
        	// The repository base URI comes from the RepositoryAdmin service of the source
        	// session. It is the link target for every item unless the widget config supplies a
        	// baseURI.
        	setBaseUri(EomDb.getRepositoryBaseUri(RepositoryAdminHelper.narrow(getSource().getEomDbHelper().getSession().resolve_initial_references("RepositoryAdmin"))));


            // Defaults used when no show element overrides them; all four values are passed to
            // matchObject for each linked object.
            ArrayList<String> filterTypes = new ArrayList<String>();
            ArrayList<String> filterNames = new ArrayList<String>();
            String matchName = ".*";
            String matchType = ".*";
            String thumbnail = "thumbnail";
            String baseURI = getBaseUri();
            
            // retrieves the information from the configuration file, if present
            XPath xpath = XPathFactory.newInstance().newXPath();
            // Every show element is read in document order. A later non-empty matchName or
            // matchType replaces the earlier one, while filterNames and filterTypes add up:
            // filterTypes="A,B" and then "C" give [A, B, C]. A node that is not an Element throws
            // inside the inner try and is skipped.
            Object list_obj = xpath.evaluate("//widget[@name = 'LinkedObjects']/show", getConfig(), XPathConstants.NODESET);
            if (list_obj != null) {
                NodeList list = (NodeList)list_obj;
                int len = list.getLength();
                for (int i = 0; i < len; i++) {
                    Node n = list.item(i);
                    try {
                        Element el = (Element)n;
                        String tmp = el.getAttribute("matchName");
                        if ((tmp != null) && (tmp.length() > 0)) {
                            matchName = tmp;
                        }
                        tmp = el.getAttribute("matchType");
                        if ((tmp != null) && (tmp.length() > 0)) {
                            matchType = tmp;
                        }
                        tmp = el.getAttribute("filterNames");
                        if ((tmp != null) && (tmp.length() > 0)) {
                            Collections.addAll(filterNames, tmp.split(","));    
                        }
                        tmp = el.getAttribute("filterTypes");
                        if ((tmp != null) && (tmp.length() > 0)) {
                            Collections.addAll(filterTypes, tmp.split(","));
                        }
                    }
                    catch (Exception e) {
                    }
                }
            }

            // A STRING evaluation gives the text of the first matching node, or an empty string
            // when none matches, so the "thumbnail" default then stays.
            list_obj = xpath.evaluate("//widget[@name = 'LinkedObjects']/thumbnail", getConfig(), XPathConstants.STRING);
            if ((list_obj != null) && (list_obj.toString().length() > 0)) {
                thumbnail = list_obj.toString().trim();
            }

            list_obj = xpath.evaluate("//widget[@name = 'LinkedObjects']/baseURI", getConfig(), XPathConstants.STRING);
            if ((list_obj != null) && (list_obj.toString().length() > 0)) {
                baseURI = list_obj.toString().trim();
            	Logger.getLogger(LinkedObjectsWidget.class).debug("Using base URI: "+baseURI);
            }

            boolean found = false;
            StringBuilder sb = new StringBuilder();

            String[] eds = null;
            
            // a blank product is treated as no product
            if(product != null && product.trim().length() == 0){
            	// doStartTag overwrites the field itself, so a blank attribute is stored as null
            	// and a padded one is stored trimmed.
            	product = null;
            }
            else if(product != null){
            	product = product.trim();
            	log.debug("Using product: "+product);
            }

            if(editions != null){
            	// The split does not trim, so "north, late" yields " late"; each entry is trimmed
            	// only when compared at the option loop.
            	eds = editions.split(",");
            	log.debug("Using edition: "+editions);
            }
            
            
            // works on the referenced page
        	PglImpl pgl = new PglImpl(null, false);
        	// eds stays null when the tag has no editions attribute.
        	pgl.init(this.getSource().getEomDbHelper().getEomDb(), this.getSource().getEomDbObject().getEomObject(), this.getSource().getObjectInfo(), product, eds);
            pgl.load(this.getSource().getContent(), true);
            
            log.debug("Page channel is: "+pgl.getChannel());
            
            // take the site config
        	SiteConfig sc = SiteConfigCache.getSiteConfig(this.getSource().getEomDbHelper().getSession().get_creator(), this.getSource().getEomDbHelper().getEomDb(), null);
        	// The site config cache may have nothing for this session's creator; the context-wide
        	// config is used instead.
        	if (sc == null)
        	{
	            sc = ContextData.getSiteConfig(this.getSource().getEomDbHelper().getEomDb());
        	}
	        	
        	// find the output channel
        	Property p = sc.getOutputChannel(pgl.getChannel());
	        
            // js to select the editions
            sb.append("<select class=\"pgl_select\" id=\"pgl_editions\" onChange=\"pgl_channel_callback('"+pgl.getChannel()+"');\">");

            
            // find if there are editions
            boolean foundEd = false;
        	
            // without an "editions" attribute the placeholder entry is the selected one
			if(editions == null || editions.trim().length() == 0){
        		// creates the unknown edition entry in the select box
        		sb.append("<option value=\"none\" selected=\"true\">"+"---"+"</option>");
        		log.debug("No edition found");
        		foundEd = true;
        	}else{
        		// creates the unknown edition entry in the select box
        		sb.append("<option value=\"none\">"+"---"+"</option>");
			}        	
        	
        	
	        // One option per configured edition. The value replaces "/" with "___" ("a/b" becomes
	        // "a___b"), and the label is channel/name.
	        for(Property pp: p.getProperty("editions").getProperties("edition")){
	        	
	        	
				sb.append("<option value=\"").append(pp.getAttribute("name").replace("/", "___"));
				sb.append("\"");
				
				// Once foundEd is true, no later option is marked, so the first configured edition
				// that equals any requested entry is the selected one. With no editions attribute
				// the "---" option already holds the selection.
				if(!foundEd && editions != null && editions.trim().length()>0){
					for(String ce: eds){
						if(ce.trim().equalsIgnoreCase(pp.getAttribute("name"))){
							log.debug("Found current edition: "+ce);
							sb.append(" selected=\"true\"");
							foundEd = true;
						}
					}
				}
				
				sb.append(">");
				sb.append(pgl.getChannel()).append("/");
				sb.append(pp.getAttribute("name"));
				sb.append("</option>");
			}
	        
			sb.append("</select>");

            sb.append("<div class=\"pgl_linked_objs linked_objs\"><ul>");

            // UUIDs already rendered; an object linked from several contents or stories appears
            // only once.
            ArrayList<String> uuids = new ArrayList<String>();
            PglStory[] stories = pgl.getStories();
            // cycles the stories in the page
            if(stories!=null){
            	for (int j = 0; j < stories.length; j++) {
            		PglContent[]  contents = stories[j].getContents(); 
            		// cycles the objects related to the story
                	if(contents != null && contents.length > 0){
	                	for (int k = 0; k < contents.length; k++) {
	                		PglLinkedObject lo = contents[k].getLinkedObject();
	                		// Contents without a linked object, or whose linked object has no
	                		// repository object, are skipped.
	                		if(lo != null && lo.getEomDbObject() != null){
			                    String uuid = lo.getEomDbObject().getUuid();
			                    
			                    if (uuids.contains(uuid)) {
			                        continue;
			                    }
	                			uuids.add(uuid);
			                    WebObjectImpl wo = new WebObjectImpl(lo.getEomDbObject());
			                    ObjectInfo currInfo = wo.getObjectInfo();
			
			                    // A failed path lookup leaves path null, which only drops the
			                    // corr_path span.
			                    String path = null;
			                    try {
			                        path = wo.getPath();
			                    }
			                    catch (Exception e) {
			                    }
			
			                                
			                    // found becomes true only when an item is actually rendered; it
			                    // decides whether the empty-list message is added.
			                    if (matchObject(currInfo, filterNames, filterTypes, matchName, matchType)) {
			                        found = true;
			                        sb.append("<li ").append("onmouseover=\"pgl_linked_hover_callback(this, true);\"");
			                        sb.append(" onmouseout=\"pgl_linked_hover_callback(this, false);\" ");
			                        // The li class carries the object's serialised UUID, and the
			                        // hover callbacks receive the li element itself.
			                        sb.append("class=\"link_").append(EomDb.serialiseUuid(currInfo.pstate.uuid)).append("\">");
			                        sb.append("<a class=\"corr_thumb_link\" href=\"").append(baseURI).append("?ag=br&vn=-1&fa=lowres&eomid=").append(EomDb.serialiseLoid(currInfo.pstate.loid));
			                        // skey is taken from the current request, HTML-escaped, and
			                        // added to both the main link and the thumbnail link.
			                        String skey = getPc().getRequest().getParameter("skey");
			                        if(skey != null){
			                        	sb.append("&skey=").append(StringEscapeUtils.escapeHtml(skey));
			                        }
			                        sb.append("\">");
			                                
			                        // The ObjectTypeAdmin is resolved again for each rendered
			                        // item, so the type can be tested for its supertypes with
			                        // is_a.
			                        ObjectTypeAdmin ota = ObjectTypeAdminHelper.narrow(this.getSource().getEomDbHelper().getSession().resolve_initial_references("ObjectTypeAdmin"));
			                        String type = wo.getEomDbObject().getTypeName();
			                        ObjectType ot = ota.get_object_type(type);
			                                
			                        // Objects whose type is any of the five media types get a
			                        // thumbnail span with the URL in data-link, using the
			                        // configured rendition as fa. Any other type gets an icon span
			                        // whose class is the type with ":" replaced by "_", so "a:b"
			                        // gives "a_b".
			                        if (ot.is_a("Image") || ot.is_a("Video") || ot.is_a("PDF") || ot.is_a("Graphic") || ot.is_a("Picture")) {
			                            sb.append("<span class=\"corr_thumb\" data-link=\"").append(baseURI).append("?vn=-1&fa=").append(thumbnail).append("&eomid=").append(EomDb.serialiseLoid(currInfo.pstate.loid));
			                            if(skey != null){
			                            	sb.append("&skey=").append(StringEscapeUtils.escapeHtml(skey));
			                            }
			                            sb.append("\">");
			                            sb.append("</span>");
			                        }
			                        else {
			                            sb.append("<span class=\"corr_icon ").append(currInfo.type.replace(":", "_")).append("\">&nbsp;</span>");
			                        }
			                        sb.append("</a>");
			                                
			                        /* item data */
			                        sb.append("<div class=\"corr_group\">");
			                        // Name, path and type come from repository data and are
			                        // HTML-escaped before they enter the markup.
			                        sb.append("<span class=\"corr_name\">").append(StringEscapeUtils.escapeHtml(currInfo.name)).append("</span>");
			                        if ((path != null) && (path.length() > 0)) {
			                            sb.append("<span class=\"corr_path\">").append(StringEscapeUtils.escapeHtml(path)).append("</span>");
			                        }
			                        sb.append("<span class=\"corr_type\">").append(StringEscapeUtils.escapeHtml(currInfo.type)).append("</span>");
			                        sb.append("</div>");
			                                
			                        sb.append("</li>");
			                    }
	                		}
	                	}
                	}
	            }
            }
            sb.append("</ul></div>");

            if (!found) {
                // Shown when no linked object passed matchObject, including when the page has no
                // stories.
                sb.append("<span class=\"empty_list\">").append(getBundle().getString("master.no_objects")).append("</span>");
            }

            setResult(sb.toString());

            // The body is never evaluated; the markup is delivered only through setResult.
            return SKIP_BODY;
        }
        catch (Exception e) {
            log.error("error",e);
            // The error is logged and the rest of the JSP page is skipped.
            return SKIP_PAGE;
        }
	}

	public EmPrintPage getPage() {
		return page;
	}

	public void setPage(EmPrintPage page) {
		this.page = page;
	}

	public String getProduct() {
		return product;
	}

	public void setProduct(String product) {
		this.product = product;
	}

	public String getEditions() {
		return editions;
	}

	public void setEditions(String editions) {
		this.editions = editions;
	}

    
    
	
}
