/*
 * Pairs each input string with its CharacterParser spelling, turning spellings that do not start
 * with a letter into '#', then sorts the pairs with PinyinCmp.
 */
package hz.dodo.pinyin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class SortGroup {


	/**
	 * 获取字符串的汉字拼音列表，并按拼音排序
	 *
	 * @param contList ['王老虎','小白']
	 * @return [['wang','王老虎'],['xiao','小白']] 拼音首字母不是 A-Z 字母的，拼音一律记为 '#'；元素不足两个时返回 null
	 */
	public List<String[]> group(List<String> contList) {
		// A list of one element also returns null rather than a one-item list.
		if (contList == null || contList.size() <= 1) {
			return null;
		}

		CharacterParser characterParser = CharacterParser.getInstance();
		final int size = contList.size();
		List<String[]> items = new ArrayList<>(size);
		for (int i = 0; i < size; i++) {
			String[] objs = new String[]{null, contList.get(i)};
			objs[0] = characterParser.getSelling(objs[1]);
			// Uppercasing with Locale.ENGLISH keeps the A-Z test independent of the default
			// locale.
			if (!objs[0].substring(0, 1).toUpperCase(Locale.ENGLISH).matches("[A-Z]")) {
				objs[0] = "#";
			}
			items.add(objs);
		}

		/**
		 * 按拼音升序排序，'#' 放最后
		 */
		Collections.sort(items, new PinyinCmp());

		return items;
	}

}
