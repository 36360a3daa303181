package com.solriria.driver.activity;

import android.view.View;
import android.widget.AdapterView;

import com.solriria.driver.R;
import com.solriria.driver.dialog.OnOpenItemClick;
import com.solriria.driver.network.RequestParams;
import com.solriria.driver.property.DialogSetting;
import com.solriria.driver.util.Event;

/**
 * Shows the account screen and handles logout.
 */
public class UserInfoActivity extends BaseHomeActivity implements View.OnClickListener {


    @Override
    public void onInitView() throws Exception {
        super.onInitView();

        findViewByIds(R.id.logout).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.logout:
                // A one-item picker acts as confirmation, and tapping that item logs out.
                String[] items = new String[1];
                items[0] = "确定";

                DialogSetting ds = new DialogSetting();
                ds.isShowTitle = true;
                ds.title = "确认退出当前帐号吗";
                ds.items = items;
                showPickerPopup(ds, new OnOpenItemClick() {
                    @Override
                    public void onOpenItemClick(AdapterView<?> parent, View view, int position, long id) {
                        showProgressLoading();
                        requestGet(Event.logout(), null);
                    }
                });
                break;
        }
    }

    @Override
    public void onResult(RequestParams requestParams) throws Exception {
        super.onResult(requestParams);
        // Runs for any response, including failures. TaskNoticeActivity then finishes when it
        // receives RESULT_OK.
        setResult(RESULT_OK);
        onExitAppLogin();
    }
}
