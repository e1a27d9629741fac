package com.evmefen.ext.custom.preview.tags;

import EOM.FileSystemObject;
import EOM.FileSystemObjectHelper;
import EOM.ObjectInfo;
import EOM.Utils;
import EOM._Object;

import com.evmefen.ext.custom.preview.tags.utilities.EmInfoBean;
import com.evmefen.wa.util.EomDb;
import com.evmefen.wa.util.URI;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Cel obiektu to zgromadzenie podstawowych informacji o obiekcie podanym jako atrybut:
 * - creator
 * - locker
 * - loid
 * - uuid
 * - type
 * - status
 * - status_color
 * - name
 * - name_short (jezeli nazwa jest dluzsza niz 20 znakow to uzyte jest pierwsze 20 znakow + "...")
 * - name_noext (usuniecie rozszerzenia)
 * - path
 * - path_encoded
 * i wystawienie tych informacji do kontekstu strony.
*/
public class LoadInfoBeanTag extends TagSupport
{
private PageContext pc=null;
private String var="";
private _Object obj;
	
	public void setPageContext(PageContext pc) { this.pc=pc; }
	public int doStartTag() throws JspException {
		try {
			EmInfoBean bean=new EmInfoBean();
			ObjectInfo info=obj.get_object_info();
			bean.setInfo(info);
			bean.setCreator(info.creator);
			bean.setLocker(info.locker);
			bean.setLoid(EomDb.serialiseLoid(info.pstate.loid));
			bean.setName(info.name);
			// With no dot, lastIndexOf gives -1 and substring throws, so the full name is kept.
			// For example, "a.b.xml" becomes "a.b" and ".cfg" becomes "".
			try{ bean.setName_noext(info.name.substring(0,info.name.lastIndexOf("."))); }
			catch(Exception e2){ bean.setName_noext(info.name); }
			// This reads name_noext, so it must stay after that setter. A 25-character base
			// becomes its first 20 characters plus "...".
			if (bean.getName_noext().length()>20) { bean.setName_short(bean.getName_noext().substring(0,20)+"..."); }
			else { bean.setName_short(bean.getName_noext()); }
			FileSystemObject fso=FileSystemObjectHelper.narrow(obj);
			String path=Utils.pathToString(fso.get_path());
			bean.setPath(path);
			bean.setPath_encoded(URI.encodePath(path));
			bean.setStatus(info.status_info.name);
			bean.setStatus_color(info.status_info.identifier);
			bean.setType(info.type);
			bean.setUuid(EomDb.serialiseUuid(info.pstate.uuid));
			pc.setAttribute(var, bean);
		} catch(Exception e) { pc.setAttribute(var, new EmInfoBean()); }
		return SKIP_BODY; }
	public int doEndTag(){ return EVAL_PAGE; }
	public String getVar() { return var; }
    public void setVar(String var) { this.var = var; }
	public _Object getObj() {
		return obj;
	}
	public void setObj(_Object obj) {
		this.obj = obj;
	}
}
