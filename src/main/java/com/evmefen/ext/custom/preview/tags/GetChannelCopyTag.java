/*
 * Finds the copy of a story that belongs to a given publication channel and edition, and stores it
 * under var; by default that replaces the page's "currentObject". The candidates are the
 * descendents of the source story, or those of its root story when the source has none. When no
 * channel is given, it comes from the product name in the source's metadata. If the channel is
 * still empty, or no copy matches, the source (or the root) is stored as is.
 */
package com.evmefen.ext.custom.preview.tags;

import com.evmefen.eom.story.StoryImpl;
import com.evmefen.wa.render.WebObjectImpl;
import com.evmefen.wa.util.PubChannel;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagSupport;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;

public class GetChannelCopyTag extends TagSupport {
	private static final long serialVersionUID = -6222155275337131681L;

	private PageContext pc = null;
    private String var = "currentObject";
    private String channel = "";
    private String edition = "";
    private WebObjectImpl source;
    
    public void setPageContext(final PageContext pc) {
        this.pc = pc;
    }

    public int doStartTag() throws JspException {
        try{
        	WebObjectImpl result = this.source;
        	String channel = this.channel;

        	//Retrieve the channel if nothing has been provided
        	if ((channel == null) || (channel.length() == 0)){
        		// With no channel given, the product name from the metadata is used for this call.
        		Document doc = this.source.getMetadataAndContent();

        		XPath xpath = XPathFactory.newInstance().newXPath();
        		// The STRING result is an empty string when the path finds nothing, so the lookup
        		// below is skipped and the source itself is stored.
        		Object res_obj = xpath.evaluate("//props/productInfo/name/text()",doc,XPathConstants.STRING);
        		if (res_obj != null)
        			channel = res_obj.toString().trim();
        	}

        	if ((channel != null) && (channel.length() > 0)) {
        		try {
        			StoryImpl story = new StoryImpl(this.source.getEomDbObject());
        			StoryImpl[] desc = story.getDescendents();
        			if (desc.length == 0) {
        				story = story.getRootStory();
        				result = new WebObjectImpl(story.getEomDbObject());
        				desc = story.getDescendents();
        			}
        			boolean channelfound = false;
                    boolean editionfound = false;
        			StoryImpl tmp = null;
        			for (StoryImpl currStory : desc) {
        				try {
        					PubChannel schan = currStory.getPubChannel();
        					// Only the part before the first slash is compared, so a channel
        					// string "Web/Mobile" counts as channel "Web".
        					String currChannel = schan.toString().replaceAll("/.*", "").trim();
        					if (currChannel.equals(channel.trim())) {
        						String schEd = schan.getEdition();
        						if ((schEd != null) && (schEd.length() > 0)) {
                                    // stars is the number after the last dash of the requested
                                    // edition, e.g. "City-3" gives 3. Without a parsable number it
                                    // stays -2.
                                    int stars = -2;
                                    try{ stars = Integer.parseInt(this.edition.replaceAll(".*-","")); }catch(Exception ex){}
        							//Return the one with the desired detailed edition...
        							if (schan.getEdition().equals(this.edition)) {
        								// An exact edition match wins at once only when the copy
        								// has fewer than one star.
        								if (schan.getStars() < 1) {
        									result = new WebObjectImpl(currStory.getEomDbObject());
        									editionfound = true;
        									break;
        								}
        							}else{
                                        //Check for special regexp edition match
                                        if ((schan.getStars() == stars) && this.edition.matches(schan.getEdition() + "-[\\d]+")){
                                            // Reached, for example, for requested edition "City-3"
                                            // and a copy with edition "City" and 3 stars, since
                                            // "City-3" matches "City-[\d]+". The copy's edition is
                                            // used as a regular expression here.
                                            result = new WebObjectImpl(currStory.getEomDbObject());
                                            editionfound = true;
                                            break;
                                        }
                                    }
        						} else {
        							// Copies in the channel but with no edition are kept as a
        							// fallback. A later one replaces an earlier one, so the last
        							// one in descendent order is used.
        							channelfound = true;
        							tmp = currStory;
        						}
        					}
        				} catch (Exception e) {
        				}
        			}
        			if ((!editionfound) && (channelfound))
        				result = new WebObjectImpl(tmp.getEomDbObject());
        		} catch (Exception e) {
        			// A failure here is only logged; result keeps the source or root object chosen
        			// so far.
        			Logger.getLogger(GetChannelCopyTag.class).error("Channel copy lookup failed", e);
        		}
        	}

        	this.pc.setAttribute(getVar(), result);
            return Tag.SKIP_BODY;
        }catch(Exception ex){
            throw new JspException(ex);
        }
    }

    public int doEndTag() throws JspException {
        return Tag.EVAL_PAGE;
    }

    public String getVar() {
        return var;
    }

    public void setVar(final String var) {
        this.var = var;
    }

    public WebObjectImpl getSource() {
        return source;
    }

    public void setSource(final WebObjectImpl source) {
        this.source = source;
    }

	public void setEdition(final String edition) {
		this.edition = edition;
	}

	public String getEdition() {
		return edition;
	}

	public void setChannel(final String channel) {
		this.channel = channel;
	}

	public String getChannel() {
		return channel;
	}


}
