/*
 * Callback carrying a clicked item's position, package name, long value and class name.
 */
package com.galmebex.feast.launcher.ui.adapter;

public interface ItemCLickListener {
	/**
	 *Item点击事件
	 */
	void itemClicked(int postion, String mPkgName, long mAppInfo, String mClassName);
}
