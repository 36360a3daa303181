/*
 * Covers two behaviours of the shared home screen base, seen through MessageListActivity. First, a
 * stored token the backend rejects must produce the re-login dialog, which then clears the token
 * and opens the login screen. Second, SysUtil's keyboard helpers must work on a view while nothing
 * has focus.
 */
package com.solriria.driver.activity;

import static com.solriria.driver.activity.ApprovalTestBase.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.solriria.driver.factory.SharedManager;
import com.solriria.driver.util.SysUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class BaseHomeActivityTest extends OlderScreenTest {

    @Test
    public void anExpiredLoginSendsTheScreenBackToLogin() throws Exception {
        // The token is written before launch, so the screen's first request already carries it.
        SharedManager.putData("token", "expired");
        MessageListActivity screen = launch(MessageListActivity.class, new Intent());
        String notice = "当前登录或者登录已失效,请重新登录";
        await("the relogin notice", () -> ShadowDialog.getLatestDialog() != null
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class, notice) != null);

        // Tapping the dialog's re-login action must finish this screen, start LoginActivity and
        // remove the stored token.
        clickDialogText("重新登录");
        assertTrue(screen.isFinishing());
        assertEquals(LoginActivity.class.getName(), nextActivity(screen).getComponent().getClassName());
        assertNull(SharedManager.getData("token"));
    }

    @Test
    public void theKeyboardOpensAndClosesForAViewWhileNothingHasFocus() {
        MessageListActivity screen = launch(MessageListActivity.class, new Intent());
        View view = screen.getListView();
        // Focus is cleared so that the helpers run with no focused view, the case this test names.
        if (screen.getCurrentFocus() != null) screen.getCurrentFocus().clearFocus();
        InputMethodManager imm = screen.getSystemService(InputMethodManager.class);
        // Both the helper's return value and the shadow input manager's state must agree: each
        // call has to report success and actually change visibility.
        assertTrue(SysUtil.showSoftInput(screen, view) && shadowOf(imm).isSoftInputVisible());
        assertTrue(SysUtil.hideSoftInput(screen, view) && !shadowOf(imm).isSoftInputVisible());
    }
}
