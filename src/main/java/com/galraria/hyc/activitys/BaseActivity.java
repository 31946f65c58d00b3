/*
 * Base activity that lends subclasses a database helper from the OpenHelperManager of ORMLite,
 * obtained lazily on first request and released when the activity is destroyed.
 */
package com.galraria.hyc.activitys;

import android.app.Activity;

import com.galraria.hyc.db.PasSqliteOpenHelper;
import com.j256.ormlite.android.apptools.OpenHelperManager;

/**
 * 旧版页面的基类: 子类在 onCreate 里自己 setContentView。
 * 需要本地数据库的页面(我的车辆等)通过 getDatabaseHelper() 取得 ORMLite 的数据库帮助类,
 * 页面销毁时释放。
 */
public class BaseActivity extends Activity {

	private PasSqliteOpenHelper databaseHelper;

	/**
	 * 第一次调用时向 OpenHelperManager 取得(共享的)数据库帮助类
	 */
	protected PasSqliteOpenHelper getDatabaseHelper() {
		if (databaseHelper == null) {
			databaseHelper = OpenHelperManager.getHelper(this, PasSqliteOpenHelper.class);
		}
		return databaseHelper;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases only if this activity acquired a helper, so each getHelper call is matched by
		// one releaseHelper.
		if (databaseHelper != null) {
			OpenHelperManager.releaseHelper();
			databaseHelper = null;
		}
	}
}
