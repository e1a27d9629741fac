/*
 * Builds an EmWebPage bean from a repository web page and stores it in page scope under var.
 * doStartTag takes the object from source, or otherwise from the page attribute currentObject. It
 * copies the basic info, then converts the object's linked objects, grouped by part page name,
 * into a sorted map of LinkedObjectInfo lists. It then turns the first dwp or dwc table in the
 * content document into a tree of Table, Row and Cell objects. Cells that name a part page receive
 * the matching list from that map, and cells holding a nested table are parsed recursively.
 */
package com.evmefen.ext.custom.preview.tags;

import EOM.ObjectInfo;
import EOM.PermissionDenied;
import EOM.RepositoryError;

import com.evmefen.ext.custom.preview.tags.utilities.webpages.Cell;
import com.evmefen.ext.custom.preview.tags.utilities.webpages.Contenable;
import com.evmefen.ext.custom.preview.tags.utilities.webpages.EmPartPage;
import com.evmefen.ext.custom.preview.tags.utilities.webpages.EmWebPage;
import com.evmefen.ext.custom.preview.tags.utilities.webpages.LinkedObjectInfo;
import com.evmefen.ext.custom.preview.tags.utilities.webpages.Row;
import com.evmefen.ext.custom.preview.tags.utilities.webpages.StaticContent;
import com.evmefen.ext.custom.preview.tags.utilities.webpages.Table;
import com.evmefen.wa.render.WebObject;
import com.evmefen.wa.render.WebObjectImpl;
import com.evmefen.wa.util.EomDbObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;
import javax.xml.transform.TransformerException;

import org.apache.xpath.XPathAPI;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Initializes EmWebPage object
 * 
 * 
 */
public class InitializeWebPageTag extends TagSupport {

	private PageContext pc = null;
	private EomDbObject source;
	/**
	 * currentObject is only read and written through its accessors. doStartTag takes the object
	 * from source or from the page attribute instead.
	 */
	private WebObject currentObject;
	
	private String var = "emWebPage";

	public WebObject getCurrentObject() {
		return currentObject;
	}

	public void setCurrentObject(WebObject currentObject) {
		this.currentObject = currentObject;
	}

	public String getVar() {
		return var;
	}

	public void setVar(String var) {
		this.var = var;
	}

	public PageContext getPc() {
		return pc;
	}

	/**
	 * setPc and setPageContext write the same field, so either one prepares the tag for
	 * doStartTag.
	 */
	public void setPc(PageContext pc) {
		this.pc = pc;
	}

	public EomDbObject getSource() {
		return source;
	}

	public void setSource(EomDbObject source) {
		this.source = source;
	}

	@Override
	public void setPageContext(PageContext pc) {
		this.pc = pc;
	}
		
	@Override
	public int doStartTag() throws JspException {
		EmWebPage emWebPage = new EmWebPage();
		try {
			WebObject wobj = null;
			if(source!=null) {
				wobj = new WebObjectImpl(source);
			} else {
				wobj = (WebObject)pc.getAttribute("currentObject");
			}

			emWebPage.setLoid(wobj.getLoid());
			
			ObjectInfo info = wobj.getObjectInfo();

			emWebPage.setCreator(info.creator);
			emWebPage.setLocker(info.locker);
			emWebPage.setStatus(info.status_info.name);
			emWebPage.setStatus_color(info.status_info.identifier);
			
			emWebPage.setName(wobj.getEomDbObject().getName());
			emWebPage.setPath(wobj.getPath());

			// A TreeMap keeps the part page keys in sorted order for the page.
			Map<String, List<LinkedObjectInfo>> targetMap = new TreeMap<String, List<LinkedObjectInfo>>();

			Map sourceMap = wobj.getLinked();
			for (Object key : sourceMap.keySet()) {
				// Each key of getLinked is cast to String and each value to WebObject[]. Any other
				// shape throws ClassCastException, which ends up in the generic catch below.
				WebObject[] sourceLinkedObjects = (WebObject[]) sourceMap.get(key);

				List<LinkedObjectInfo> targetLinkedObjects = new ArrayList<LinkedObjectInfo>();

				for (WebObject sourceLinkedObject : sourceLinkedObjects) {
					EomDbObject sourceLinkedEomDbObject = sourceLinkedObject.getEomDbObject();
					LinkedObjectInfo targetLinkedObject = new LinkedObjectInfo();
					targetLinkedObject.setCreator(sourceLinkedEomDbObject.getInfo().creator);
					targetLinkedObject.setLocker(sourceLinkedEomDbObject.getInfo().locker);
					targetLinkedObject.setLoid(sourceLinkedEomDbObject.getLoid());
					String path = sourceLinkedEomDbObject.getPath();
					targetLinkedObject.setPath(com.evmefen.wa.util.URI.encodePath(path));
					// The greedy pattern removes everything up to the last slash, so "/x/y/z.xml"
					// becomes the name "z.xml". The encoded path is built from the same unencoded
					// path.
					targetLinkedObject.setName(path.replaceAll(".*/", ""));
					targetLinkedObject.setStatus(sourceLinkedEomDbObject.getInfo().status_info.name);
					targetLinkedObject.setStatusColor(sourceLinkedEomDbObject.getInfo().status_info.identifier);
					targetLinkedObject.setUuid(sourceLinkedEomDbObject.getUuid());
					targetLinkedObject.setDbTypeOther(sourceLinkedObject.isOtherDbType());
					// Each entry records its own part page key, so it can be placed again without
					// reference to the map.
					targetLinkedObject.setPartPage((String) key);
					targetLinkedObjects.add(targetLinkedObject);
				}
				targetMap.put((String) key, targetLinkedObjects);
			}

			emWebPage.setLinkedObjectMap(targetMap);

			Document dom = wobj.getContentDocument();
			// Only the first table found under dwp or dwc is parsed as the root layout; without one
			// the structure is an empty table.
			Node rootTable = XPathAPI.selectSingleNode(dom, "//dwp/table | //dwc/table");
			Table webPageStructure = rootTable == null ? new Table() : parseTableStructure(rootTable, targetMap);
			emWebPage.setStructure(webPageStructure);

		} catch (PermissionDenied permissionDenied) {
			permissionDenied.printStackTrace();
			throw new JspTagException(permissionDenied);
		} catch (RepositoryError repositoryError) {
			repositoryError.printStackTrace();
			throw new JspTagException(repositoryError);
		} catch (TransformerException transformerException) {
			transformerException.printStackTrace();
			throw new JspTagException(transformerException);
		} catch (Exception e) {
			e.printStackTrace();
			throw new JspTagException(e);
		}
		pc.setAttribute(var, emWebPage);
		return SKIP_BODY;
	}

