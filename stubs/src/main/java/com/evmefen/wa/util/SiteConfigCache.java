// Stand-in for the CMS's site config cache: the site config of each repository, read once.
package com.evmefen.wa.util;

import com.evmefen.siteconfig.SiteConfig;

import java.util.Map;
import java.util.WeakHashMap;

import web.ContextData;

public class SiteConfigCache {

	private static final Map<EomDb, SiteConfig> cache = new WeakHashMap<EomDb, SiteConfig>();

	public static synchronized SiteConfig getSiteConfig(String creator, EomDb db, Object context) throws Exception {
		SiteConfig sc = cache.get(db);
		if (sc == null) cache.put(db, sc = ContextData.getSiteConfig(db));
		return sc;
	}
}
