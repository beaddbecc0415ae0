/*
 * Singleton that turns Chinese text into toneless lowercase pinyin for sorting and matching. The
 * output format is set once in the private constructor and shared by every call.
 */
package cn.com.do1.freeride.cars.SortedListView;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音：整串转成不带声调的小写拼音（不加分隔），非汉字原样保留
 */
public class CharacterParser {
    private static CharacterParser characterParser = new CharacterParser();
    /**
     * WITH_V writes the letter ü as v in the output.
     */
    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    private CharacterParser() {
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    public static CharacterParser getInstance() {
        return characterParser;
    }

    /**
     * 把一个字符串转成拼音（词语按 pinyin4j 的多音词表读），例如 "奥迪" -> "aodi"，"重庆" -> "chongqing"，"MINI" -> "MINI"
     */
    public String getSelling(String chs) {
        try {
            // The empty separator joins syllables with nothing between them, and true keeps
            // characters that have no pinyin instead of dropping them.
            return PinyinHelper.toHanYuPinyinString(chs, format, "", true);
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            e.printStackTrace();
            // On a bad format combination the input comes back unchanged, so callers still receive
            // a string.
            return chs;
        }
    }
}
