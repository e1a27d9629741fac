/*
 * Builds an EmAdReserve bean for one object and stores it in page scope under var, "emAdReserve"
 * by default. The object comes from source when set, else from the page's currentObject.
 * Descriptive fields are read by XPath from the content document. The content path comes from the
 * user metadata and is then checked for existence in the repository. The pages come from the
 * object's PrintLink usage tickets. Failures outside the per-field guards are rethrown as
 * JspException.
 */
package com.evmefen.ext.custom.preview.tags;

import EOM.FileSystemObject;
import EOM.ObjectInfo;

import com.evmefen.ext.custom.preview.tags.utilities.EmAdReserve;
import com.evmefen.wa.render.WebObject;
import com.evmefen.wa.render.WebObjectImpl;
import com.evmefen.wa.util.EomDb;
import com.evmefen.wa.util.EomDbObject;
import com.evmefen.wa.util.MethodeURL;
import com.evmefen.wa.util.URI;

import java.util.ArrayList;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class InitializeAdReserveTag extends TagSupport{
	private PageContext pc = null;
	private String var = "emAdReserve";
	private EomDbObject source;
	
    public void setPageContext(PageContext pc) {
        this.pc = pc;
    }
    
    public int doStartTag() throws JspException {
    	try{
    		EmAdReserve adr = new EmAdReserve();
    		WebObject wobj = null;
    		// A set source takes precedence; with neither set, wobj is null and the following call
    		// throws, ending as a JspException.
    		if(source!=null){
    			wobj = new WebObjectImpl(source);
    		}else{
    			wobj = (WebObject)pc.getAttribute("currentObject");
    		}
    		Document content = wobj.getContentDocument();
    		Document meta = wobj.getUserMetadata();
    		//get the referenced objects
    		Document ut = wobj.getUsageTickets("PrintLink");
    		adr.setPath(wobj.getPath());
    		// The name is the path after its last slash, e.g. "/ads/2/ad1" gives "ad1"; a path
    		// with no slash is kept whole.
    		adr.setName(adr.getPath().replaceAll(".*/", ""));
    		XPath xpath = XPathFactory.newInstance().newXPath();
    		
    		Object res = null;
    		// With STRING results, XPath returns the text of the first matching element anywhere
    		// in the document, or an empty string when none matches.
    		res = xpath.evaluate("//client", content, XPathConstants.STRING);
    		adr.setClient(res==null?"":res.toString());
    		
    		res = xpath.evaluate("//agency", content, XPathConstants.STRING);
    		adr.setAgency(res==null?"":res.toString());
    		
    		res = xpath.evaluate("//title", content, XPathConstants.STRING);
    		adr.setTitle(res==null?"":res.toString());
    		
    		res = xpath.evaluate("//color", content, XPathConstants.STRING);
    		adr.setColor(res==null?"":res.toString());
    		
    		res = xpath.evaluate("//width", content, XPathConstants.STRING);
    		adr.setWidth(res==null?"":res.toString());
    		
    		res = xpath.evaluate("//height", content, XPathConstants.STRING);
    		adr.setHeight(res==null?"":res.toString());
    		
    		// Unlike the fields above, the content path is read from the user metadata rather than
    		// the content.
    		res = xpath.evaluate("//contentPath", meta, XPathConstants.STRING);
    		adr.setContent_path(res==null?"":res.toString());
    		res = res==null?"":res.toString();
    		// Path and query are encoded separately and rejoined with a literal '?'. Example:
    		// "/x/a.pdf?v=1" gives encodePath("/x/a.pdf") + "?" + encodePath("v=1"). A '?' at
    		// position 0 is encoded as part of the path. A trailing '?' gives an empty query.
    		if(res.toString().indexOf('?')>0){
    			// split with -1 keeps a trailing empty part, so "/x/a.pdf?" still has an element
    			// at index 1.
    			String buri = res.toString().split("\\?", -1)[0];
    			String args = res.toString().split("\\?", -1)[1];
    			adr.setContent_path_encoded(URI.encodePath(buri) + "?" + URI.encodePath(args));
    		}else{
    			adr.setContent_path_encoded(URI.encodePath(res.toString()));
    		}
    		
    		if(res!=null){
    			EomDb db = wobj.getEomDbObject().getEomDb();
    			try{
    				// The flag is true only when the path resolves to a file-system object whose
    				// size is above zero. A null object, a size of zero or any exception sets it
    				// false.
    				EomDbObject eobj = new EomDbObject(db, new MethodeURL(res.toString()));
    				FileSystemObject current = eobj.getFileSystemObject();
    				if(current != null) {
						ObjectInfo info = current.get_object_info();
						if(info.size>0){
							adr.setContent_path_exists(true);
						}else{
							adr.setContent_path_exists(false);
						}
    				} else {
    					adr.setContent_path_exists(false);
    				}
    				
    			}catch(Exception e){
    				adr.setContent_path_exists(false);
    			}
    		}
    		
    		ArrayList<String> pages = new ArrayList<String>();
    		ArrayList<String> pages_encoded = new ArrayList<String>();
    		ArrayList<String> pages_names = new ArrayList<String>();
    		ArrayList<String> pages_issuedate = new ArrayList<String>();
    		ArrayList<String> pages_channel = new ArrayList<String>();
    		ArrayList<String> pages_linked = new ArrayList<String>();
    		ArrayList<String> pages_linked_by = new ArrayList<String>();
    		
    		// Each t element needs c, cd and a dt holding channel, issueDate and a uid with a path
    		// attribute. A ticket missing any of them throws inside the try and is skipped whole,
    		// so the seven lists stay aligned index by index.
    		NodeList list = ut.getElementsByTagName("t");
    		int len = list.getLength();
    		for(int i = 0; i < len; i++){
    			try{
    				Element el = (Element)list.item(i);
    				String linker = el.getElementsByTagName("c").item(0).getTextContent();
    				String linked = el.getElementsByTagName("cd").item(0).getTextContent();
    				Element dt = (Element)el.getElementsByTagName("dt").item(0);
    				String channel = dt.getElementsByTagName("channel").item(0).getTextContent();
    				String issuedate = dt.getElementsByTagName("issueDate").item(0).getTextContent();
    				
	    			// An issue date of "0", surrounding spaces allowed, is stored as an empty
	    			// string; other dates keep their untrimmed text.
	    			issuedate = issuedate.trim().equals("0")?"":issuedate;
	    			Element path_el = (Element)dt.getElementsByTagName("uid").item(0);
	    			String path = path_el.getAttribute("path");
	    			String path_encoded = URI.encodePath(path);
	    			String path_name = path.replaceAll(".*/", "");
	    			pages.add(path);
	    			pages_encoded.add(path_encoded);
	    			pages_names.add(path_name);
	    			pages_issuedate.add(issuedate);
	    			pages_channel.add(channel);
	    			pages_linked.add(linked);
	    			pages_linked_by.add(linker);
	    		}catch(Exception e){;}
    		}
    		
    		
    		// The arrays are parallel: index i in each describes the same ticket.
    		adr.setPages(pages.toArray(new String[0]));
    		adr.setPages_encoded(pages_encoded.toArray(new String[0]));
    		adr.setPages_names(pages_names.toArray(new String[0]));
    		adr.setPages_issuedate(pages_issuedate.toArray(new String[0]));
    		adr.setPages_channel(pages_channel.toArray(new String[0]));
    		adr.setPages_linked(pages_linked.toArray(new String[0]));
    		adr.setPages_linked_by(pages_linked_by.toArray(new String[0]));
    		
    		pc.setAttribute(var, adr);
    	}catch(Exception e){
    		throw new JspException(e);
    	}
    	return SKIP_BODY;
    }
    public int doEndTag() throws JspException{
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
