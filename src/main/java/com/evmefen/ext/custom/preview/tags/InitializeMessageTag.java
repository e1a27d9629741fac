/*
 * Reads an object's system attributes as XML and turns them into an EmMessage stored as a page
 * attribute. The XML comes from the source object, or from the page's currentObject when no source
 * is set. XPath queries pull the creator, subject, body and priority, split principals into users
 * and other types, and collect attachment paths with their names and encoded forms. The created
 * time, in seconds, becomes a GMT timestamp string. Any failure outside the timestamp step is
 * rethrown as a JspException, so the attribute is set only when all other steps succeed.
 */
package com.evmefen.ext.custom.preview.tags;

import com.evmefen.ext.custom.preview.tags.utilities.EmMessage;
import com.evmefen.wa.render.WebObject;
import com.evmefen.wa.render.WebObjectImpl;
import com.evmefen.wa.util.EomDbObject;
import com.evmefen.wa.util.URI;

import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class InitializeMessageTag extends TagSupport {

	private PageContext pc=null;
	/**
	 * Page attribute name for the result, defaulting to emMessage.
	 */
	private String var="emMessage";
	private EomDbObject source;
	
	public void setPageContext(final PageContext pc) {
		this.pc=pc;
	}
	
	public int doStartTag() throws JspException {
		try {
			EmMessage msg=new EmMessage();
			WebObject obj = null;
		  if (source==null)  obj=(WebObject) pc.getAttribute("currentObject");
      else obj=new WebObjectImpl(source); 
		  
		  // The text is parsed as characters, so any encoding its declaration names is ignored.
		  String sys=obj.getEomDbObject().getSystemAttributes();
			
			DocumentBuilderFactory dbf=DocumentBuilderFactory.newInstance();
			// External entities and external DTDs are not loaded, so the parse reads only this
			// text.
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			dbf.setExpandEntityReferences(false);
			DocumentBuilder db=dbf.newDocumentBuilder();
			Document doc=db.parse(new InputSource(new StringReader(sys)));
			XPath xpath=XPathFactory.newInstance().newXPath();
			
			Object res;
			// A STRING evaluation yields the text of the first matching node in document order, or
			// an empty string when nothing matches, so a repeated element contributes only its
			// first occurrence.
			res=xpath.evaluate("//creator", doc, XPathConstants.STRING);
			msg.setCreator(res!=null ? res.toString() : "");
			
			res=xpath.evaluate("//subject", doc, XPathConstants.STRING);
			msg.setSubject(res!=null ?  res.toString() : "");
			
			res=xpath.evaluate("//body", doc, XPathConstants.STRING);
			msg.setBody(res!=null ?  res.toString() : "");
			
			res=xpath.evaluate("//priority", doc, XPathConstants.STRING);
			msg.setPriority(res!=null ?  res.toString() : "1");
			// High priority holds only for the exact text "2"; any surrounding whitespace makes it
			// false.
			msg.setHighPriority(msg.getPriority().equals("2"));
			
			ArrayList<String> tos_container=new ArrayList<String>();
			NodeList tos_list=(NodeList) xpath.evaluate("//principal[@type='EOM::User']", doc, XPathConstants.NODESET);
			int tos_len=tos_list.getLength();
			for (int i=0;i<tos_len;i++) tos_container.add(tos_list.item(i).getTextContent().trim());
			msg.setTos(tos_container.toArray(new String[0]));
			
			ArrayList<String> tosg_container=new ArrayList<String>();
			// Principals with no type attribute match neither this query nor the one above, since
			// both comparisons need the attribute to exist.
			NodeList tosg_list=(NodeList) xpath.evaluate("//principal[@type!='EOM::User']", doc, XPathConstants.NODESET);
			int tosg_len=tosg_list.getLength();
			for (int i=0;i<tosg_len;i++) tosg_container.add(tosg_list.item(i).getTextContent().trim());
			msg.setTosg(tosg_container.toArray(new String[0]));
			
      ArrayList<String> att_container=new ArrayList<String>();
      ArrayList<String> atn_container=new ArrayList<String>();
      ArrayList<String> ate_container=new ArrayList<String>();
      NodeList att_list=(NodeList) xpath.evaluate("//attachment", doc, XPathConstants.NODESET);
      int att_len=att_list.getLength();
      for (int i=0;i<att_len;i++) {
    	// The pattern is a regular expression, so each dot matches any single character; what
    	// remains after removing the prefix is stored as the path.
    	String path=att_list.item(i).getTextContent().trim().replaceAll("eomfs..FileSystemRoot", "");
        att_container.add(path);
        ate_container.add(URI.encodePath(path));
        // The name is the text after the last slash, e.g. "/a/b/c.pdf" gives "c.pdf"; with no
        // slash lastIndexOf returns -1 and the whole path is kept.
        atn_container.add(path.substring(path.lastIndexOf("/")+1));
      }
      msg.setAttachments(att_container.toArray(new String[0]));
      msg.setAttachments_names(atn_container.toArray(new String[0]));
      msg.setAttachments_encoded(ate_container.toArray(new String[0]));
      
      // created is stored in seconds
      try{
            	// A missing or non-numeric created value makes Long.valueOf throw, and the inner
            	// catch then sets an empty sent_gmt instead of failing the tag; a value of "90"
            	// becomes 90000 milliseconds.
            	long milliseconds=Long.valueOf(xpath.evaluate("//created", doc, XPathConstants.STRING).toString())*1000;
            	Date d=new Date(milliseconds);
		        // Formatting uses GMT, whatever the JVM's default time zone.
		        SimpleDateFormat sdf=new SimpleDateFormat("yyyyMMddHHmmss");
		        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
		        msg.setSent_gmt(sdf.format(d));
            }
      catch (Exception e){
    	  msg.setSent_gmt("");
      }
			
			// Stored in page scope under var, replacing any earlier value of that name.
			pc.setAttribute(var, msg);
			return SKIP_BODY;

		}
		catch (Exception e) {
			throw new JspException(e);
			}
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
