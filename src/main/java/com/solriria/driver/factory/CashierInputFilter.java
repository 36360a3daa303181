/*
 * Limits an amount field to digits, dots and minus signs, and refuses edits whose numeric value
 * would exceed maxValue. Android calls filter for each change. Returning "" drops the inserted
 * text, returning the source keeps it, and returning the replaced slice of dest leaves the old
 * text as it was. A lone "-" is accepted only into empty text, and not when the text already
 * contains one.
 */
package com.solriria.driver.factory;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CashierInputFilter implements InputFilter {
    private Pattern mPattern;
    private static final String MINUS = "-";
    private static final String ZERO = "0";
    private static final int POINTER_LENGTH = Integer.MAX_VALUE;
    /**
     * Edits that produce a larger number are refused.
     */
    private double maxValue = Integer.MAX_VALUE;//default  value is Integer.MAX_VALUE

    public CashierInputFilter() {
        // matches() requires the whole inserted text to consist of digits, '.' and '-' only.
        mPattern = Pattern.compile("([0-9]|\\.|\\-)*");
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String sourceText = source.toString();
        String destText = dest.toString();
        //verify deleted
        if (TextUtils.isEmpty(sourceText)) {
            // An empty source is a deletion; returning "" lets it go through.
            return "";
        }

        Matcher matcher = mPattern.matcher(source);
        //已经输入过"-"）
        if (destText.contains(MINUS)) {
            //验证输入的字符
            if (!matcher.matches()) {
                return "";
            } else {//是否再次输入"-"
                if (MINUS.equals(sourceText)) {//不可以输入两个"-"
                    return "";
                }
            }
        } else {//还没有输入过"-"
            if (!matcher.matches()) {//验证输入的字符
                return "";
            } else {
                if (MINUS.equals(sourceText)) {//如果输入的是"-"
                    if (!TextUtils.isEmpty(destText)) {//（不是第一位）
                        return "";
                    }
                }
            }
        }

        // The limit check reads the text as it will be, the new input in place of the selection.
        String tempText = destText.substring(0, dstart) + sourceText + destText.substring(dend);
        // Minus signs are stripped, so the limit is checked on the magnitude: "-3000000000" is
        // compared as 3000000000 and refused under the default limit.
        tempText = tempText.replace("-", "");
        if (TextUtils.isEmpty(tempText)) {
            // Text left as just "-" counts as 0 and passes.
            tempText = "0";
        }
        try {
            double sumText = Double.parseDouble(tempText);//原值与输入值拼接后的数值
            if(sumText>maxValue){
                // Returning the span being replaced keeps the old characters, so the edit is
                // undone rather than blanked.
                return dest.subSequence(dstart, dend);
            }
        } catch (Exception e) {
            // Unparseable results such as "1.2.3" or "12.." end up here and the insertion is
            // dropped.
            return dest.subSequence(dstart, dend);
        }
        return sourceText;
    }
}