	@Override
	public int doEndTag() throws JspException {
		return EVAL_PAGE;
	}
	
	private static Table parseTableStructure(Node table, Map<String, List<LinkedObjectInfo>> linkedObjectMap) throws TransformerException {
		Table webPageTable = new Table();
		// The relative XPath "tr" selects only direct child rows, so rows wrapped in thead or
		// tbody are not picked up. The same holds for "td" below.
		NodeList rowNodeList = XPathAPI.selectNodeList(table, "tr");
		for (int i = 0; i < rowNodeList.getLength(); i++) {
			Row tableRow = new Row();
			NodeList cellNodeList = XPathAPI.selectNodeList(rowNodeList.item(i), "td");
			for (int j = 0; j < cellNodeList.getLength(); j++) {
				tableRow.addCell(parseCellStructure(cellNodeList.item(j), linkedObjectMap));
			}
			webPageTable.addRow(tableRow);
		}
		return webPageTable;
	}

	private static Cell parseCellStructure(Node cellNode, Map<String, List<LinkedObjectInfo>> linkedObjectMap) throws TransformerException {

		// Spans default to 1 and width and valign to null. A missing attribute makes getNamedItem
		// return null, and the resulting exception, like a NumberFormatException from a
		// non-numeric span, is swallowed so the default stays.
		Integer colSpan = 1;
		Integer rowSpan = 1;
		String width = null;
		String vAlign = null;
		Contenable content = null;

		NamedNodeMap attributes = cellNode.getAttributes();
		try {
			colSpan = Integer.valueOf(attributes.getNamedItem("colspan").getNodeValue());
		} catch (Exception ex) {
		}
		try {
			rowSpan = Integer.valueOf(attributes.getNamedItem("rowspan").getNodeValue());
		} catch (Exception ex) {
		}
		try {
			width = attributes.getNamedItem("width").getNodeValue();
		} catch (Exception ex) {
		}
		try {
			vAlign = attributes.getNamedItem("valign").getNodeValue();
		} catch (Exception ex) {
		}

		// A partPageName attribute takes precedence over any nested table in the same cell.
		if (attributes != null && attributes.getNamedItem("partPageName") != null) {
			String partPageName = attributes.getNamedItem("partPageName").getNodeValue();
			Integer maxItems = null;
			try {
				// maxItems stays null when it is absent or not an integer.
				maxItems = Integer.valueOf(attributes.getNamedItem("maxItems").getNodeValue());
			} catch (Exception ex) {
			}
			EmPartPage partPage = new EmPartPage(partPageName, maxItems);
			// When the map has no key for this part page, get returns null and the part page
			// receives no linked list.
			partPage.setLinkedObject(linkedObjectMap.get(partPageName));
			content = partPage;
		} else {
			// Verifico se c'è una sottotabella
			Node innerTable = XPathAPI.selectSingleNode(cellNode, "table");
			if (innerTable != null) {
				content = parseTableStructure(innerTable, linkedObjectMap);
			} else {
				// A cell with neither a part page nor a child table becomes an empty
				// StaticContent.
				content = new StaticContent("", "");
			}
		}
		return new Cell(content, colSpan, rowSpan, width, vAlign);
	}

}
