/*
 * Window helpers: a black navigation bar, a resource-coloured status bar with content laid out
 * beneath it, and top padding that clears the status bar.
 */
package com.evvator.weiqi.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

public class StatusBarUtil {

	public static void setNavbarColor(Activity activity) {
		activity.getWindow().setNavigationBarColor(Color.BLACK);
	}

	//状态栏着色，内容延伸到状态栏下
	public static void setStatusBar(Activity activity, int colorRes) {
		activity.getWindow().setStatusBarColor(activity.getResources().getColor(colorRes));
		activity.getWindow().getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
	}

	//顶栏让出状态栏的高度
	public static void setMyBarHeight(View bar, Activity activity) {
		int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		// A missing resource gives 0 extra padding; each call adds the height to the current
		// padding again, so calling twice shifts twice.
		int height = id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
		bar.setPadding(bar.getPaddingLeft(), bar.getPaddingTop() + height, bar.getPaddingRight(), bar.getPaddingBottom());
	}
}
