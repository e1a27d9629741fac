package com.evmefen.ext.custom.preview.tags;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Cel obiektu to wyliczenie na podstawie naglowka "accept-language"
 * jezyka uzytkownika.
 */
public class ParseAcceptedLanguageTag extends TagSupport
{
private PageContext pc=null;
private String var="locale";
	public void setPageContext(PageContext pc) { this.pc=pc; }
	public int doStartTag() throws JspException {
		try {
			HttpServletRequest request=(HttpServletRequest) pc.getRequest();
			String accepted=request.getHeader("accept-language");
			if (accepted==null) { accepted=""; }
			Locale locale=null;
			// Commas and semicolons split alike, so the first token with a language wins:
			// "pl,en;q=0.8" yields ".pl", "en-US" yields ".en". A missing header yields "".
			for(String item:accepted.split("[,;]")) {
				try {
					locale=Locale.forLanguageTag(item.trim());
					if (locale.getLanguage().length()>0) break;
					locale=null;
				} catch(Exception ex) {}
			}
			if (locale!=null) {
				pc.setAttribute(var, "."+locale.getLanguage());
			} else {
				pc.setAttribute(var, "");
			}
		} catch(Exception e) { throw new JspException(e); }
		return SKIP_BODY; }
	public int doEndTag(){ return EVAL_PAGE; }
	public String getVar() { return var; }
    public void setVar(String var) { this.var = var; }
}
