/*
 * Adapts the `SchedulingTaskAdapter` scheduling row into a notice that the driver can take, or can
 * reject in non-cargo mode once `setCanReject(true)` was called. `convert` runs the parent binding
 * first and then overrides it: it hides expense, calendar, passenger and already-taken views and
 * turns the right button into "take task". That button sends a status update through the session
 * with `mFragment` as the callback. `showDriverMessage` decides, by task state, whether phone
 * numbers in the driver message become links that dial, send an SMS notice, or notify all
 * contacts.
 */
package com.solriria.driver.adapter;

import android.text.InputType;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseViewHolder;
import com.solriria.driver.R;
import com.solriria.driver.dialog.ConfirmDialog;
import com.solriria.driver.dialog.EditorDialog;
import com.solriria.driver.fragment.BaseFragment;
import com.solriria.driver.utils.SplitUtil;
import com.work.api.open.Solriria;
import com.work.api.open.model.RejectSchedulingReq;
import com.work.api.open.model.UpdateSchedulingStatusReq;
import com.work.api.open.model.client.OpenScheduling;
import com.work.util.PhoneUtils;
import com.work.util.RegularUtils;
import com.work.util.StringUtils;
import com.work.util.ToastUtil;

import java.util.List;

public class NoticeAdapter extends SchedulingTaskAdapter {

    /**
     * Defaults to false. It is only read inside `convert`, so a change takes effect on the next
     * rebind.
     */
    private boolean isCanReject = false;

