/*
 * Wraps each occurrence of whitespace-separated search terms in a source string with before and
 * after markup, then stores the result in page scope under var. In XML mode, the default, the
 * source is parsed to a DOM and each text node is marked with two placeholder characters. Once the
 * DOM is serialized, those placeholders become the markup, so existing tags and attributes stay
 * untouched. In plain mode the string is marked directly. Matching is literal and case-insensitive
 * through replacePattern, which reads the shared hls and idx, so doStartTag must fill hls first.
 */
package com.evmefen.ext.custom.preview.tags;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.regex.Pattern;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.bootstrap.DOMImplementationRegistry;
import org.w3c.dom.ls.DOMImplementationLS;
import org.w3c.dom.ls.LSSerializer;

public class HighlightTextTag extends TagSupport{
	private PageContext pc = null;
	private String var = "";
	private String source = "";
	private String highlights = "";
	/**
	 * Terms from the last doStartTag; replacePattern reads them, so it only works after that
	 * split.
	 */
	private String[] hls;
	/**
	 * Index of the first term to use; both term loops start here, so terms before it are never
	 * marked.
	 */
	private Integer idx = 0;
	private Boolean isXml = true;
	private String before = "<span class=\"hl_\">";
	private String after = "</span>";
	
	
    public void setPageContext(PageContext pc) {
        this.setPc(pc);
    }
    
    public int doStartTag() throws JspException {
    	try{
    		String result = "";
    		// Splitting on each single whitespace character leaves empty terms for runs of spaces,
    		// e.g. "a  b" gives "a", "", "b". Later checks skip the empty ones.
    		hls = highlights.split("\\s");
    		// With empty highlights nothing is parsed or marked, and var receives an empty string,
    		// not the source.
    		if(highlights.length()>0){
    			
    			if(!isXml){
    				result = source;
    				// The first non-empty term from idx that compiles as a regex triggers one
    				// replacePattern call over the whole string, and the loop stops there.
    				for(int i = idx; i < hls.length; i++){
    					if(hls[i].length()>0){
    						boolean doReplace = true;
    						try {
    							// Matching in replacePattern is literal and case-insensitive.
    							// Compiling the term as a regex here only decides whether
    							// replacePattern runs. It marks every term, so it runs once.
    							Pattern.compile(hls[i]);
    						} catch (Exception e) {
    							doReplace = false;
    						}
    						if (doReplace) {
    							result = replacePattern(result, before, after);
    							break;
    						}
    					}
    				}
    			}else{
    				// external entities are not resolved while parsing
    				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
    				dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
    				dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    				DocumentBuilder       db = dbf.newDocumentBuilder();    	    	
    				Document         dom = db.parse(new ByteArrayInputStream(source.getBytes("UTF-8")));
    				// The text nodes take two private-use characters as markers, which become
    				// before/after once serialized, so the markers stay markup.
    				traverseDOM(dom, "\uE000", "\uE001");
    				result = serializeDOM(dom).replace("\uE000", before).replace("\uE001", after);
    			}
    			
    		}
    		pc.setAttribute(var, result);
    	}catch(Exception e){
    		// Any failure, such as unparsable XML, stores a fallback instead of throwing: an empty
    		// document in XML mode, an empty string otherwise.
    		if(isXml){
    			pc.setAttribute(var,"<?xml version=\"1.0\" encoding=\"UTF-8\"?><doc/>");
    		}else{
    			pc.setAttribute(var,"");
    		}
    	}
    	return SKIP_BODY;
    }
    
    /**
     * Marks each text node under node, so the elements between them stay. Errors leave the rest
     * of the children as they were.
     */
    private void traverseDOM(Node node, String before, String after) {
    	try{
    		NodeList list = node.getChildNodes();
	    	int len = list.getLength();
	    	
	    	for(int i = 0; i < len; i++){
	    		Node currNode = list.item(i);
	    		
	    		// Only TEXT_NODE children are rewritten. CDATA sections, comments and attributes
	    		// keep their text, and every other node, elements included, is searched
	    		// recursively.
	    		if(currNode.getNodeType() == Node.TEXT_NODE)
	    			currNode.setTextContent(replacePattern(currNode.getTextContent(), before, after));
	    		else
	    			traverseDOM(currNode, before, after);
	    	}
	    	
    	}catch(Exception e){;}
    }
    
