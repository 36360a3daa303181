/*
 * Mutable dialog options: title and content start empty, items, list and param start null, and
 * outside touches cancel by default.
 */
package com.solriria.driver.property;

import java.util.List;

/**  
 * @Description 对话框设置
 */
public class DialogSetting {
	
	public String title = "";
	public String content = "";
	
	public String[] items;
	
	public boolean isShowTitle = false;
	public boolean existAnimation = false;
	public boolean canceledOnTouchOutside = true;
	
	public List<String> list;
	public Object param;
}
