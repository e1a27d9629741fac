/*
 * Static helpers that turn DOM content into strings, judge page orientation and fetch an object's
 * metadata. Node serialization copies the node into a new document and passes it to the document
 * serializer, which can strip the outer element. Most failures are swallowed and give an empty
 * string, a default of true or null instead of an exception.
 */
package com.evmefen.ext.custom.preview.tags.utilities;

import EOM._Object;

import com.evmefen.print.PageGrid;
import com.evmefen.print.PageGridImpl;
import com.evmefen.print.Pgl;
import com.evmefen.siteconfig.Property;
import com.evmefen.wa.render.WebObjectImpl;
import com.evmefen.wa.util.EomDb;
import com.evmefen.wa.util.EomDbObject;

import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.bootstrap.DOMImplementationRegistry;
import org.w3c.dom.ls.DOMImplementationLS;
import org.w3c.dom.ls.LSSerializer;

import web.ContextData;

public class StaticFunctions {
	private final static Logger log = Logger.getLogger(StaticFunctions.class);

	public static String serializeDOM(Document input,  Boolean removeRoot) {
		String str_result = null;
		// get the root node
		String root = input.getDocumentElement().getNodeName();
		try {
			try {
				DOMImplementationRegistry reg = DOMImplementationRegistry.newInstance();
				DOMImplementationLS impl = (DOMImplementationLS) reg.getDOMImplementation("LS");

				LSSerializer writer = impl.createLSSerializer();

				str_result = writer.writeToString(input);
			} catch (Exception ex) {
				// fall back to an identity transform
				Source source = new DOMSource(input.getDocumentElement());
				StringWriter stringWriter = new StringWriter();
				Result result = new StreamResult(stringWriter);
				TransformerFactory factory = TransformerFactory.newInstance();
				Transformer transformer = factory.newTransformer();
				transformer.transform(source, result);
				str_result = stringWriter.getBuffer().toString();
			}
		} catch (Exception e) {
		  // Any serialization failure leaves an empty string.
		  str_result = "";
		}
		// Strips the outer element. The text is cut after the first "<" and root name,
		// then after the next ">", and the closing tag is removed from the end. For example, "<r
		// a='1'><b/></r>" with root "r" gives "<b/>".
		if(removeRoot){
			str_result = str_result.substring(str_result.indexOf("<"+root)+root.length()+1);
			str_result = str_result.substring(str_result.indexOf(">")+1).trim();
			str_result = str_result.replaceAll("</"+root+"[^>]*>$", "");
		}
		return str_result;
	}

	/**
	 * Serialize a node (or the first node of a node list) and its children.
	 * @param obj
	 * @param removeRoot
	 * @return
	 */
	public static String serializeNode(Object obj, Boolean removeRoot) {
		String str_result = "";
		
		Node node =null;
		try{
		  try{
		    // The argument is first treated as a single Node; if the cast fails it is treated as a
		    // NodeList and only its first item is used.
		    node =(Node)obj;
		  }catch(Exception e){
		    node = ((NodeList)obj).item(0);
		  }
			DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			Document doc = db.newDocument();
			// The deep copy becomes the new document's root, so serializeDOM strips this node's
			// own tag when removeRoot is set.
			Node currN = doc.importNode(node, true);
			doc.appendChild(currN);
			str_result = serializeDOM(doc, removeRoot);
		}catch(Exception e){
		}
		return str_result;
	}
	
	public static String getNode(Object list, Integer idx){
		Node n = null;
		int size = 0;
		try{
			// As a NodeList, the item at idx is taken; an index past the end gives no node, and a
			// non-empty list then falls back to list.toString(), e.g. two nodes with idx 5.
			NodeList nodelist = (NodeList)list;
			n = nodelist.item(idx);
			size = nodelist.getLength();
			if(log.isDebugEnabled()){
				log.debug("Found list of "+size+" node(s)");
			}
		}catch(Exception e){
			try{
				// Otherwise the argument is used as a single node with a size of one.
				n = (Node)list;
				size = 1;
				if(log.isDebugEnabled()){
					log.debug("Found a node");
				}
			}catch(Exception ex){
				log.warn("Unable to get the element from list: "+e.getMessage());
			}
		}
		String result = null;
		if(n != null){
			// The result is the node's trimmed text content, including the text of all its
			// descendants.
			result = n.getTextContent().trim();
		}else{
			// An empty list, or an object that is neither list nor node, gives an empty string.
			if(size==0){
				result = "";
			}else{
				try{
					result = list.toString();
				}catch(Exception e){
					result = "";
				}
			}
		}
		if(log.isDebugEnabled()){
			log.debug("Found "+result+" from "+size+" node(s)");
		}
		return result;
	}
	
	public static Boolean isPortrait(Pgl pgl, EomDb db){
		try{
			// find the grid definition
			Property grid = ContextData.getProperty(pgl.getGridHref(), db);
			PageGrid pageGrid = new PageGridImpl(grid, pgl, ContextData.getSiteConfig(db));
			// A grid taller than it is wide counts as portrait, and a square one does not.
			if(pageGrid.getPtHeight() > pageGrid.getPtWidth()){
				return true;
			}else{
				return false;
			}
		}catch(Exception e){
			// The failure is logged only when a page layout was given, but both cases fall through
			// to portrait.
			if(pgl != null){
				log.error("Unable to evaluate grid: ", e);
			}
		}
		return true;
	}
	
	public static String getAttribute(Property p, String name) {
		return p.getAttribute(name);
	}
	
	public static Document getDocument(_Object object, EomDb db, Boolean sys){
		try{
			// sys picks system metadata when true and user metadata when false; a null sys or any
			// lookup failure ends in null.
			return sys.booleanValue() ? 
					new WebObjectImpl(new EomDbObject(db, object)).getSystemMetadata() : 
					new WebObjectImpl(new EomDbObject(db, object)).getUserMetadata();
		}
		catch (Exception e){
		}
		
		return null;
	}
}