    /**
     * Wraps each case-insensitive occurrence of every distinct term from idx on, one term at a
     * time. Example with term "cat", before "<b>", after "</b>" and input "Cat cat": the first hit
     * at 0 gives "<b>Cat</b> cat". The next search starts at 3+3+4=10 and finds 11, giving
     * "<b>Cat</b> <b>cat</b>".
     */
    private String replacePattern(String input, String before, String after){
    	String result = input;
    	ArrayList<String> realPatterns = new ArrayList<String>();
    	
    	for(int i = idx; i < hls.length; i++){
			String str = hls[i];
			String p = str.toLowerCase().trim();
			// Terms are deduplicated after lowercasing and trimming, so "Cat" and "cat" mark the
			// text once.
			if(!realPatterns.contains(p))
				realPatterns.add(p);
		}
    	
    	int s_idx, e_idx;
    	// The lowercase copy takes NUL characters in place of each inserted marker, so its indices
    	// stay aligned with result and no later term matches inside a marker.
    	String lowercase = input.toLowerCase();
    	// (?s). matches every character, line breaks included, so each mask is exactly as long as
    	// its marker.
    	String beforeMask = before.replaceAll("(?s).", "\0"), afterMask = after.replaceAll("(?s).", "\0");
    	for(String patt : realPatterns) {
    		s_idx = lowercase.indexOf(patt);
			e_idx = s_idx+patt.length();
			// The length check stops an empty term, which would match at every index, from looping
			// forever.
			while(s_idx>=0 && patt.length()>0){
				result = result.substring(0, s_idx) + before + result.substring(s_idx, e_idx) + after + result.substring(e_idx);
				lowercase = lowercase.substring(0, s_idx) + beforeMask + lowercase.substring(s_idx, e_idx) + afterMask + lowercase.substring(e_idx);
				s_idx = lowercase.indexOf(patt, e_idx + before.length() + after.length());
    			e_idx = s_idx+patt.length();
			}
    	}
    	
    	return result;
    }
    
    /**
     * Serializes through DOM Load and Save first. If that throws, an identity Transformer writes
     * the document element, and if that also fails the result is an empty string.
     */
    private String serializeDOM(Document input){
    	String str_result = null;
    	try{
    		DOMImplementationRegistry reg = DOMImplementationRegistry.newInstance();
    		DOMImplementationLS impl = (DOMImplementationLS) reg.getDOMImplementation("LS");
    		LSSerializer writer = impl.createLSSerializer();
    		
    		str_result = writer.writeToString( input );
    		
    	}catch(Exception ex){
    		try{
    			Source source = new DOMSource(input.getDocumentElement());
    			StringWriter stringWriter = new StringWriter();
    			Result result = new StreamResult(stringWriter);
    			TransformerFactory factory = TransformerFactory.newInstance();
    			Transformer transformer = factory.newTransformer();
    			transformer.transform(source, result);
    			str_result = stringWriter.getBuffer().toString();
    			
    		}catch(Exception e){
    			str_result = "";
    		}
    	}
    	return str_result;
    	
    }
    
    public int doEndTag() throws JspException{
    	return EVAL_PAGE;
    }
	public PageContext getPc() {
		return pc;
	}
	public void setPc(PageContext pc) {
		this.pc = pc;
	}
	public String getVar() {
		return var;
	}
	public void setVar(String var) {
		this.var = var;
	}
	public String getSource() {
		return source;
	}
	public void setSource(String source) {
		this.source = source;
	}
	public String getHighlights() {
		return highlights;
	}
	public void setHighlights(String highlights) {
		this.highlights = highlights;
	}
	public Integer getIdx() {
		return idx;
	}
	public void setIdx(Integer idx) {
		this.idx = idx;
	}
	public Boolean getIsXml() {
		return isXml;
	}
	public void setIsXml(Boolean isXml) {
		this.isXml = isXml;
	}
	public String getBefore() {
		return before;
	}
	public void setBefore(String before) {
		this.before = before;
	}
	public String getAfter() {
		return after;
	}
	public void setAfter(String after) {
		this.after = after;
	}
}
