// Stand-in for the CMS's repository connection: one in-memory repository loaded from a repository XML file.
package com.evmefen.wa.util;

import EOM.FileSystemAdmin;
import EOM.RepositoryAdmin;
import EOM.RepositoryObject;
import EOM.Session;

import java.io.File;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

public class EomDb {
	private static EomDb current;
	private final Element root;
	/** The objects by loid, by uuid and by path. */
	private final Map<String, RepositoryObject> index = new HashMap<String, RepositoryObject>();
	private final ReentrantLock lock = new ReentrantLock();
	private final RepositoryAdmin admin = new RepositoryAdmin(this);
	private final Session session;

	private EomDb(Element root) {
		this.root = root;
		for (Element e : RepositoryObject.children(root, "object")) {
			RepositoryObject o = new RepositoryObject(this, e);
			for (String key : new String[] { o.get_loid_string(), o.get_uuid_string(), o.get_path() }) {
				if (key.length() > 0) index.put(key, o);
			}
		}
		session = new Session(this);
	}

	public static EomDb load(String repositoryFile) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		return new EomDb(f.newDocumentBuilder().parse(new File(repositoryFile)).getDocumentElement());
	}

	/** The repository of the file named by the system property preview.repository. */
	public static synchronized EomDb get() {
		if (current == null) {
			try {
				current = load(System.getProperty("preview.repository", "stubs/repository.xml"));
			} catch (Exception e) {
				throw new IllegalStateException("Cannot load the repository", e);
			}
		}
		return current;
	}

	/**
	 * The object of ref: a loid, a uuid, a path, "eom:/loids/X", "eom:/uuids/X" or the base URI
	 * followed by a (percent-encoded) path; null when there is none.
	 */
	public RepositoryObject find(String ref) {
		String base = admin.get_base_uri();
		if (ref.startsWith("eom:/loids/") || ref.startsWith("eom:/uuids/")) {
			ref = ref.substring(11);
		} else if (ref.startsWith(base)) {
			ref = ref.substring(base.length()).replaceFirst("^/?", "/");
			try {
				ref = URLDecoder.decode(ref, "UTF-8");
			} catch (Exception e) {
			}
		}
		return index.get(ref);
	}

	public Element getRepositoryElement() {
		return root;
	}

	public RepositoryAdmin getRepositoryAdmin() {
		return admin;
	}

	public FileSystemAdmin getFileSystemAdmin() {
		return new FileSystemAdmin(this);
	}

	public Session getSession() {
		return session;
	}

	public void beginExclusiveDbAccess() {
		lock.lock();
	}

	public void endExclusiveDbAccess() {
		lock.unlock();
	}

	public static String serialiseLoid(String loid) {
		return loid;
	}

	public static String serialiseUuid(String uuid) {
		return uuid;
	}

	public static String getRepositoryBaseUri(RepositoryAdmin admin) {
		return admin.get_base_uri();
	}
}
