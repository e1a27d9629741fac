/*
 * Renders the source object's usage tickets as a list of HTML tables that can be filtered, limited
 * to a time window and sorted. doStartTag takes every t element from the usage-ticket document. It
 * reads filters, the "last" window, the sort mode and per-type field definitions (XPath
 * expressions) from the "UsageTickets" widget config. Each ticket that passes matchUT is rendered
 * at once into its own table markup and stored in a SimpleUT with its type and creation date. The
 * SimpleUT objects are then sorted with UTComparator and their markup is joined. If nothing is
 * rendered, a localized message takes the place of the list.
 */
package com.evmefen.ext.custom.preview.tags.widgets;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.apache.commons.lang.StringEscapeUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class UsageTicketsWidget extends Widget {

    /**
     * One rendered ticket: type and timestamp are the sort keys, and content is the finished table
     * markup, so sorting can happen after rendering.
     */
    class SimpleUT {

        public SimpleUT(String type) {
            this.type = type;
        }

        protected String type = "";
        protected Date timestamp = null;
        protected String content = "";
    }

    class UTComparator implements Comparator<SimpleUT> {

		/**
		 * Keeps mode only if it is one of the three named values; any other value, including a
		 * misspelt config value, falls back to date descending. mode must not be null, because
		 * equals is called on it.
		 */
		public UTComparator(String mode) {
			if(mode.equals(MODE_DATE_ASC)){
				this.mode = mode;
			}else if(mode.equals(MODE_TYPE_DES)){
				this.mode = mode;
			}else if(mode.equals(MODE_TYPE_ASC)){
				this.mode = mode;
			}else{
				this.mode = MODE_DATE_DES;
			}
		}
    	
		public static final String MODE_TYPE_ASC = "type_ascending";
		public static final String MODE_TYPE_DES = "type_descending";
		public static final String MODE_DATE_ASC = "date_ascending";
		public static final String MODE_DATE_DES = "date_descending";

		
		/**
		 * Always one of the four MODE_ constants after construction, so compare needs no other
		 * case.
		 */
		private String mode;
		
        /**
         * Date modes compare the parsed creation dates and type modes compare type strings
         * lexicographically; swapping the arguments gives the descending order. Equal keys return
         * 0, and since Collections.sort is stable, such tickets keep their document order.
         */
        @Override
        public int compare(SimpleUT first, SimpleUT second)
        {
           int returnval = 0;

           if(mode.equals(MODE_DATE_ASC)){
               returnval = first.timestamp.compareTo(second.timestamp);
           }else if(mode.equals(MODE_TYPE_DES)){
        	   returnval = second.type.compareTo(first.type);
           }else if(mode.equals(MODE_TYPE_ASC)){
        	   returnval = first.type.compareTo(second.type);
           }else{
        	   returnval = second.timestamp.compareTo(first.timestamp);
           }
           
           return returnval;
       }	
	}
    

    @Override
    public int doStartTag() throws JspException {
        try {
            StringBuilder sb = new StringBuilder();
            XPath xpath = XPathFactory.newInstance().newXPath();

            // retrieves usage tickets DOM Document object
            Document ut_dom = getSource().getUsageTickets();
            // "//t" picks up every t element at any depth, in document order.
            Object ut_objs = xpath.evaluate("//t", ut_dom, XPathConstants.NODESET);
            int ut_len = 0;
            NodeList ut_list = null;
            if (ut_objs != null) {
                ut_list = (NodeList)ut_objs;
                ut_len = ut_list.getLength();
            }

            // The config is only parsed when there are tickets; otherwise sb stays empty and the
            // empty message is shown.
            if (ut_len > 0) {
                // Starts at the current time and, if "last" is set, is moved back to become the
                // cutoff for the time window.
                GregorianCalendar gc = new GregorianCalendar();

                ArrayList<String> filterTypes = new ArrayList<String>();
                ArrayList<String> filterUsers = new ArrayList<String>();
                String matchUser = ".*";
                String matchType = ".*";
                // "*" means no time limit. An attribute equal to "*" is ignored rather than
                // stored, so an earlier show element's value survives it.
                String last = "*";
                String sortBy = UTComparator.MODE_DATE_DES;

                // Map from ticket type to field label to XPath expression. The type key "*" holds
                // fields shown for every type, and fieldsClasses uses the same keys to give CSS
                // classes.
                HashMap<String, HashMap<String, String>> fields = new HashMap<String, HashMap<String, String>>();
                HashMap<String, HashMap<String, String>> fieldsClasses = new HashMap<String, HashMap<String, String>>();

                Object list_obj = xpath.evaluate("//widget[@name = 'UsageTickets']/show", getConfig(), XPathConstants.NODESET);

                if (list_obj != null) {
                    NodeList list = (NodeList)list_obj;
                    int len = list.getLength();
                    for (int i = 0; i < len; i++) {
                        Node n = list.item(i);
                        try {
                            Element el = (Element)n;
                            String tmp = el.getAttribute("matchUser");
                            if ((tmp != null) && (tmp.length() > 0)) {
                                matchUser = tmp;
                            }
                            tmp = el.getAttribute("matchType");
                            if ((tmp != null) && (tmp.length() > 0)) {
                                matchType = tmp;
                            }
                            tmp = el.getAttribute("filterNames");
                            if ((tmp != null) && (tmp.length() > 0)) {
                                // The filterNames attribute fills the user filter list, whose
                                // entries are compared with the ticket creator.
                                Collections.addAll(filterUsers, tmp.split(","));
                            }
                            tmp = el.getAttribute("filterTypes");
                            if ((tmp != null) && (tmp.length() > 0)) {
                                Collections.addAll(filterTypes, tmp.split(","));
                            }
                            tmp = el.getAttribute("last");
                            if ((tmp != null) && (tmp.length() > 0)) {
                            	if(!tmp.equals("*")){
                            		last = tmp;
                            	}
                            }
                            tmp = el.getAttribute("sortBy");
                            if ((tmp != null) && (tmp.length() > 0)) {
                            	if(!tmp.equals("*")){
                            		sortBy = tmp;
                            	}
                            }
                            
                        }
                        catch (Exception e) {
                        }
                    }
                }

                // Each field is keyed by the name attribute of its parent type element. A repeated
                // field name under the same type replaces the earlier expression, and a type with
                // an empty name is ignored.
                list_obj = xpath.evaluate("//widget[@name = 'UsageTickets']/fields/type/field", getConfig(), XPathConstants.NODESET);
                if (list_obj != null) {
                    NodeList list = (NodeList)list_obj;
                    int len = list.getLength();
                    for (int i = 0; i < len; i++) {
                        Node n = list.item(i);
                        try {
                            Element el = (Element)n;
                            String typename = ((Element)el.getParentNode()).getAttribute("name");
                            if ((typename != null) && (typename.length() > 0)) {
                                HashMap<String, String> fieldsmapping = fields.get(typename);
                                if (fieldsmapping == null) {
                                    fieldsmapping = new HashMap<String, String>();
                                }
                                HashMap<String, String> fieldsClassesMapping = fieldsClasses.get(typename);
                                if (fieldsClassesMapping == null) {
                                    fieldsClassesMapping = new HashMap<String, String>();
                                }
                                String fieldname = el.getAttribute("name");
                                String fieldvalue = el.getTextContent().trim();
                                String fieldclasses = el.getAttribute("classes");

                                if (fieldclasses == null) {
                                    fieldclasses = "";
                                }

                                fieldsmapping.put(fieldname, fieldvalue);
                                fieldsClassesMapping.put(fieldname, fieldclasses);

                                fields.put(typename, fieldsmapping);
                                fieldsClasses.put(typename, fieldsClassesMapping);
                            }
                        }
                        catch (Exception e) {
                        }
                    }
                }

                // "last" has the form <years>Y<months>M<days>D<hours>h<minutes>m<seconds>s
                if ((last != null) && (last.length() > 0) && !last.equals("*")) {
                    Integer year, month, day, hour, minute, second;
                    int idx_2, idx_1;

                    // Example: "0Y1M2D3h0m0s" gives Y at 1 and M at 3, so year "0" and month "1";
                    // then day "2", hour "3", minute "0", second "0". Each unit letter must appear
                    // in this order, or parseInt or substring throws outside the inner try and the
                    // whole tag returns SKIP_PAGE.
                    idx_1 = last.indexOf("Y");
                    idx_2 = last.indexOf("M");

                    year = Integer.parseInt(last.substring(0, idx_1));
                    month = Integer.parseInt(last.substring(idx_1 + 1, idx_2));

                    idx_1 = last.indexOf("D");
                    day = Integer.parseInt(last.substring(idx_2 + 1, idx_1));

                    idx_2 = last.indexOf("h");
                    hour = Integer.parseInt(last.substring(idx_1 + 1, idx_2));

                    idx_1 = last.indexOf("m");
                    minute = Integer.parseInt(last.substring(idx_2 + 1, idx_1));

                    idx_2 = last.indexOf("s");
                    second = Integer.parseInt(last.substring(idx_1 + 1, idx_2));

                    // Each unit is subtracted separately from the current time, and
                    // GregorianCalendar carries any underflow into the larger fields.
                    gc.add(GregorianCalendar.YEAR, -year);
                    gc.add(GregorianCalendar.MONTH, -month);
                    gc.add(GregorianCalendar.DAY_OF_YEAR, -day);
                    gc.add(GregorianCalendar.HOUR_OF_DAY, -hour);
                    gc.add(GregorianCalendar.MINUTE, -minute);
                    gc.add(GregorianCalendar.SECOND, -second);
                }

                // cd holds only digits in the yyyyMMddHHmmss layout with no zone, so "-0000" is
                // appended and the date is parsed as UTC.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssZ");
                ArrayList<SimpleUT> uts = new ArrayList<SimpleUT>();
                for (int i = 0; i < ut_len; i++) {
                    Node currUT = ut_list.item(i);
                    try {
                        Element el = (Element)currUT;
                        // A ticket without a tp, c or cd child gives a null item(0); the resulting
                        // exception is caught below and the ticket is silently left out.
                        String tp = el.getElementsByTagName("tp").item(0).getTextContent().trim();
                        String c = el.getElementsByTagName("c").item(0).getTextContent().trim();
                        String cd = el.getElementsByTagName("cd").item(0).getTextContent().trim();
                        Date creation_date = sdf.parse(cd + "-0000");

                        if (matchUT(tp, c, creation_date, matchUser, matchType, filterUsers, filterTypes, gc.getTime(),last)) {
                            StringBuilder content_sb = new StringBuilder();

                            content_sb.append("<div class=\"table\">");
                            content_sb.append("<span class=\"caption\">").append(StringEscapeUtils.escapeHtml(tp)).append("</span>");

                            content_sb.append("<div class=\"row\">");
                            content_sb.append("<span class=\"label\">").append(getBundle().getString("widgets.UsageTickets.Username")).append("</span>");
                            content_sb.append("<ul class=\"values\">");
                            content_sb.append("<li><span class=\"text\">").append(StringEscapeUtils.escapeHtml(c)).append("</span></li>");
                            content_sb.append("</ul>");
                            content_sb.append("</div>");

                            content_sb.append("<div class=\"row\">");
                            content_sb.append("<span class=\"label\">").append(getBundle().getString("widgets.UsageTickets.Timestamp")).append("</span>");
                            content_sb.append("<ul class=\"values\">");
                            // to translate dates to the correct language
                            content_sb.append("<li><span class=\"text\">").append("<span class=\"to_be_localized\">").append(StringEscapeUtils.escapeHtml(cd)).append("</span>").append("</span></li>");
                            content_sb.append("</ul>");
                            content_sb.append("</div>");

                            HashMap<String, String> fields_map = null;
                            HashMap<String, String> fieldsClasses_map = null;
                            // fields common to all types
                            fields_map = fields.get("*");
                            fieldsClasses_map = fieldsClasses.get("*");
                            String classes = "";
                            if (fields_map != null) {
                                for (Map.Entry<String, String> me : fields_map.entrySet()) {
                                    // The classes string is inserted without escaping, and is
                                    // empty when the config gives none.
                                    classes = fieldsClasses_map.get(me.getKey());
                                    content_sb.append("<div class=\"row\">");
                                    content_sb.append("<span class=\"label\">").append(me.getKey()).append("</span>");
                                    content_sb.append("<ul class=\"values\">");

                                    // The field expression is evaluated relative to this t
                                    // element, and each matched node becomes one li. An invalid
                                    // expression throws, and the catch below drops the whole
                                    // ticket.
                                    Object obj = xpath.evaluate(me.getValue(), currUT, XPathConstants.NODESET);
                                    if (obj != null) {
                                        NodeList list = (NodeList)obj;
                                        int list_len = list.getLength();
                                        for (int j = 0; j < list_len; j++) {
                                            Node currNode = list.item(j);
                                            content_sb.append("<li><span class=\"text ").append(classes).append("\">");
                                            content_sb.append(StringEscapeUtils.escapeHtml(currNode.getTextContent().trim()));
                                            content_sb.append("</span></li>");
                                        }
                                    }
                                    content_sb.append("</ul>");
                                    content_sb.append("</div>");
                                }
                            }

                            // fields of the ticket type
                            fields_map = fields.get(tp);
                            fieldsClasses_map = fieldsClasses.get(tp);
                            if (fields_map != null) {
                                for (Map.Entry<String, String> me : fields_map.entrySet()) {
                                    classes = fieldsClasses_map.get(me.getKey());
                                    content_sb.append("<div class=\"row\">");
                                    content_sb.append("<span class=\"label\">").append(me.getKey()).append("</span>");
                                    content_sb.append("<ul class=\"values\">");

                                    Object obj = xpath.evaluate(me.getValue(), currUT, XPathConstants.NODESET);
                                    if (obj != null) {
                                        NodeList list = (NodeList)obj;
                                        int list_len = list.getLength();
                                        for (int j = 0; j < list_len; j++) {
                                            Node currNode = list.item(j);
                                            content_sb.append("<li><span class=\"text ").append(classes).append("\">");
                                            content_sb.append(StringEscapeUtils.escapeHtml(currNode.getTextContent().trim()));
                                            content_sb.append("</span></li>");
                                        }
                                    }
                                    content_sb.append("</ul>");
                                    content_sb.append("</div>");
                                }
                            }

                            content_sb.append("</div>");

                            // The type is set by the constructor and again here; the timestamp
                            // must be non-null because the date sort modes call compareTo on it.
                            SimpleUT ticket = new SimpleUT(tp);
                            ticket.type = tp;
                            ticket.timestamp = creation_date;
                            ticket.content = content_sb.toString();
                            uts.add(ticket);
                        }
                    }
                    catch (Exception e) {
                    }
                }
                
                // Sorting is done only after every ticket has been filtered and rendered; the
                // default is newest first.
                Collections.sort(uts, new UTComparator(sortBy));
                
                for (SimpleUT ut : uts) {
                    sb.append(ut.content);
                }
            }

            // Empty when the document has no tickets, or when matchUT or a parse error excluded
            // all of them.
            if (sb.length() == 0) {
                sb.append("<span class=\"empty_list\">").append(getBundle().getString("master.no_ut")).append("</span>");
            }

            setResult(sb.toString());
        }
        catch (Exception e) {
            // The exception is swallowed without logging, and no result is set.
            return SKIP_PAGE;
        }
        return SKIP_BODY;
    }

    /**
     * A ticket passes only if all of these hold. String.matches requires the whole type and
     * creator to match the regexes, so "Pub.*" accepts "Publish". The type and creator must not
     * exactly equal any trimmed filter entry, so "Publish" in filterTypes still rejects it. When
     * last_str sets a window, the ticket must not be older than the cutoff. The last_str check is
     * needed because with "*" the cutoff is simply the current time.
     */
    private boolean matchUT(String type, String creator, Date creation_date, String matchUser, String matchType, ArrayList<String> filterUsers, ArrayList<String> filterTypes, Date last, String last_str) {
        if (type.matches(matchType) && creator.matches(matchUser)) {
            for (String filter : filterUsers) {
                if (creator.equals(filter.trim())) {
                    return false;
                }
            }
            for (String filter : filterTypes) {
                if (type.equals(filter.trim())) {
                    return false;
                }
            }
            
            if((last_str!=null) && (last_str.length()>0) && !last_str.equals("*")){
            	if(creation_date.before(last)){
            		return false;
            	}
            }
            
            return true;
        }
        return false;
    }
}
