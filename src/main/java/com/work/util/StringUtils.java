/*
 * Mostly forwards to the TextUtils helpers unchanged. The six-argument getClickSpan adds one label
 * replacement after building the spans, and CopyString adds a toast after the copy.
 */
package com.work.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.view.View;

import com.solriria.driver.util.TextUtils;

import java.util.List;

/**
 * The text helpers of {@link TextUtils} under the names the screens call, and the clipboard.
 */
public class StringUtils {

    public static SpannableString getTextHighlight(String text, String matchText, int clr) {
        return TextUtils.getTextHighlight(text, matchText, clr);
    }

    public static SpannableStringBuilder getClickSpan(String text, List<String> matchTexts, View.OnClickListener clickListener, int clr) {
        return TextUtils.getClickSpan(text, matchTexts, clickListener, clr);
    }

    /**
     * As above; the clickable labelKey (a token appended to the text) shows as label, "一键通知" when
     * label is null. The click still hands labelKey to the listener.
     */
    public static SpannableStringBuilder getClickSpan(String text, List<String> matchTexts, View.OnClickListener clickListener, int clr, String label, String labelKey) {
        SpannableStringBuilder spannable = TextUtils.getClickSpan(text, matchTexts, clickListener, clr);
        // lastIndexOf finds the token's final occurrence, so an earlier match in the text body is
        // left alone; a null labelKey skips this step.
        int start = labelKey == null ? -1 : spannable.toString().lastIndexOf(labelKey);
        if (start != -1) {
            // For example, "Late NOTIFY" with labelKey "NOTIFY" and a null label becomes "Late
            // 一键通知".
            spannable.replace(start, start + labelKey.length(), label == null ? "一键通知" : label);
        }
        return spannable;
    }

    public static SpannableStringBuilder replace(String text, List<String> matchTexts) {
        return TextUtils.replace(text, matchTexts);
    }

    /**
     * The text between begin and end; isback > 0 searches from the end (see TextUtils.getcut).
     */
    public static String subStr(String content, String begin, String end, int isback) {
        return TextUtils.getcut(content, begin, end, isback);
    }

    public static void CopyString(Context context, String text, int toastResId) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip's label is null and its only item is the plain text, replacing whatever the
        // clipboard held.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
        // toastResId is shown as an info toast after the copy.
        ToastUtil.info(context, toastResId);
    }
}
