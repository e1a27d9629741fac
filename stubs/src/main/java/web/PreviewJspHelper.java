// Stand-in for the CMS's preview configuration: the highlight settings of the repository file,
// <highlight stemmedWords="true"><transliterate from="ä" to="a"/>...</highlight> under <repository>.
package web;

import EOM.RepositoryObject;

import com.evmefen.wa.render.Configuration;
import com.evmefen.wa.util.EomDb;

import java.util.LinkedHashMap;
import java.util.Map;

import org.w3c.dom.Element;

public class PreviewJspHelper implements Configuration {
	private final Map<String, String> transliterationMap = new LinkedHashMap<String, String>();
	private final Boolean highlightStemmedWords;

	public PreviewJspHelper(EomDb db) {
		Element h = RepositoryObject.child(db.getRepositoryElement(), "highlight");
		highlightStemmedWords = h != null && Boolean.parseBoolean(h.getAttribute("stemmedWords"));
		for (Element t : RepositoryObject.children(h, "transliterate"))
			transliterationMap.put(t.getAttribute("from"), t.getAttribute("to"));
	}

	public Map<String, String> getTransliterationMap() {
		return transliterationMap;
	}

	public Boolean getHighlightStemmedWords() {
		return highlightStemmedWords;
	}
}
