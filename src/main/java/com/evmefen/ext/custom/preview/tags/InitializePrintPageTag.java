/*
 * A JSP tag that builds an EmPrintPage bean describing one print page and stores it in the page
 * context under the name held in var. doStartTag does all the work in a single pass. It picks the
 * page object, loads its layout, and collects the objects linked from its stories into parallel
 * arrays. It then turns each child of the first layer's svg property into an EmPrintShape with
 * geometry, transform, link and channel data, gathers per-edition rows, and sizes the page from
 * its grid. Last, it assembles an XML document of page info, the serialised svg and one reference
 * per shape. The container must set the var, currProduct, currEdition and source attributes before
 * doStartTag runs.
 */
package com.evmefen.ext.custom.preview.tags;

import EOM.ObjectInfo;

import com.evmefen.ext.custom.preview.tags.utilities.EmPrintPage;
import com.evmefen.ext.custom.preview.tags.utilities.EmPrintShape;
import com.evmefen.print.PageGrid;
import com.evmefen.print.PageGridImpl;
import com.evmefen.print.PglContent;
import com.evmefen.print.PglImpl;
import com.evmefen.print.PglItem;
import com.evmefen.print.PglLayer;
import com.evmefen.print.PglLinkedObject;
import com.evmefen.print.PglStory;
import com.evmefen.print.ProductInfo;
import com.evmefen.print.PrxEdition;
import com.evmefen.print.PrxPage;
import com.evmefen.siteconfig.Property;
import com.evmefen.wa.render.WebObject;
import com.evmefen.wa.render.WebObjectImpl;
import com.evmefen.wa.util.EomDb;
import com.evmefen.wa.util.EomDbObject;
import com.evmefen.wa.util.URI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.log4j.Logger;

import web.ContextData;

/**
 * The tag has no body. doStartTag returns SKIP_BODY once the bean is published, and doEndTag lets
 * the rest of the page run.
 */
public class InitializePrintPageTag extends TagSupport {

	/**
	 * Held from setPageContext. Every request parameter and page attribute that doStartTag reads
	 * or writes goes through it.
	 */
	private PageContext pc=null;
	/**
	 * Name of the page-context attribute that receives the finished EmPrintPage. It defaults to
	 * "emPrintPage" when the tag does not set it.
	 */
	private String var="emPrintPage";
	/**
	 * An empty value means the product comes from the request parameter "Product" instead.
	 */
	private String currProduct = "";
	/**
	 * An empty value means the edition comes from the request parameter "Edition" instead.
	 */
	private String currEdition = "";
	/**
	 * When set, this object is wrapped and used in place of the "currentObject" page attribute.
	 */
	private EomDbObject source;

	
	private static final Logger log = Logger.getLogger(InitializePrintPageTag.class);
	
	@Override
	public void setPageContext(PageContext pc) { this.pc=pc; }

