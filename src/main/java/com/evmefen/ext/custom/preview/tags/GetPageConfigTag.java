/*
 * Chooses one configuration element for the source object from the configurations of a named page
 * in PreviewJspConfig. The choice depends on the object's path, its type and the requesting
 * device. A standalone copy of the chosen element is stored as a Document under dom, which is
 * "dom" by default. Each configuration key holds a path regex, a comma list of types and a device
 * name, joined by XXSEPARATORXX. isInTypes checks a type list against the object's type through
 * the repository's ObjectTypeAdmin.
 */
package com.evmefen.ext.custom.preview.tags;

import EOM.ObjectType;
import EOM.ObjectTypeAdmin;
import EOM.ObjectTypeAdminHelper;
import EOM.Session;

import com.evmefen.ext.custom.preview.tags.utilities.PreviewJspConfig;
import com.evmefen.wa.render.WebObjectImpl;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagSupport;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class GetPageConfigTag extends TagSupport {
    private PageContext pc = null;
    private String dom = "dom";
    private String page;

    
    private PreviewJspConfig cfg;
    private WebObjectImpl source;

    private Logger log = Logger.getLogger(GetPageConfigTag.class);
    
    public void setPageContext(PageContext pc) {
        this.pc = pc;
    }

    @SuppressWarnings("null")
    public int doStartTag() throws JspException {
        try {
            Element result = null;

            String path = source.getPath();
            String type = source.getEomDbObject().getTypeName();
            String device = null;

            //Retrieve device
            try{ device = this.pc.getRequest().getAttribute("device").toString(); }catch(Exception devex){}
            if (device == null){
                try{ device = this.pc.getAttribute("device").toString();}catch(Exception devex){}
            }

            Session s = source.getEomDbHelper().getSession();
            ObjectTypeAdmin ota = ObjectTypeAdminHelper.narrow(s.resolve_initial_references("ObjectTypeAdmin"));

            PreviewJspConfig.PageConfig allpages = this.cfg.pages.get(this.page);
            String finalDevice = null;
            
            log.debug("Found " + allpages.nodes.size() + " configurations for " + type + ". Requesting device is: " + device);
            for (String k : allpages.nodes.keySet()) {
            	String vals[] = k.split("XXSEPARATORXX");
            	String filterPath = vals[0];
                String filterType = vals[1];
                String configDevice = vals[2];
                
                if (path.replaceAll("[\\n\\r]", "").matches(filterPath)) {
                    if (filterType.trim().contains("*") || (isInTypes(filterType, type, ota))) {
                        if ((device != null) && (device.length() > 0)) {
                            // An exact device match ends the scan. A "*" match is kept but the
                            // scan goes on, so a later exact match, or a later "*" match, replaces
                            // it.
                            if ((configDevice.equals("*")) || (device.equals(configDevice))) {
                                result = allpages.nodes.get(k);
                                finalDevice = configDevice;
                                if (!configDevice.equals("*")){
                                        log.debug("Found device specific configuration \"" + configDevice + "\" for type " + type + ": " + device);                                   
                                        break;
                                }
                            }
                        } else {
                                // With no device on the request, the first key that matches path
                                // and type is used, whatever its device part.
                                result = allpages.nodes.get(k);
                                break;
                        }
                    }
                }
            }
            
            log.debug("Using configuration for device: " + finalDevice);
            
            // importNode deep-copies the chosen element into a fresh document, so the stored
            // Document has it as its root and the shared configuration element is not touched by
            // later changes.
            DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            Document doc = db.newDocument();
            Node currN = doc.importNode(result, true);
            doc.appendChild(currN);
            
            this.pc.setAttribute(getDom(), doc);
            return Tag.SKIP_BODY;
        } catch (Exception e) {
            // Any failure, for instance a page name with no entry in cfg.pages, removes the
            // attribute, and the tag still only skips its body.
            this.pc.setAttribute(getDom(), null);
            return Tag.SKIP_BODY;
        }
    }

    public int doEndTag() throws JspException {
        return Tag.EVAL_PAGE;
    }

    public String getDom() {
        return dom;
    }

    public void setDom(String dom) {
        this.dom = dom;
    }

    public PreviewJspConfig getCfg() {
        return cfg;
    }

    public void setCfg(PreviewJspConfig cfg) {
        this.cfg = cfg;
    }

    public WebObjectImpl getSource() {
        return source;
    }

    public void setSource(WebObjectImpl source) {
        this.source = source;
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    /**
     * Returns true when any trimmed name in the comma list equals curr_type or is accepted by
     * ot.is_a, e.g. "Image, Story" for a type whose object type is_a "Story". Any exception gives
     * false.
     */
    private boolean isInTypes(String csv_types, String curr_type, ObjectTypeAdmin ota) {
        try {
            String all_types[] = csv_types.split(",");
            ObjectType ot = ota.get_object_type(curr_type);
            for (String curr_t : all_types) {
                curr_t = curr_t.trim();
                if (curr_t.equals(curr_type)){
                	return true;
                }else if (ot.is_a(curr_t)){
                    return true;
                }
            }
            return false;
        }catch (Exception ex){
            return false;
        }
    }

}
