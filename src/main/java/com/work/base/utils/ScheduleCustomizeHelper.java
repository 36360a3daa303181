/*
 * Builds the editable custom-field widgets of a schedule form from a list of OpenCustomize models
 * and keeps each model's value in step with what the user enters or picks. Each model's type code
 * chooses one of four view builders: text-style input, image/signature/video strip, group selector
 * or table. The role reported by the host decides visibility, editability, required marks and
 * placement. Every created view is tagged with its model, and containers are tagged with the whole
 * list so getCustomizes can read it back later. Scanning, signing, group selection, table editing
 * and watermarking are handed to the CustomizeHost, which must supply the context, fragment
 * manager and containers before build or buildInto is called.
 */
package com.work.base.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solriria.photopicker.PhotoInfo;
import com.solriria.photopicker.PhotoPickerManager;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.timepicker.MaterialTimePicker;
import com.google.android.material.timepicker.TimeFormat;
import com.http.network.model.client.OpenCustomize;
import com.http.network.task.ObjectMapperFactory;
import com.pull.refresh.divider.VerticalDividerItemDecoration;
import com.work.base.R;
import com.work.base.adapter.GroupSelectorAdapter;
import com.work.base.adapter.OtherImageAdapter;
import com.solriria.driver.dialog.CascadeDialog;
import com.solriria.driver.dialog.CustomizeValueDialog;
import com.work.base.factory.GalleryImageFactory;
import com.work.base.model.ScheduleCustomizeRole;
import com.work.base.model.TableExtend;
import com.work.base.view.CommonBoxContainer;
import com.work.base.view.CommonInputLayout;
import com.work.util.KeyboardUtils;
import com.work.util.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class ScheduleCustomizeHelper {

    /**
     * Single source of context, containers, role and launch callbacks; every builder below reads
     * from it, so the host must outlive the views built here.
     */
    private final CustomizeHost host;

    public ScheduleCustomizeHelper(CustomizeHost host) {
        this.host = host;
    }

    /**
     * 获取当前角色，默认为管理端
     */
    public ScheduleCustomizeRole getRole() {
        // A host that returns null is treated the same as one that keeps the interface's default
        // role.
        return host.getRole() != null ? host.getRole() : ScheduleCustomizeRole.MANAGER;
    }

    /**
     * 判断是否展示
     */
    public boolean shouldShowCustomize(OpenCustomize customize) {
        if (customize == null) return false;
        ScheduleCustomizeRole role = getRole();
        if (role == ScheduleCustomizeRole.DRIVER) {
            // Only a show-driver flag of exactly 1 hides the field from drivers; any other value,
            // including 0, shows it.
            return customize.getShowDriver() != 1;
        }
        // MANAGER 总是展示
        return true;
    }

    /**
     * 根据角色获取插入位置
     */
    public String getCustomizePositionKey(OpenCustomize customize) {
        if (customize == null) return null;
        String target = null;
        if (getRole() == ScheduleCustomizeRole.DRIVER) {
            // 司机端：用司机的插入位置
            target = customize.getDriverPos();
        } else {
            // 管理端：用管理端的插入位置，没有再用司机的
            target = customize.getManagerPos();
            // An empty manager position falls back to the driver position, so a field with only a
            // driver position still gets placed in the manager layout.
            if (TextUtils.isEmpty(target)) target = customize.getDriverPos();
        }
        return target;
    }

    /**
     * 判断是否可编辑
     */
    public boolean isEditable(OpenCustomize customize) {
        // A null model counts as editable here, while isRequired and shouldShowCustomize treat
        // null as false.
        if (customize == null) return true;
        if (getRole() == ScheduleCustomizeRole.DRIVER) {
            // Drivers may edit only when the flag is exactly 2; managers can always edit.
            return customize.getDriverEdit() == 2;
        }
        return true;
    }

    /**
     * 根据角色判断是否必填
     */
    public boolean isRequired(OpenCustomize customize) {
        if (customize == null) return false;
        // The required flag is a bit mask: bit 1 marks required for managers, bit 2 for drivers.
        // For example a flag of 3 is required for both roles, 2 only for drivers, and 1 only for
        // managers.
        int requiredFlag = getRole() == ScheduleCustomizeRole.DRIVER ? 2 : 1;
        return (customize.getIsRequired() & requiredFlag) > 0;
    }

    /**
     * 生成自定义控件列表
     */
    public void build(List<OpenCustomize> list) {
        // Fields with a resolvable position go into the main container; all others are appended to
        // the dedicated customize container.
        ViewGroup customizeGroup = host.getCustomizeContainer();
        ViewGroup container = host.getMainContainer();

        // The customize container is cleared outright because it holds only custom fields.
        if (customizeGroup != null) customizeGroup.removeAllViews();
        // Remove customize views previously inserted into the main container.
        if (container != null) {
            // Walks backwards so removing a child does not shift the indices still to be visited;
            // only children tagged with an OpenCustomize are removed, which leaves the host's own
            // views in place.
            for (int i = container.getChildCount() - 1; i >= 0; i--) {
                View child = container.getChildAt(i);
                if (child.getTag() instanceof OpenCustomize) {
                    container.removeView(child);
                }
            }
        }

        // An empty or null list still clears old views above, but leaves the containers' list tags
        // as they were.
        if (list == null || list.isEmpty()) {
            return;
        }

        List<View> positionedViews = new ArrayList<>();
        for (OpenCustomize customize : list) {
            // 1. 角色过滤
            if (!shouldShowCustomize(customize)) continue;

            // Views are always inflated against the customize container for layout params, even
            // when they end up in the main container.
            View view = createCustomizeView(customize, host.getCustomizeContainer());
            if (view == null) continue;

            // The model tag is what lets the removal loop above find this view again on the next
            // build, and lets table refresh runnables find their model.
            view.setTag(customize);

            String pos = getCustomizePositionKey(customize);
            // An index of -1 means the host does not know the key; such views fall back to the
            // customize container, as do all views when there is no main container.
            int targetIndex = host.resolveInsertionIndex(pos);

            if (targetIndex != -1 && container != null) {
                positionedViews.add(view);
            } else {
                if (customizeGroup != null) customizeGroup.addView(view);
            }
        }

        // Stores the full unfiltered list, including fields hidden for this role, so getCustomizes
        // returns every model.
        if (customizeGroup != null) customizeGroup.setTag(list);

        // inserted in reverse so views sharing a position keep their list order
        if (!positionedViews.isEmpty() && container != null) {
            // Each view is placed directly after its anchor at index + 1, so inserting in reverse
            // order leaves views that share an anchor in their original order: A then B, inserted
            // as B then A, both at the same slot, end up as A, B.
            Collections.reverse(positionedViews);
            for (View view : positionedViews) {
                OpenCustomize customize = (OpenCustomize) view.getTag();
                String pos = getCustomizePositionKey(customize);
                // The index is resolved again at insertion time because earlier insertions may
                // have shifted the main container's children.
                int targetIndex = host.resolveInsertionIndex(pos);
                container.addView(view, targetIndex + 1);
            }
        }
    }

    /**
     * Simpler variant of build for a single container: clears it, appends every visible field in
     * list order with no position lookup, and tags the container with the list.
     */
    public void buildInto(ViewGroup container, List<OpenCustomize> list) {
        if (container == null) return;
        container.removeAllViews();
        if (list == null) return;
        for (OpenCustomize customize : list) {
            if (!shouldShowCustomize(customize)) continue;
            View view = createCustomizeView(customize, container);
            if (view == null) continue;
            view.setTag(customize);
            container.addView(view);
        }
        container.setTag(list);
    }

    /**
     * Reads back the list stored by build or buildInto; any other tag, or none, gives null. The
     * cast is unchecked, so the tag is trusted to hold OpenCustomize items.
     */
    public static List<OpenCustomize> getCustomizes(ViewGroup container) {
        if (container == null) return null;
        Object tag = container.getTag();
        return tag instanceof List ? (List<OpenCustomize>) tag : null;
    }

    public View createCustomizeView(OpenCustomize customize, ViewGroup container) {
        // Types 7, 9 and 12 share the media view, 13 is a group selector, 14 a table; every other
        // code, known or not, gets a text-style input.
        int type = customize.getType();
        if (type == 7 || type == 9 || type == 12) {
            return createImageCustomizeView(customize, container);
        } else if (type == 13) {
            return createGroupCustomizeView(customize, container);
        } else if (type == 14) {
            return createTableCustomizeView(customize, container);
        } else {
            return createTextCustomizeView(customize, container);
        }
    }

    /**
     * Inflates the single-line editor, fills it from the model and mirrors each edit back into the
     * model as trimmed text.
     */
    private View createTextCustomizeView(OpenCustomize customize, ViewGroup container) {
        LayoutInflater inflater = LayoutInflater.from(host.getContext());
        View view = inflater.inflate(R.layout.scheduling_customize_editor, container, false);

        final CommonInputLayout inputLayout = view.findViewById(R.id.customize_editor);
        if (isRequired(customize)) {
            inputLayout.setIsRequired(true);
        }
        // The initial value is set before the watcher is attached, so filling in the stored value
        // does not echo back through afterTextChanged.
        inputLayout.setValue(TextUtils.isEmpty(customize.getValue()) ? "" : customize.getValue());

        if (inputLayout.getInputEditText() != null) {
            inputLayout.getInputEditText().addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) { }

                @Override
                public void afterTextChanged(Editable s) {
                    // Trimmed text is written on every change, so the model always holds what the
                    // field shows, minus surrounding whitespace.
                    customize.setValue(s.toString().trim());
                }
            });
            // The enabled state is applied only when an edit text exists, the same condition that
            // guards the watcher.
            inputLayout.setEnabled(isEditable(customize));
        }
        inputLayout.setHint(customize.getName());
        // Type-specific input setup runs last so it can override the hint and input type set
        // above.
        setupTextCustomizeInputType(inputLayout, customize);
        return view;
    }

    /**
     * Types not listed here (7, 9, 12 to 14 never reach it, and unknown codes) keep a plain editor
     * with only the name as hint.
     */
    private void setupTextCustomizeInputType(CommonInputLayout inputLayout, OpenCustomize customize) {
        switch (customize.getType()) {
            case 1: // 文本
                inputLayout.setPlaceholderText(host.getContext().getString(R.string.hint_customize_input_1, customize.getName()));
                break;
            case 2: // 数字
                inputLayout.setPlaceholderText(R.string.hint_customize_input_2);
                if (inputLayout.getInputEditText() != null) {
                    inputLayout.getInputEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
                }
                break;
            case 3: // 浮点数
                inputLayout.setPlaceholderText(R.string.hint_customize_input_3);
                if (inputLayout.getInputEditText() != null) {
                    inputLayout.getInputEditText().setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                }
                break;
            case 4: { // 日期（年月日）
                // Date, time, list and cascade types all use input mode 1 together with a jump
                // click listener, because their value comes from a picker rather than typing.
                inputLayout.setInputMode(1);
                inputLayout.setPlaceholderText(R.string.hint_customize_input_4);
                inputLayout.setOnJumpClickListener(v -> {
                    KeyboardUtils.hideSoftInput(v);
                    // Posting after hiding the keyboard defers opening the picker to a later pass
                    // of the view's message queue.
                    v.post(() -> {
                        long initial = parseDateToMillis(inputLayout.getValue());
                        // An empty or unparseable value gives 0, so the picker opens on the
                        // current day.
                        if (initial <= 0) initial = System.currentTimeMillis();

                        Calendar localCal = Calendar.getInstance();
                        localCal.setTimeInMillis(initial);
                        // 通过 UTC 刻度展示，使 MaterialDatePicker 高亮正确的日期
                        Calendar utcCal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                        // MaterialDatePicker selections are UTC midnight values; copying the local
                        // year, month and day into a UTC calendar makes the picker highlight the
                        // local date instead of a neighbouring one.
                        utcCal.set(localCal.get(Calendar.YEAR), localCal.get(Calendar.MONTH), localCal.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
                        utcCal.set(Calendar.MILLISECOND, 0);

                        final MaterialDatePicker<Long> picker = MaterialDatePicker.Builder.datePicker()
                                .setTitleText(R.string.label_select_date)
                                .setSelection(utcCal.getTimeInMillis())
                                .build();

                        picker.addOnPositiveButtonClickListener(selection -> {
                            Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                            utc.setTimeInMillis(selection);
                            // The selection is read back in UTC for the same reason; Calendar
                            // months are zero-based, hence the + 1.
                            inputLayout.setValue(formatYmd(utc.get(Calendar.YEAR), utc.get(Calendar.MONTH) + 1, utc.get(Calendar.DAY_OF_MONTH)));
                        });

                        // The model id is the fragment tag, so each field's picker is tagged
                        // separately.
                        picker.show(host.getSupportFragmentManager(), customize.getId());
                    });
                });
                break;
            }
            case 5: { // 时间（HH:mm）
                inputLayout.setInputMode(1);
                inputLayout.setPlaceholderText(R.string.hint_customize_input_5);
                inputLayout.setOnJumpClickListener(v -> {
                    KeyboardUtils.hideSoftInput(v);
                    v.post(() -> {
                        showTimePicker(inputLayout, host.getContext().getString(R.string.hint_customize_input_5));
                    });
                });
                break;
            }
            case 6: // 列表选择
                inputLayout.setInputMode(1);
                inputLayout.setPlaceholderText(host.getContext().getString(R.string.hint_customize_input_6, customize.getName()));
                inputLayout.setOnJumpClickListener(v -> {
                    // The dialog is created once and cached in the input layout's tag, so
                    // reopening reuses the same instance.
                    CustomizeValueDialog dialog = (CustomizeValueDialog) inputLayout.getTag();
                    if (dialog == null) {
                        dialog = new CustomizeValueDialog();
                        dialog.setNewData(customize.getListValue());
                        dialog.setTitle(customize.getName());
                        // The chosen value goes through setValue, which reaches the model through
                        // the text watcher attached above.
                        dialog.setOnCustomizeClickListener(val -> inputLayout.setValue(val));
                        inputLayout.setTag(dialog);
                    }
                    dialog.show(host.getSupportFragmentManager(), customize.getId());
                });
                break;
            case 8: // 整数
                inputLayout.setPlaceholderText(host.getContext().getString(R.string.hint_customize_input_1, customize.getName()));
                if (inputLayout.getInputEditText() != null) {
                    inputLayout.getInputEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
                }
                break;
            case 10: // 扫码
                inputLayout.setPlaceholderText(R.string.hint_customize_input_10);
                inputLayout.setEndIconDrawable(R.mipmap.icon_scan_code);
                inputLayout.setEndIconVisible(true);
                // The host receives the input layout as anchor so it can put the scanned text into
                // it.
                inputLayout.setEndIconOnClickListener(v -> host.onLaunchScan(customize, inputLayout));
                break;
            case 11: // 级联选择
                inputLayout.setInputMode(1);
                inputLayout.setPlaceholderText(host.getContext().getString(R.string.hint_customize_input_6, customize.getName()));
                inputLayout.setOnJumpClickListener(v -> {
                    CascadeDialog dialog = (CascadeDialog) inputLayout.getTag();
                    if (dialog == null) {
                        // Built lazily and cached in the layout's tag like the list dialog; the
                        // model's extend string is handed to the dialog and the selection is
                        // written back through setValue.
                        dialog = new CascadeDialog()
                                .setName(customize.getName())
                                .setExtend(customize.getExtend())
                                .setOnSelectListener(inputLayout::setValue);
                        inputLayout.setTag(dialog);
                    }
                    // All cascade fields share the fragment tag "cascade".
                    dialog.show(host.getSupportFragmentManager(), "cascade");
                });
                break;
        }
    }

    /**
     * Opens a 24-hour clock picker seeded from the field's current HH:mm value, or 00:00 if it
     * cannot be read.
     */
    void showTimePicker(CommonInputLayout inputLayout, String title) {
        int[] hm = parseHHmm(inputLayout.getValue());
        String tag = "material_time_picker_" + inputLayout.getId();
        // If a picker with this field's tag is already in the fragment manager, a second tap does
        // nothing instead of stacking another dialog.
        if (host.getSupportFragmentManager().findFragmentByTag(tag) != null) return;
        final MaterialTimePicker rawPicker = new MaterialTimePicker.Builder()
                .setTimeFormat(TimeFormat.CLOCK_24H)
                .setInputMode(MaterialTimePicker.INPUT_MODE_CLOCK)
                .setHour(hm[0])
                .setMinute(hm[1])
                .setTitleText(title)
                .build();
        rawPicker.addOnPositiveButtonClickListener(v ->
                inputLayout.setValue(formatHHmm(rawPicker.getHour(), rawPicker.getMinute())));
        rawPicker.show(host.getSupportFragmentManager(), tag);
    }

    /**
     * Returns epoch milliseconds in the default time zone, or 0 when the text is empty or no
     * pattern matches.
     */
    private static long parseDateToMillis(String val) {
        if (TextUtils.isEmpty(val)) return 0;
        // Every ".0" is removed and slashes become dashes, so a value with a trailing ".0"
        // fraction or slash-separated date fits the patterns below.
        val = val.replace(".0", "").replace("/", "-");
        // Longer patterns come first because SimpleDateFormat.parse accepts a matching prefix;
        // trying "yyyy-MM-dd" first would parse a full timestamp but drop its time.
        String[] patterns = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd", "HH:mm"};
        for (String pattern : patterns) {
            try {
                Date d = new SimpleDateFormat(pattern, Locale.getDefault()).parse(val);
                if (d != null) return d.getTime();
            } catch (Exception ignored) {}
        }
        return 0;
    }

    private static String formatYmd(int year, int month, int day) {
        // Pads the year to four digits and month and day to two, so month 3 and day 5 become "03"
        // and "05".
        return String.format(Locale.getDefault(), "%04d-%02d-%02d", year, month, day);
    }

    /**
     * Returns {hour, minute}, clamped to 0–23 and 0–59, for seeding the time picker.
     */
    private static int[] parseHHmm(String val) {
        int hour = 0, minute = 0;
        if (!TextUtils.isEmpty(val)) {
            String v = val.trim();
            String[] parts = v.split(":");
            if (parts.length >= 2) {
                // Both parts are parsed in one try: "12:xx" keeps hour 12 and minute 0, "ab:30"
                // gives 0:00 because the failure on the hour skips the minute, and "7" without a
                // colon gives 0:00.
                try { hour = Integer.parseInt(parts[0]); minute = Integer.parseInt(parts[1]); } catch (Exception ignored) {}
            }
        }
        // Out-of-range numbers are clamped, so "25:70" becomes 23:59 and "-3:10" becomes 0:10.
        return new int[]{Math.max(0, Math.min(23, hour)), Math.max(0, Math.min(59, minute))};
    }

    private static String formatHHmm(int hour, int minute) {
        return String.format(Locale.getDefault(), "%02d:%02d", hour, minute);
    }

    /**
     * Chooses the action label under a media field; it must match the branch the click handler
     * below takes for the same type, role and restriction.
     */
    private String getImageBottomBaseText(OpenCustomize customize) {
        if (customize.getType() == 9) {
            return host.getContext().getString(R.string.text_go_sign);
        } else if (getRole() == ScheduleCustomizeRole.DRIVER && customize.getType() == 7) {
            String restriction = customize.getImageRestriction();
            if ("2".equals(restriction)) {
                return host.getContext().getString(R.string.label_take_photo);
            } else if ("3".equals(restriction)) {
                return host.getContext().getString(R.string.label_watermark_photo);
            }
        }
        return host.getContext().getString(R.string.label_local_album);
    }

    private View createImageCustomizeView(OpenCustomize customize, ViewGroup container) {
        LayoutInflater inflater = LayoutInflater.from(host.getContext());
        // A missing or non-positive limit becomes 1, and the model is changed in place so later
        // reads of the limit see 1 too.
        if (customize.getMaxPicCount() <= 0) {
            customize.setMaxPicCount(1);
        }

        View view = inflater.inflate(R.layout.scheduling_customize_img, container, false);
        final CommonBoxContainer rootLayout = view.findViewById(R.id.root_layout);
        String name = customize.getName();
        if (isRequired(customize)) {
            SpannableString span = new SpannableString(name + " *");
            // The red span starts at the name's length, so for "Photo" it covers characters 5 to
            // 7, the " *" suffix only.
            span.setSpan(new ForegroundColorSpan(Color.RED), name.length(), span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            rootLayout.setLabel(span);
        } else {
            rootLayout.setLabel(name);
        }
        final RecyclerView mOtherRecyclerView = view.findViewById(R.id.other_recycler_view);
        rootLayout.setBottomText(getImageBottomBaseText(customize));

        mOtherRecyclerView.setLayoutManager(new LinearLayoutManager(host.getContext(), LinearLayoutManager.HORIZONTAL, false));
        mOtherRecyclerView.addItemDecoration(new VerticalDividerItemDecoration.Builder(host.getContext())
                .color(Color.TRANSPARENT)
                .sizeResId(R.dimen.dp_10)
                .build());
        // Type 12 is passed as the video flag; the adapter is built with the model's limit.
        final OtherImageAdapter otherImageAdapter = GalleryImageFactory.onSelectMultiImage(customize.getMaxPicCount(), null, customize.getType() == 12, false);
        otherImageAdapter.setReadonly(!isEditable(customize));
        RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
            // Count from the previous notification; used to scroll only when items were added to a
            // strip that already had some.
            private int lastCount = 0;

            @Override
            public void onChanged() {
                int count = otherImageAdapter.getImageDataList().size();
                int maxCount = customize.getMaxPicCount();
                // The strip hides when empty and the box switches to its empty look.
                mOtherRecyclerView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
                rootLayout.setEmpty(count == 0);
                String baseText = getImageBottomBaseText(customize);
                // Appends the running count, for example "(2/3)" with two of three slots used; the
                // action stays enabled while the count is below the limit.
                rootLayout.setBottomText(baseText + " (" + count + "/" + maxCount + ")");
                rootLayout.setBottomActionEnabled(count < maxCount);

                // Growing from zero is skipped because the first item is already in view.
                if (count > lastCount && lastCount > 0) {
                    mOtherRecyclerView.post(() -> mOtherRecyclerView.smoothScrollToPosition(count - 1));
                }
                lastCount = count;
                mOtherRecyclerView.invalidateItemDecorations();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                onChanged();
                // Scrolls to the last inserted item; with no items inserted endPos is negative and
                // nothing is scheduled.
                int endPos = positionStart + itemCount - 1;
                if (endPos >= 0) {
                    mOtherRecyclerView.post(() -> mOtherRecyclerView.smoothScrollToPosition(endPos));
                }
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                onChanged();
            }
        };
        otherImageAdapter.registerAdapterDataObserver(observer);
        // Called directly once so the visibility, counter and label are correct before the adapter
        // sends any notification.
        observer.onChanged();
        mOtherRecyclerView.setAdapter(otherImageAdapter);
        // Keeps the adapter on the model, so whoever holds the model can reach the current photo
        // list.
        customize.setObj(otherImageAdapter);

        View.OnClickListener onClickListener = v -> {
            // Readonly adapters ignore taps entirely, so non-editable fields never open a picker.
            if (otherImageAdapter.isReadonly()) return;
            int size = otherImageAdapter.getImageDataList().size();
            int maxSize = customize.getMaxPicCount();
            // At the limit a toast names the limit, with wording for signatures (type 9), videos
            // (type 12) or images.
            if (size >= maxSize) {
                int toastRes = R.string.toast_max_images_count;
                if (customize.getType() == 9) {
                    toastRes = R.string.toast_max_signatures_count;
                } else if (customize.getType() == 12) {
                    toastRes = R.string.toast_max_videos_count;
                }
                ToastUtil.info(host.getContext(), host.getContext().getString(toastRes, customize.getMaxPicCount()));
                return;
            }

            // The branch order mirrors getImageBottomBaseText: signatures always go to the host,
            // camera-only and watermark restrictions apply only to drivers on type 7, and
            // everything else opens the multi-select gallery.
            if (customize.getType() == 9) {
                host.onLaunchSignature(customize, mOtherRecyclerView);
            } else if (getRole() == ScheduleCustomizeRole.DRIVER && customize.getType() == 7) {
                String restriction = customize.getImageRestriction();
                if ("2".equals(restriction)) {
                    GalleryImageFactory.openCamera(host.getContext(), otherImageAdapter, false, null);
                } else if ("3".equals(restriction)) {
                    GalleryImageFactory.openCamera(host.getContext(), otherImageAdapter, false, new PhotoPickerManager.Callback() {
                        @Override
                        public void onSuccess(int requestCode, List<PhotoInfo> photos) {
                            if (photos != null && !photos.isEmpty()) {
                                // Only the first captured photo is passed on; the watermarked
                                // result is added to the adapter as a new entry holding just the
                                // watermarked path.
                                PhotoInfo info = photos.get(0);
                                String path = info.getPhotoPath();
                                String sourcePath = info.getOriginalPath();
                                host.onProcessWatermark(path, sourcePath, watermarkedPath -> {
                                    PhotoInfo newInfo = new PhotoInfo();
                                    newInfo.setPhotoPath(watermarkedPath);
                                    otherImageAdapter.addData(newInfo);
                                });
                            }
                        }

                        @Override
                        public void onFailure(int requestCode, String errorMsg) { }
                    });
                } else {
                    GalleryImageFactory.openGalleryMulti(host.getContext(), otherImageAdapter, customize.getMaxPicCount(), customize.getType() == 12);
                }
            } else {
                GalleryImageFactory.openGalleryMulti(host.getContext(), otherImageAdapter, customize.getMaxPicCount(), customize.getType() == 12);
            }
        };

        if (rootLayout.getBottomActionView() != null) {
            rootLayout.getBottomActionView().setOnClickListener(onClickListener);
        }
        // Tapping the box itself opens the picker only while the strip is empty; once items exist
        // only the bottom action adds more.
        rootLayout.setOnClickListener(v -> {
            if (otherImageAdapter.getImageDataList().isEmpty()) {
                onClickListener.onClick(v);
            }
        });

        // The image field takes priority over value; either holds ";"-separated paths, so
        // "a.jpg;b.jpg" yields two entries.
        String imagePath = TextUtils.isEmpty(customize.getImage()) ? customize.getValue() : customize.getImage();
        List<PhotoInfo> photoAlbumList = new ArrayList<>();
        if (!TextUtils.isEmpty(imagePath)) {
            String[] paths = imagePath.split(";");
            for (String p : paths) {
                PhotoInfo info = new PhotoInfo();
                info.setPhotoPath(p);
                photoAlbumList.add(info);
            }
        }
        // Loading the paths after the observer is registered lets the observer update the counter
        // and visibility for them.
        otherImageAdapter.setNewData(photoAlbumList);
        return view;
    }

    private View createGroupCustomizeView(OpenCustomize customize, ViewGroup container) {
        LayoutInflater inflater = LayoutInflater.from(host.getContext());
        View view = inflater.inflate(R.layout.scheduling_customize_group, container, false);
        final CommonBoxContainer rootLayout = view.findViewById(R.id.root_layout);
        String name = customize.getName();
        if (isRequired(customize)) {
            SpannableString span = new SpannableString(name + " *");
            span.setSpan(new ForegroundColorSpan(Color.RED), name.length(), span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            rootLayout.setLabel(span);
        } else {
            rootLayout.setLabel(name);
        }
        // Relation types 1, 2 and 6 have a hint and selection flow; any other type shows an
        // unsupported hint and stays inert.
        final boolean supported = isRelTypeSupported(customize.getRelType());
        String hint;
        if (customize.getRelType() == 1) {
            hint = host.getContext().getString(R.string.label_vehicle_select);
        } else if (customize.getRelType() == 2) {
            hint = host.getContext().getString(R.string.text_select_driver_more);
        } else if (customize.getRelType() == 6) {
            // Type 6 uses a contacts label for drivers and a customer label for managers.
            hint = getRole() == ScheduleCustomizeRole.DRIVER
                    ? host.getContext().getString(R.string.label_contacts_select)
                    : host.getContext().getString(R.string.activity_customermultiselect);
        } else {
            hint = host.getContext().getString(R.string.text_customize_unsupported_version);
        }
        rootLayout.setBottomText(hint);

        final RecyclerView mGroupView = view.findViewById(R.id.group_view);
        mGroupView.setLayoutManager(new LinearLayoutManager(host.getContext(), LinearLayoutManager.HORIZONTAL, false));
        mGroupView.addItemDecoration(new VerticalDividerItemDecoration.Builder(host.getContext())
                .color(Color.TRANSPARENT)
                .sizeResId(R.dimen.dp_4)
                .build());
        final GroupSelectorAdapter<OpenCustomize> mGroupAdapter = getGroupSelectorAdapter(customize, supported);
        mGroupView.setAdapter(mGroupAdapter);
        // The model tag on the list view lets the host's group selection, which receives this view
        // as anchor, find the field it belongs to.
        mGroupView.setTag(customize);

        RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                int count = mGroupAdapter.getItemCount();
                mGroupView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
                rootLayout.setEmpty(count == 0);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                onChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                onChanged();
            }
        };
        mGroupAdapter.registerAdapterDataObserver(observer);
        observer.onChanged();
        // Restores existing selections from the stored comma-separated ids and names.
        setCustom13Adapter(customize.getValue(), customize.getRelName(), mGroupAdapter);

        // An unsupported type shows stored selections but disables the action and all clicks, and
        // returns before any listener is set.
        if (!supported) {
            rootLayout.setBottomActionEnabled(false);
            TextView bottomText = rootLayout.getBottomActionView();
            if (bottomText != null) {
                bottomText.setClickable(false);
                bottomText.setFocusable(false);
            }
            rootLayout.setClickable(false);
            return view;
        }

        View.OnClickListener onClickListener = v -> {
            // Non-editable fields ignore clicks here, but the view stays fully shown.
            if (!isEditable(customize)) return;
            host.onLaunchGroupSelect(customize, mGroupView);
        };

        if (rootLayout.getBottomActionView() != null) {
            rootLayout.getBottomActionView().setOnClickListener(onClickListener);
        }

        rootLayout.setOnClickListener(v -> {
            if (mGroupAdapter.getItemCount() == 0) {
                onClickListener.onClick(v);
            }
        });

        return view;
    }

    /**
     * The adapter listener writes the current selection back into the model each time it fires.
     * For example items (id "7", name "A") and (id "9", name "B") give value "7,9" and relName
     * "A,B"; an empty list gives "" for both.
     */
    private GroupSelectorAdapter<OpenCustomize> getGroupSelectorAdapter(OpenCustomize customize, boolean supported) {
        GroupSelectorAdapter<OpenCustomize> adapter = new GroupSelectorAdapter<>(null, supported);
        adapter.setListener(v -> {
            List<OpenCustomize> dlist = adapter.getData();
            StringBuilder str = new StringBuilder();
            StringBuilder strName = new StringBuilder();
            for (OpenCustomize item : dlist) {
                str.append(item.getId()).append(",");
                strName.append(item.getName()).append(",");
            }
            // The trailing comma added after every item is dropped by cutting the last character.
            if (str.length() > 0) {
                customize.setValue(str.substring(0, str.length() - 1));
            } else {
                customize.setValue("");
            }
            if (strName.length() > 0) {
                customize.setRelName(strName.substring(0, strName.length() - 1));
            } else {
                customize.setRelName("");
            }
        });
        return adapter;
    }

    /**
     * Inverse of the listener above: pairs the i-th id with the i-th name and loads them into the
     * adapter.
     */
    public void setCustom13Adapter(String values, String relName, GroupSelectorAdapter<OpenCustomize> mGroupAdapter) {
        if (mGroupAdapter == null) return;
        if (TextUtils.isEmpty(values)) {
            mGroupAdapter.setNewData(new ArrayList<>());
            return;
        }
        String[] str = values.split(",");
        // A null name string gives an empty array, so every id is then dropped for lack of a name.
        String[] split = relName == null ? new String[0] : relName.split(",");
        List<OpenCustomize> selectedGroupData = new ArrayList<>();
        for (int i = 0; i < str.length; i++) {
            String vid = str[i];
            String rname = null;
            try {
                // An id without a matching name throws an index error that is caught and logged,
                // leaving the name null; with values "7,9" and names "A" only 7/A is kept.
                rname = split[i];
            } catch (Exception e) {
                e.printStackTrace(System.err);
            }
            // Pairs with an empty id or name are skipped rather than shown blank.
            if (TextUtils.isEmpty(vid) || TextUtils.isEmpty(rname)) continue;
            OpenCustomize vm = new OpenCustomize();
            vm.setId(vid);
            vm.setName(rname);
            selectedGroupData.add(vm);
        }
        mGroupAdapter.setNewData(selectedGroupData);
    }

    private View createTableCustomizeView(OpenCustomize customize, ViewGroup container) {
        LayoutInflater inflater = LayoutInflater.from(host.getContext());
        View view = inflater.inflate(R.layout.scheduling_customize_table_box, container, false);
        final CommonBoxContainer rootLayout = view.findViewById(R.id.root_layout);
        String name = customize.getName();
        if (isRequired(customize)) {
            SpannableString span = new SpannableString(name + " *");
            span.setSpan(new ForegroundColorSpan(Color.RED), name.length(), span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            rootLayout.setLabel(span);
        } else {
            rootLayout.setLabel(name);
        }

        final LinearLayout mTableContainer = view.findViewById(R.id.table_container);
        final LinearLayout mFixedActionContainer = view.findViewById(R.id.fixed_action_container);
        final View mFrameRoot = view.findViewById(R.id.table_frame_root);
        final HorizontalScrollView mTableScroll = view.findViewById(R.id.table_scroll);
        // Array holder lets the value be assigned inside the try block; 0 stays when extend is
        // missing or unparseable, and means no row limit.
        final int[] maxRowsHolder = {0};

        if (!TextUtils.isEmpty(customize.getExtend())) {
            try {
                TableExtend extend = ObjectMapperFactory.getObjectMapper().json2Model(customize.getExtend(), TableExtend.class);
                if (extend != null) maxRowsHolder[0] = extend.getTableMaxRows();
            } catch (Exception ignored) {}
        }
        final int maxRows = maxRowsHolder[0];

        // Rebuilds the table from the model's JSON rows; stored on the view so the table can be
        // redrawn after the model's value changes.
        final Runnable refreshRunnable = () -> {
            // The model tag is set by the caller after this method returns, so the first run falls
            // back to the captured model and later runs read whichever model the view is tagged
            // with.
            OpenCustomize latest = (OpenCustomize) view.getTag();
            if (latest == null) {
                latest = customize;
            }
            int rowCount = 0;
            if (!TextUtils.isEmpty(latest.getValue())) {
                try {
                    List<?> dataList = ObjectMapperFactory.getObjectMapper().json2List(latest.getValue(), Map.class);
                    // Unparseable JSON leaves the count at 0, so the table is hidden and treated
                    // as empty.
                    if (dataList != null) rowCount = dataList.size();
                } catch (Exception ignored) {}
            }
            boolean hasData = rowCount > 0;
            mFrameRoot.setVisibility(hasData ? View.VISIBLE : View.GONE);
            rootLayout.setEmpty(!hasData);

            String baseText = host.getContext().getString(R.string.label_table_add_row);
            // With a limit the label shows e.g. "(2/5)"; adding stays enabled while rows are below
            // the limit or when there is no limit.
            rootLayout.setBottomText(maxRows > 0 ? baseText + " (" + rowCount + "/" + maxRows + ")" : baseText);
            rootLayout.setBottomActionEnabled(maxRows <= 0 || rowCount < maxRows);

            View columnShadow = null;
            if (mFixedActionContainer != null && mFixedActionContainer.getParent() instanceof View) {
                View parentContainer = (View) mFixedActionContainer.getParent();
                columnShadow = parentContainer.findViewById(R.id.action_column_shadow);
            }
            // The row callbacks capture the model from this run, so edits and deletes act on the
            // model that was rendered.
            final OpenCustomize finalLatest = latest;
            TableRenderHelper.renderTable(host.getContext(), mTableContainer, mFixedActionContainer, columnShadow, null, latest, new TableRenderHelper.TableActionDelegate() {
                @Override
                public void onEdit(int rowIndex) {
                    onTableEditClick(finalLatest, rowIndex);
                }

                @Override
                public void onDelete(int rowIndex) {
                    onTableDeleteClick(finalLatest, rowIndex);
                }
            });
        };

        View.OnClickListener addClickListener = v -> {
            OpenCustomize latest = (OpenCustomize) view.getTag();
            // Uses the view's model tag, so before the caller tags the view this does nothing.
            if (latest != null) onTableAddClick(latest);
        };

        rootLayout.addEndText(host.getContext().getString(R.string.label_preview) + " >", v -> {
            OpenCustomize latest = (OpenCustomize) view.getTag();
            if (latest != null) {
                host.onLaunchTablePreview(latest);
            }
        });

        if (mTableScroll != null) {
            View actionColumn = view.findViewById(R.id.action_column_shadow);
            mTableScroll.setOnScrollChangeListener((v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
                if (actionColumn != null) {
                    // The shadow next to the fixed action column shows only when the table is
                    // scrolled away from its left edge.
                    actionColumn.setVisibility(scrollX > 0 ? View.VISIBLE : View.INVISIBLE);
                }
            });
        }

        refreshRunnable.run();

        if (rootLayout.getBottomActionView() != null) {
            rootLayout.getBottomActionView().setOnClickListener(addClickListener);
        }

        rootLayout.setOnClickListener(v -> {
            OpenCustomize latest = (OpenCustomize) view.getTag();
            // The box itself adds a row only when there are no rows yet, either an empty value or
            // the literal "[]".
            if (latest != null && (TextUtils.isEmpty(latest.getValue()) || "[]".equals(latest.getValue()))) {
                addClickListener.onClick(v);
            }
        });

        // Stored under a separate key so it does not replace the model tag.
        view.setTag(R.id.tag_refresh_ui, refreshRunnable);
        return view;
    }

    void onTableAddClick(OpenCustomize customize) {
        if (!isEditable(customize)) return;
        // Enforces the row limit before opening the editor; any parse failure skips the check and
        // still opens it.
        if (!TextUtils.isEmpty(customize.getExtend())) {
            try {
                TableExtend extend = ObjectMapperFactory.getObjectMapper().json2Model(customize.getExtend(), TableExtend.class);
                if (extend != null) {
                    List<?> dataList = !TextUtils.isEmpty(customize.getValue())
                            ? ObjectMapperFactory.getObjectMapper().json2List(customize.getValue(), Map.class) : null;
                    // 最大行数不大于 0 时不限制
                    if (dataList != null && extend.getTableMaxRows() > 0 && dataList.size() >= extend.getTableMaxRows()) {
                        ToastUtil.info(host.getContext(), host.getContext().getString(R.string.toast_table_max_rows, extend.getTableMaxRows()));
                        return;
                    }
                }
            } catch (Exception ignored) {}
        }
        // Row index -1 asks the host's editor for a new row.
        host.onLaunchTableEditor(customize, -1);
    }

    void onTableEditClick(OpenCustomize customize, int rowIndex) {
        if (!isEditable(customize)) return;
        host.onLaunchTableEditor(customize, rowIndex);
    }

    void onTableDeleteClick(OpenCustomize customize, int rowIndex) {
        if (!isEditable(customize)) return;
        // An empty value has no rows to delete.
        if (TextUtils.isEmpty(customize.getValue())) return;
        try {
            List<?> dataList = ObjectMapperFactory.getObjectMapper().json2List(customize.getValue(), Map.class);
            // Indices past the end are ignored; a negative index makes remove throw, which is
            // caught and logged below.
            if (dataList == null || rowIndex >= dataList.size()) return;
            dataList.remove(rowIndex);
            // The remaining rows are serialised back into the value and the host is asked to
            // refresh this field.
            customize.setValue(ObjectMapperFactory.getObjectMapper().model2JsonStr(dataList));
            host.refreshCustomize(customize);
        } catch (Exception e) {
            e.printStackTrace(System.err);
        }
    }

    /**
     * Shared by the group builder for its enabled state and the supported flag given to the
     * adapter.
     */
    public static boolean isRelTypeSupported(int type) {
        return type == 1 || type == 2 || type == 6;
    }

    /**
     * Receives the path of the processed image from the host's watermark step.
     */
    public interface OnWatermarkCallback {
        void onSuccess(String watermarkedImagePath);
    }

    /**
     * Everything the helper needs from the screen that owns the form: context, fragment manager,
     * both containers, position lookup, role and the flows it launches.
     */
    public interface CustomizeHost {
        Context getContext();

        FragmentManager getSupportFragmentManager();

        ViewGroup getMainContainer();

        ViewGroup getCustomizeContainer();

        /**
         * Expected to return the index of the child the key refers to in the main container, or -1
         * if unknown; views are inserted right after that index.
         */
        int resolveInsertionIndex(String key);

        default ScheduleCustomizeRole getRole() {
            return ScheduleCustomizeRole.MANAGER;
        }

        default void onProcessWatermark(String sourceImagePath, OnWatermarkCallback callback) {
            // Single-path form forwards with no source path.
            onProcessWatermark(sourceImagePath, null, callback);
        }

        default void onProcessWatermark(String displayPath, String sourcePath, OnWatermarkCallback callback) {
            // 默认不处理水印，直接回调传入的图片路径
            if (callback != null) {
                // Without an override the display path comes back unchanged, so the captured photo
                // is added without a watermark.
                callback.onSuccess(displayPath);
            }
        }

        void onLaunchScan(OpenCustomize customize, View anchor);

        void onLaunchSignature(OpenCustomize customize, View anchor);

        void onLaunchGroupSelect(OpenCustomize customize, View anchor);

        void onLaunchTableEditor(OpenCustomize customize, int rowIndex);

        void onLaunchTablePreview(OpenCustomize customize);

        /**
         * Called after a table row is deleted so the host can redraw the field from its new value.
         */
        void refreshCustomize(OpenCustomize customize);
    }
}
