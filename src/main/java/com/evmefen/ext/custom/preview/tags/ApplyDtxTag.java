/*
 * Translates the source string by replacing words that sit between tags, using the name/value
 * pairs of one locale from an XML translation file in the repository, then stores the result in a
 * page attribute or writes it to the page. The file is read through the database of the
 * "currentObject" web object and parsed with entities resolved against the file system root. Its
 * translation elements are then searched: the first one whose name equals dtxLocale supplies the
 * pairs, or, when no locale is given, the one marked default. With no dtxFile the source passes
 * through unchanged.
 */
package com.evmefen.ext.custom.preview.tags;

import EOM.File;
import EOM.FileHelper;

import com.evmefen.ext.custom.preview.tags.utilities.DbEntityResolver;
import com.evmefen.wa.render.WebObject;
import com.evmefen.wa.util.EomDb;

import java.io.ByteArrayInputStream;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ApplyDtxTag extends TagSupport {
    private PageContext pc = null;

    private String dtxFile = "";
    private String dtxLocale = "";
    private String source = "";
    private String var = "";
    
    public void setPageContext(PageContext pc) {
        this.pc = pc;
    }

    public int doStartTag() throws JspException {
        try {
            String result = this.source;
            WebObject wobj = (WebObject) this.pc.getAttribute("currentObject");
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            XPathFactory xfactory = XPathFactory.newInstance();
            
            //Get default dtx if desired
            if (this.dtxFile != null && this.dtxFile.length() > 0){
                EomDb eomdb = wobj.getEomDbObject().getEomDb();
                File dtx_file = FileHelper.narrow(eomdb.getFileSystemAdmin().get_object_with_uri(this.dtxFile));
                DocumentBuilder dtxDb = factory.newDocumentBuilder();
                dtxDb.setEntityResolver(new DbEntityResolver(eomdb.getFileSystemAdmin().get_root()));
                Document dtx = dtxDb.parse(new ByteArrayInputStream(dtx_file.read_all()));
                XPath exp = xfactory.newXPath();
                NodeList list = (NodeList)exp.evaluate("//translation",dtx,XPathConstants.NODESET);

                int len = list.getLength();
                boolean done = false;
                // The done flag stops the scan at the first matching translation element, so a
                // later element with the same name or default flag is never applied. A failure on
                // one element only skips that element.
                for (int i = 0; i < len && !done; i++) {
                    try {
                        Element currEl = (Element) list.item(i);
                        String locale = currEl.getAttribute("name");
                        String def_loc = currEl.getAttribute("default");
                        if (((this.dtxLocale == null ||this.dtxLocale.length() == 0) && def_loc.equalsIgnoreCase("yes")) || this.dtxLocale.equalsIgnoreCase(locale)){
                            done = true;

                            NodeList children = currEl.getChildNodes();
                            int sublen = children.getLength();
                            // Children include text nodes such as the whitespace between elements;
                            // the cast below fails on those and the catch moves on, so only
                            // element children give pairs. Each replace works on the output of the
                            // one before, so with pairs A to B and then B to C, ">A<" ends up as
                            // ">C<".
                            for (int j = 0; j < sublen; j++) {
                                try {
                                    Element el = (Element) children.item(j);

                                    String name = el.getAttribute("name");
                                    String value = el.getAttribute("value");
                                    // Only text lying whole between two tags is replaced, e.g.
                                    // "<b>Title</b>" with name Title and value Titolo becomes
                                    // "<b>Titolo</b>". Name and value are taken literally.
                                    result = result.replace(">" + name + "<", ">" + value + "<");
                                }catch(Exception elex){}//Just go to the next item
                            }
                        }
                    } catch (Exception subex) {
                        //just skip it and go to next...
                    }
                }
            }
            
            // A non-empty var keeps the result in page scope instead of printing it. Any
            // exception, including a missing or unreadable dtx file, reaches the page as a
            // JspException.
            if (this.var != null && this.var.length() > 0){
                this.pc.setAttribute(this.var, result);
            }else{
                this.pc.getOut().write(result);
            }
            return SKIP_BODY;
        }catch(Exception ex){
            throw new JspException(ex);
        }
    }

    public int doEndTag() throws JspException {
        return EVAL_PAGE;
    }

    public String getDtxFile() {
        return dtxFile;
    }

    public void setDtxFile(String dtxFile) {
        this.dtxFile = dtxFile;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getVar() {
        return var;
    }

    public void setVar(String var) {
        this.var = var;
    }

    public String getDtxLocale() {
        return dtxLocale;
    }

    public void setDtxLocale(String dtxLocale) {
        this.dtxLocale = dtxLocale;
    }
}
