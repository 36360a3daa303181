/*
 * Shows a list of schedulings and, on confirm, asks the server to grab the first one on behalf of
 * the hosting fragment. setFragment and setData must be called before onInitValue, which builds
 * the adapter from them. The request result goes to the fragment, not to this dialog, and confirm
 * does not dismiss the dialog.
 */
package com.solriria.driver.dialog;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solriria.driver.R;
import com.solriria.driver.adapter.GrabAdapter;
import com.solriria.driver.fragment.BaseFragment;
import com.work.api.open.Solriria;
import com.work.api.open.model.GrabSchedulingReq;
import com.work.api.open.model.client.OpenScheduling;

import java.util.List;

public class GrabGroupDialog extends BaseDialog implements View.OnClickListener {

    private RecyclerView mRecyclerView;
    private BaseFragment mFragment;
    private List<OpenScheduling> mData;

    @Override
    public void onInitView() {
        super.onInitView();

        mRecyclerView = findViewById(R.id.recycler_view);
        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.confirm).setOnClickListener(this);
    }

    @Override
    public void onInitValue() {
        super.onInitValue();

        GrabAdapter mAdapter = new GrabAdapter(mFragment, mData);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getDialogContext()));
        mRecyclerView.setAdapter(mAdapter);
        // Passes false to the adapter's grab flag; the grab request itself is sent from the
        // confirm button.
        mAdapter.setGrab(false);
    }

    public GrabGroupDialog setFragment(BaseFragment mFragment) {
        this.mFragment = mFragment;
        return this;
    }

    public GrabGroupDialog setData(List<OpenScheduling> mData) {
        this.mData = mData;
        return this;
    }

    @Override
    public void onClick(View v) {
        final int viewId = v.getId();
        if(viewId == R.id.cancel) {
            dismiss();
        } else if(viewId == R.id.confirm) {
            // Shows the loading indicator on the fragment, which also receives the request's
            // result.
            this.mFragment.showProgressLoading(false, "", 0, false);

            GrabSchedulingReq req = new GrabSchedulingReq();
            // Only the first scheduling's id is sent, so mData must hold at least one item.
            req.setSchedulingId(mData.get(0).getId());
            Solriria.getSession().grabScheduling(req, this.mFragment);
        }
    }

    @Override
    public float widthRatio() {
        return 1f;
    }
}
