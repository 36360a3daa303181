/*
 * Shows a table built from an OpenCustomize, whose value holds the rows as a JSON list of maps and
 * whose extend holds a row limit. Unless opened read-only, the user can add, edit or delete rows.
 * The data comes from saved state first, then from the launching intent. renderData rebuilds the
 * title, row count, add-row label and table through TableRenderHelper, and runs again after each
 * editor result, each deletion and each change of the right system-bar inset. Editing opens
 * SchedulingTableEditorActivity with the current data and a row index, and takes back a full
 * replacement. Once anything has changed, finish hands the latest data back as RESULT_OK.
 */
package com.work.base.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.IntentCompat;
import androidx.core.graphics.Insets;
import androidx.core.os.BundleCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.http.network.model.client.OpenCustomize;
import com.http.network.task.ObjectMapperFactory;
import com.work.base.R;
import com.work.base.model.TableExtend;
import com.work.base.utils.TableRenderHelper;
import com.work.util.ToastUtil;
import com.pelrono.android.TakePhotoActivity;
import com.pelrono.view.MaterialMenuDrawable;
import com.pelrono.view.MaterialMenuView;

import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 调度任务表格预览Activity
 */
public class SchedulingTablePreviewActivity extends TakePhotoActivity {

    /**
     * Extra key used for the data this screen receives, for the data sent to and returned by the
     * editor, for this screen's own result and for saved state.
     */
    public static final String CUSTOMIZE_DATA = "customize_data";
    /**
     * When true, the action column and add-row button are hidden, and no edit or delete callbacks
     * are passed to the renderer.
     */
    public static final String IS_READ_ONLY = "is_read_only";

    /**
     * Current table data: replaced by editor results and changed in place by deletions, so it is
     * what finish returns.
     */
    private OpenCustomize mCustomize;
    private boolean mIsReadOnly = false;
    /**
     * Set by any edit or delete and kept across recreation; it decides whether finish sets a
     * result at all.
     */
    private boolean mHasChanged = false;
    /**
     * Last right system-bar inset seen. It starts at 0, so an insets pass with no right inset does
     * not trigger an extra render.
     */
    private int mSystemBarRight = 0;
    /**
     * Column of row action buttons kept outside the scrolling table; it is shifted with vertical
     * scroll and resized to the table height after each render.
     */
    private View mFixedActionContainer;

