/*
 * Runs GetChannelCopyTag against test objects and checks which loid or path it resolves for a
 * channel and edition. The copy helper sets var to copy and reads the result from that page
 * attribute. The first test leaves var unset and checks that currentObject itself is replaced.
 */
package com.evmefen.ext.custom.preview.tags;

import static org.junit.Assert.assertEquals;

import com.evmefen.wa.render.WebObjectImpl;

import org.junit.Test;

public class GetChannelCopyTagTest extends TagTestSupport {

	private String copy(WebObjectImpl source, String channel, String edition) throws Exception {
		GetChannelCopyTag tag = new GetChannelCopyTag();
		tag.setSource(source);
		tag.setChannel(channel);
		tag.setEdition(edition);
		tag.setVar("copy");
		run(tag);
		return ((WebObjectImpl) page.getAttribute("copy")).getLoid();
	}

	@Test
	public void replacesTheCurrentObjectWithTheRequestedCopy() throws Exception {
		open("eomid", "6.0.1", "channel", "Print", "edition", "City");
		GetChannelCopyTag tag = new GetChannelCopyTag();
		tag.setSource((WebObjectImpl) page.getAttribute("currentObject"));
		tag.setChannel(request.getParameter("channel"));
		tag.setEdition(request.getParameter("edition"));
		run(tag);
		assertEquals("/Sport/cup-final-city.xml", ((WebObjectImpl) page.getAttribute("currentObject")).getPath());
	}

	/**
	 * Region and Region-3 expect 6.0.1, the source itself, while Region-2 expects 6.0.4; an empty
	 * channel with City expects 6.0.3.
	 */
	@Test
	public void matchesEditionsByStarsAndFallsBackToChannelOnlyCopiesOrTheSource() throws Exception {
		WebObjectImpl story = object("6.0.1");
		assertEquals("6.0.4", copy(story, "Print", "Region-2"));
		assertEquals("6.0.1", copy(story, "Print", "Region"));
		assertEquals("6.0.1", copy(story, "Print", "Region-3"));
		assertEquals("6.0.3", copy(story, "", "City"));
		assertEquals("6.0.7", copy(object("6.0.5"), "Web", "City"));
		assertEquals("6.0.8", copy(object("6.0.5"), "Web", "Region"));
	}

	/**
	 * One tag instance is reused with no channel set, so the second run must resolve from 6.0.5
	 * and give 6.0.7 rather than reuse anything from the 6.0.1 run.
	 */
	@Test
	public void eachUseWithoutAChannelTakesItsOwnStorysProduct() throws Exception {
		GetChannelCopyTag tag = new GetChannelCopyTag();
		tag.setEdition("City");
		tag.setVar("copy");
		for (String[] storyAndCopy : new String[][] { { "6.0.1", "6.0.3" }, { "6.0.5", "6.0.7" } }) {
			tag.setSource(object(storyAndCopy[0]));
			run(tag);
			assertEquals(storyAndCopy[1], ((WebObjectImpl) page.getAttribute("copy")).getLoid());
		}
	}

	/**
	 * Starting from 6.0.2, the Sunday case expects 6.0.1, not 6.0.2, so an unmatched edition
	 * yields that root object rather than the object passed in.
	 */
	@Test
	public void searchesFromTheRootOfACopy() throws Exception {
		assertEquals("6.0.4", copy(object("6.0.2"), "Print", "Region-2"));
		assertEquals("6.0.1", copy(object("6.0.2"), "Print", "Sunday"));
	}
}
