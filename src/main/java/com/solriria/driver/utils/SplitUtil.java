/*
 * Three patterns share one helper that collects every match in the order found; a null text gives
 * an empty list.
 */
package com.solriria.driver.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds the phone numbers and links in a message, in the order they appear.
 */
public class SplitUtil {
    /** Mobile numbers: 1 and ten more digits, not part of a longer number. */
    private static final Pattern MOBILE = Pattern.compile("(?<!\\d)1\\d{10}(?!\\d)");
    /** Phone numbers: 7 to 12 digits, with an area code before a dash, outside links and longer numbers. */
    private static final Pattern NUMBER = Pattern.compile("(?<![\\w/.=%-])(?:\\d{3,4}-)?\\d{7,12}(?![\\w-])");
    /** Links: http(s):// up to a blank or a Chinese character or punctuation. */
    private static final Pattern URL = Pattern.compile("https?://[^\\s\\u3000-\\u303f\\u4e00-\\u9fa5\\uff00-\\uffef]+");

    /**
     * In "call 13812345678 now" it returns [13812345678]. "013812345678" gives nothing, because a
     * digit comes before each 1.
     */
    public static List<String> getNumbersMobile(String text) {
        return find(MOBILE, text);
    }

    /**
     * "010-12345678" matches as a whole. In "?id=12345678" the = before the digits blocks a match.
     * An 11-digit mobile number also matches here, so it can appear in both lists.
     */
    public static List<String> getNumbers(String text) {
        return find(NUMBER, text);
    }

    public static List<String> getUrls(String text) {
        return find(URL, text);
    }

    private static List<String> find(Pattern pattern, String text) {
        List<String> list = new ArrayList<>();
        if (text == null) {
            return list;
        }
        Matcher matcher = pattern.matcher(text);
        // Each find resumes after the previous match, so matches never overlap.
        while (matcher.find()) {
            list.add(matcher.group());
        }
        return list;
    }
}
