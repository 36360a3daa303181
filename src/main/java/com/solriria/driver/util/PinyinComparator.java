package com.solriria.driver.util;

import com.solriria.driver.model.Vehicle;

import java.util.Comparator;

/**
 * 按拼音排序车辆，首字母不是字母的（"#"）排在最后
 */
public class PinyinComparator implements Comparator<Vehicle> {

    @Override
    public int compare(Vehicle o1, Vehicle o2) {
        boolean other1 = "#".equals(o1.getSortLetters());
        boolean other2 = "#".equals(o2.getSortLetters());
        if (other1 != other2) {
            return other1 ? 1 : -1;
        }
        return String.valueOf(o1.getPinyin()).compareToIgnoreCase(String.valueOf(o2.getPinyin()));
    }
}
