/*
 * Checks that the welcome screen waits one second before starting login: after 900 ms of looper
 * time nothing has started, and 100 ms more starts login and finishes the screen.
 */
package com.solriria.driver.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;

import java.time.Duration;

public class WelcomeAppActivityTest extends OlderScreenTest {

    @Test
    public void theLoginFollowsAfterASecond() {
        WelcomeAppActivity screen = launch(WelcomeAppActivity.class, new Intent(Intent.ACTION_MAIN));
        // idleFor advances the main looper's clock, so the delayed step runs without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertNull(shadowOf(screen).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(LoginActivity.class.getName(), nextActivity(screen).getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }
}
