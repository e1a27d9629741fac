/*
 * Tests the object widgets (object info, metadata, linked objects, correlations and usage tickets)
 * against sample repository objects. page() runs the front filter and then the config and string
 * tags in the order a preview page does, so the "config", "dom" and "bundle" attributes exist
 * before a widget runs. widget() renders with the page configuration chosen for the object, while
 * show() takes any XML document as configuration, which lets a test try one filter or sort rule at
 * a time. The expected HTML is assembled from small builders (row, li, item, ticket) so the markup
 * is spelled out once and each test states only the data.
 */
package com.evmefen.ext.custom.preview.tags.widgets;

import static org.junit.Assert.*;

import com.evmefen.ext.custom.preview.tags.GetPageConfigTag;
import com.evmefen.ext.custom.preview.tags.InitializeStringsTag;
import com.evmefen.ext.custom.preview.tags.LoadConfigTag;
import com.evmefen.ext.custom.preview.tags.TagTestSupport;
import com.evmefen.ext.custom.preview.tags.utilities.PreviewJspConfig;
import com.evmefen.wa.render.WebObjectImpl;

import java.io.StringReader;
import java.util.ResourceBundle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

public class ObjectWidgetsTest extends TagTestSupport {
	/**
	 * BASE is the link prefix of the default configuration; UUID is a shared prefix to which each
	 * test appends the last character of an object's id.
	 */
	private static final String BASE = "http://localhost:8080/?", UUID = "6f1c2a40-0b1e-4c7e-9d2a-1a2b3c4d5e0";
	/**
	 * GOAL and SIDEBAR are the expected list item bodies after the opening li tag: an image gets a
	 * thumbnail span with a data-link, while a story gets an icon span named after its type, with
	 * "::" written as "__".
	 */
	private static final String GOAL = item("1.0.102", "<span class=\"corr_thumb\" data-link=\"" + BASE + "vn=-1&fa=thumbnail&eomid=1.0.102\"></span>",
			"goal.svg", "/Sport/images/goal.svg", "Image");
	private static final String SIDEBAR = item("1.0.103", "<span class=\"corr_icon EOM__Story\">&nbsp;</span>", "sidebar.xml", "/Sport/sidebar.xml", "EOM::Story");
	private static final String NO_OBJECTS = "<span class=\"empty_list\">No objects</span>";

	/**
	 * The item closes its li but doesn't open it, because each widget opens the li with different
	 * attributes.
	 */
	private static String item(String loid, String thumb, String name, String path, String type) {
		return "<a class=\"corr_thumb_link\" href=\"" + BASE + "ag=br&vn=-1&fa=lowres&eomid=" + loid + "\">" + thumb + "</a><div class=\"corr_group\"><span class=\"corr_name\">"
				+ name + "</span><span class=\"corr_path\">" + path + "</span><span class=\"corr_type\">" + type + "</span></div></li>";
	}

	private static String row(String label, String values) {
		return "<div class=\"row\"><span class=\"label\">" + label + "</span><ul class=\"values\">" + values + "</ul></div>";
	}

	private static String li(String classes, String value) {
		// classes is appended straight after "text", so callers pass a leading space: " product"
		// gives class "text product", and "" gives just "text".
		return "<li><span class=\"text" + classes + "\">" + value + "</span></li>";
	}

	/** The page's start: front filter, loadConfig, getPageConfig and initializeStrings. */
	private void page(String... params) throws Exception {
		// The order matters, as GetPageConfigTag reads the "config" attribute that LoadConfigTag
		// leaves.
		open(params);
		run(new LoadConfigTag());
		GetPageConfigTag g = new GetPageConfigTag();
		g.setPage("preview");
		g.setCfg((PreviewJspConfig) page.getAttribute("config"));
		g.setSource((WebObjectImpl) page.getAttribute("currentObject"));
		run(g);
		run(new InitializeStringsTag());
	}

	private String widget(Widget w, String... params) throws Exception {
		page(params);
		return show(w, (Document) page.getAttribute("dom"));
	}

