/*
 * A ConfirmDialog preset with the logout question. Its confirm action uses the activity given by
 * setActivity, which must be set before confirm is tapped.
 */
package com.solriria.driver.dialog;

import android.content.Intent;

import com.solriria.driver.R;
import com.solriria.driver.activity.BaseActivity;
import com.solriria.driver.activity.LoginActivity;

/**
 * Asks before logging out; on confirm the user is signed off (push alias, stored user, statistics,
 * server session) and the login screen replaces every screen.
 */
public class LogoutDialog extends ConfirmDialog {

    private BaseActivity mActivity;

    public LogoutDialog() {
        setContent(R.string.text_logout_confirm);
        setOnConfirmListener(v -> {
            mActivity.quitUser();
            // NEW_TASK with CLEAR_TASK empties the task, so back cannot return to the signed-in
            // screens.
            mActivity.startActivity(new Intent(mActivity, LoginActivity.class)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        });
    }

    public void setActivity(BaseActivity activity) {
        mActivity = activity;
    }

    @Override
    public int onCustomContentId() {
        // Reuses the confirm layout, whose view ids ConfirmDialog.onInitView looks up.
        return R.layout.dialog_confirm;
    }
}
