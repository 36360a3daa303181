package com.solriria.driver.listener;

import android.view.View;

import com.solriria.driver.dialog.NormalDialog;
import com.solriria.driver.dialog.NormalListDialog;
import com.solriria.driver.network.RequestParams;
import com.solriria.driver.property.DialogSetting;

import java.util.Map;

/**  
 * @Description 页面基础事件
 */
public interface HomeWorkListener {

	/**
	 * 初始化控件
	 * @throws Exception
	 */
	void onInitView() throws Exception;

	/**
	 * 初始化数据
	 * @throws Exception
	 */
	void onInitValue() throws Exception;

	/**
	 * 获取对话框
	 * @param sett
	 * @return
	 */
	NormalDialog showDialog(DialogSetting sett);
	
	/**
	 * 弹出列表对话框
	 * @param sett
	 * @return
	 */
	NormalListDialog showListDialog(DialogSetting sett);

	/**
	 * 注销对话框
	 */
	void dismissDialog();

	/**
	 * 获取自定义View
	 * @return
	 */
	View customContentView();
	
	/**
	 * 添加远程调用对像
	 * @param params
	 * @return
	 */
	RequestParams requestGet(RequestParams params);
	/**
	 * These overloads build the RequestParams from a path and a map of values. Overloads without
	 * headerType leave the header type to the implementation.
	 */
	RequestParams requestGet(String uripath, Map<String, Object> text);
	RequestParams requestGet(String uripath, Map<String, Object> text, int headerType);
	
	RequestParams requestUploadFileText(RequestParams params);
	
	RequestParams requestPost(RequestParams params);
	/**
	 * The POST body is given either as a String or as raw bytes, and each form has an overload
	 * with and without headerType.
	 */
	RequestParams requestPost(String uripath, Map<String, Object> header, String text);
	RequestParams requestPost(String uripath, Map<String, Object> header, String text, int headerType);
	RequestParams requestPost(String uripath, Map<String, Object> header, byte[] text);
	RequestParams requestPost(String uripath, Map<String, Object> header, byte[] text, int headerType);
	
	/**
	 * 打开进度条对话框
	 * @param message
	 */
	void showProgressLoading(String message);
	/**
	 * 打开进度条对话框
	 * @param msgId
	 */
	void showProgressLoading(int msgId);
	
	/**
	 * 打开进度条对话框
	 * @param cancelable 是否可以取消
	 * @param message
	 */
	void showProgressLoading(boolean cancelable, String message);
	/**
	 * 打开进度条对话框 
	 */
	void showProgressLoading();

	/**
	 * 打开进度条对话框
	 * @param cancelable 是否可以取消
	 */
	void showProgressLoading(boolean cancelable);
	/**
	 * 隐藏进度条
	 */
	void dismissProgress();
	
	/**
	 * 获取令牌
	 * @return
	 */
	String getToken();

	/**
	 * 打开相机功能
	 */
	void onOpenCamera();
	
	/**
	 * 打开相册
	 */
	void onOpenPhoto();
	
	/**
	 * Called with the path of the chosen image after the camera or photo picker finishes.
	 */
	void onSelectImageCallback(String imagePath);
}
