/*
 * Builds the regex that file name searches match against: wildcard text becomes a pattern, or
 * fuzzy text becomes a contains-match, with punctuation escaped so it stays literal.
 */
package com.bradalor.FileManager.Search;

/**
 * Turns search text into the regular expression the searches match file names with.
 */
public class SearchFileCom {

	/**
	 * Returns a regex for String.matches on a whole lower-cased file name, never null. With
	 * isFuzzy set the name need only contain the text. Otherwise '*' matches any run of
	 * characters, '?' one character, and '|' separates patterns, as in "*.jpg|*.png". Every
	 * other character is matched literally.
	 */
	public static String getSearchText(String text, boolean isFuzzy) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (!isFuzzy && c == '*') {
				sb.append(".*");
			} else if (!isFuzzy && c == '?') {
				sb.append('.');
			} else if (!isFuzzy && c == '|') {
				sb.append('|');
			} else {
				// A backslash before a non-letter, non-digit is always literal in a regex. Unlike
				// Pattern.quote's \Q...\E it survives the callers' toLowerCase().
				if (c < 128 && !Character.isLetterOrDigit(c)) {
					sb.append('\\');
				}
				sb.append(c);
			}
		}
		// Fuzzy wraps the escaped text, so "a.b" gives ".*a\.b.*", while plain "a*.b" gives
		// "a.*\.b". Empty text gives ".*.*" when fuzzy, which matches every name, and ""
		// otherwise, which matches only an empty name.
		return isFuzzy ? ".*" + sb + ".*" : sb.toString();
	}
}
