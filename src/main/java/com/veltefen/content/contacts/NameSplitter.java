package com.veltefen.content.contacts;

import android.text.TextUtils;
import android.util.Pair;

/**
 * Splits a display name into (first name, last name). A name with spaces ("John Smith") gives the
 * last word as the last name; a name without spaces (a Chinese name such as "张三") gives its first
 * character as the family name and the rest as the given name.
 */
public final class NameSplitter {

	private NameSplitter() {
	}

	/** Returns a Pair (first name, last name); both are null for an empty name. */
	public static Pair<String, String> split(String displayName) {
		// The trim check catches names made only of spaces.
		if (TextUtils.isEmpty(displayName) || displayName.trim().length() == 0) {
			return new Pair<String, String>(null, null);
		}
		String name = displayName.trim();
		int space = name.lastIndexOf(' ');
		// After trim, a space is never at index 0, so this always splits. "Mary Ann Lee" gives
		// ("Mary Ann", "Lee"). Only the space character splits; a tab-separated name takes the
		// family-name path.
		if (space > 0) {
			return new Pair<String, String>(name.substring(0, space).trim(), name.substring(space + 1));
		}
		if (name.length() == 1) {
			// A single character becomes the first name, with a null last name.
			return new Pair<String, String>(name, null);
		}
		// "张三" gives first name "三" and last name "张".
		return new Pair<String, String>(name.substring(1), name.substring(0, 1));
	}
}
