/*
 * Adds a grab button to the scheduling rows that NoticeAdapter binds. In grab mode, tapping the
 * button either grabs a single scheduling by its id or requests the list for its group id. Both
 * requests report to the hosting fragment, which also shows the loading indicator. Outside grab
 * mode the button layout is hidden.
 */
package com.solriria.driver.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.solriria.driver.R;
import com.solriria.driver.fragment.BaseFragment;
import com.work.api.open.Solriria;
import com.work.api.open.model.GrabSchedulingReq;
import com.work.api.open.model.ListByGroupSchIdReq;
import com.work.api.open.model.client.OpenScheduling;

import java.util.List;

/**
 * 抢订单列表
 */
public class GrabAdapter extends NoticeAdapter {
    /**
     * Defaults to true. setGrab triggers no redraw, so it only affects rows bound afterwards.
     */
    private boolean isGrab = true;

    public GrabAdapter(BaseFragment fragment, List<OpenScheduling> data) {
        super(fragment, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OpenScheduling item) {
        super.convert(helper, item);
        TextView btnR = helper.getView(R.id.btn_r);
        if (isGrab) {
            // A group id equal to "0" selects the direct-grab path and the tab_grab label. Any
            // other id, including null, selects label_grab_btn.
            btnR.setText("0".equals(item.getGroupSchId()) ? R.string.tab_grab : R.string.label_grab_btn);
            btnR.setOnClickListener(v -> {
                // The button stays disabled for 1000 ms after each tap, so a quick double tap
                // sends only one request.
                btnR.setEnabled(false);
                btnR.postDelayed(() -> btnR.setEnabled(true), 1000);
                // With group id "0" the scheduling is grabbed by its own id. Otherwise the
                // schedulings for its group id are requested, and the fragment handles the
                // response.
                if ("0".equals(item.getGroupSchId())) {
                    mFragment.showProgressLoading(false, "", 0, false);
                    GrabSchedulingReq req = new GrabSchedulingReq();
                    req.setSchedulingId(item.getId());
                    Solriria.getSession().grabScheduling(req, mFragment);
                } else {
                    mFragment.showProgressLoading(false, false);
                    ListByGroupSchIdReq req = new ListByGroupSchIdReq();
                    req.setGroupSchId(item.getGroupSchId());
                    Solriria.getSession().listByGroupSchId(req, mFragment);
                }

            });
            helper.getView(R.id.already_task).setVisibility(View.GONE);
            TextView btnP = helper.getView(R.id.btn_passenger);
            btnP.setVisibility(View.GONE);
        } else {
            helper.getView(R.id.btn_layout).setVisibility(View.GONE);
        }
    }

    public void setGrab(boolean grab) {
        isGrab = grab;
    }
}
