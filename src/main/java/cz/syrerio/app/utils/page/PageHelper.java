/*
 * Static helpers for page sections. One filters images; the others read an internal link and split
 * it into a section id and an item id.
 */
package cz.syrerio.app.utils.page;

import android.util.Pair;

import cz.syrerio.app.service.model.appdata.Image;

import java.util.ArrayList;
import java.util.List;

public class PageHelper {

	public static ArrayList<Image> getImagesWithoutThumbnail(List<Image> images) {
		ArrayList<Image> result = new ArrayList<>();
		for (Image image : images) {
			// Keeps the input order and returns a new list; the input list is left as it was.
			if (!image.getThumbnail()) {
				result.add(image);
			}
		}
		return result;
	}

	/**
	 * @return the text between "[" and "]" of a link such as "[12]", or null when it has none
	 */
	public static String getInternalLink(String url) {
		if (url == null) {
			return null;
		}
		int start = url.indexOf('[');
		// Searching from start + 1 makes "]" count only after "[". For example, "a[12]" gives
		// "12", and "a]b" gives null because start is -1.
		int end = url.indexOf(']', start + 1);
		return start != -1 && end != -1 ? url.substring(start + 1, end) : null;
	}

	/**
	 * @param link - "sectionId" or "sectionId,itemId"
	 * @return section id and item id, each null when the link does not give it as a number
	 */
	public static Pair<Integer, Integer> getRedirectFromInternalLink(String link) {
		String[] parts = link.split(",");
		Integer sectionId = parseId(parts[0]);
		// The item id is read only after a numeric section id. "12, 3" gives (12, 3); "12," gives
		// (12, null), because split drops the trailing empty part; "x,3" gives (null, null).
		Integer itemId = sectionId != null && parts.length > 1 ? parseId(parts[1]) : null;
		return new Pair<>(sectionId, itemId);
	}

	private static Integer parseId(String id) {
		try {
			return Integer.parseInt(id.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
