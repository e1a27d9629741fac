// Stand-in for the CMS's highlighter: marks the highlight terms (separated by spaces or commas) with
// <span class="hl">, in the text of a DOM or in the text outside tags of UTF-8 HTML. Matching ignores
// case and applies the transliteration map (one character to a string) to text and terms; it takes
// whole words, or with stemmed words also words beginning with a term.
package web;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringEscapeUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

public class HL {
	private static final Pattern CHAR = Pattern.compile(".", Pattern.DOTALL);
	private static final Pattern HTML_CHAR = Pattern.compile("&#?\\w+;|.", Pattern.DOTALL);
	private static final Pattern HTML = Pattern.compile("<[^>]*>?|[^<]+");

	private final Map<String, String> map;
	private final boolean stemmed;

	public HL(Map<String, String> transliterationMap, Boolean highlightStemmedWords) {
		map = transliterationMap == null ? Collections.<String, String>emptyMap() : transliterationMap;
		stemmed = Boolean.TRUE.equals(highlightStemmedWords);
	}

	public void mark(Document doc, String highlights) {
		List<String> terms = terms(highlights);
		List<Text> texts = new ArrayList<Text>();
		collect(doc, texts);
		for (Text t : texts) {
			List<String> runs = runs(t.getData(), CHAR, terms);
			if (runs.size() == 1)
				continue;
			Node parent = t.getParentNode();
			for (int i = 0; i < runs.size(); i++) {
				Node piece = doc.createTextNode(runs.get(i));
				if (i % 2 == 1) {
					Element span = doc.createElement("span");
					span.setAttribute("class", "hl");
					span.appendChild(piece);
					piece = span;
				}
				parent.insertBefore(piece, t);
			}
			parent.removeChild(t);
		}
	}

	public byte[] mark(byte[] content, String highlights) {
		List<String> terms = terms(highlights);
		StringBuilder out = new StringBuilder();
		Matcher m = HTML.matcher(new String(content, StandardCharsets.UTF_8));
		while (m.find()) {
			if (m.group().startsWith("<")) {
				out.append(m.group());
				continue;
			}
			List<String> runs = runs(m.group(), HTML_CHAR, terms);
			for (int i = 0; i < runs.size(); i++)
				out.append(i % 2 == 1 ? "<span class=\"hl\">" + runs.get(i) + "</span>" : runs.get(i));
		}
		return out.toString().getBytes(StandardCharsets.UTF_8);
	}

	private static void collect(Node n, List<Text> texts) {
		if (n instanceof Text)
			texts.add((Text) n);
		for (Node c = n.getFirstChild(); c != null; c = c.getNextSibling())
			collect(c, texts);
	}

	/** One character (or HTML entity) lowercased and transliterated. */
	private String norm(String unit) {
		String s = unit.length() > 1 ? StringEscapeUtils.unescapeHtml(unit) : unit;
		String t = map.get(s);
		if (t == null)
			t = map.get(s.toLowerCase());
		return (t == null ? s : t).toLowerCase();
	}

	private List<String> terms(String highlights) {
		List<String> terms = new ArrayList<String>();
		for (String term : highlights.split("[\\s,]+")) {
			StringBuilder n = new StringBuilder();
			for (int i = 0; i < term.length(); i++)
				n.append(norm(term.substring(i, i + 1)));
			if (n.length() > 0)
				terms.add(n.toString());
		}
		return terms;
	}

	/**
	 * Splits text into runs, alternately not highlighted and highlighted (even indexes plain), by
	 * matching the terms on the normalised text of its units (characters or HTML entities).
	 */
	private List<String> runs(String text, Pattern unit, List<String> terms) {
		List<String> units = new ArrayList<String>();
		Matcher u = unit.matcher(text);
		while (u.find())
			units.add(u.group());
		StringBuilder n = new StringBuilder();
		int[] at = new int[units.size() + 1];
		for (int i = 0; i < units.size(); i++) {
			at[i] = n.length();
			n.append(norm(units.get(i)));
		}
		at[units.size()] = n.length();
		boolean[] hit = new boolean[n.length()];
		for (String t : terms) {
			for (int i = n.indexOf(t); i >= 0; i = n.indexOf(t, i + 1)) {
				int e = i + t.length();
				while (stemmed && e < n.length() && Character.isLetterOrDigit(n.charAt(e)))
					e++;
				if ((i == 0 || !Character.isLetterOrDigit(n.charAt(i - 1))) && (e == n.length() || !Character.isLetterOrDigit(n.charAt(e))))
					Arrays.fill(hit, i, e, true);
			}
		}
		List<String> runs = new ArrayList<String>();
		StringBuilder r = new StringBuilder();
		boolean in = false;
		for (int i = 0; i < units.size(); i++) {
			boolean h = at[i] < at[i + 1] && hit[at[i]];
			if (h != in) {
				runs.add(r.toString());
				r.setLength(0);
				in = h;
			}
			r.append(units.get(i));
		}
		runs.add(r.toString());
		return runs;
	}
}
