package com.galmebex.feast.launcher.util.helper;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Pinyin of names, for sorting and searching contacts: a Chinese character gives its first
 * reading, any other character stands as it is.
 */
public class StringHelper {

    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    /** The whole pinyin, lower case and without tones: "张三" gives "zhangsan", "Tom" stays "Tom". */
    public static String getPingYin(String str) {
        StringBuilder out = new StringBuilder();
        for (char c : str.toCharArray()) {
            String[] readings = readings(c);
            out.append(readings != null ? readings[0] : String.valueOf(c));
        }
        return out.toString();
    }

    /**
     * The upper-case first letter of each character, "#" for one that is no letter: "张三" gives
     * "ZS", "110" gives "###". These are the letters of the index bar.
     */
    public static String getPinYinHeadChar(String str) {
        StringBuilder out = new StringBuilder();
        for (char c : str.toCharArray()) {
            String[] readings = readings(c);
            char head = readings != null ? readings[0].charAt(0) : c;
            out.append((head >= 'a' && head <= 'z') || (head >= 'A' && head <= 'Z')
                    ? Character.toUpperCase(head) : '#');
        }
        return out.toString();
    }

    private static String[] readings(char c) {
        try {
            String[] readings = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
            return readings != null && readings.length > 0 ? readings : null;
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            return null;
        }
    }
}
