package com.solriria.driver.listener;

import android.view.LayoutInflater;
import android.view.View;

/**  
 * @Description 标题控件底层事件
 */
public interface TitleWorkListener {

	/**
	 * 自定义标题
	 * @param inflater
	 * @return 自定义View对像
	 */
	View customTitleView(LayoutInflater inflater);

	/**
	 * 自定义右边view
	 * @param top标题对像
	 * @return 自定义View对像
	 */
	View customViewRight(View top);
	
	/**
	 * 右边按钮点击事件
	 * @param top标题对像
	 */
	void onRightClickListener(View top);
}
