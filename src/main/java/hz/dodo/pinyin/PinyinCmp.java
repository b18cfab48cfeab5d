/*
 * Orders two-element [pinyin, text] arrays by their pinyin string, placing entries whose pinyin
 * starts with '#' after all letter entries.
 */
package hz.dodo.pinyin;

import java.util.Comparator;

/**
 * 按拼音比较 [拼音, 原文] 数组：以拼音升序，拼音为 '#' 的排在最后。
 */
public class PinyinCmp implements Comparator<String[]> {

	@Override
	public int compare(String[] strings, String[] strings2) {
		if (strings == null || strings.length <= 0 || strings2 == null || strings2.length <= 0) {
			return 0;
		}

		final String py1 = strings[0], py2 = strings2[0];
		// Two '#' entries compare equal, so a stable sort such as Collections.sort keeps their
		// input order.
		final boolean other1 = py1.startsWith("#"), other2 = py2.startsWith("#");
		if (other1 && other2) {
			return 0;
		} else if (other1) {
			return 1;
		} else if (other2) {
			return -1;
		} else {
			return py1.compareTo(py2);
		}
	}
}
