/*
 * Turns Chinese text into lower-case pinyin without tones, with ü written as v, using pinyin4j and
 * one output format per instance. getInstance hands out one lazily created shared instance, and
 * the public constructor also allows separate ones.
 */
package com.solriria.driver.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Spells Chinese text in pinyin, for sorting and indexing names by letter.
 */
public class CharacterParser {
    private static CharacterParser sInstance;
    private final HanyuPinyinOutputFormat mFormat = new HanyuPinyinOutputFormat();

    public CharacterParser() {
        mFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        mFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // WITH_V writes ü as v, so 绿 becomes lv.
        mFormat.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    public static synchronized CharacterParser getInstance() {
        if (sInstance == null) {
            sInstance = new CharacterParser();
        }
        return sInstance;
    }

    /**
     * Each Chinese character as its (first) pinyin, lower case without tones; other characters
     * unchanged. "张三A" gives "zhangsanA".
     */
    public String getSpelling(String chs) {
        StringBuilder buffer = new StringBuilder();
        // A null chs throws; an empty chs gives an empty string.
        for (char c : chs.toCharArray()) {
            String[] spells = null;
            try {
                // Returns null for characters that are not Chinese and several readings for a
                // character with more than one. Only the first reading is kept, so it may not be
                // the one the word uses.
                spells = PinyinHelper.toHanyuPinyinStringArray(c, mFormat);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                // The format set in the constructor is a valid combination, so this is not
                // expected; if it happens, the character is kept as it is.
                e.printStackTrace();
            }
            buffer.append(spells != null && spells.length > 0 ? spells[0] : String.valueOf(c));
        }
        return buffer.toString();
    }
}
