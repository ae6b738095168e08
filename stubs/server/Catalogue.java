// Stand-in for the app's own server (part of server.StubServer): the catalogue that the stand-in
// serves, read from the table file data/catalogue.txt that ships beside it.
package server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Sections of the catalogue file: "[name]" starts a section, the next line names the columns, and
 * each further line is one record with "|" between columns. Lines starting with "#" are comments.
 */
final class Catalogue {

	private final Map<String, List<Map<String, String>>> sections = new LinkedHashMap<String, List<Map<String, String>>>();

	static Catalogue load(InputStream in) throws IOException {
		Catalogue catalogue = new Catalogue();
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
		List<Map<String, String>> rows = null;
		String[] columns = null;
		String line;
		while ((line = reader.readLine()) != null) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			if (line.startsWith("[") && line.endsWith("]")) {
				rows = new ArrayList<Map<String, String>>();
				catalogue.sections.put(line.substring(1, line.length() - 1), rows);
				columns = null;
			} else if (rows != null && columns == null) {
				columns = line.split("\\|", -1);
			} else if (rows != null) {
				String[] values = line.split("\\|", -1);
				Map<String, String> row = new LinkedHashMap<String, String>();
				for (int i = 0; i < columns.length; i++) {
					row.put(columns[i], i < values.length ? values[i] : "");
				}
				rows.add(row);
			}
		}
		return catalogue;
	}

	List<Map<String, String>> rows(String section) {
		List<Map<String, String>> rows = sections.get(section);
		return rows != null ? rows : Collections.<Map<String, String>>emptyList();
	}

	Map<String, String> find(String section, String column, String value) {
		if (value == null) {
			return null;
		}
		for (Map<String, String> row : rows(section)) {
			if (value.equals(row.get(column))) {
				return row;
			}
		}
		return null;
	}

	List<Map<String, String>> where(String section, String column, String value) {
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		for (Map<String, String> row : rows(section)) {
			if (value != null && value.equals(row.get(column))) {
				found.add(row);
			}
		}
		return found;
	}

	/** Records whose comma-separated column holds the value. */
	List<Map<String, String>> listing(String section, String column, String value) {
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		for (Map<String, String> row : rows(section)) {
			String cell = row.get(column);
			if (value != null && cell != null && (',' + cell + ',').contains(',' + value + ',')) {
				found.add(row);
			}
		}
		return found;
	}
}
