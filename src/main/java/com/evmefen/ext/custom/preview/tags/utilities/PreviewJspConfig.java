/*
 * Loads a preview XML configuration file once, at construction, into common settings and a map of
 * page entries. Common settings come from the "common" elements, and a value replaces its default
 * only when the element's text is non-blank. Page elements are grouped by their path attribute
 * into PageConfig objects, keyed by filter path, filter type and device. Read, parse and XPath
 * errors are logged, not thrown, so a missing file leaves the defaults and an empty page map.
 */
package com.evmefen.ext.custom.preview.tags.utilities;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PreviewJspConfig {
	
	/**
	 * Joins filter path, filter type and device into one map key, and is shown as ":" in the debug
	 * log.
	 */
	private static final String SEPARATOR = "XXSEPARATORXX";
	
	private String config_file;
	
	private String cmn_localization_file;
	private Boolean cmn_enable_http_locale_detection;
	private Boolean cmn_enable_navigation_bar;
	private Boolean cmn_hide_empty_widgets;
	private Boolean cmn_widgets_before_content;
	private Boolean cmn_widgets_accordion_mode;
	private String cmn_comment_list;
	
	private Logger log = Logger.getLogger(PreviewJspConfig.class);

	/**
	 * Keyed by page path and ordered by the first time each path appears in the file.
	 */
	public LinkedHashMap<String, PageConfig> pages;
	
	
	public PreviewJspConfig(String config_file){
		this.config_file = config_file;
		pages = new LinkedHashMap<String, PageConfig>(); 
		init();
	}
	
	
	private void init(){
		log.debug("Loading the configuration");
		// Defaults are set before parsing so they remain if the file cannot be read.
		this.cmn_localization_file = "preview-jsp/standard/common/assets/messages.properties"; 
		this.cmn_enable_http_locale_detection = false;
		try {
			DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			Document doc = db.parse(new File(config_file));
			
			Object result = null; 
			String res_str = "";
			
			XPath exp = XPathFactory.newInstance().newXPath();
			// localization_file
			result = exp.evaluate("//common/localization_file", doc, XPathConstants.STRING);
			if(result != null){
				res_str = result.toString().trim();
				if(res_str.length()>0){
					this.cmn_localization_file = res_str;
					log.debug("Found localization file: "+this.cmn_localization_file);
				}
			}
			// comment_uri
			result = exp.evaluate("//common/comment_uri", doc, XPathConstants.STRING);
			if(result != null){
				res_str = result.toString().trim();
				if(res_str.length()>0){
					// Unlike the localization file and locale detection, this and the later common
					// settings have no default and stay null when their element is missing or
					// blank.
					this.cmn_comment_list = res_str;
				}
			}
			// enable_http_locale_detection
			result = exp.evaluate("//common/enable_http_locale_detection", doc, XPathConstants.STRING);
			if(result != null){
				res_str = result.toString().trim();
				if(res_str.length()>0){
					// Only "true", in any letter case, gives true; any other non-blank text, such
					// as "yes", gives false.
					this.cmn_enable_http_locale_detection = Boolean.parseBoolean(res_str);
					log.debug("http locale detection is: "+this.cmn_enable_http_locale_detection);
				}
			}
			// navigation_pane
			result = exp.evaluate("//common/navigation_pane", doc, XPathConstants.STRING);
			if(result != null){
				res_str = result.toString().trim();
				if(res_str.length()>0){
					this.cmn_enable_navigation_bar = Boolean.parseBoolean(res_str);
				}
			}
			// hide_empty_widgets
			result = exp.evaluate("//common/hide_empty_widgets", doc, XPathConstants.STRING);
			if(result != null){
				res_str = result.toString().trim();
				if(res_str.length()>0){
					this.setCmn_hide_empty_widgets(Boolean.parseBoolean(res_str));
				}
			}
			// widgets_before_content
			result = exp.evaluate("//common/widgets_before_content", doc, XPathConstants.STRING);
			if(result != null){
				res_str = result.toString().trim();
				if(res_str.length()>0){
					this.setCmn_widgets_before_content(Boolean.parseBoolean(res_str));
				}
			}
			// widgets_accordion_mode
			result = exp.evaluate("//common/widgets_accordion_mode", doc, XPathConstants.STRING);
			if(result != null){
				res_str = result.toString().trim();
				if(res_str.length()>0){
					this.setCmn_widgets_accordion_mode(Boolean.parseBoolean(res_str));
				}
			}

			// get pages
			result = exp.evaluate("//pages/page", doc, XPathConstants.NODESET);
			NodeList pagesList = null;
			if(result != null){
				pagesList = (NodeList)result;
				int len = pagesList.getLength(); 
				for(int i=0 ; i<len ; i++){
					Node n = pagesList.item(i);
					// Errors are caught per page, so one bad entry is logged and the remaining
					// pages still load.
					try{
						Element el = (Element)n;
						String filterPath = el.getAttribute("filterPath"); 
						String filterType = el.getAttribute("filterType");
						String device = el.getAttribute("device");
						String path = el.getAttribute("path"); 
						// getAttribute gives an empty string for a missing attribute, so the
						// length check supplies the wildcards; a page with none of the three gives
						// the key ".*XXSEPARATORXX*XXSEPARATORXX*".
						if(filterPath == null || filterPath.length()==0){
							filterPath = ".*";
						}
						if(filterType == null || filterType.length()==0){
							filterType = "*";
						}
						if(device == null || device.length()==0){
							device = "*";
						}
						
						String key = filterPath+SEPARATOR+filterType+SEPARATOR+device;
						
						// Entries without a path are logged but never stored.
						if(path != null && path.length()>0){
							PageConfig cfg = pages.get(path);
							if(cfg != null){
								// A second entry with the same path and key replaces the earlier
								// element.
								cfg.nodes.put(key, el);
								pages.put(path, cfg);
							}else{
								PageConfig new_cfg = new PageConfig();
								new_cfg.nodes.put(key, el);
								pages.put(path, new_cfg);
							}
						}
						log.debug("Loaded:"+path+" - "+key.replace(SEPARATOR, ":"));
					}catch(Throwable ex){
						log.error("Unable to load the configuration", ex);
					}
				}
			}
		}catch(Exception e){
			// A parse or XPath failure is logged and keeps the defaults and any pages already loaded.
			log.error("Unable to read the configuration file", e);
		}
	}


	public String getCmn_localization_file() {
		return cmn_localization_file;
	}


	public void setCmn_localization_file(String cmn_localization_file) {
		this.cmn_localization_file = cmn_localization_file;
	}
	

	public void setCmn_enable_http_locale_detection(
			Boolean cmn_enable_http_locale_detection) {
		this.cmn_enable_http_locale_detection = cmn_enable_http_locale_detection;
	}


	public Boolean getCmn_enable_http_locale_detection() {
		return cmn_enable_http_locale_detection;
	}


	public Boolean getCmn_enable_navigation_bar() {
		return cmn_enable_navigation_bar;
	}


	public void setCmn_enable_navigation_bar(Boolean cmn_enable_navigation_bar) {
		this.cmn_enable_navigation_bar = cmn_enable_navigation_bar;
	}


	public Boolean getCmn_hide_empty_widgets() {
		return cmn_hide_empty_widgets;
	}


	public void setCmn_hide_empty_widgets(Boolean cmn_hide_empty_widgets) {
		this.cmn_hide_empty_widgets = cmn_hide_empty_widgets;
	}


	public Boolean getCmn_widgets_before_content() {
		return cmn_widgets_before_content;
	}


	public void setCmn_widgets_before_content(Boolean cmn_widgets_before_content) {
		this.cmn_widgets_before_content = cmn_widgets_before_content;
	}


	public Boolean getCmn_widgets_accordion_mode() {
		return cmn_widgets_accordion_mode;
	}


	public void setCmn_widgets_accordion_mode(Boolean cmn_widgets_accordion_mode) {
		this.cmn_widgets_accordion_mode = cmn_widgets_accordion_mode;
	}


	public String getCmn_comment_list() {
		return cmn_comment_list;
	}


	public void setCmn_comment_list(String cmn_comment_list) {
		this.cmn_comment_list = cmn_comment_list;
	}

	
	
	/**
	 * Holds every page element sharing one path, sorted by the string order of their keys.
	 */
	public class PageConfig {
		public TreeMap<String, Element> nodes;
		
		public PageConfig(){
			nodes = new TreeMap<String, Element>();
		}
	}
}
