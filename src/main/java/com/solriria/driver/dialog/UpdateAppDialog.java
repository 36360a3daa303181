/*
 * Checks the server for a newer app version and, if there is one, shows a dialog with its version
 * name and notes. Whether it can be dismissed follows the server's force flag. Confirm opens the
 * download link with whatever app views that URL.
 */
package com.solriria.driver.dialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.solriria.driver.R;
import com.work.api.open.Solriria;
import com.work.api.open.model.GetLatestAppReq;
import com.work.api.open.model.GetLatestAppResp;
import com.work.api.open.model.client.OpenApp;
import com.work.util.AppUtils;

/**
 * Offers the newer version the server names; its download link goes to the browser. A forced
 * update cannot be put off: the dialog has no cancel and stays open.
 */
public class UpdateAppDialog extends BaseDialog implements View.OnClickListener {

    private OpenApp mApp;

    public static void latestAppVersion(Activity activity, boolean force) {
        GetLatestAppReq req = new GetLatestAppReq();
        req.setForce(force);
        Solriria.getSession().getLatestApp(req, (request, response) -> {
            OpenApp app = ((GetLatestAppResp) response).getData();
            AppUtils.AppInfo info = AppUtils.getAppInfo(activity);
            // No dialog appears unless the request succeeded, both versions are known, the
            // server's code is higher and the activity is still alive. For example, server 12 over
            // installed 11 shows it, and 11 over 11 does not.
            if (!response.isSuccess() || app == null || info == null || app.getVersionCode() <= info.getVersionCode()
                    || activity.isFinishing()) {
                return;
            }
            UpdateAppDialog dialog = new UpdateAppDialog();
            dialog.mApp = app;
            // A force value of 1 makes the dialog non-cancelable, which also hides cancel and
            // keeps it open after confirm.
            dialog.setCancelable(app.getForce() != 1);
            dialog.show(((FragmentActivity) activity).getSupportFragmentManager(), "update_app");
        });
    }

    @Override
    public void onInitView() {
        super.onInitView();
        ((TextView) findViewById(R.id.title)).setText(getString(R.string.text_update_version, mApp.getVersionName()));
        ((TextView) findViewById(R.id.content)).setText(mApp.getContent());
        findViewById(R.id.cancel).setVisibility(isCancelable() ? View.VISIBLE : View.GONE);
        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A forced update stays open after confirm, so it is still there when the user comes back
        // to the app.
        if (isCancelable()) {
            dismiss();
        }
        if (v.getId() == R.id.confirm) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mApp.getUrl())));
        }
    }
}
