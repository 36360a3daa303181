package com.solriria.driver.utils;

import static org.junit.Assert.assertEquals;

import android.text.SpannableStringBuilder;
import android.text.style.ClickableSpan;
import android.view.View;

import com.work.util.StringUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Phone numbers and links in a driver message or a message's text. */
@RunWith(RobolectricTestRunner.class)
public class SplitUtilTest {
    private static final String MESSAGE = "到3号门找王师傅13812345678或拨0571-88886666，路线见https://m.example.com/r?id=20240305。";

    @Test
    public void findsMobilesNumbersAndLinks() {
        assertEquals(Arrays.asList("13812345678"), SplitUtil.getNumbersMobile(MESSAGE));
        assertEquals(Arrays.asList("13812345678", "0571-88886666"), SplitUtil.getNumbers(MESSAGE));
        assertEquals(Arrays.asList("https://m.example.com/r?id=20240305"), SplitUtil.getUrls(MESSAGE));
    }

    @Test
    public void driverMessageHidesMobilesOrMakesThemCallable() {
        List<String> mobiles = SplitUtil.getNumbersMobile(MESSAGE);
        // a task not yet taken: the numbers are masked
        assertEquals(MESSAGE.replace("13812345678", "****"), StringUtils.replace(MESSAGE, mobiles).toString());

        // a running task: each number and the appended "notify all" token can be tapped
        String token = "12345";
        List<String> keys = new ArrayList<>(mobiles);
        keys.add(token);
        List<String> tapped = new ArrayList<>();
        SpannableStringBuilder text = StringUtils.getClickSpan(MESSAGE + " " + token, keys,
                v -> tapped.add((String) v.getTag()), 0xff44a2ff, null, token);
        assertEquals(MESSAGE.replace("13812345678", "点击拨打") + " 一键通知", text.toString());
        View view = new View(RuntimeEnvironment.getApplication());
        for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
            span.onClick(view);
        }
        assertEquals(Arrays.asList("13812345678", token), tapped);
    }
}
