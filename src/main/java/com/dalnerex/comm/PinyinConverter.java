package com.dalnerex.comm;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Turns each Chinese character into its pinyin without tone (pinyin4j); other characters are
 * kept. For example, "长虹" gives "changhong" and "TCL" stays "TCL". null gives null.
 */
public class PinyinConverter {

	public static String convert(String text) {
		if (text == null)
			return null;
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		StringBuilder result = new StringBuilder();
		for (char ch : text.toCharArray()) {
			String[] pinyin = null;
			try {
				// Only a bad format combination throws here, and the format is fixed above.
				pinyin = PinyinHelper.toHanyuPinyinStringArray(ch, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				e.printStackTrace();
			}
			// In brand names 长 reads "chang" (长虹, 长城), not pinyin4j's first reading "zhang".
			if (ch == '长')
				pinyin = new String[] { "chang" };
			// Characters with no reading come back as null and are kept as they are.
			if (pinyin != null && pinyin.length > 0)
				result.append(pinyin[0]);
			else
				result.append(ch);
		}
		return result.toString();
	}
}
