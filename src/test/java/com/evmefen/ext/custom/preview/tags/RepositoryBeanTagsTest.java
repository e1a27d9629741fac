/*
 * Checks the tags that read a repository object's metadata into page beans for a message, a task,
 * an ad reserve, format info and a layout object. Each tag reads the object opened by eomid, or
 * the object given through setSource, and stores its bean under a fixed page attribute. The tests
 * flatten the getters with deepToString, so arrays and scalars compare as one string. Times come
 * out as yyyyMMddHHmmss strings.
 */
package com.evmefen.ext.custom.preview.tags;

import static org.junit.Assert.*;

import com.evmefen.ext.custom.preview.tags.utilities.EmAdReserve;
import com.evmefen.ext.custom.preview.tags.utilities.EmFormatTypeInfoBean;
import com.evmefen.ext.custom.preview.tags.utilities.EmInDesignObj;
import com.evmefen.ext.custom.preview.tags.utilities.EmMessage;
import com.evmefen.ext.custom.preview.tags.utilities.EmTask;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.junit.Test;

public class RepositoryBeanTagsTest extends TagTestSupport {
	private static String s(Object... v) {
		return Arrays.deepToString(v);
	}

	/** The seconds as the tags format them in the JVM's time zone. */
	private static String local(long seconds) {
		// Multiplying the seconds by 1000 gives the milliseconds that Date expects, and the result
		// prints in the default zone, so the expected value matches whatever zone the JVM runs in.
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(seconds * 1000));
	}

	@Test
	public void initializeMessageReadsTheSystemAttributes() throws Exception {
		open("eomid", "1.0.120");
		run(new InitializeMessageTag());
		EmMessage m = (EmMessage) page.getAttribute("emMessage");
		// Recipients come as two lists, tos and tosg, and a priority of 2 reads as high priority.
		// Attachments give the full paths plus bare file names in the same order.
		assertEquals(s("carla", "Photos for the derby", "Please check the rights of the derby photos by Łukasz.", "2", true, "20240101120000",
				new String[] { "anna" }, new String[] { "Sport desk" }, new String[] { "/Sport/images/goal.svg", "/Sport/match-report.xml" },
				new String[] { "goal.svg", "match-report.xml" }),
				s(m.getCreator(), m.getSubject(), m.getBody(), m.getPriority(), m.isHighPriority(), m.getSent_gmt(), m.getTos(), m.getTosg(),
						m.getAttachments(), m.getAttachments_names()));
	}

	@Test
	public void initializeTaskInfoReadsTheTaskItsAttachmentsAndCorrelations() throws Exception {
		open("eomid", "1.0.130");
		run(new InitializeTaskInfoTag());
		EmTask t = (EmTask) page.getAttribute("emTask");
		// The due date is checked through local because the tag formats it in the JVM's zone,
		// while the unset completer and completion date come out as empty strings.
		assertEquals(s("carla", "check-photos.tsk", 1, 2, "", "Check the rights of the photos", "20240101120000", local(1704196800), "",
				new String[] { "anna" }, new String[] { "Photo desk" }, "<props><department>Sport</department><estimate>2h</estimate></props>"),
				s(t.getFrom(), t.getSubject(), t.getStatus(), t.getPriority(), t.getCompleted_by(), t.getComment(), t.getCreated(),
						t.getDue_date(), t.getCompletion_date(), t.getAssigned_to(), t.getAssigned_tog(), t.getVirtual()));
		// The correlations list each target twice, which shows that the tag keeps duplicates.
		assertEquals("[[/Sport/match-report.xml], [match-report.xml], [/Sport/images/goal.svg, /Sport/sidebar.xml, /Sport/images/goal.svg, "
				+ "/Sport/sidebar.xml], [goal.svg, sidebar.xml, goal.svg, sidebar.xml]]",
				s(t.getAttachments(), t.getAttachments_names(), t.getCorrelation(), t.getCorrelation_names()));
	}

	/**
	 * Flattens the seven parallel page arrays, where index i of each array describes the same
	 * linked print page.
	 */
	private String pages(EmAdReserve a) {
		return s(a.getPages(), a.getPages_encoded(), a.getPages_names(), a.getPages_issuedate(), a.getPages_channel(), a.getPages_linked(),
				a.getPages_linked_by());
	}

	@Test
	public void initializeAdReserveReadsContentMetadataAndPrintLinks() throws Exception {
		open("eomid", "1.0.140");
		run(new InitializeAdReserveTag());
		EmAdReserve a = (EmAdReserve) page.getAttribute("emAdReserve");
		assertEquals("[/Ads/2024/ad-0815.xml, ad-0815.xml, Corner Bakery, Blue Door, Fresh bread every morning, 4c, 90, 60, "
				+ "/Ads/material/ad-0815.pdf, /Ads/material/ad-0815.pdf, true]",
				s(a.getPath(), a.getName(), a.getClient(), a.getAgency(), a.getTitle(), a.getColor(), a.getWidth(), a.getHeight(),
						a.getContent_path(), a.getContent_path_encoded(), a.isContent_path_exists()));
		// The encoded path turns the space into %20, and a page without an issue date gives an
		// empty string, so the arrays stay aligned.
		assertEquals("[[/Print/pages/city-05.xml, /Print/pages/region 07.xml], [/Print/pages/city-05.xml, /Print/pages/region%2007.xml], "
				+ "[city-05.xml, region 07.xml], [20240105, ], [Print, Print], [20240103090000, 20240103091500], [dave, erik]]", pages(a));
	}

	@Test
	public void initializeAdReserveOfAStoryHasNoContentPathAndOnlyItsPrintLinks() throws Exception {
		open("eomid", "1.0.140");
		InitializeAdReserveTag t = new InitializeAdReserveTag();
		// With a story as the source there is no ad content: client and content path are empty,
		// content_path_exists is false, and only the story's own print page is listed.
		t.setSource(object("1.0.101").getEomDbObject());
		run(t);
		EmAdReserve a = (EmAdReserve) page.getAttribute("emAdReserve");
		assertEquals("[match-report.xml, , , false]", s(a.getName(), a.getClient(), a.getContent_path(), a.isContent_path_exists()));
		assertEquals("[[/Print/pages/sport-05.xml], [/Print/pages/sport-05.xml], [sport-05.xml], [20240103], [Print], [20240102180000], [dave]]",
				pages(a));
	}

	/**
	 * Runs the format tag for the given object, format name and alias, and returns the bean left
	 * under emTypeInfo.
	 */
	private EmFormatTypeInfoBean format(String ref, String name, String alias) throws Exception {
		InitializeFormatInfoTag t = new InitializeFormatInfoTag();
		t.setSource(object(ref));
		t.setFormatName(name);
		t.setFormatAlias(alias);
		run(t);
		return (EmFormatTypeInfoBean) page.getAttribute("emTypeInfo");
	}

	@Test
	public void initializeFormatInfoDescribesTheNamedFormat() throws Exception {
		open("eomid", "1.0.101");
		InitializeFormatInfoTag t = new InitializeFormatInfoTag();
		t.setSource(object("1.0.101"));
		t.setFormatName("thumbnail");
		run(t);
		EmFormatTypeInfoBean f = (EmFormatTypeInfoBean) page.getAttribute("emTypeInfo");
		assertEquals("[thumbnail, thumb, image, image/svg+xml, svg, binary, Thumbnail, Image, /System/formats/thumbnail]",
				s(f.getName(), f.getAlias(), f.getCategory(), f.getMime_type(), f.getExtension(), f.getMode(), f.getDescription(),
						f.getDefault_type(), f.getDefault_uri()));
	}

	@Test
	public void initializeFormatInfoTriesNameThenAliasThenTheTypesDefault() throws Exception {
		// A non-empty name wins over the alias, and an empty name falls back to the alias. With
		// both empty, the type decides: lowres for the story 1.0.101 and thumbnail for the image
		// 1.0.102. An unknown alias gives an empty alias, and the message 1.0.120 gives an empty
		// mime type.
		assertEquals("lowres", format("1.0.102", "lowres", "thumb").getName());
		assertEquals("thumbnail", format("1.0.101", "", "thumb").getName());
		assertEquals("lowres", format("1.0.101", "", "").getName());
		assertEquals("thumbnail", format("1.0.102", "", "").getName());
		assertEquals("", format("1.0.101", "", "none").getAlias());
		assertEquals("", format("1.0.120", "", "").getMime_type());
	}

	@Test
	public void initializeInDesignObjListsPageOutputsThenTheOtherLinks() throws Exception {
		open("eomid", "1.0.160");
		run(new InitializeInDesignObjTag());
		EmInDesignObj o = (EmInDesignObj) page.getAttribute("emInDesignObj");
		// The PDF links fill the linked arrays, and the image and story links fill others, each in
		// its own order.
		assertEquals("[gus, sport-05.lay, /Print/layouts/sport-05.lay, 1.0.160, 6f1c2a40-0b1e-4c7e-9d2a-1a2b3c4d5e60]",
				s(o.getCreator(), o.getName(), o.getPath(), o.getLoid(), o.getUuid()));
		assertEquals("[[/Print/output/sport-05.pdf, /Print/output/sport-05 proof.pdf], [1.0.161, 1.0.162], [sport-05.pdf, sport-05 proof.pdf], "
				+ "[/Print/output/sport-05.pdf, /Print/output/sport-05%20proof.pdf]]",
				s(o.getLinked(), o.getLinked_loids(), o.getLinked_names(), o.getLinked_encoded()));
		assertEquals("[[/Sport/images/goal.svg, /Sport/match-report.xml], [1.0.102, 1.0.101], [goal.svg, match-report.xml]]",
				s(o.getOthers(), o.getOthers_loids(), o.getOthers_names()));
	}
}
