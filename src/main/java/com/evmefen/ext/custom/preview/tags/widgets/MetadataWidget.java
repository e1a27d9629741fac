/*
 * Renders chosen values from the object's user metadata as a table of labelled rows, following the
 * field list in the Metadata section of the widget config. Each field's xpath is run against the
 * metadata document. When a field has subfield children, each matched node becomes a nested list,
 * and the subfield paths are run relative to that node. The finished markup can be passed through
 * HL, which marks the words from the hl request parameter, before setResult stores it.
 */
package com.evmefen.ext.custom.preview.tags.widgets;

import com.evmefen.wa.render.Configuration;
import com.evmefen.wa.render.RequestContext;

import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import web.HL;
import web.PreviewJspHelper;

/**
 * A custom tag Widget that renders the fields selected in the config file 
 */
public class MetadataWidget extends Widget { 
	@Override
	public int doStartTag() throws JspException {
		try {
			Document dom = this.getSource().getUserMetadata();

			StringBuilder sb = new StringBuilder();

			XPath xpath =  XPathFactory.newInstance().newXPath();
			Object list_obj = xpath.evaluate("//widget[@name = 'Metadata']/fields/field", getConfig(), XPathConstants.NODESET);
			if (list_obj != null){          
				NodeList list = (NodeList)list_obj;                       
				int len = list.getLength();
				if(len > 0) {
					sb.append("<div class=\"table\">");
					for(int i = 0; i< len; i++){  
						Node n = list.item(i);
						try{
							Element el = (Element) n;
							String nodeName = el.getAttribute("name");
							// A field with no xpath child throws here, before anything is
							// appended, so the outer catch skips that field completely.
							String nodeXpath = el.getElementsByTagName("xpath").item(0).getTextContent().trim();
							String classes = el.getAttribute("classes");
							if(classes == null || classes.length() == 0) classes="";

							sb.append("<div class=\"row\"><span class=\"label\">").append(nodeName).append("</span>");
							sb.append("<ul class=\"values\">");

							try {
								// The path is evaluated relative to the field element, so only
								// that field's own subfield children count.
								Object childrenFields = xpath.evaluate("subfield", n, XPathConstants.NODESET);
								NodeList childrenFieldsList = null;
								if(childrenFields != null) childrenFieldsList = (NodeList)childrenFields;

								Object valueList_obj = xpath.evaluate(nodeXpath, dom, XPathConstants.NODESET);
								if (valueList_obj != null){          
									NodeList valueList = (NodeList)valueList_obj;                       
									int valueLen = valueList.getLength();
									// Each matched node gives one list item, in the order of the
									// matched node list.
									for(int j = 0; j< valueLen; j++){
										try{
											if(childrenFieldsList != null && childrenFieldsList.getLength() > 0){
												sb.append("<li><ul class=\"subvalues\">");
												Node currNode = valueList.item(j);
												int cflLen = childrenFieldsList.getLength();
												for(int k = 0; k < cflLen; k++){ 
													Element subfieldNode = (Element)childrenFieldsList.item(k);
													String subfieldname = subfieldNode.getAttribute("name");
													String subfieldxpath = subfieldNode.getTextContent().trim();
													String subclasses = subfieldNode.getAttribute("classes");
													if(subclasses == null || subclasses.length() == 0) subclasses="";

													sb.append("<li><span class=\"sublabel\">").append(subfieldname).append("</span>");
													Object subvalueList_obj = xpath.evaluate(subfieldxpath, currNode, XPathConstants.NODESET);

													sb.append("<span class=\"subtext ").append(subclasses).append("\">");
													if (subvalueList_obj != null){
														NodeList subvalueList = (NodeList)subvalueList_obj;
														int svlLen = subvalueList.getLength();
														// Several matches for one subfield are joined with
														// ", ": matches "a" and "b" give "a, b".
														for(int m = 0; m < svlLen; m++){
															sb.append(StringEscapeUtils.escapeHtml(subvalueList.item(m).getTextContent().trim()));
															if(m + 1 < svlLen) sb.append(", ");
														}
													}
													sb.append("</span></li>");
												}
												sb.append("</ul></li>");
											} else {
												sb.append("<li><span class=\"text ").append(classes).append("\">");
												sb.append(StringEscapeUtils.escapeHtml(valueList.item(j).getTextContent().trim()));
												sb.append("</span></li>");
											}
										} catch(Exception e){
											// The error is logged at debug level, and the loop
											// goes on with the next value.
											Logger.getLogger(MetadataWidget.class).debug("Error in retrieving metadata", e);
										}
									}
								}
							} catch(Exception e){
								// If the field's own xpath fails, the row is still closed below,
								// with one empty item.
								sb.append("<li></li>");
								Logger.getLogger(MetadataWidget.class).debug("Error in retrieving metadata: "+e.getMessage());
							}
							sb.append("</ul>");
							sb.append("</div>");
						} catch(Exception e){}
					}
					sb.append("</div>");
				}
			}
			// The builder is empty only when no field elements are configured; fields whose paths
			// match nothing still produce the table div.
			if (sb.length() == 0){
				sb.append("<span class=\"empty_list\">").append(this.getBundle().getString("master.no_metadata")).append("</span>");
			}
			// Highlighting works on UTF-8 bytes, so the markup is encoded here and decoded again
			// at the end.
			byte[] resultBytes = sb.toString().getBytes("UTF-8");
			String highlights = getPc().getRequest().getParameter("hl");
			if (highlights != null && highlights.length() > 0){
				RequestContext rc = (RequestContext)getPc().getAttribute("com.evmefen.wa.render.renderContext", PageContext.REQUEST_SCOPE);
				Configuration conf = rc.getConfiguration();
				// Highlighting happens only when the render configuration is a PreviewJspHelper,
				// which supplies the transliteration map and the stemming flag; otherwise hl has
				// no effect.
				if(conf instanceof PreviewJspHelper){
					PreviewJspHelper ph = ((PreviewJspHelper)conf);
					Map transliterationmap = ph.getTransliterationMap();
					Boolean highlightStemmedWords = ph.getHighlightStemmedWords();
					HL hl = new HL(transliterationmap, highlightStemmedWords);
					resultBytes = hl.mark(resultBytes, highlights);
				}
			}
			// Any XML declaration text in the final string is removed before it is stored.
			setResult(new String(resultBytes,"UTF-8").replace("<?xml version=\"1.0\" encoding=\"UTF-8\"?>", ""));

		} catch (Exception ex){
			throw new JspException(ex);
		}
		return SKIP_BODY;
	}
}
