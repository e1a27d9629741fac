// Stand-in for the CMS's site configuration API: a property is a read-only tree over one XML element
// (page layouts, grids and the site config are read as properties).
package com.evmefen.siteconfig;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.ls.DOMImplementationLS;
import org.w3c.dom.ls.LSSerializer;

public class Property {

	private final Element element;

	private Property(Element element) {
		this.element = element;
	}

	/** The property of the root element of an XML document. */
	public static Property parse(byte[] xml) throws Exception {
		return new Property(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(xml)).getDocumentElement());
	}

	public String getName() {
		return element.getTagName();
	}

	/** null when the attribute is missing. */
	public String getAttribute(String name) {
		return element.hasAttribute(name) ? element.getAttribute(name) : null;
	}

	public Property getProperty(String name) {
		Property[] p = getProperties(name);
		return p.length == 0 ? null : p[0];
	}

	public Property[] getProperties() {
		return getProperties(null);
	}

	public Property[] getProperties(String name) {
		List<Property> l = new ArrayList<Property>();
		for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && (name == null || name.equals(n.getNodeName()))) l.add(new Property((Element) n));
		}
		return l.toArray(new Property[0]);
	}

	public void serialise(StringBuffer out) {
		LSSerializer s = ((DOMImplementationLS) element.getOwnerDocument().getImplementation()).createLSSerializer();
		s.getDomConfig().setParameter("xml-declaration", false);
		out.append(s.writeToString(element));
	}
}