	@Override
	public int doStartTag() throws JspException { 
		
		try {
	
			EmPrintPage page = new EmPrintPage();
			WebObject wobj = null;
			// Without a source, the page attribute "currentObject" must hold a WebObject; if it is
			// absent, the next call fails and the failure surfaces as a JspException.
			if(source!=null) wobj = new WebObjectImpl(source); else wobj = (WebObject)pc.getAttribute("currentObject");
			page.setLoid(wobj.getLoid());
			
			ObjectInfo info = wobj.getObjectInfo();
			
			page.setCreator( info.creator );
			page.setLocker( info.locker );
			page.setStatus( info.status_info.name );
			page.setStatus_color( info.status_info.identifier );
			EomDb db = wobj.getEomDbObject().getEomDb();
			String product = null;
			// The tag attribute takes precedence over the request parameter, and a request with
			// neither yields an empty current product.
			if(this.currProduct.length()>0){
				product = this.currProduct;
			}else{
				product = pc.getRequest().getParameter("Product");
			}
			page.setCurrent_product(product==null? "" : product);
			
			String currPEdition = null;
			if(this.currEdition.length()>0){
				currPEdition = this.currEdition;
			}else{
				currPEdition = pc.getRequest().getParameter("Edition");
			}
			log.debug("Loading product: " + product + " and edition: " + currPEdition);
			// The current edition is set only when one was found. It also selects which edition's
			// page grid is used further down.
			if(currPEdition!=null){
				page.setCurrent_edition(currPEdition);
			}
			
			// The layout is parsed from the object's content. It is the single source of layers,
			// stories, items, editions and the fallback grid href used below.
			PglImpl pgl = new PglImpl(null, false);
			pgl.init(db, wobj.getEomDbObject().getEomObject(), wobj.getObjectInfo(), null, null);
			pgl.load(wobj.getContent(), true);
			
			page.setName(wobj.getEomDbObject().getName());
			page.setPath(wobj.getPath());
			
			// Only the first layer is read, and shapes are the direct children of its "svg"
			// property; that same property is serialised into the output at the end.
			PglLayer[] layers = pgl.getLayers();
			Property l = layers[0].getProperty();
			Property svg = l.getProperty("svg");
			
			Property[] shapes = svg.getProperties();
			
			// Maps a linked object's loid to its position in the linked_* lists. Shapes later use
			// it as the index that ties a reference to its linked object data.
			HashMap<String,Integer> mapping = new HashMap<String,Integer>();
			
			Integer idx = 0;
			
			// These ten lists run in parallel, so position i in each one describes the same linked
			// object.
			ArrayList<String> linked = new ArrayList<String>();
			ArrayList<String> linked_encoded = new ArrayList<String>();
			ArrayList<String> linked_names = new ArrayList<String>();
			ArrayList<String> linked_stories = new ArrayList<String>();
			ArrayList<String> linked_status = new ArrayList<String>();
			ArrayList<String> linked_status_color = new ArrayList<String>();
			ArrayList<String> linked_creators = new ArrayList<String>();
			ArrayList<String> linked_lockers = new ArrayList<String>();
			ArrayList<String> linked_loids = new ArrayList<String>();
			ArrayList<String> linked_uuids = new ArrayList<String>();
			
			PglStory[] stories = pgl.getStories();
			if(stories!=null){
				for(int j=0;j<stories.length;j++){
					PglContent[] contents = stories[j].getContents();
					if(contents!=null && contents.length>0){
						for(int k=0;k<contents.length;k++){
							PglLinkedObject lo = contents[k].getLinkedObject();
							if(lo!=null && lo.getEomDbObject()!=null){
								// All values are read before anything is added, so a failure on
								// one linked object skips it entirely and keeps the parallel lists
								// aligned.
								try{
									String status_color = lo.getEomDbObject().getInfo().status_info.identifier;
									String status = lo.getEomDbObject().getInfo().status_info.name;
									String story = stories[j].getName();
									story = story==null? "" : story;
									String path = lo.getEomDbObject().getPath();
									String path_encoded = URI.encodePath(path);
									// Keeps only the last path segment; for example "/a/b/c.xml"
									// gives "c.xml".
									String name = path.replaceAll(".*/", "");
									String creator = lo.getEomDbObject().getInfo().creator;
									String locker = lo.getEomDbObject().getInfo().locker;
									String loid = lo.getEomDbObject().getLoid();
									String uuid = lo.getEomDbObject().getUuid();
									// Objects are deduplicated by loid, so the first story that
									// references an object supplies its story name, and idx
									// advances only on a new entry.
									if(!linked_loids.contains(loid)){
										linked.add(path);
										linked_encoded.add(path_encoded);
										linked_names.add(name);
										linked_stories.add(story);
										linked_status.add(status);
										linked_status_color.add(status_color);
										linked_creators.add(creator);
										linked_lockers.add(locker);
										linked_loids.add(loid);
										linked_uuids.add(uuid);
										mapping.put(loid, idx);
										idx++;
									}
								}catch(Exception e){
								}
							}
						}
					}
				}
			}
			
			page.setLinked(linked.toArray(new String[0]));
			page.setLinked_encoded(linked_encoded.toArray(new String[0]));
			page.setLinked_names(linked_names.toArray(new String[0]));
			page.setLinked_stories(linked_stories.toArray(new String[0]));
			page.setLinked_status(linked_status.toArray(new String[0]));
			page.setLinked_status_color(linked_status_color.toArray(new String[0]));
			page.setLinked_creators(linked_creators.toArray(new String[0]));
			page.setLinked_lockers(linked_lockers.toArray(new String[0]));
			page.setLinked_loids(linked_loids.toArray(new String[0]));
			page.setLinked_uuids(linked_uuids.toArray(new String[0]));
			
			ArrayList<EmPrintShape> shapes_list = new ArrayList<EmPrintShape>();
			ArrayList<String> channels = new ArrayList<String>();
			
			// Attributes are read before the try, so a failure while building the shape drops only
			// that shape and logs its id.
			for (Property p : shapes) {
				
				String name = p.getName();
				String cid = p.getAttribute("id");
				String iref = p.getAttribute("iref");
				String width = p.getAttribute("width");
				String height = p.getAttribute("height");
				String x = p.getAttribute("x");
				String y = p.getAttribute("y");
				String x1 = p.getAttribute("x1");
				String y1 = p.getAttribute("y1");
				String x2 = p.getAttribute("x2");
				String y2 = p.getAttribute("y2");
				String d = p.getAttribute("d");
				String points = p.getAttribute("points");
				String rx = p.getAttribute("rx");
				String ry = p.getAttribute("ry");
				String r = p.getAttribute("r");
				String cx = p.getAttribute("cx");
				String cy = p.getAttribute("cy");
				String transform = p.getAttribute("transform");
				String channel = p.getAttribute("channel");
				try {
					EmPrintShape shape = new EmPrintShape();
					shape.setName(name);
					shape.setIref(iref);
					shape.setId(cid);
					// Missing or empty attributes are not set, and the bean keeps whatever default
					// it has for them.
					if (height != null && height.length()>0) shape.setHeight(height);
					if (width != null && width.length()>0) shape.setWidth(width);
					if (x != null && x.length()>0) shape.setX(x);
					if (y != null && y.length()>0) shape.setY(y);
					if (x1 != null && x1.length()>0) shape.setX1(x1);
					if (y1 != null && y1.length()>0) shape.setY1(y1);
					if (x2 != null && x2.length()>0) shape.setX2(x2);
					if (y2 != null && y2.length()>0) shape.setY2(y2);
					if (rx != null && rx.length()>0) shape.setRx(rx);
					if (ry != null && ry.length()>0) shape.setRy(ry);
					if (cx != null && cx.length()>0) shape.setCx(cx);
					if (cy != null && cy.length()>0) shape.setCy(cy);
					if (d != null && d.length()>0) shape.setD(d);
					if (points != null && points.length()>0) {
						shape.setPoints(points);
						String pts = points.trim();
						// Coordinates are split on runs of whitespace and commas. For example,
						// "10,20 30,40 50,60" gives points2d "M10,20 L30,40 50,60 ", with a
						// trailing space. An odd or short value list throws, and the outer catch
						// then drops this shape.
						String[] vals = pts.split("[\\s,]+");
						StringBuilder points2d = new StringBuilder();
						int n = vals.length;
						points2d.append("M");
						points2d
							.append(vals[0])
							.append(",")
							.append(vals[1])
							.append(" L");
						for(int i=2;i<n;i+=2){
							points2d
								.append(vals[i])
								.append(",")
								.append(vals[i+1])
								.append(" ");
						}
						shape.setPoints2d(points2d.toString());
					} 
					// The circle radius fills both rx and ry. Because it runs after rx and ry, it
					// overrides any explicit values for them.
					if (r != null && r.length()>0) {
						shape.setRx(r);
						shape.setRy(r);
					} 
					if (transform != null && transform.length()>0) {
						
						shape.setTransform(transform);
						
						String[] translate = new String[2];
						if(transform.matches(".*[tT][rR][aA].*")){
							// This strips everything up to "tra", the next six characters and "(",
							// then everything from ")". For example, "translate(5, 7)" gives ["5",
							// "7"], and "translate(5)" gives ["5", "0"].
							translate = (transform
								.replaceAll(".*[tT][rR][aA]......\\(", "")
								.replaceAll("\\).*", "").trim() + " 0")
								.split("[\\s,]+");
						}else{
							// A transform with no translate part gives empty translate values
							// rather than zeros.
							translate[0] = "";
							translate[1] = "";
						}
						
						String rotate = "";
						// This strips everything up to "rot", three more characters and "(", then
						// everything from ")". For example, "rotate(45)" gives "45", and
						// "rotate(45 10 20)" gives "45 10 20".
						if(transform.matches(".*[rR][oO][tT].*")){
							rotate = transform
								.replaceAll(".*[rR][oO][tT]...\\(", "")
								.replaceAll("\\).*", "");
						}
						
						shape.setTranslateX(translate[0].trim());
						shape.setTranslateY(translate[1].trim());
						shape.setRotate(rotate);
					} 
					
					// The iref may not resolve to an item. In that case the link lookup below
					// fails and the shape is marked unlinked.
					PglItem item = pgl.getItem(iref);
					
					try{
						String loid = item.getParent().getLinkedObject().getEomDbObject().getLoid();
						String uuid = item.getParent().getLinkedObject().getEomDbObject().getUuid();
						shape.setLoid(loid);
						shape.setUuid(uuid);
						// The index comes from the mapping built from stories, so a shape points
						// into the same linked_* arrays as the page. The catch uses -1 to mean the
						// shape has no linked object.
						shape.setIdx(mapping.get(loid));
					}catch(Exception e){
						shape.setLoid("");
						shape.setUuid("");
						shape.setIdx(-1);
					}
					
					// The channel is taken from the first non-empty source: the shape, then the
					// item, then its parent, then its grandparent. A shape with no item keeps none.
					if(channel==null && item!=null){
						channel = item.getProperty().getAttribute("channel");
						if(channel==null){
							channel = item.getParent().getProperty().getAttribute("channel");
							if(channel==null){
								channel = item.getParent().getParent().getProperty().getAttribute("channel");
							}
						}
					}
					if(channel!=null) log.debug("Shape " + shape.getId() + " is using channel " + channel);
					
					// prd ends up as the product part of the last channel entry processed, and eds
					// collects each distinct edition part.
					String prd = "";
					ArrayList<String> eds = new ArrayList<String>();
					
					try{
						// The item's parent channel is a comma-separated list of product/edition
						// entries. For example, "Daily/North,Weekly" adds "Daily/North" to
						// channels and "North" to eds, and leaves prd as "Weekly". Only entries
						// with a slash after the first character count as channels.
						String[] ichannels = item.getParent().getChannel().split(",");
						for(String ic : ichannels){
							if(ic.indexOf("/")>0){
								if(!channels.contains(ic.trim())) channels.add(ic.trim());
								String curr_ied = ic.replaceAll(".*/", "").trim();
								if(!eds.contains(curr_ied)) eds.add(curr_ied);
							}
							prd = ic.replaceAll("/.*", "");
						}
					}catch(Exception e){
					}
					
					// The shape's own channel list is read after the parent's. Its last entry
					// therefore decides prd, while eds and the page-wide channels list gather
					// entries from both.
					if(channel!=null && channel.length()>0){
						String[] c_channels = channel.split(",");
						for(String c : c_channels){
							if(c.indexOf("/")>0){
								if(!channels.contains(c.trim())) channels.add(c.trim());
								String curr_ed = c.replaceAll(".*/", "").trim();
								if(!eds.contains(curr_ed)) eds.add(curr_ed);
							}
							prd = c.replaceAll("/.*", "");
						}
					}
					
					shape.setProduct(prd);
					shape.setEditions(eds.toArray(new String[0]));
					
					// A shape is kept only if everything above finished without an exception.
					shapes_list.add(shape);

				} catch (Exception e) {
					log.warn("Shape " + cid + " left out", e);
				}
			}
			
			page.setShapes(shapes_list.toArray(new EmPrintShape[0]));
			
			Property grid = null;
			
			// Each map key doubles as the page name passed to getPage for that edition.
			Map editionMap = pgl.getEditions();
			Iterator iter = editionMap.entrySet().iterator();
			
			ArrayList<String> editions = new ArrayList<String>();
			ArrayList<String> editions_encoded = new ArrayList<String>();
			ArrayList<String> editions_filenames = new ArrayList<String>();
			ArrayList<String> editions_names = new ArrayList<String>();
			ArrayList<String> editions_products = new ArrayList<String>();
			ArrayList<String> editions_pagenumbers = new ArrayList<String>();
			ArrayList<String> editions_issuedates = new ArrayList<String>();
			ArrayList<String> editions_loids = new ArrayList<String>();
			while( iter.hasNext() ){
				Map.Entry me= (Map.Entry)iter.next();
				PrxEdition prxEdition = (PrxEdition) me.getValue();
				PrxPage prxpage = prxEdition.getPage(me.getKey().toString());
				ProductInfo pi = prxEdition.getProductInfo();
				
				// The grid comes from the page of the edition whose name matches currPEdition and
				// has a page for this key. If several match, the last one iterated wins.
				if(currPEdition!=null && prxpage!=null && prxEdition.getName().equals(currPEdition)){
					String href = prxpage.getGridHref();
					grid = ContextData.getProperty(href, db);
				}

				// A row is added only when the edition has both product info and a page for this
				// key. All values are read before any add, so a failure drops the whole row and
				// keeps the editions_* lists aligned.
				if(pi!=null && prxpage!=null){
					try{
						EomDbObject currObj = new EomDbObject(db, prxEdition.getObject());
						String epath = currObj.getPath();
						String epath_encoded = URI.encodePath(epath);
						String efilename = epath.replaceAll(".*/", "");
						String eproduct = pi.getName();
						String ename = prxEdition.getName();
						String eissuedate = pi.getIssueDateString();
						String epagenumber = prxpage.getPageNumberString();
						String eloid = prxEdition.getObject().get_loid_string();
						editions.add(epath);
						editions_encoded.add(epath_encoded);
						editions_filenames.add(efilename);
						editions_names.add(ename);
						editions_products.add(eproduct);
						editions_pagenumbers.add(epagenumber);
						editions_issuedates.add(eissuedate);
						editions_loids.add(eloid);
					}catch(Exception e){}
				}
			}
			page.setEditions(editions.toArray(new String[0]));
			page.setEditions_encoded(editions_encoded.toArray(new String[0]));
			page.setEditions_filenames(editions_filenames.toArray(new String[0]));
			page.setEditions_names(editions_names.toArray(new String[0]));
			page.setEditions_products(editions_products.toArray(new String[0]));
			page.setEditions_pagenumbers(editions_pagenumbers.toArray(new String[0]));
			page.setEditions_issuedates(editions_issuedates.toArray(new String[0]));
			page.setEditions_loids(editions_loids.toArray(new String[0]));
			
			page.setChannels(channels.toArray(new String[0]));
			
			// All channels are the shape channels plus product/edition for each edition row,
			// without duplicates; for example, product "Daily" with edition "North" adds
			// "Daily/North".
			ArrayList<String> allChannels = new ArrayList<String>();
			allChannels.addAll(channels);
			int len = editions.size();
			for(int i=0 ; i<len; i++){
				String currChan = editions_products.get(i) + "/" + editions_names.get(i);
				if(!allChannels.contains(currChan)) allChannels.add(currChan);
			}
			
			page.setAllChannels(allChannels.toArray(new String[0]));
			
			// If no edition matched, the layout's own grid href is used instead.
			if(grid==null) grid = ContextData.getProperty(pgl.getGridHref(), db);
			if(grid!=null){
	           PageGrid pageGrid = new PageGridImpl(grid, pgl, ContextData.getSiteConfig(db));
	           int iw = (int)pageGrid.getPtWidth();
	           int ih = (int)pageGrid.getPtHeight();
	           int ew = 0, eh = 0;
	           // Width is capped at 600 and height is scaled by integer division. For example, 612
	           // by 792 points gives 600 by 776, while 500 by 700 is kept as is.
	           if(iw>600){ew=600; eh = (ew * ih)/iw;}else{ew=iw;eh=ih;}
	           page.setWidth(String.valueOf(ew));
	           page.setHeight(String.valueOf(eh));
	           page.setPtunit(pageGrid.getPointsUnit());

                // Every attribute is read before any setter runs. A missing width or height
                // therefore throws inside this try and leaves all margins, paddings and grid sizes
                // unset.
                try{
                    Property contentRect = grid.getProperty("contentRect");
                    String margin_left = contentRect.getAttribute("margin-left");
                    String margin_right = contentRect.getAttribute("margin-right");
                    String margin_top = contentRect.getAttribute("margin-top");
                    String margin_bottom = contentRect.getAttribute("margin-bottom");
                    String padding_left = contentRect.getAttribute("padding-left");
                    String padding_right = contentRect.getAttribute("padding-right");
                    String padding_top = contentRect.getAttribute("padding-top");
                    String padding_bottom = contentRect.getAttribute("padding-bottom");
                    String gridHeight = contentRect.getAttribute("height");
                    String gridWidth = contentRect.getAttribute("width");
                    // Splits number from unit: "297mm" gives unit "mm" and number "297", and
                    // "12.5pt" gives "12.5" and "pt".
                    String gridHeight_unit = gridHeight.replaceAll("[\\d\\.]", "").trim();
                    String gridWidth_unit = gridWidth.replaceAll("[\\d\\.]", "").trim();
                    gridHeight = gridHeight.replaceAll("[^\\d^\\.]", "").trim();
                    gridWidth = gridWidth.replaceAll("[^\\d^\\.]", "").trim();
                    page.setMargin_left(margin_left);
                    page.setMargin_right(margin_right);
                    page.setMargin_top(margin_top);
                    page.setMargin_bottom(margin_bottom);
                    page.setPadding_left(padding_left);
                    page.setPadding_right(padding_right);
                    page.setPadding_top(padding_top);
                    page.setPadding_bottom(padding_bottom);
                    page.setGridHeight(gridHeight);
                    page.setGridWidth(gridWidth);
                    page.setGridWidth_unit(gridWidth_unit);
                    page.setGridHeight_unit(gridHeight_unit);
                }catch(Exception e){}
	        }else{
	           // With no grid at all, the size is empty and the margin and padding fields keep
	           // their defaults.
	           page.setWidth("");
	           page.setHeight("");
	        }
			
			StringBuffer sbuf = new StringBuffer();
			svg.serialise(sbuf);

			// The document is ordered as page info, then the serialised svg layer, then one
			// reference per kept shape. The page info values are appended as they are stored on
			// the bean.
			StringBuilder sb = new StringBuilder();
			sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?><root>");
			sb.append("<pageinfo>");
			sb.append("<height>").append(page.getHeight()).append("</height>");
			sb.append("<width>").append(page.getWidth()).append("</width>");
			sb.append("<ptunit>").append(page.getPtunit()).append("</ptunit>");
			sb.append("<margins>");
			sb.append("<margin_top>").append(page.getMargin_top()).append("</margin_top>");
			sb.append("<margin_bottom>").append(page.getMargin_bottom()).append("</margin_bottom>");
			sb.append("<margin_left>").append(page.getMargin_left()).append("</margin_left>");
			sb.append("<margin_right>").append(page.getMargin_right()).append("</margin_right>");
			sb.append("</margins>");
			sb.append("<paddings>");
			sb.append("<padding_top>").append(page.getPadding_top()).append("</padding_top>");
			sb.append("<padding_bottom>").append(page.getPadding_bottom()).append("</padding_bottom>");
			sb.append("<padding_left>").append(page.getPadding_left()).append("</padding_left>");
			sb.append("<padding_right>").append(page.getPadding_right()).append("</padding_right>");
			sb.append("</paddings>");
			sb.append("</pageinfo>");
			sb.append(sbuf.toString());

			// References follow the order of shapes_list, which matches the shapes array set on
			// the page.
			sb.append("<references>");
			for(EmPrintShape s : shapes_list){
				sb.append("<reference>");
				sb.append("<iref>").append(StringEscapeUtils.escapeXml(s.getIref())).append("</iref>");
				// Each index comes from mapping, so it points into the linked_* arrays set above. The
				// values are escaped as XML text.
				if(s.getIdx()>=0){
					sb.append("<linked_path>").append(StringEscapeUtils.escapeXml(page.getLinked()[s.getIdx()])).append("</linked_path>");
					sb.append("<linked_name>").append(StringEscapeUtils.escapeXml(page.getLinked_names()[s.getIdx()])).append("</linked_name>");
					sb.append("<linked_encoded_path>").append(StringEscapeUtils.escapeXml(page.getLinked_encoded()[s.getIdx()])).append("</linked_encoded_path>");
					sb.append("<linked_creator>").append(StringEscapeUtils.escapeXml(page.getLinked_creators()[s.getIdx()])).append("</linked_creator>");
					sb.append("<linked_locker>").append(StringEscapeUtils.escapeXml(page.getLinked_lockers()[s.getIdx()])).append("</linked_locker>");
					sb.append("<linked_loid>").append(StringEscapeUtils.escapeXml(page.getLinked_loids()[s.getIdx()])).append("</linked_loid>");
					sb.append("<linked_uuid>").append(StringEscapeUtils.escapeXml(page.getLinked_uuids()[s.getIdx()])).append("</linked_uuid>");
					sb.append("<linked_status>").append(StringEscapeUtils.escapeXml(page.getLinked_status()[s.getIdx()])).append("</linked_status>");
					sb.append("<linked_status_color>").append(StringEscapeUtils.escapeXml(page.getLinked_status_color()[s.getIdx()])).append("</linked_status_color>");
					sb.append("<linked_story_name>").append(StringEscapeUtils.escapeXml(page.getLinked_stories()[s.getIdx()])).append("</linked_story_name>");
				}else{
					// Unlinked shapes still get every element, left empty, so each reference has
					// the same children.
					sb.append("<linked_path></linked_path>");
					sb.append("<linked_name></linked_name>");
					sb.append("<linked_encoded_path></linked_encoded_path>");
					sb.append("<linked_creator></linked_creator>");
					sb.append("<linked_locker></linked_locker>");
					sb.append("<linked_loid></linked_loid>");
					sb.append("<linked_uuid></linked_uuid>");
					sb.append("<linked_status></linked_status>");
					sb.append("<linked_status_color></linked_status_color>");
					sb.append("<linked_story_name></linked_story_name>");
				}
				sb.append("</reference>");
			}
			sb.append("</references>");
			sb.append("</root>");
			
			// The svg field receives the whole XML document, not only the serialised svg layer.
			page.setSvg(sb.toString());

			// The bean is published only after every step succeeds.
			pc.setAttribute(var, page);
		} catch(Exception e){
			throw new JspException(e);
		}

		return SKIP_BODY;
	}

	/**
	 * Nothing happens at the end tag, and the rest of the JSP page is evaluated.
	 */
	@Override
	public int doEndTag() throws JspException {
		return EVAL_PAGE;
	}
	
	public String getVar() { return var; } 
	public void setVar(String var) { this.var = var; }

    public String getCurrProduct() { return currProduct; }
    public void setCurrProduct(String currProduct) {this.currProduct = currProduct;}

    public String getCurrEdition() { return currEdition; }
    public void setCurrEdition(String currEdition) {this.currEdition = currEdition;}

    /**
     * A source set here takes precedence over the "currentObject" page attribute in doStartTag.
     */
    public EomDbObject getSource() {return source;}
    public void setSource(EomDbObject source) { this.source = source;}
	
}
