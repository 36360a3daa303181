/*
 * Orders vehicles first by sortLetters and then by pinyin. A missing letter counts as "#", and the
 * "#" group sorts last.
 */
package com.solriria.driver.util;

import com.solriria.driver.model.Vehicle;

import java.util.Comparator;

/**
 * 车辆按拼音首字母排序，"#"（非字母开头，或没有首字母）排在最后；同一字母下按拼音排
 */
public class PinyinComparator implements Comparator<Vehicle> {

    @Override
    public int compare(Vehicle o1, Vehicle o2) {
        String letter1 = letter(o1);
        String letter2 = letter(o2);
        if (letter1.equals(letter2)) {
            return text(o1.getPinyin()).compareTo(text(o2.getPinyin()));
        }
        // Reached only when the letters differ, so at most one side is "#". For example, "#"
        // against "B" returns 1 and puts the "#" vehicle later.
        if ("#".equals(letter1)) {
            return 1;
        }
        if ("#".equals(letter2)) {
            return -1;
        }
        // Plain String order by UTF-16 code, so "a" sorts after "Z".
        return letter1.compareTo(letter2);
    }

    private static String letter(Vehicle vehicle) {
        String letter = vehicle.getSortLetters();
        return letter == null || letter.isEmpty() ? "#" : letter;
    }

    private static String text(String s) {
        return s == null ? "" : s;
    }
}
