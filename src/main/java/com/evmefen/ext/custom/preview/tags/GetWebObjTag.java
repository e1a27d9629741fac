/*
 * Looks up one repository object and stores it as a WebObject in page scope under the name in var.
 * The container sets the attributes and page context before doStartTag. doStartTag takes a helper
 * from the current object and resolves the RepositoryAdmin service through the helper's session.
 * It picks the lookup by the first non-empty key: loid, then uuid, then path, then a given
 * EomDbObject. Any failure is rethrown as a JspException.
 */
package com.evmefen.ext.custom.preview.tags;

import EOM.RepositoryAdmin;
import EOM.RepositoryAdminHelper;
import EOM._Object;
import EOM._ObjectHelper;

import com.evmefen.wa.render.EomDbHelper;
import com.evmefen.wa.render.WebObject;
import com.evmefen.wa.render.WebObjectImpl;
import com.evmefen.wa.util.EomDbObject;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;

public class GetWebObjTag extends TagSupport{
	private PageContext pc = null;
	private String loid = "";
	private String uuid = "";
	private String path = "";
	private EomDbObject sourceEomDbObject;
	private String var;
	private WebObjectImpl currentObject;
	
    public void setPageContext(PageContext pc) {
        this.pc = pc;
    }
    
    public int doStartTag() throws JspException {
    	try{
    		WebObject obj = null;
    		// An explicitly set currentObject wins over the page attribute of the same name.
    		// Either way it must be non-null, since its helper supplies the session and the
    		// database.
    		if(currentObject==null){
    			obj = (WebObject)pc.getAttribute("currentObject");
    		}else{
    			obj = currentObject;
    		}
    		WebObject wobj = null;
    		EomDbHelper dbh = obj.getEomDbHelper();
    		RepositoryAdmin ra = RepositoryAdminHelper.narrow(dbh.getSession().resolve_initial_references("RepositoryAdmin"));
    		_Object raw_obj = null;
    		// loid and uuid build eom: URIs under different roots and wrap the narrowed entity the
    		// same way, while path lookup goes through the helper instead.
    		if(loid.length()>0){
    			raw_obj = _ObjectHelper.narrow(ra.get_entity_with_uri("eom:/loids/" + loid));
    			EomDbObject eobj = new EomDbObject(dbh.getEomDb(), raw_obj);
    			wobj = new WebObjectImpl(eobj);
    			
    		}else if(uuid.length()>0){
    			raw_obj = _ObjectHelper.narrow(ra.get_entity_with_uri("eom:/uuids/" + uuid));
    			EomDbObject eobj = new EomDbObject(dbh.getEomDb(), raw_obj);
    			wobj = new WebObjectImpl(eobj);
    		}else if(path.length()>0){
    			wobj = dbh.getWebObjectByPath(path);
    		}else if(this.getSourceEomDbObject()!=null){
    			wobj = new WebObjectImpl(this.getSourceEomDbObject());
    		}
    		// With no key set, wobj stays null, and under the JSP spec a null value removes any
    		// page attribute named var.
    		pc.setAttribute(var, wobj);
    	}catch(Exception e){
    		throw new JspException(e);
    	}
    	return SKIP_BODY;
    }
    public int doEndTag() throws JspException{
    	return EVAL_PAGE;
    }
	public String getLoid() {
		return loid;
	}
	public void setLoid(String loid) {
		this.loid = loid;
	}
	public String getUuid() {
		return uuid;
	}
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public String getVar() {
		return var;
	}
	public void setVar(String var) {
		this.var = var;
	}

	public EomDbObject getSourceEomDbObject() {
		return sourceEomDbObject;
	}

	public void setSourceEomDbObject(EomDbObject sourceEomDbObject) {
		this.sourceEomDbObject = sourceEomDbObject;
	}

	public WebObjectImpl getCurrentObject() {
		return currentObject;
	}

	public void setCurrentObject(WebObjectImpl currentObject) {
		this.currentObject = currentObject;
	}
}
