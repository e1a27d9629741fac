/*
 * Evaluates an XPath expression against a DOM document and stores the outcome under var in page
 * scope. It tries a node list first, then a single node, then a string, and finally falls back to
 * an empty string. The kind of value stored therefore depends on which evaluation succeeds first,
 * and evaluation errors are absorbed by these fallbacks instead of being thrown.
 */
package com.evmefen.ext.custom.preview.tags;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class EvalXPathTag extends TagSupport {
	private static final Logger logger = Logger.getLogger(EvalXPathTag.class.getCanonicalName());

	private PageContext pc = null;
	private String xpath;
	private Document source;
	private String var;
    private XPathFactory factory;
	
	
	public void setPageContext(PageContext pc) {
		this.pc = pc;
	}

	public int doStartTag() throws JspException {
        this.factory = XPathFactory.newInstance();
        XPath exp = this.factory.newXPath();

        try{
            // Asking for NODESET throws when the expression yields a number, string or boolean.
            // For example, "count(//item)" on a document with three items fails here and again as
            // NODE below, and is then stored as the string "3".
            NodeList list = (NodeList) exp.evaluate(this.xpath, this.source, XPathConstants.NODESET);
            if (logger.isDebugEnabled()){
            	logger.debug("Found list from xpath " + this.xpath + " with size " + list.getLength());
            	for (int i = 0; i < list.getLength(); i++) {
            		logger.debug(list.item(i).getTextContent().trim());				
				}
            }
            
            this.pc.setAttribute(this.var, list);
        }catch(Exception listex){
            try{
                Node root = (Node) exp.evaluate(this.xpath, this.source,XPathConstants.NODE);
            	if (logger.isDebugEnabled()){
            		logger.debug("Found node from xpath " + this.xpath);
                }
                this.pc.setAttribute(this.var, root);
            }catch(Exception nodeex){
                //Seems string
                try{
                    Object str_obj = exp.evaluate(this.xpath, this.source,XPathConstants.STRING);
                    if (logger.isDebugEnabled()){
                		logger.debug("Found string from xpath " + this.xpath + ": " + str_obj.toString());
                    }
                    this.pc.setAttribute(this.var, str_obj.toString());
                }catch(Exception strex){
                	// Reached only when even string conversion fails, such as for an expression
                	// that does not compile; var is then set to an empty string.
                	this.pc.setAttribute(this.var, "");
                }
            }
        }
		return SKIP_BODY;
	}

	public int doEndTag() throws JspException {
		return EVAL_PAGE;
	}

    public Document getSource() {
        return source;
    }

    public void setSource(Document source) {
        this.source = source;
    }

    public String getVar() {
        return var;
    }

    public void setVar(String var) {
        this.var = var;
    }

	public String getXpath() {
		return xpath;
	}

	public void setXpath(String xpath) {
		this.xpath = xpath;
	}
}
