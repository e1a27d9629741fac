/*
 * Builds an EmInDesignObj describing one repository object and publishes it as a page attribute
 * for the JSP. The object is the given source if set; otherwise it is the page's "currentObject"
 * attribute. Its file system object supplies the creator, name, path and ids. Objects reached
 * through the ordered-contains/page-outputs role fill the "linked" arrays. The object's other
 * linked objects whose loid is not already among those fill the "others" arrays.
 */
package com.evmefen.ext.custom.preview.tags;

import EOM.FileSystemObject;
import EOM.FileSystemObjectHelper;
import EOM.ObjectItemIteratorHolder;
import EOM.ObjectItemsHolder;
import EOM.RelationshipRole;
import EOM.RelationshipRoleHelper;
import EOM.Role;
import EOM.Utils;

import com.evmefen.ext.custom.preview.tags.utilities.EmInDesignObj;
import com.evmefen.wa.render.WebObjectImpl;
import com.evmefen.wa.util.EomDbObject;
import com.evmefen.wa.util.URI;

import java.util.ArrayList;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;

public class InitializeInDesignObjTag extends TagSupport {
	private PageContext pc=null;
	/**
	 * Name of the page attribute that receives the result; setVar changes it.
	 */
	private String var="emInDesignObj";
	/**
	 * Optional explicit object; when null the tag falls back to the page's currentObject.
	 */
	private EomDbObject source;
	
	public void setPageContext(final PageContext pc) {
		this.pc=pc;
	}
	
	
	@Override
	public int doStartTag() throws JspException {
		try {
			EmInDesignObj indd=new EmInDesignObj();
			WebObjectImpl obj=null;
			
			// A set source wins over currentObject; if neither is available, or currentObject is
			// not a WebObjectImpl, the failure surfaces as a JspException from the catch below.
			if (source!=null) obj=new WebObjectImpl(source);
		  else obj=(WebObjectImpl) pc.getAttribute("currentObject");
			FileSystemObject fso=obj.getEomDbObject().getFileSystemObject();
			indd.setCreator(fso.get_creator());
			indd.setName(fso.get_name());
			indd.setPath(Utils.pathToString(fso.get_path()));
			indd.setLoid(fso.get_loid_string());
			indd.setUuid(fso.get_uuid_string());
			
			// Objects related through the page outputs role
			Role role=fso.get_role("EOM::OrderedContains","EOM::PageOutputs");
			RelationshipRole rr=RelationshipRoleHelper.narrow(role);
			ObjectItemsHolder oh=new ObjectItemsHolder();
			ObjectItemIteratorHolder iterator=new ObjectItemIteratorHolder();
			int numitems=0;
			// Without the role, numitems stays zero and every linked array ends up empty rather
			// than null.
			if (rr!=null){
			  rr.list_related_objects(0, oh, iterator);
			  numitems=oh.value.length;
			  }
			
			ArrayList<String> linked=new ArrayList<String>();
			ArrayList<String> linked_loids=new ArrayList<String>();
			ArrayList<String> linked_names=new ArrayList<String>();
			ArrayList<String> linked_encoded=new ArrayList<String>();

			// The four lists are filled in step, so index i in each refers to the same related
			// object, e.g. linked[i] is the path and linked_names[i] the name of one object.
			for (int j=0;j<numitems;j++){
			  FileSystemObject currFso=FileSystemObjectHelper.narrow(oh.value[j].reference);
			  String name=currFso.get_name();
			  String path=Utils.pathToString(currFso.get_path());
			  String encoded=URI.encodePath(path);
			  String loid=currFso.get_loid_string();

			  linked.add(path);
			  linked_loids.add(loid);
			  linked_names.add(name);
			  linked_encoded.add(encoded);
			  }
			indd.setLinked(linked.toArray(new String[0]));
			indd.setLinked_loids(linked_loids.toArray(new String[0]));
			indd.setLinked_names(linked_names.toArray(new String[0]));
			indd.setLinked_encoded(linked_encoded.toArray(new String[0]));
			
			ArrayList<String> others=new ArrayList<String>();
			ArrayList<String> others_loids=new ArrayList<String>();
			ArrayList<String> others_names=new ArrayList<String>();
			ArrayList<String> others_encoded=new ArrayList<String>();
			
			Map objs=obj.getLinkedObjects("*", "*");
			
			// Remaining linked objects not already listed among the page outputs
			for (Object o:objs.entrySet()){
				Map.Entry e=(Map.Entry) o;
				WebObjectImpl currObj=(WebObjectImpl) e.getValue();
				String name=currObj.getEomDbObject().getName();
				String path=currObj.getPath();
				String encoded=URI.encodePath(path);
				String loid=currObj.getLoid();
				// Only page-output loids are excluded; two map entries with the same loid outside
				// that set are both added. Each entry does a linear scan of linked_loids.
				if (!linked_loids.contains(loid)){
					others.add(path);
					others_loids.add(loid);
					others_names.add(name);
					others_encoded.add(encoded);
					}
				}
			indd.setOthers(others.toArray(new String[0]));
			indd.setOthers_loids(others_loids.toArray(new String[0]));
			indd.setOthers_names(others_names.toArray(new String[0]));
			indd.setOthers_encoded(others_encoded.toArray(new String[0]));
			
			// Two-argument setAttribute stores in page scope, so only the current page sees the
			// value.
			pc.setAttribute(var, indd);
			// The tag body is never evaluated, and doEndTag lets the rest of the page run.
			return SKIP_BODY;
		  }
		catch (Exception e) {
			throw new JspException(e);
			}
		}


	@Override
	public int doEndTag() throws JspException {
		return EVAL_PAGE;
		}
	
	
	  public String getVar() {
	    return var;
	  }
	
	  public void setVar(String var) {
		  this.var = var;
		}
	
		public EomDbObject getSource() {
			return source;
			}
	
	
	
		public void setSource(EomDbObject source) {
			this.source = source;
			}
	}
