/*
 * Turns Chinese text into lowercase, toneless pinyin using pinyin4j, through one lazily created
 * shared instance.
 */
package hz.dodo.pinyin;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

/**
 * 汉字转拼音(pinyin4j)
 */
public class CharacterParser {
	static CharacterParser mThis;
	HanyuPinyinOutputFormat format;

	public static CharacterParser getInstance() {
		if (mThis == null)
			mThis = new CharacterParser();
		return mThis;
	}

	CharacterParser() {
		format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
	}

	/** 汉字取第一个读音,其它字符照原样 */
	public String getSelling(String str) {
		StringBuilder sb = new StringBuilder();
		for (char c : str.toCharArray()) {
			String[] py = null;
			try {
				py = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (Exception e) {
			}
			// pinyin4j returns null for characters that are not Chinese, and a caught exception
			// also leaves null, so such a character is kept as is; a character with several
			// readings uses only the first entry.
			sb.append(py != null && py.length > 0 ? py[0] : String.valueOf(c));
		}
		return sb.toString();
	}
}
