/*
 * Lists attached files by name. Tapping a name opens the file, and unless the list is read-only, a
 * delete button removes a file after confirmation. Image URLs open in ImageActivity, and other
 * files open in another app through an ACTION_VIEW intent. Remote http files are first downloaded
 * into the activity's cache directory. The URL-to-path mapping is kept in a static map, so later
 * taps on the same URL, from any instance, skip the download. The host activity supplies the
 * loading indicator, the result callback and the fragment manager for the confirm dialog.
 */
package com.solriria.driver.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solriria.driver.R;
import com.solriria.driver.activity.BaseActivity;
import com.solriria.driver.activity.ImageActivity;
import com.solriria.driver.dialog.ConfirmDialog;
import com.solriria.driver.factory.OSSHelper;
import com.work.api.open.Solriria;
import com.work.api.open.model.DownFileReq;
import com.work.api.open.model.DownFileResp;
import com.work.api.open.model.client.OpenFile;
import com.work.util.UriUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class ListFileAdapter extends BaseQuickAdapter<OpenFile, BaseViewHolder> {

    /**
     * Maps a remote URL to the local path of its downloaded copy. Being static, it lasts for the
     * whole process and is shared by every instance. This class only adds entries and reads them.
     */
    private static final HashMap<String, String> TEMP_OSS_URL = new HashMap<>();

    private final BaseActivity mActivity;
    /**
     * False by default, so delete buttons show unless setReadonly(true) is called before rows
     * bind.
     */
    private boolean isReadonly;

    public ListFileAdapter(List<OpenFile> data, BaseActivity activity) {
        super(R.layout.adapter_list_file, data);
        mActivity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, OpenFile item) {
        TextView txtName = helper.getView(R.id.name);
        txtName.setText(item.getFileName());
        txtName.setOnClickListener(v -> {
            //打开文件
            if (OSSHelper.isImageFile(item.getOssUrl())) {  //打开图片
                ImageActivity.launcherImageActivity(mActivity, item.getOssUrl());
            } else {
                // Any URL that starts with "http", https included, counts as remote. Any other
                // value is taken as a local file path.
                String fileUri = item.getOssUrl();
                //判断文件是否是oss的备份，如果是首先从缓存目录寻找
                if (fileUri.startsWith("http")) {
                    String cacheUri = TEMP_OSS_URL.get(fileUri);
                    // A hit opens the earlier download directly and makes no network request.
                    if (!TextUtils.isEmpty(cacheUri)) {
                        openThreeAppFile(cacheUri);
                        return;
                    }
                    //从oss下载文件
                    DownFileReq req = new DownFileReq();
                    req.setDownloadUrl(fileUri);
                    req.setDirFile(mActivity.getCacheDir().getAbsolutePath());
                    // The saved file is named after the URL's hash and its last path segment, so
                    // two URLs ending alike keep their own files, e.g. ".../files/report.pdf"
                    // gives "<hash>_report.pdf".
                    req.setFileName(Integer.toHexString(fileUri.hashCode()) + "_" + fileUri.substring(fileUri.lastIndexOf("/") + 1));
                    mActivity.showProgressLoading(false, false);
                    // The response first goes to the activity's onResult. Only a DownFileResp is
                    // cached and opened, so any other response leaves the map unchanged and the
                    // next tap downloads again.
                    Solriria.getSession().downFile(req, (requestWork, responseWork) -> {
                        mActivity.onResult(requestWork, responseWork);
                        if (responseWork instanceof DownFileResp) {
                            //下载成功
                            String downUri = ((DownFileResp) responseWork).getSaveFilePath();
                            TEMP_OSS_URL.put(fileUri, downUri);
                            openThreeAppFile(downUri);
                        }
                    });

                } else {
                    // Non-http values are opened directly as local files.
                    openThreeAppFile(fileUri);
                }
            }
        });
        View viewDelete = helper.getView(R.id.del);
        if (isReadonly) {
            viewDelete.setVisibility(View.GONE);
        } else {
            viewDelete.setVisibility(View.VISIBLE);
            // The row is removed only once the dialog is confirmed, at the layout position read at
            // that moment.
            viewDelete.setOnClickListener(v -> new ConfirmDialog()
                    .setContent(R.string.text_del_file)
                    .setOnConfirmListener(dialog -> remove(helper.getLayoutPosition()))
                    .show(mActivity.getSupportFragmentManager(), "del_file"));
        }
    }

    /**
     * Returns this so the call can be chained after the constructor. It triggers no redraw, so it
     * should be set before rows are bound.
     */
    public ListFileAdapter setReadonly(boolean isReadonly) {
        this.isReadonly = isReadonly;
        return this;
    }

    //用第三方应用打开本地文件
    private void openThreeAppFile(String fileUrl) {
        // The path is turned into a Uri by UriUtils.file2Uri, and read permission is granted to
        // the receiving app. NEW_TASK lets the viewer start in its own task. Any exception, such
        // as ActivityNotFoundException when no app can view the type, is only printed.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(UriUtils.file2Uri(mActivity, new File(fileUrl)));
            mActivity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
