/*
 * Builds a fixed ORDER BY text that sorts rows by is_file first and then by title.
 */
package obbetra.filexpertcore.database;

import java.util.ArrayList;

public class FileSelection {
	private String isFileOrder;
	private String sortOrder;
	private String selection;
	private String sortColumn;
	private static String isFileColumn;
	private static String titleColumn;

	private static ArrayList<String> projection;
	static {
		projection = new ArrayList<String>();
		isFileColumn = "is_file";
		titleColumn = "title";
		projection = new ArrayList<String>();
		projection.add("title");
		projection.add("date_modified");
		projection.add("_size");
		projection.add("suffix");
	}

	/**
	 * With both orders empty the built text is "is_file ,title ,title ". It has no ASC or DESC, so
	 * SQLite sorts every key ascending. The static block has already set the two column names
	 * before any constructor runs.
	 */
	public FileSelection() {
		isFileOrder = "";
		sortColumn = "title";
		sortOrder = "";
		selection = isFileColumn + " " + isFileOrder + "," + sortColumn + " "
				+ sortOrder + "," + titleColumn + " " + sortOrder;
	}

	public String getSelection() {
		return selection;
	}
}
