/*
 * Runs the whole app on Robolectric against a local BackendServer and prints each screen instead
 * of asserting anything. It follows each activity start into the next screen and logs in through
 * the login screen's own controls. It then visits every bottom tab, running the main looper after
 * each step so background replies land before printing.
 */
package com.solriria.driver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.work.api.open.ApiClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.BackendServer;

/**
 * The start command (README, "Starting the app"), left out of the normal test run: the backend
 * stand-in on the port of api_url (8360, else a free one), then the app from its launcher through
 * the screens it opens, logging in as the first driver by typing as a user would; each screen is
 * printed with its class and visible texts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class StartApp {

    @Test
    public void start() throws Exception {
        BackendServer server;
        try {
            // start throws IllegalStateException when 8360 is taken; port 0 then takes any free
            // port.
            server = BackendServer.start(8360);
        } catch (IllegalStateException busy) {
            server = BackendServer.start(0);
        }
        // Set before the first activity is built, so every request of the run reaches this server.
        ApiClient.getApiConfig().setApiUrl(server.apiUrl());
        System.out.println("Backend stand-in at " + server.apiUrl());
        try {
            Application app = RuntimeEnvironment.getApplication();
            Activity welcome = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
            Activity login = open(next(welcome));

            System.out.println("-> agree, tick the agreement, password login as 13800000001 / 123456");
            click(login, R.id.confirm);
            click(login, R.id.checked_xy);
            // Each click settles the looper before the next step, so the screen has finished
            // reacting to one action before the following one.
            click(login, R.id.pwd_type);
            ((EditText) login.findViewById(R.id.phone)).setText("13800000001");
            ((EditText) login.findViewById(R.id.password)).setText("123456");
            click(login, R.id.submit);
            Activity main = open(next(login));

            BottomNavigationBar bar = main.findViewById(R.id.bottom_navigation_bar);
            ViewPager pager = main.findViewById(R.id.pager);
            // Tab 0 was printed when main opened, so the loop starts at 1, taking the pager's page
            // count as the tab count.
            for (int tab = 1; tab < pager.getAdapter().getCount(); tab++) {
                System.out.println("-> tab " + tab);
                bar.selectTab(tab);
                settle();
                print(main);
            }
        } finally {
            server.stop();
        }
    }

    /** Runs the main looper for a second while the background replies come in. */
    private static void settle() throws InterruptedException {
        // Ten rounds of 100 ms move the looper clock by one second; the 30 ms real sleeps give
        // other threads time to post replies.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
        }
    }

    /** The next screen the activity started, waiting up to 10 s. */
    private static Intent next(Activity from) {
        TestBackend.idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        // peek only looks, while get removes the intent, so a later next call on the same activity
        // sees only newer starts.
        return shadowOf(from).getNextStartedActivity();
    }

    private static Activity open(Intent intent) throws Exception {
        // The class comes from the intent's component; setup brings the activity to the resumed,
        // visible state with that intent.
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        settle();
        print(activity);
        return activity;
    }

    private static void click(Activity activity, int id) throws InterruptedException {
        activity.findViewById(id).performClick();
        settle();
    }

    private static void print(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        System.out.println("== " + activity.getClass().getName());
        System.out.println("   " + String.join(" | ", texts));
    }

    /** Texts (or hints of empty fields) of the shown views; in a pager only the page on screen. */
    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty EditText reports its hint instead; other views report their text, and empty
            // values are dropped below.
            CharSequence value = text.getText().length() > 0 || !(view instanceof EditText) ? text.getText() : text.getHint();
            if (value != null && value.length() > 0) {
                texts.add(value.toString().replace('\n', ' '));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                // The pager scrolls its side-by-side pages, and only the page whose left edge
                // equals scrollX is shown. For example, 1080 px pages with item 2 shown give
                // scrollX 2160.
                if (!(group instanceof ViewPager) || child.getLeft() == group.getScrollX()) {
                    collect(child, texts);
                }
            }
        }
    }
}
