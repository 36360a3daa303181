/*
 * Static text helpers. They colour, or make clickable, the first occurrence of given substrings in
 * spannable text. They also mask phone-number-like parts, measure text width, and cut the text
 * between two markers, optionally searching from the end. The span helpers find substrings with
 * indexOf, so each acts only on the first match. Clickable passes the matched substring to the
 * shared click listener through the view tag.
 */
package com.solriria.driver.util;

import android.graphics.Color;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.work.util.RegularUtils;

import java.util.List;

public class TextUtils {

    /**
     * 获取高亮显示的文本
     */
    public static SpannableString getTextHighlight(String text, String matchText, int clr) {
        SpannableString spannable = new SpannableString(text);
        // If matchText is absent, the text is returned with no span.
        int fitstart = text.indexOf(matchText);
        if (fitstart != -1) {
            int fitend = fitstart + matchText.length();
            spannable.setSpan(new ForegroundColorSpan(clr), fitstart, fitend, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        return spannable;
    }

    public static SpannableString getTextHighlight(String text, String matchText, String clr) {
        // Color.parseColor accepts forms such as "#RRGGBB" and throws IllegalArgumentException for
        // strings it cannot parse.
        return getTextHighlight(text, matchText, Color.parseColor(clr));
    }

    /**
     * 删除线
     */
    public static void setTextStrike(TextView textView) {
        // setFlags replaces all paint flags, so any other flag the paint had, such as underline,
        // is cleared.
        textView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
    }

    public static SpannableStringBuilder getClickSpan(String text, List<String> matchTexts, View.OnClickListener clickListener, int clr) {
        SpannableStringBuilder spannable = new SpannableStringBuilder(text);
        for (String content : matchTexts) {
            // Each entry must occur in text, since a missing one gives a start of -1 for setSpan.
            int fitstart = text.indexOf(content);
            int fitend = fitstart + content.length();
            spannable.setSpan(new Clickable(clickListener, content), fitstart, fitend, 0);
            spannable.setSpan(new ForegroundColorSpan(clr), fitstart, fitend, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        for (String content : matchTexts) {
            // Positions are searched again in the current builder text because earlier
            // replacements may have shifted them.
            int fitstart = spannable.toString().indexOf(content);
            int fitend = fitstart + content.length();
            if (RegularUtils.isMobileSimple(content)) {
                spannable.replace(fitstart,fitend,"点击拨打");
            }
        }
        return spannable;
    }

    public static SpannableStringBuilder replace(String text, List<String> matchTexts) {
        SpannableStringBuilder spannable = new SpannableStringBuilder(text);
        for (String content : matchTexts) {
            // Only entries that isMobileSimple accepts become "****"; others are left as they are.
            int fitstart = spannable.toString().indexOf(content);
            int fitend = fitstart + content.length();
            if (RegularUtils.isMobileSimple(content)) {
                spannable.replace(fitstart, fitend, "****");
            }
        }
        return spannable;
    }

    /**
     * 屏蔽手机号中间四位号码
     */
    public static String ShieldMobile(String mobile) {
        // Keeps the first three characters and everything from index 7, e.g. "12345678901" becomes
        // "123****8901"; shorter than 7 characters makes substring throw.
        return mobile.substring(0, 3) + "****" + mobile.substring(7);
    }

    /**
     * 获取字体的长度
     * @param text 字体的内容
     * @param Size 字体的大小
     */
    public static float GetTextWidth(String text, float Size) {
      TextPaint FontPaint = new TextPaint(); // 获得画笔对象
        FontPaint.setTextSize(Size); // 设置字体大小
        return FontPaint.measureText(text);// 获得字的宽度
    }


    public static String hideStr(String str) {
        // The count of stars is what lies between the first 3 and last 4 characters: 11 characters
        // give 4 stars. With 4 to 6 characters no stars are added and the kept parts overlap, e.g.
        // "abcde" gives "abcbcde".
        int len = str.length() - 3 - 4;
        StringBuffer xingStr = new StringBuffer();
        xingStr.append(str.substring(0, 3));
        for (int i = 0; i < len; i++) {
            xingStr.append("*");
        }
        xingStr.append(str.substring(str.length() - 4));
        return xingStr.toString();
    }


    private static class Clickable extends ClickableSpan {
        private View.OnClickListener clickListener;
        private String text;

        public Clickable(View.OnClickListener clickListener, String text) {
            this.clickListener = clickListener;
            this.text = text;
        }

        @Override
        public void onClick(View v) {
            // The tag carries the matched text so one listener can tell which substring was
            // tapped.
            v.setTag(text);
            clickListener.onClick(v);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
            ds.bgColor = Color.TRANSPARENT;
            ds.clearShadowLayer();
        }
    }

    /**
     * @param content ：要被截取的原始字符串
     * @param begin   ：被查找的前字符串
     * @param end     ：被查找的后字符串
     * @param isback  :  大于0时反向截取
     */
    public static String getcut(String content, String begin, String end, int isback) {
        String temp = "";
        if (isback > 0) {
            // Reversing all three strings makes the search run from the end. For "a[x]b[y]c" with
            // "[" and "]", forward mode gives "x" and reverse mode gives "b", the text before the
            // last "[" back to the nearest "]".
            content = getrev(content);
        }
        if (isback > 0) {
            begin = getrev(begin);
        }
        if (isback > 0) {
            end = getrev(end);
        }
        if (begin.length() == 0) {
            temp = content;
        } else {
            // If begin is not found, temp stays "" and the result is "".
            if (content.indexOf(begin) >= 0) {
                temp = content.substring(content.indexOf(begin) + begin.length());
            }
        }
        // An empty end keeps everything after begin.
        if (end.length() == 0) {

        } else {
            if (end.length() > 0) {
                if (temp.indexOf(end) >= 0) {
                    temp = temp.substring(0, temp.indexOf(end));
                } else {
                    // If begin is found but end is not, the result is "".
                    temp = "";
                }
            }
        }
        if (isback > 0) {
            // Reversing back restores the original reading order of the cut part.
            temp = getrev(temp);
        }
        return temp;
    }

    public static String getrev(String input) {
        return new StringBuffer(input).reverse().toString();
    }
}