    /**
     * Registered as a field initializer, so it exists before the activity starts. A result is used
     * only when it is RESULT_OK and carries a non-null OpenCustomize; otherwise the current data
     * stays.
     */
    private final ActivityResultLauncher<Intent> mTableEditorLaunch = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        if (result.getResultCode() == RESULT_OK) {
            Intent data = result.getData();
            if (data != null) {
                OpenCustomize newCustomize = IntentCompat.getSerializableExtra(
                        data,
                        CUSTOMIZE_DATA,
                        OpenCustomize.class
                );
                if (newCustomize != null) {
                    // 更新数据
                    mCustomize = newCustomize;
                    mHasChanged = true;
                    // Keeps the launching intent in step with the edited data rather than the data
                    // first passed in.
                    getIntent().putExtra(CUSTOMIZE_DATA, newCustomize);
                    // 刷新UI
                    renderData();
                }
            }
        }
    });

    @Override
    public int onCustomContentId() {
        return R.layout.activity_scheduling_table_preview;
    }

    @Override
    public void setStatusBar() {
        // 隐藏状态栏
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        // The status bar is hidden three ways: the fullscreen window flag, the insets controller,
        // and ImmersionBar. A swipe shows it only transiently.
        WindowInsetsControllerCompat insetsController = WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView());
        insetsController.hide(WindowInsetsCompat.Type.statusBars());
        insetsController.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);

        ImmersionBar.with(this)
                .hideBar(BarHide.FLAG_HIDE_STATUS_BAR)
                .init();
    }

    @Override
    public boolean isShowTitleBar() {
        return false;
    }

    @Override
    public void onInitView() throws Exception {
        super.onInitView();

        // 设置关闭按钮
        MaterialMenuView closeButton = findViewById(R.id.iv_close);
        if (closeButton != null) {
            closeButton.setState(MaterialMenuDrawable.IconState.X);
            closeButton.setOnClickListener(v -> {
                finish();
            });
        }

        // 设置水平滚动监听
        HorizontalScrollView tableScroll = findViewById(R.id.table_scroll);
        View actionColumnShadow = findViewById(R.id.action_column_shadow);
        View actionColumnRoot = findViewById(R.id.action_column_root);

        if (tableScroll != null && actionColumnShadow != null) {
            // 初始状态隐藏阴影
            actionColumnShadow.setVisibility(View.INVISIBLE);

            tableScroll.setOnScrollChangeListener((v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
                // 当水平滚动位置大于0时显示阴影，否则隐藏
                actionColumnShadow.setVisibility(scrollX > 0 ? View.VISIBLE : View.INVISIBLE);
            });
        }
        // The vertical ScrollView sits inside the horizontal one, while the action column lies
        // outside both. The column is moved by the negative vertical offset to stay aligned row
        // for row; for example, scrolling down 200 px moves it up 200 px.
        if (tableScroll != null && actionColumnRoot != null) {
            View childView = tableScroll.getChildAt(0);
            if (childView instanceof ScrollView) {
                ScrollView scrollView = (ScrollView) childView;
                mFixedActionContainer = actionColumnRoot.findViewById(R.id.fixed_action_container);
                if (mFixedActionContainer != null) {
                    scrollView.setOnScrollChangeListener((v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
                        // 操作列跟随表格垂直滚动
                        mFixedActionContainer.setTranslationY(-scrollY);
                    });
                }
            }
        }

        // 边到边显示：处理WindowInsets，为标题和内容区域添加边距
        View header = findViewById(R.id.rl_header);
        View tableContainer = findViewById(R.id.table_container);
        // Runs on every insets dispatch. The same insets are returned unconsumed, so child views
        // still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(getWindow().getDecorView(), (v, insets) -> {
            // 处理系统栏insets（状态栏、导航栏等）
            Insets systemBarsInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            // 12 dp in pixels. For example, at density 3.0 this is 36 px, and with a 120 px right
            // bar inset the header's right padding is 156 px.
            int padding = (int) (12 * getResources().getDisplayMetrics().density);
            // 计算右侧padding
            int rightPadding = padding + systemBarsInsets.right;
            if (header != null) {
                header.setPadding(padding, header.getPaddingTop(), rightPadding, header.getPaddingBottom());
            }
            if (actionColumnRoot != null) {
                // Only the action column takes the raw inset, so its buttons clear a side
                // navigation bar.
                actionColumnRoot.setPadding(0, 0, systemBarsInsets.right, 0);
            }
            if (tableContainer != null) {
                // Editable tables reserve 90 dp more on the right so the action column does not
                // cover the last columns. At density 3.0 the example above grows to 156 + 270 =
                // 426 px.
                if (!mIsReadOnly) {
                    // 当不是只读时，额外增加90dp的右侧padding
                    rightPadding += (int) (90 * getResources().getDisplayMetrics().density);
                }
                tableContainer.setPadding(padding, tableContainer.getPaddingTop(), rightPadding, tableContainer.getPaddingBottom());
            }
            // Rebuilds the table only when the right inset changes, such as a side navigation bar
            // appearing after rotation, not on every insets pass; after the paddings above, as its
            // width comes from them.
            if (mSystemBarRight != systemBarsInsets.right) {
                mSystemBarRight = systemBarsInsets.right;
                renderData();
            }
            return insets;
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Saved state is read before super.onCreate. onInitValue reads the intent only while
        // mCustomize is still null, so restored data, which may hold edits not yet returned, wins
        // over the launching intent.
        if (savedInstanceState != null) {
            OpenCustomize serializable = BundleCompat.getSerializable(savedInstanceState, CUSTOMIZE_DATA, OpenCustomize.class);
            if (serializable != null) {
                mCustomize = serializable;
            }
            mHasChanged = savedInstanceState.getBoolean("has_changed", false);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mCustomize != null) {
            outState.putSerializable(CUSTOMIZE_DATA, mCustomize);
        }
        outState.putBoolean("has_changed", mHasChanged);
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        if (mCustomize == null) {
            mCustomize = IntentCompat.getSerializableExtra(getIntent(),
                    CUSTOMIZE_DATA,
                    OpenCustomize.class
            );
        }
        // The read-only flag always comes from the intent, even after restoration.
        mIsReadOnly = getIntent().getBooleanExtra(IS_READ_ONLY, false);
        // Without data there is nothing to render, so the screen closes before renderData could
        // use a null mCustomize.
        if (mCustomize == null) {
            finish();
            return;
        }

        // 设置页面背景色为白色
        setBackgroundColorResId(R.color.white);

        renderData();
    }

    /**
     * Rebuilds the whole screen from mCustomize and may run many times. The table width is read
     * from the container's padding as it stands at that moment.
     */
    private void renderData() {
        TextView tvFloatTitle = findViewById(R.id.tv_float_title);
        if (tvFloatTitle != null) {
            tvFloatTitle.setText(mCustomize.getName());
            tvFloatTitle.setVisibility(View.VISIBLE);
        }
        // Stays 0 when value is empty or cannot be parsed. In those cases the row-count label
        // keeps its previous text, since it is set only after a successful parse.
        int rowCount = 0;
        if (!TextUtils.isEmpty(mCustomize.getValue())) {
            try {
                List<Map> maps = ObjectMapperFactory.getObjectMapper().json2List(mCustomize.getValue(), Map.class);
                if (maps != null) {
                    rowCount = maps.size();
                    final TextView tvRowCountLabel = findViewById(R.id.tv_row_count_label);
                    if (tvRowCountLabel != null) {
                        tvRowCountLabel.setText(getString(R.string.text_table_preview_count, rowCount));
                    }
                }
            } catch (Exception e) {
                // 忽略解析错误
            }
        }
        // The limit is 0 (no limit) when extend is empty or unparseable, so the label then reads,
        // for example, "添加 (3)".
        int tableMaxRows = 0;
        if (!TextUtils.isEmpty(mCustomize.getExtend())) {
            try {
                TableExtend extend = ObjectMapperFactory.getObjectMapper().json2Model(mCustomize.getExtend(), TableExtend.class);
                if (extend != null) {
                    tableMaxRows = extend.getTableMaxRows();
                }
            } catch (Exception e) {
                // 忽略解析错误
            }
        }
        // 获取视图引用
        LinearLayout tableContainer = findViewById(R.id.table_container);
        // 操作列相关视图
        View actionColumnRoot = findViewById(R.id.action_column_root);
        LinearLayout fixedActionContainer = findViewById(R.id.fixed_action_container);
        View actionColumnShadow = findViewById(R.id.action_column_shadow);
        // 添加行按钮
        View llAddRow = findViewById(R.id.ll_add_row);
        TextView tvAddRowLabel = findViewById(R.id.tv_add_row_label);
        if (tvAddRowLabel != null) {
            // For example, 3 rows with a limit of 10 shows "添加 (3/10)", with no limit "添加 (3)".
            tvAddRowLabel.setText(String.format(Locale.getDefault(), tableMaxRows > 0 ? "添加 (%d/%d)" : "添加 (%d)", rowCount, tableMaxRows));
        }
        // 计算表格容器的可用宽度（使用屏幕宽度减去容器的padding）
        final int screenWidth = getResources().getDisplayMetrics().widthPixels;
        final int containerPaddingLeft = tableContainer.getPaddingLeft();
        final int containerPaddingRight = tableContainer.getPaddingRight();
        // For example, a 2400 px screen with 36 px left and 426 px right padding leaves 1938 px
        // for an editable table.
        final int tableWidth = screenWidth - containerPaddingLeft - containerPaddingRight;

        if (mIsReadOnly) {
            // 只读模式
            if (actionColumnRoot != null) {
                actionColumnRoot.setVisibility(View.GONE);
            }
            if (llAddRow != null) {
                llAddRow.setVisibility(View.GONE);
            }
            // Passing null for the action column, shadow and delegate renders rows without edit or
            // delete controls.
            TableRenderHelper.renderTable(this, tableContainer, null, null, null, mCustomize, null, true, tableWidth);
        } else {
            // 可编辑模式
            if (actionColumnRoot != null) {
                actionColumnRoot.setVisibility(View.VISIBLE);
            }
            if (fixedActionContainer != null) {
                fixedActionContainer.setVisibility(View.VISIBLE);
            }
            if (actionColumnShadow != null) {
                actionColumnShadow.setVisibility(View.VISIBLE);
            }
            if (llAddRow != null) {
                llAddRow.setVisibility(View.VISIBLE);
                llAddRow.setOnClickListener(v -> {
                    onAddRowClick();
                });
            }

            // 表格行的编辑、删除操作回调
            TableRenderHelper.TableActionDelegate actionDelegate = new TableRenderHelper.TableActionDelegate() {
                @Override
                public void onEdit(int rowIndex) {
                    // 打开编辑页面
                    Intent intent = new Intent(SchedulingTablePreviewActivity.this, SchedulingTableEditorActivity.class);
                    // The whole current data goes to the editor with the row index, and the editor
                    // sends back a complete replacement through mTableEditorLaunch.
                    intent.putExtra(CUSTOMIZE_DATA, mCustomize);
                    intent.putExtra("row_index", rowIndex);
                    mTableEditorLaunch.launch(intent);
                }

                @Override
                public void onDelete(int rowIndex) {
                    // 删除行数据
                    try {
                        // 获取当前数据
                        List<Map> dataList = ObjectMapperFactory.getObjectMapper().json2List(mCustomize.getValue(), Map.class);
                        // An index past the end, or a value that does not parse, leaves the data
                        // untouched; parse or write failures are only logged.
                        if (dataList != null && rowIndex < dataList.size()) {
                            // 删除指定行
                            dataList.remove(rowIndex);
                            // 更新mCustomize的value
                            mCustomize.setValue(ObjectMapperFactory.getObjectMapper().model2JsonStr(dataList));
                            mHasChanged = true;
                            // 刷新UI
                            renderData();
                        }
                    } catch (Exception e) {
                        e.printStackTrace(System.err);
                    }
                }
            };

            // 渲染表格（包括操作按钮）
            TableRenderHelper.renderTable(this, tableContainer, fixedActionContainer, actionColumnShadow, null, mCustomize, actionDelegate, true, tableWidth);
        }
        // 让mFixedActionContainer的高度与表格内容高度一致
        if (mFixedActionContainer != null) {
            // Posted so it runs after the next layout pass, when the rebuilt table has been
            // measured. A height of 0 means it has not been measured yet, and the column keeps its
            // old height.
            mFixedActionContainer.post(() -> {
                // 获取滚动内容的实际高度（整个内容的高度）
                int contentHeight = tableContainer.getMeasuredHeight();
                // 确保获取到有效的高度
                if (contentHeight > 0) {
                    // 使用getLayoutParams()获取正确的LayoutParams
                    ViewGroup.LayoutParams params = mFixedActionContainer.getLayoutParams();
                    params.height = contentHeight;
                    mFixedActionContainer.setLayoutParams(params);
                }
            });
        }
    }

    /**
     * The limit is enforced only when both extend and value parse and the limit is above 0. An
     * empty or unparseable extend, an empty value or no limit lets the editor open regardless.
     */
    private void onAddRowClick() {
        if (!TextUtils.isEmpty(mCustomize.getExtend())) {
            try {
                TableExtend extend = ObjectMapperFactory.getObjectMapper().json2Model(mCustomize.getExtend(), TableExtend.class);
                if (extend != null) {
                    // 检查是否达到最大行数
                    List<Map> dataList = null;
                    if (!TextUtils.isEmpty(mCustomize.getValue())) {
                        dataList = ObjectMapperFactory.getObjectMapper().json2List(mCustomize.getValue(), Map.class);
                    }
                    // For example, with a limit of 10 and 10 stored rows, a toast shows and the
                    // editor is not opened; with 9 rows it opens.
                    if (dataList != null && extend.getTableMaxRows() > 0 && dataList.size() >= extend.getTableMaxRows()) {
                        ToastUtil.info(this, getString(R.string.toast_table_max_rows, extend.getTableMaxRows()));
                        return;
                    }
                }
            } catch (Exception e) {
                // 忽略解析错误
            }
        }
        // 打开编辑页面
        Intent intent = new Intent(this, SchedulingTableEditorActivity.class);
        intent.putExtra(CUSTOMIZE_DATA, mCustomize);
        // -1 marks the add case, apart from the zero-based list positions that onEdit sends.
        intent.putExtra("row_index", -1);
        mTableEditorLaunch.launch(intent);
    }

    @Override
    public void finish() {
        // Because finish is overridden, this covers every way out, including the close button.
        // When nothing changed, no result is set and the caller receives RESULT_CANCELED.
        if (mHasChanged) {
            Intent intent = new Intent();
            intent.putExtra(CUSTOMIZE_DATA, mCustomize);
            setResult(RESULT_OK, intent);
        }
        super.finish();
    }
}
