/*
 * A JSP tag that renders the channel, edition and style dropdowns and the display-option
 * checkboxes for a story preview. It reads the story's channels, the channels and extras flags
 * from the ChannelBar tools element in the widget config, and several request parameters. setStory
 * must be called before doStartTag. The HTML is handed to setResult and the body is skipped. If no
 * markup is built, a localized no-channels message is used instead, and any exception is logged
 * and ends the tag with SKIP_PAGE.
 */
package com.evmefen.ext.custom.preview.tags.widgets;

import com.evmefen.wa.render.StoryPreviewImpl2;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.log4j.Logger;
import org.w3c.dom.Element;

public class ChannelBarWidget extends Widget 
{
	private static final long serialVersionUID = 1512155344451398273L;

	/**
	 * Dereferenced at the start of doStartTag, so it must be set through setStory first.
	 */
	private StoryPreviewImpl2 story;
	
	@Override
	public int doStartTag() throws JspException 
	{
		StringBuilder sb = new StringBuilder();
		
		try
		{
			StoryPreviewImpl2.Chan[] channelList = story.getChannels();
			
			// A null or empty channel array skips every control, so sb stays empty and the
			// no-channels message appears.
			if( channelList != null && channelList.length > 0 )
			{
				XPath xpath = XPathFactory.newInstance().newXPath();
				// DOM getAttribute returns an empty string for a missing attribute, and
				// parseBoolean turns that into false, so each section is off unless its flag says
				// true.
				Element node = (Element)xpath.evaluate("//widget[@name = 'ChannelBar']/tools", getConfig(), XPathConstants.NODE );
				
				boolean channels = Boolean.parseBoolean(node.getAttribute("channels"));
				boolean extras = Boolean.parseBoolean(node.getAttribute("extras"));
				
				StringBuilder args = new StringBuilder();
				// The callback URL is the request URI plus fixed ag and fa values and the source
				// object's loid, for example "/x?ag=br&fa=lowres&eomid=L".
				args.append(story.getRequestURI());
				args.append("?").append("ag=br").append("&fa=lowres").append("&eomid=").append(getSource().getLoid()); 
				
				String res = null;
				
				// skey, readonly, vn and rd are always appended, even with no value, e.g.
				// "&skey=&readonly=&vn=&rd="; the readonly value comes from the "ro" parameter.
				args.append("&skey=");
				res = getPc().getRequest().getParameter("skey");
				if( res != null)
					args.append(res);
				
				args.append("&readonly=");
				res = getPc().getRequest().getParameter("ro");
				if( res != null)
					args.append(res);
			
				args.append("&vn=");
				res = getPc().getRequest().getParameter("vn");
				if( res != null)
					args.append(res);
				
				args.append("&rd=");
				res = getPc().getRequest().getParameter("rd");
				if( res != null ) {
					args.append( res );
				}
				res = getPc().getRequest().getParameter("hl");
				// Unlike the keys above, hl is added only when it has a non-empty value.
				if( res != null && res.length() > 0 ) {
					args.append( "&hl=" ).append( res);
				}
				
				// args is placed in a JS string inside an HTML attribute //
				String jsArgs = StringEscapeUtils.escapeHtml( StringEscapeUtils.escapeJavaScript( args.toString() ) );
						
				// Every select below passes the same jsArgs; the browser decodes HTML entities in
				// the attribute before running the script, which is why HTML escaping is applied
				// last.
				if( channels )
				{
					// container div for the selection controls //
					sb.append( "<div class=\"channel_controls\">" );
					
					// channels combo //
					sb.append( "<select id=\"channel\" onchange=\"channel_select_callback('").append( jsArgs ).append( "')\">" );
					// The leading "_none" option is always written, so each select has at least
					// one entry even when nothing matches.
					sb.append( "<option value=\"_none\">" ).append( getBundle().getString("widgets.ChannelBar.NoChannel")).append( "</option>" );
					// selected channel may be null
					StoryPreviewImpl2.Chan selectedChan = story.getSelectedChannel();
					for( StoryPreviewImpl2.Chan c : channelList ) {
						sb.append("<option value=\"").append(StringEscapeUtils.escapeHtml(c.getName())).append("\"");
						// Options are matched by channel name; with no selected channel no option
						// gets selected, so the browser shows "_none".
						if( selectedChan != null && c.getName().equals(story.getSelectedChannel().getName()))
							sb.append(" selected=\"true\"");
					    sb.append(">").append(StringEscapeUtils.escapeHtml(c.getName())).append("</option>");
					}
					sb.append( "</select>" );
					
					// editions combo //
					sb.append( "<select id=\"edition\" onchange=\"channel_select_callback('").append( jsArgs ).append( "')\">" );
					sb.append("<option value=\"_none\">").append( getBundle().getString("widgets.ChannelBar.NoEdition")).append( "</option>" );
					// Editions are listed only under a selected channel; otherwise this select
					// holds only "_none".
					if( selectedChan != null ) {
						String[] editions = story.getSelectedChannel().getEditions();
						if( editions != null && editions.length > 0 ) {
							for(String s : editions ) {
								sb.append("<option value=\"").append(StringEscapeUtils.escapeHtml(s)).append("\"");
					    		// An edition is marked selected when its text equals the story's
					    		// selected edition exactly.
					    		if( story.getSelectedEdition().equals(s)) {
					    			sb.append(" selected=\"true\"");
					    		}
					    		sb.append(">").append(StringEscapeUtils.escapeHtml(s)).append("</option>");
								}
							}
						}
					sb.append( "</select>" );
						
					// styles combo //
					sb.append( "<select id=\"style\" onchange=\"channel_select_callback('").append( jsArgs ).append( "')\">" );
					sb.append("<option value=\"_none\">").append( getBundle().getString("widgets.ChannelBar.NoStyle")).append( "</option>" );
					if( selectedChan != null ) {
							StoryPreviewImpl2.Style[] styles = story.getSelectedChannel().getStyles();
						if( styles != null && styles.length > 0 ) {
							for(StoryPreviewImpl2.Style s : styles ) {
					    		// Styles whose title is empty or only whitespace are left out,
					    		// e.g. a title of "  " trims to length 0.
					    		if( s.getTitle().trim().length() > 0 ) {
					    			sb.append("<option value=\"").append(StringEscapeUtils.escapeHtml(s.getTitle())).append("\"");
					    			// A style is marked selected by comparing its untrimmed title
					    			// with the story's selected style.
					    			if( story.getSelectedStyle().equals( s.getTitle() )) {
					    				sb.append(" selected=\"true\"");
					    				}
					    			sb.append(">").append(StringEscapeUtils.escapeHtml(s.getTitle())).append("</option>");
					    			}
								}
							}
						}
					sb.append( "</select>" );
						
					sb.append( "</div>" );
				}
				
				if( extras )
				{
					// pull stuff in from the request so it's remembered //
					
					// bars: default is ON //
					boolean showbars = true;
					// Checkbox states come back from the request so they persist across reloads.
					// Show bars defaults to true and the other two to false. A blank or missing
					// parameter keeps the default; otherwise only "true" in any case counts as
					// true, so "showbars=no" unchecks it.
					res = getPc().getRequest().getParameter( "showbars" );
					if( res != null && res.trim().length() > 0 )
						showbars = Boolean.parseBoolean(res.trim());
					
					// "filter alternates" //
					boolean alternates = false;
					res = getPc().getRequest().getParameter( "alternates" );
					if( res != null && res.trim().length() > 0 )
						alternates = Boolean.parseBoolean(res.trim());

					// "strike out" //
					boolean strikeout = false;
					res = getPc().getRequest().getParameter( "strikeout" );
					if( res != null && res.trim().length() > 0 )
						strikeout = Boolean.parseBoolean(res.trim());
					
					// container div for the extra checkboxes //
					sb.append( "<div class=\"channel_extras\">" );
					
					// "Show Bars" //
					sb.append("<div class=\"channel_checkbox_container\">");
					// Toggling a checkbox fires the same callback and arguments as the selects.
					sb.append("<input type=\"checkbox\" class=\"channel_checkbox\"").append(" onchange=\"channel_select_callback('").append( jsArgs ).append( "');\"").
						append(" id=\"showbars\" name=\"showbars\" ");
					if( showbars ) {
						sb.append("checked=\"true\"");
					}
					sb.append("/>");
					sb.append("<label for=\"showbars\">").append( getBundle().getString("widgets.ChannelBar.ShowBars")).append( "</label>" );
					sb.append("</div>");
					
					// "Filter Alternates" //
					sb.append("<div class=\"channel_checkbox_container\">");
					sb.append("<input type=\"checkbox\" class=\"channel_checkbox\"").append(" onchange=\"channel_select_callback('").append( jsArgs ).append( "');\"").
							append(" id=\"alternates\" name=\"alternates\" ");
					if( alternates ) {
						sb.append("checked=\"true\"");
					}
					sb.append("/>");
					sb.append("<label for=\"alternates\">").append( getBundle().getString("widgets.ChannelBar.FilterAlternates")).append( "</label>" );
					sb.append("</div>");
					
					// "Strike Out" //
					sb.append("<div class=\"channel_checkbox_container\">");
					sb.append("<input type=\"checkbox\" class=\"channel_checkbox\"").append(" onchange=\"channel_select_callback('").append( jsArgs ).append( "');\"").
							append(" id=\"strikeout\" name=\"strikeout\" ");
					if( strikeout ) {
						sb.append("checked=\"true\"");
					}
					sb.append("/>");
					sb.append("<label for=\"strikeout\">").append( getBundle().getString("widgets.ChannelBar.StrikeOut")).append( "</label>" );
					sb.append("</div>");
					
					// annotations: client-side only //
					sb.append("<div class=\"channel_checkbox_container\">");
					// The annotations checkbox uses a separate callback that receives the element,
					// is always rendered checked and reads no request parameter.
					sb.append("<input type=\"checkbox\" class=\"channel_checkbox\"").append(" onchange=\"channel_btn_callback(this);\"").
							append(" id=\"annotations\" name=\"annotations\" checked=\"true\"/>");
					sb.append("<label for=\"annotations\">").append( getBundle().getString("widgets.ChannelBar.Annotations")).append( "</label>" );
					sb.append("</div>");
					
					sb.append( "</div>" );
						}
			}
			else
				Logger.getLogger(ChannelBarWidget.class).debug(getSource().getUuid() + " has no channels");
			
			// sb is also empty when both flags are false, so that case shows the no-channels
			// message too.
			if(sb.length() == 0 )
				sb.append("<span class=\"empty_list\">").append(getBundle().getString("master.no_channels")).append("</span>");
			
			setResult(sb.toString());
			return SKIP_BODY;
		}
		catch( Exception e )
		{
			// Any failure, including a missing tools element, sets no result; it is logged and the
			// tag returns Tag.SKIP_PAGE.
			Logger.getLogger( ChannelBarWidget.class ).error( "Unable to load channels", e );
			return Tag.SKIP_PAGE;
		}
		
	}
	
	public StoryPreviewImpl2 getStory()
	{
		return story;
	}

	/**
	 * Must run before doStartTag, which reads the story first.
	 */
	public void setStory( StoryPreviewImpl2 story )
	{
		this.story = story;
	}
}
