/*
 * Shows a list of service phone numbers fetched from the server. onInitView sets up an empty list
 * and a close button, and onInitValue sends the request with this dialog as the listener. onResult
 * then fills the list or shows the server's message.
 */
package com.solriria.driver.dialog;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.http.network.listener.OnResultDataListener;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.solriria.driver.R;
import com.solriria.driver.adapter.ContactServiceAdapter;
import com.work.api.open.Solriria;
import com.work.api.open.model.GetSalePhoneReq;
import com.work.api.open.model.GetSalePhoneResp;
import com.work.util.ToastUtil;

/**
 * The company's service numbers, fetched when the dialog opens; each row dials its number.
 */
public class ContactServiceDialog extends BaseDialog implements OnResultDataListener {

    private ContactServiceAdapter mAdapter;

    /**
     * The activity must be a FragmentActivity, or the cast throws.
     */
    public static void open(Activity activity) {
        new ContactServiceDialog().show(((FragmentActivity) activity).getSupportFragmentManager(), "contact_service");
    }

    @Override
    public void onInitView() {
        super.onInitView();
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getDialogContext()));
        mAdapter = new ContactServiceAdapter(null);
        recyclerView.setAdapter(mAdapter);
        findViewById(R.id.cancel).setOnClickListener(v -> dismiss());
    }

    @Override
    public void onInitValue() {
        super.onInitValue();
        Solriria.getSession().getSalePhone(new GetSalePhoneReq(), this);
    }

    @Override
    public void onResult(RequestWork requestWork, ResponseWork responseWork) throws Exception {
        // Without a context the reply is dropped, as neither the list nor a toast can be shown.
        if (getDialogContext() == null) {
            return;
        }
        if (responseWork.isSuccess()) {
            // Replaces the empty list with the returned numbers; mAdapter comes from onInitView,
            // which must have run before the reply arrives.
            mAdapter.setNewData(((GetSalePhoneResp) responseWork).getData());
        } else {
            ToastUtil.warning(getDialogContext(), responseWork.getMessage());
        }
    }
}
