/*
 * Runs a network request on a background thread, leaving the work to subclasses, and hands the
 * result back on the UI thread by filling the shared RequestParams and calling its listener.
 */
package com.solriria.driver.network;

import android.graphics.Bitmap;
import android.os.AsyncTask;

/**  
 * @Description 网络请求任务
 */
public abstract class ConnectDataTask extends AsyncTask<Object, Void, Object> {
	public static final String POST = "POST";
	public static final String GET = "GET";
	protected HttpConnectWork hc;
	protected RequestParams params;

	public ConnectDataTask(final RequestParams params) {
		this.hc = new HttpConnectWork();
		this.hc.disconnect();
		this.params = params;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		// Stamped on the UI thread before doInBackground runs; paired with end for timing.
		this.params.start = System.currentTimeMillis();
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);

		this.params.end = System.currentTimeMillis();
		OnResultDataListener onResultDataListener = this.params.onResultDataListener;
		try {
			// Status and result are stored only when a listener is set.
			if (onResultDataListener != null) {
				this.params.setStatus(this.hc.getCode());
				// The result's type follows paramsFileType: Image expects a Bitmap, File a path
				// string, and Upload or None a plain string.
				if (this.params.paramsFileType == ParamsFileType.Image) {
					this.params.setDownImage((Bitmap) result);
				} else if (this.params.paramsFileType == ParamsFileType.File) {
					this.params.setDownPath((String) result);
				} else {
					this.params.setResult((String) result);	
				}
				
				this.params.onResultDataListener.onResult(this.params);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected abstract Object doInBackground(Object... text);

	public interface OnResultDataListener {
		void onResult(RequestParams params) throws Exception;
	}
}
