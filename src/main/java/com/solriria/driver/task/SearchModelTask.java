/*
 * Filters a list off the main thread. doInBackground gives the stored list and the keyword to the
 * listener's doInBackground. onPostExecute gives the result back to the listener along with the
 * adapter, and by default that replaces the adapter's data.
 */
package com.solriria.driver.task;

import android.os.AsyncTask;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.http.network.model.ClientModel;

import java.util.List;

public class SearchModelTask<T extends ClientModel> extends AsyncTask<String, Void, List<T>> {

    private List<T> mData;
    private BaseQuickAdapter<T, BaseViewHolder> mAdapter;
    private OnSearchModelDoInBackgroundListener<T> mOnSearchModelDoInBackgroundListener;

    public SearchModelTask(List<T> mData, BaseQuickAdapter<T, BaseViewHolder> mAdapter, OnSearchModelDoInBackgroundListener<T> mOnSearchModelDoInBackgroundListener) {
        this.mData = mData;
        this.mAdapter = mAdapter;
        this.mOnSearchModelDoInBackgroundListener = mOnSearchModelDoInBackgroundListener;
    }

    @Override
    protected List<T> doInBackground(String... strings) {
        // Only the first argument is read, so execute() with no arguments searches with an empty
        // keyword.
        String keyword = strings.length > 0 ? strings[0] : "";
        // The listener must be non-null here, because all of the filtering is done by the
        // listener.
        return mOnSearchModelDoInBackgroundListener.doInBackground(mData, keyword);
    }

    @Override
    protected void onPostExecute(List<T> ts) {
        super.onPostExecute(ts);
        if (mOnSearchModelDoInBackgroundListener != null) {
            mOnSearchModelDoInBackgroundListener.onPostExecute(mAdapter, ts);
        }
    }

    public static abstract class OnSearchModelDoInBackgroundListener<T extends ClientModel> {
        /**
         * Returns null by default. Unless a subclass overrides it, the default onPostExecute hands
         * null to setNewData.
         */
        public List<T> doInBackground(List<T> data, String keyword) {
            return null;
        }

        public void onPostExecute(BaseQuickAdapter<T, BaseViewHolder> mAdapter, List<T> datas) {
            mAdapter.setNewData(datas);
        }
    }
}
