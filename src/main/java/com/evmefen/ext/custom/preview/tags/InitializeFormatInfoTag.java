/*
 * Looks up a format type in the repository and copies its info into an EmFormatTypeInfoBean stored
 * in page scope under var, "emTypeInfo" by default. The format is chosen by formatName, else by
 * formatAlias, else as the default format of the source object's type. The repository's admin
 * services are reached through the source's session.
 */
package com.evmefen.ext.custom.preview.tags;

import EOM.FormatType;
import EOM.FormatTypeAdmin;
import EOM.FormatTypeAdminHelper;
import EOM.FormatTypeInfo;
import EOM.FormatTypeItem;
import EOM.ObjectType;
import EOM.ObjectTypeAdmin;
import EOM.ObjectTypeAdminHelper;
import EOM.Session;

import com.evmefen.ext.custom.preview.tags.utilities.EmFormatTypeInfoBean;
import com.evmefen.wa.render.WebObjectImpl;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;

public class InitializeFormatInfoTag extends TagSupport{
	private PageContext pc = null;
	private String var = "emTypeInfo";
	private WebObjectImpl source;
	private String formatName = "";
	private String formatAlias = "";
	
    public void setPageContext(PageContext pc) {
        this.pc = pc;
    }
    
    public int doStartTag() throws JspException {
    	try{
    		EmFormatTypeInfoBean info = new EmFormatTypeInfoBean();
    		try{
    			// Source must be set; a null source or any lookup failure lands in the catch below
    			// and yields a bean with every field empty.
    			Session s = source.getEomDbObject().getEomDb().getSession();
    			//prepare managers, helpers, etc ...
    			FormatTypeAdmin fta = FormatTypeAdminHelper.narrow(s.resolve_initial_references("FormatTypeAdmin"));
    			FormatType ft = null;
    			if(formatName.length()>0){
    				ft = fta.get_format_type(formatName);
    			}else if(formatAlias.length()>0){
    				FormatTypeItem[] ftis = fta.select_format_types_with_alias(formatAlias);
    				// Only the first format type listed for the alias is used; an empty result
    				// throws and so gives the empty bean.
    				ft = ftis[0].reference;
    			}else{
    				ObjectTypeAdmin ota = ObjectTypeAdminHelper.narrow(s.resolve_initial_references("ObjectTypeAdmin"));
    				ObjectType ot = ota.get_object_type(source.getEomDbObject().getTypeName());
    				ft = ot.get_default_format_type();
    			}
    			FormatTypeInfo fti = ft.get_format_type_info();
    			info.setAlias(fti.alias);
    			info.setCategory(fti.category);
    			info.setDefault_type(fti.default_type);
    			info.setDefault_uri(fti.default_uri);
    			info.setDescription(fti.description);
    			info.setExtension(fti.extension);
    			info.setMime_type(fti.mime_type);
    			// mode is stored through toString, so the bean holds its text form.
    			info.setMode(fti.mode.toString());
    			info.setName(fti.name);
    		}catch(Exception e){
    			info.setAlias("");
    			info.setCategory("");
    			info.setDefault_type("");
    			info.setDefault_uri("");
    			info.setDescription("");
    			info.setExtension("");
    			info.setMime_type("");
    			info.setMode("");
    			info.setName("");
    		}
    		// The bean is stored in both outcomes; the outer catch only wraps failures in storing
    		// it.
    		pc.setAttribute(var, info);
    	}catch(Exception e){
    		throw new JspException(e);
    	}
    	return SKIP_BODY;
    }
    public int doEndTag() throws JspException{
    	return EVAL_PAGE;
    }
	public String getVar() {
		return var;
	}
	public void setVar(String var) {
		this.var = var;
	}
	public WebObjectImpl getSource() {
		return source;
	}
	public void setSource(WebObjectImpl source) {
		this.source = source;
	}
	public String getFormatName() {
		return formatName;
	}
	public void setFormatName(String formatName) {
		this.formatName = formatName;
	}
	public String getFormatAlias() {
		return formatAlias;
	}
	public void setFormatAlias(String formatAlias) {
		this.formatAlias = formatAlias;
	}
	
}