	private String show(Widget w, Document config) throws Exception {
		run(prepare(w, config));
		return (String) page.getAttribute("w");
	}

	private Widget prepare(Widget w, Document config) {
		w.setConfig(config);
		w.setBundle((ResourceBundle) page.getAttribute("bundle"));
		w.setSource((WebObjectImpl) page.getAttribute("currentObject"));
		w.setVar("w");
		// Setting the page context here lets a test call doStartTag itself without run(), and so
		// check the tag's return value or exception.
		w.setPageContext(page);
		return w;
	}

	private static Document xml(String s) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(s)));
	}

	@Test
	public void objectInfoWidgetShowsTheVisibleRows() throws Exception {
		assertEquals("<div class=\"table\">" + row("Name", li("", "match-report.xml")) + row("Type", li("", "EOM::Story"))
				+ row("Path", li("", "/Sport/match-report.xml")) + row("Creator", li("", "anna")) + row("Last modifier", li("", "bob"))
				+ row("Workflow status", li("", "<span class=\"widgets_objectinfo_wfstatus\" style=\"background: #ffcc00;\">&nbsp;</span>Draft"))
				+ row("Locked by", li("", "<span class=\"widgets_objectinfo_locked\">&nbsp;</span>bob")) + "</div>",
				widget(new ObjectInfoWidget(), "eomid", "1.0.101"));
	}

	@Test
	public void objectInfoWidgetRowsFollowTheConfigOrShowAll() throws Exception {
		assertEquals("<div class=\"table\">" + row("Name", li("", "sidebar.xml")) + row("Type", li("", "EOM::Story"))
				+ row("Locked by", li("", "<span class=\"widgets_objectinfo_notlocked\">&nbsp;</span>Not locked")) + "</div>",
				widget(new ObjectInfoWidget(), "eomid", "1.0.103", "device", "mobile"));
		newPage();
		String all = widget(new ObjectInfoWidget(), "eomid", "1.0.110");
		// The substring drops the constant's last character before "10" is appended, because this
		// object's id differs in its last two characters.
		assertTrue(all.contains(row("UUID", li("", UUID.substring(0, 34) + "10")) + row("Path", li("", "/System/dtx/preview.dtx"))));
		assertTrue(all.contains(row("Workflow status", li("", "No workflow"))));
		// A configuration with no widget section shows every row, so the result must equal what
		// this object's own configuration gives.
		assertEquals(all, show(new ObjectInfoWidget(), xml("<page/>")));
	}

	@Test
	public void metadataWidgetShowsTheConfiguredFields() throws Exception {
		assertEquals("<div class=\"table\">" + row("Product", li(" product", "Web")) + row("Section", li(" ", "Sport"))
				+ row("Issue", "<li><ul class=\"subvalues\"><li><span class=\"sublabel\">Name</span><span class=\"subtext \">Web</span></li>"
						+ "<li><span class=\"sublabel\">Date</span><span class=\"subtext \">20240102</span></li></ul></li>") + "</div>",
				widget(new MetadataWidget(), "eomid", "1.0.101"));
	}

	@Test
	public void metadataWidgetRowsForListsEmptyValuesAndBadFields() throws Exception {
		// The mobile configuration lists no fields, so the widget shows its empty message instead
		// of a table.
		assertEquals("<span class=\"empty_list\">No metadata</span>", widget(new MetadataWidget(), "eomid", "1.0.101", "device", "mobile"));
		// Field X has no xpath and is left out; a count() result gives an empty value; a node set
		// gives one li per node; a subfield joins its values with ", ".
		assertEquals("<div class=\"table\">" + row("N", "<li></li>") + row("K", li(" ", "football") + li(" ", "derby"))
				+ row("S", "<li><ul class=\"subvalues\"><li><span class=\"sublabel\">k</span><span class=\"subtext \">football, derby</span></li></ul></li>")
				+ "</div>", show(new MetadataWidget(), xml("<widget name='Metadata'><fields><field name='X'/><field name='N'><xpath>count(//keyword)</xpath></field>"
						+ "<field name='K'><xpath>//keyword</xpath></field><field name='S'><xpath>//keywords</xpath><subfield name='k'>keyword</subfield></field></fields></widget>")));
		newPage();
		// When the object has no value for a configured field, the row is still written, with an
		// empty value list.
		assertEquals("<div class=\"table\">" + row("Product", "") + "</div>", widget(new MetadataWidget(), "eomid", "1.0.110"));
	}

	@Test
	public void linkedObjectsWidgetListsTheLinkedObjects() throws Exception {
		assertEquals("<div class=\"linked_objs\"><ul><li class=\"link_" + UUID + "2\">" + GOAL + "<li class=\"link_" + UUID + "3\">" + SIDEBAR + "</ul></div>",
				widget(new LinkedObjectsWidget(), "eomid", "1.0.101"));
	}

	@Test
	public void linkedObjectsWidgetMatchesFiltersAndListsEachObjectOnce() throws Exception {
		page("eomid", "1.0.101", "skey", "a&b");
		String once = show(new LinkedObjectsWidget(), xml("<widget name='LinkedObjects'><show filterNames='x,side.*'/><types><type roleName='Images'/><type/></types>"
				+ "<thumbnail>small</thumbnail><baseURI>/p</baseURI></widget>"));
		// Counting "<li" shows that only one object passes, since filterNames drops every name
		// that matches side.*.
		assertEquals(1, once.split("<li").length - 1);
		// baseURI and thumbnail replace the defaults in both links, and the skey value is carried
		// along with its & escaped as &amp;.
		assertTrue(once.contains("href=\"/p?ag=br&vn=-1&fa=lowres&eomid=1.0.102&skey=a&amp;b\"><span class=\"corr_thumb\" data-link=\"/p?vn=-1&fa=small&eomid=1.0.102&skey=a&amp;b\">"));
		assertTrue(show(new LinkedObjectsWidget(), xml("<widget name='LinkedObjects'><show matchType='EOM::.*'/></widget>")).contains("<span class=\"corr_name\">sidebar.xml</span>"));
		// Listing both types in filterTypes removes every object, leaving the empty message.
		assertEquals(NO_OBJECTS, show(new LinkedObjectsWidget(), xml("<widget name='LinkedObjects'><show filterTypes='EOM::Story,Image'/></widget>")));
		// A role type that no link has leaves nothing to show.
		assertEquals(NO_OBJECTS, show(new LinkedObjectsWidget(), xml("<widget name='LinkedObjects'><types><type roleType='EOM::Other'/></types></widget>")));
	}

	@Test
	public void correlationsWidgetListsCorrelatedThenCorrelating() throws Exception {
		// Correlated objects come before correlating ones, so the same object can appear once in
		// each group.
		assertEquals("<div class=\"correlations\"><ul><li>" + SIDEBAR + "<li>" + GOAL + "<li>" + SIDEBAR + "</ul></div>",
				widget(new CorrelationsWidget(), "eomid", "1.0.101"));
	}

	@Test
	public void correlationsWidgetFollowsTypesLinkNamesAndFilters() throws Exception {
		page("eomid", "1.0.101");
		// With a configuration that has no widget section, the order is expected to change.
		assertEquals("<div class=\"correlations\"><ul><li>" + SIDEBAR + "<li>" + SIDEBAR + "<li>" + GOAL + "</ul></div>", show(new CorrelationsWidget(), xml("<page/>")));
		assertEquals("<div class=\"correlations\"><ul><li>" + GOAL + "</ul></div>", show(new CorrelationsWidget(),
				xml("<widget name='Correlations'><types><type mode='correlated' linkName='Photo'/><type mode='' linkName='Photo'/></types></widget>")));
		// matchName keeps names starting with "s", and filterTypes then removes the story among
		// them.
		assertEquals(NO_OBJECTS, show(new CorrelationsWidget(), xml("<widget name='Correlations'><show matchName='s.*' filterTypes='EOM::Story'/></widget>")));
	}

	@Test
	public void linkAndCorrelationWidgetsFailAloud() throws Exception {
		page("eomid", "1.0.110");
		for (Widget w : new Widget[] { new LinkedObjectsWidget(), new CorrelationsWidget() }) {
			// Without a bundle, doStartTag must throw JspException instead of writing output.
			prepare(w, (Document) page.getAttribute("dom")).setBundle(null);
			try {
				w.doStartTag();
				fail();
			} catch (JspException e) {
			}
		}
	}

	@Test
	public void usageTicketsWidgetShowsTheTicketsNewestFirst() throws Exception {
		// Tickets come newest first; the Created ticket has no channel, so its Channel row is
		// empty.
		assertEquals(ticket("PrintLink", "dave", "20240102180000", li(" channel", "Print")) + ticket("Published", "bob", "20240102063000", li(" channel", "Web"))
				+ ticket("Created", "anna", "20240101100000", ""), widget(new UsageTicketsWidget(), "eomid", "1.0.101"));
	}

	private static String ticket(String type, String user, String date, String channel) {
		return "<div class=\"table\"><span class=\"caption\">" + type + "</span>" + row("User", li("", user))
				+ row("Date", li("", "<span class=\"to_be_localized\">" + date + "</span>")) + row("Channel", channel) + "</div>";
	}

	@Test
	public void usageTicketsWidgetFiltersByUserTypeAndAgeAndSorts() throws Exception {
		page("eomid", "1.0.101");
		// filterNames drops that user's tickets, sortBy orders by type name descending, and the
		// extra URL field is defined only for Published tickets.
		String t = tickets("<show filterNames='anna' sortBy='type_descending'/><fields><type name='Published'><field name='URL'>dt/url</field></type></fields>");
		assertEquals("Published PrintLink", captions(t));
		// The URL field must appear in exactly one ticket.
		assertEquals(1, t.split("URL").length - 1);
		assertTrue(t.contains(row("URL", li(" ", "/sport/city-wins-the-derby"))));
		assertEquals("Created Published", captions(tickets("<show matchUser='[ab].*' sortBy='date_ascending'/>")));
		assertEquals("Created Published", captions(tickets("<show filterTypes='x, PrintLink' sortBy='type_ascending'/>")));
		assertEquals("Published", captions(tickets("<show matchType='P.*' filterNames='dave'/>")));
		// Whole hours between now and a fixed instant make the last window reach back to that
		// instant, which is expected to keep two tickets and drop the Created one.
		long hours = (System.currentTimeMillis() - 1704153600000L) / 3600000;
		assertEquals("PrintLink Published", captions(tickets("<show last='0Y0M0D" + hours + "h0m0s'/>")));
		// A last value of "2D" makes doStartTag return SKIP_PAGE rather than render any tickets.
		assertEquals(Tag.SKIP_PAGE, prepare(new UsageTicketsWidget(), xml("<widget name='UsageTickets'><show last='2D'/></widget>")).doStartTag());
	}

	@Test
	public void usageTicketsWidgetWithoutTicketsSaysSo() throws Exception {
		// An object with no usage tickets gets the empty message, not an empty table.
		assertEquals("<span class=\"empty_list\">No usage tickets</span>", widget(new UsageTicketsWidget(), "eomid", "1.0.103"));
	}

	private String tickets(String show) throws Exception {
		return show(new UsageTicketsWidget(), xml("<widget name='UsageTickets'>" + show + "</widget>"));
	}

	private static String captions(String html) {
		StringBuilder sb = new StringBuilder();
		// Picks the word after each caption span, so a test can compare the ticket order as one
		// short string.
		Matcher m = Pattern.compile("caption\">(\\w+)<").matcher(html);
		while (m.find()) {
			sb.append(' ').append(m.group(1));
		}
		return sb.toString().trim();
	}
}