    public NoticeAdapter(BaseFragment fragment, @Nullable List<OpenScheduling> data) {
        super(fragment, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OpenScheduling item) {
        // The parent binds first so that the visibility, listener and text changes below replace
        // what it set.
        super.convert(helper, item);
        helper.getView(R.id.add_expense).setVisibility(View.GONE);
        if (!isCargo) {
            TextView mobileNotice = helper.getView(R.id.mobile_notice);
            // In non-cargo mode the mobile notice loses any click handler and gets the plain text
            // color.
            mobileNotice.setOnClickListener(null);
            mobileNotice.setTextColor(ContextCompat.getColor(getContext(), R.color.color_333333));
            TextView calendar = helper.getView(R.id.add_calendar);
            calendar.setVisibility(View.GONE);
        }
        TextView l = helper.getView(R.id.btn_l);
        TextView c = helper.getView(R.id.btn_c);
        TextView r = helper.getView(R.id.btn_r);
        // The left button is made INVISIBLE rather than GONE so it keeps its space; it becomes
        // visible below only when rejecting is allowed.
        l.setVisibility(View.INVISIBLE);
        c.setVisibility(View.GONE);
        r.setVisibility(View.VISIBLE);
        r.setText(R.string.label_btn_get_task);
        r.setOnClickListener(v -> {
            mFragment.showProgressLoading(false, false);
            UpdateSchedulingStatusReq bean = new UpdateSchedulingStatusReq();
            // Cargo tasks send the id with status 4 through `updateTaskStatusByDriver`. Other
            // schedulings send `schedulingId` with status 8 through `updateSchedulingStatus`. Both
            // report back to `mFragment`.
            if (isCargo) {
                bean.setId(item.getId());
                bean.setTaskStatus(4);
                Solriria.getSession().updateTaskStatusByDriver(bean, mFragment);
            } else {
                bean.setSchedulingId(item.getId());
                bean.setSchedulingStatus(8);
                Solriria.getSession().updateSchedulingStatus(bean, mFragment);
            }
        });

        if (isCanReject && !isCargo) {
            l.setVisibility(View.VISIBLE);
            l.setText(R.string.label_btn_reject_task);
            l.setOnClickListener(v -> {
                EditorDialog reject = new EditorDialog();
                reject.setInputType(InputType.TYPE_CLASS_TEXT);
                reject.setMaxLength(-1);
                reject.setTitleResId(R.string.text_reject_confirm);
                reject.setEditorHintResId(R.string.hint_reject_confirm);
                reject.setOnConfirmListener(btn -> {
                    String tag = (String) btn.getTag();
                    // The dialog hands over the typed text as the button tag. Empty text shows an
                    // error toast and leaves the dialog open; it is dismissed only after the
                    // reject request is sent.
                    if (TextUtils.isEmpty(tag)) {
                        ToastUtil.error(mFragment.mActivity, R.string.hint_reject_confirm);
                        return;
                    }
                    mFragment.showProgressLoading(false, false);
                    RejectSchedulingReq req = new RejectSchedulingReq();
                    req.setRejectReason(tag);
                    req.setSchedulingId(item.getId());
                    Solriria.getSession().rejectScheduling(req, mFragment);
                    reject.dismiss();
                });
                reject.show(mFragment.getChildFragmentManager(), "reject_dialog");
            });
        }
        helper.getView(R.id.already_task).setVisibility(View.GONE);
        TextView btnPassenger = helper.getView(R.id.btn_passenger);
        btnPassenger.setVisibility(View.GONE);
    }

    @Override
    protected void showDriverMessage(OpenScheduling item, TextView driverMessage, String msg, int taskState) {
        String managerTaskId = item.getId();
        List<String> numberList = SplitUtil.getNumbersMobile(msg);
        // States 1, 4, 8, 16 and 32 get tappable numbers. Any other state with numbers shows the
        // `StringUtils.replace` result without links; for example, state 2 shows plain text.
        if (taskState != 1 && taskState != 4 && taskState != 8 && taskState != 16 && taskState != 32 && !numberList.isEmpty()) {
            driverMessage.setText(StringUtils.replace(msg, numberList));
        } else {
            if (!numberList.isEmpty()) {
                if (taskState == 8 || taskState == 16 || taskState == 32) {
                    // For states 8, 16 and 32 the notify-all label is appended to both the text
                    // and the span list, so it becomes its own link.
                    msg = msg + " " + ALL_NOTICE_CONTACTS;
                    numberList.add(ALL_NOTICE_CONTACTS);
                }
                driverMessage.setText(StringUtils.getClickSpan(msg, numberList, widget -> {
                    String mobile = (String) widget.getTag();
                    // Notify-all asks for confirmation and then calls `noticeContacts` with an
                    // empty mobile string.
                    if (mobile.equals(ALL_NOTICE_CONTACTS)) {
                        new ConfirmDialog().setContent(R.string.text_sms_notice_all)
                                .setOnConfirmListener(view -> {
                                    noticeContacts(managerTaskId, "", null);
                                }).show(mFragment.getChildFragmentManager(), "notice_all");
                        return;
                    }
                    // A tapped value that fails `isMobileSimple` does nothing.
                    if (RegularUtils.isMobileSimple(mobile)) {
                        if (taskState == 8 || taskState == 16 || taskState == 32) {
                            // In states 8, 16 and 32 a picker offers a call (position 0) or an SMS
                            // notice to that number (position 1). In states 1 and 4 the number is
                            // dialed directly.
                            mFragment.mActivity.showPickerPopup(new String[]{
                                    getContext().getString(R.string.label_btn_call_phone),
                                    getContext().getString(R.string.label_send_sms)}, (adapter, view, position, id) -> {
                                switch (position) {
                                    case 0:
                                        PhoneUtils.dial(getContext(), mobile);
                                        break;
                                    case 1:
                                        noticeContacts(managerTaskId, mobile, null);
                                        break;
                                }
                            });
                        } else {
                            PhoneUtils.dial(getContext(), mobile);
                        }
                    }
                }, ContextCompat.getColor(getContext(), R.color.color_44A2FF), null, ALL_NOTICE_CONTACTS));
                // `LinkMovementMethod` is what lets the click spans receive taps.
                driverMessage.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                driverMessage.setText(msg);
            }
        }
    }

    /**
     * Call this before the rows are bound; rows already bound keep their current buttons.
     */
    public void setCanReject(boolean canReject) {
        isCanReject = canReject;
    }
}
