package com.solriria.driver.network;

/**  
 * @Description 文件类型
 */
public enum ParamsFileType {
	/**
	 * ConnectDataTask hands back Image results as a Bitmap and File results as a path String.
	 */
	Image,// 小图
	File,// 大图或下载文件
	Upload,// 上传文件
	None;// 没有
}
