/*
 * Creates and upgrades the local SQLite database "paspo.db" that holds the Billing and Car tables
 * through ORMLite. An upgrade drops both tables and builds them again, so all stored bills and
 * cars are lost.
 */
package com.galraria.hyc.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.galraria.hyc.api.model.Billing;
import com.galraria.hyc.api.model.Car;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * 数据库操作帮助类
 *
 */
public class PasSqliteOpenHelper extends OrmLiteSqliteOpenHelper {

	// 数据库名
	private static final String DATABASE_NAME = "paspo.db";
	// 数据库版本号,升级时修改此处
	private static final int DATABASE_VERSION = 1;
	private Context context;
	private static final String TAG = PasSqliteOpenHelper.class.getSimpleName();

	public PasSqliteOpenHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			// "IfNotExists" lets this run safely over tables that already exist, which matters
			// because onUpgrade calls it again. A failure is rethrown unchecked, so opening the
			// database fails instead of going on with missing tables.
			TableUtils.createTableIfNotExists(connectionSource, Billing.class);
			TableUtils.createTableIfNotExists(connectionSource, Car.class);
		}
		catch (SQLException e) {
			Log.e(TAG, "Can't create databases", e);
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		if(oldVersion<newVersion){
			try {
				Log.i(TAG, "onUpgrade");
				// The true flag ignores errors, so a table that is already missing does not stop
				// the upgrade before onCreate rebuilds both tables.
				TableUtils.dropTable(connectionSource, Billing.class, true);
				TableUtils.dropTable(connectionSource, Car.class, true);
				onCreate(database, connectionSource);
			}
			catch (SQLException e) {
				Log.e(TAG, "Can't drop databases", e);
				throw new RuntimeException(e);
			}
		}
	}
}
