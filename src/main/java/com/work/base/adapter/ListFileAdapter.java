/*
 * Binds OpenFile items to rows that show a file name, with open, rename and delete actions that a
 * read-only flag can hide. The name falls back to the last path segment of the OSS URL. Opening
 * shows images in ImageActivity, downloads remote files into the cache directory, and hands local
 * paths to another app through an ACTION_VIEW intent. Downloaded paths are remembered per URL in a
 * static map shared by all instances of this adapter.
 */
package com.work.base.adapter;

import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solriria.driver.activity.ImageActivity;
import com.http.network.model.DownFileReq;
import com.http.network.model.DownFileResp;
import com.solriria.driver.factory.OSSHelper;
import com.work.api.open.Solriria;
import com.work.api.open.model.client.OpenFile;
import com.work.base.R;
import com.solriria.driver.dialog.ConfirmDialog;
import com.solriria.driver.dialog.EditorDialog;
import com.work.util.ToastUtil;
import com.work.util.UriUtils;
import com.pelrono.android.BaseHomeActivity;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * 公用的文件列表布局
 *
 */

public class ListFileAdapter extends BaseQuickAdapter<OpenFile, BaseViewHolder> {

    private final BaseHomeActivity mActivity;
    /**
     * Defaults to false, so rows are editable until setReadonly(true) is called.
     */
    private boolean isReadonly;
    /**
     * Keyed by the full URL; an entry is added only when a download returns a DownFileResp.
     */
    private static final HashMap<String,String> TEMP_OSS_URL = new HashMap<>();

    public ListFileAdapter(List<OpenFile> data,
                           BaseHomeActivity mActivity) {
        super(R.layout.adapter_list_file, data);
        this.mActivity = mActivity;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, OpenFile model) {
        TextView name = baseViewHolder.getView(R.id.name);
        View edit = baseViewHolder.getView(R.id.edit);
        View ll_name = baseViewHolder.getView(R.id.ll_name);
        TextView view = baseViewHolder.getView(R.id.view);
        View del = baseViewHolder.getView(R.id.del);

        String fileName = model.getFileName();
        // For example, an empty name with a URL ending in "/docs/plan.pdf" shows "plan.pdf". A URL
        // ending in '/' is shown whole.
        if(TextUtils.isEmpty(fileName) && !TextUtils.isEmpty(model.getOssUrl())) {
            fileName = model.getOssUrl();
            //判断是否有此分隔符
            int index = fileName.lastIndexOf('/');
            if (index != -1 && index < fileName.length() - 1) {
                fileName = fileName.substring(index + 1);
            }
        }
        name.setText(fileName);
        if (isReadonly) {
            edit.setVisibility(View.GONE);
            ll_name.setOnClickListener(v -> {
                openFile(model);
            });
        } else {
            edit.setVisibility(View.VISIBLE);
            // In editable mode, tapping the name renames the file instead of opening it; the view
            // button still opens it.
            ll_name.setOnClickListener(v -> {
                EditorDialog dialog = new EditorDialog();
                dialog.setInputType(InputType.TYPE_CLASS_TEXT);
                dialog.setMaxLength(-1);
                dialog.setTitleResId(R.string.text_edit_file_name);
                dialog.setEditorHintResId(R.string.hint_file_name);
                dialog.setDefaultValue(model.getFileName());
                dialog.setOnConfirmListener(confirmView -> {
                    String tag = (String) confirmView.getTag();
                    // The entered text arrives as the confirm view's tag. An empty name keeps the
                    // dialog open and shows a warning.
                    if(TextUtils.isEmpty(tag)) {
                        ToastUtil.warning(mActivity, R.string.hint_file_name);
                        return;
                    }
                    // Renames only the in-memory model, and sets the row text directly instead of
                    // rebinding the row.
                    model.setFileName(tag);
                    name.setText(tag);
                    dialog.dismiss();
                });
                dialog.show(mActivity.getSupportFragmentManager(), "edit_file_name");
            });
        }
        view.setOnClickListener(v -> {
            openFile(model);
        });
        if (isReadonly) {
            del.setVisibility(View.GONE);
        } else {
            del.setVisibility(View.VISIBLE);
            del.setOnClickListener(v -> {
                new ConfirmDialog()
                        .setContent(R.string.text_del_file)
                        .setOnConfirmListener(confirmView -> {
                            // The holder's position is read at confirm time, not bind time, so
                            // rows shifted by earlier removals still remove the right item.
                            remove(baseViewHolder.getLayoutPosition());
                        }).show(mActivity.getSupportFragmentManager(), "del_file");
            });
        }
    }

    public ListFileAdapter setReadonly(boolean readonly) {
        this.isReadonly = readonly;
        // Rebinds every row, since the flag changes which controls and click actions each row
        // gets.
        notifyDataSetChanged();
        return this;
    }

    private void openFile(OpenFile model) {
        if(OSSHelper.isImageFile(model.getOssUrl())) {
            ImageActivity.launcherImageActivity(mActivity, model.getOssUrl());
            return;
        }
        String fileUrl = model.getOssUrl();
        // A URL beginning with "http" is downloaded; anything else is treated as a local file
        // path.
        if(fileUrl.startsWith("http")) {
            String cacheFilePath = TEMP_OSS_URL.get(fileUrl);
            if(!TextUtils.isEmpty(cacheFilePath)) {
                openThreeAppFile(cacheFilePath);
                return;
            }
            DownFileReq downFileReq = new DownFileReq();
            downFileReq.setDownloadUrl(fileUrl);
            downFileReq.setDirFile(mActivity.getCacheDir().getAbsolutePath());
            // Saved under the last URL segment after the URL's hash, so two URLs ending alike keep
            // their own files. For example, ".../a/b.pdf" becomes "<hash>_b.pdf" in the cache
            // directory.
            downFileReq.setFileName(Integer.toHexString(fileUrl.hashCode()) + "_" + fileUrl.substring(fileUrl.lastIndexOf("/") + 1));
            mActivity.showProgressLoading(false, false);
            Solriria.getSession().downFile(downFileReq, (requestWork, responseWork) -> {
                // Every response goes to the activity's onResult first; only a DownFileResp is
                // cached and opened.
                mActivity.onResult(requestWork, responseWork);
                if(responseWork instanceof DownFileResp) {
                    String saveFilePath = ((DownFileResp) responseWork).getSaveFilePath();
                    TEMP_OSS_URL.put(fileUrl, saveFilePath);
                    openThreeAppFile(saveFilePath);
                }
            });
        } else {
            openThreeAppFile(fileUrl);
        }
    }

    private void openThreeAppFile(String fileUrl) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // Read permission lets the receiving app open the URI built by UriUtils. Any failure,
            // such as no app able to view the file, is only logged.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(UriUtils.file2Uri(mActivity, new File(fileUrl)));
            mActivity.startActivity(intent);
        } catch (Exception e){
            e.printStackTrace(System.err);
        }
    }
}
