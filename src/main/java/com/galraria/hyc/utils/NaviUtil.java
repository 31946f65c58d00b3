/*
 * Offers a navigation choice sheet and hands the chosen route to an external map app through an
 * Intent. naviDialog checks the shared installed-package list via haveBaiduMap and haveGaodeMap,
 * adds Baidu and Gaode entries only for apps found there, and always adds a system entry. Each
 * entry's listener calls baiduNavi, gaodeNavi or systemNavi with the captured coordinates and
 * names. gaodeNavi and systemNavi pass coordinates through GPSUtil.bd09_To_Gcj02 first, while
 * baiduNavi uses them as given.
 */
package com.galraria.hyc.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.galraria.hyc.view.dialog.ActionSheetDialog;

import java.util.ArrayList;
import java.util.List;

public class NaviUtil {

	private static final String BAIDU_PACKAGE_NAME = "com.baidu.BaiduMap";
	private static final String GAODE_PACKAGE_NAME = "com.autonavi.minimap";

	/**
	 * Shared by both have-checks; each initPackageManager call appends the full installed list
	 * again, and only contains is read, so repeated names do not change the answers.
	 */
	private static List<String> mPackageNames = new ArrayList<String>();

	private static void initPackageManager(Context context) {
		PackageManager pm = context.getPackageManager();
		// Flag 0 asks only for basic package info; a null list leaves the names as they were.
		List<PackageInfo> installedPackages = pm.getInstalledPackages(0);
		if (installedPackages != null) {
			for (int i = 0; i < installedPackages.size(); ++i) {
				mPackageNames.add(installedPackages.get(i).packageName);
			}
		}
	}

	public static boolean haveGaodeMap(Context context) {
		// Rescans on every call, so naviDialog scans twice each time it is shown.
		initPackageManager(context);
		return mPackageNames.contains(GAODE_PACKAGE_NAME);
	}

	public static boolean haveBaiduMap(Context context) {
		initPackageManager(context);
		return mPackageNames.contains(BAIDU_PACKAGE_NAME);
	}

	public static void naviDialog(final Context context,
			final double selfLatitude, final double selfLongitude,
			final String selfAddress, final double desLatitude,
			final double desLongitude, final String desAddress) {
		ActionSheetDialog dialog = new ActionSheetDialog(context).builder()
				.setCancelable(true);
		// Outside touches do not close the sheet.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setTitle("请选择导航");
		if (haveBaiduMap(context)) {
			dialog.addSheetItem("百度导航", ActionSheetDialog.SheetItemColor.Blue,
					new ActionSheetDialog.OnSheetItemClickListener() {

						@Override
						public void onClick(int which) {
							baiduNavi(context, selfLatitude, selfLongitude,
									selfAddress, desLatitude, desLongitude,
									desAddress);
						}
					});
		}
		if (haveGaodeMap(context)) {
			dialog.addSheetItem("高德导航", ActionSheetDialog.SheetItemColor.Blue,
					new ActionSheetDialog.OnSheetItemClickListener() {

						@Override
						public void onClick(int which) {
							gaodeNavi(context, selfLatitude, selfLongitude,
									selfAddress, desLatitude, desLongitude,
									desAddress);
						}
					});
		}
		// The system entry is added unconditionally and passes only the destination, so the sheet
		// always has at least one choice.
		dialog.addSheetItem("系统导航", ActionSheetDialog.SheetItemColor.Blue,
				new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						systemNavi(context, desLatitude, desLongitude,
								desAddress);
					}
				});
		dialog.show();

	}

	/**************************************************************************************
	 * 调用百度地图导航
	 * 
	 * @param slat
	 *            //起点纬度
	 * @param slon
	 *            //起点经度
	 * @param sname
	 *            //名称（可不写）合肥东站 或者用户自己的位置名称
	 * @param dlat
	 *            //终点纬度（不能缺少）用户所在位置地址
	 * @param dlon
	 *            //终点经度（不能缺少）用户所在位置地址
	 * @param dname
	 *            //名称（可不写）
	 *************************************************************************************/
	private static void baiduNavi(Context context, double slat, double slon,
			String sname, double dlat, double dlon, String dname) {

		Intent intent = new Intent();
		// Names are URI-encoded so spaces or separators in them cannot break the query;
		// coordinates go in as latitude,longitude.
		intent.setData(Uri.parse("baidumap://map/direction?origin=name:"
				+ Uri.encode(sname) + "|latlng:" + slat + "," + slon
				+ "&destination=name:" + Uri.encode(dname) + "|latlng:" + dlat + "," + dlon
				+ "&mode=driving&sy=0&index=0&target=0"));
		context.startActivity(intent);
	}

	private static void systemNavi(Context context, double selfLatitude,
			double selfLongitude, String selfAddress) {
		// Index 0 of the result is placed as latitude and index 1 as longitude in the geo URI; the
		// address is appended as the search query.
		double[] systemAddress = GPSUtil.bd09_To_Gcj02(selfLatitude,
				selfLongitude);
		Uri uri = Uri.parse("geo:" + systemAddress[0] + ","
				+ systemAddress[1] + "?q=" + selfAddress);
		// ACTION_VIEW on a geo URI lets any app that handles geo links open it.
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		context.startActivity(intent);
	}

	/**
	 * 调用高德导航
	 * 
	 * @param dlat
	 *            终点纬度
	 * @param dlon
	 *            终点经度
	 * @param dname
	 *            终点名（“合肥东站”或用户当前位置）
	 * @param slat
	 *            起点纬度
	 * @param slon
	 *            起点经度
	 * @param sname
	 *            起点名称（“合肥东站”或用户当前位置）
	 */
	private static void gaodeNavi(Context context, double slat, double slon,
			String sname, double dlat, double dlon, String dname) {
		// Start and end both pass through the same conversion before being placed in the slat/slon
		// and dlat/dlon parameters.
		double[] sGaode = GPSUtil.bd09_To_Gcj02(slat, slon);
		double[] dGaode = GPSUtil.bd09_To_Gcj02(dlat, dlon);

		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setData(Uri
				.parse("androidamap://route?sourceApplication=amap&" + "slat="
						+ sGaode[0] + "&slon=" + sGaode[1] + "&sname=" + Uri.encode(sname)
						+ "&dlat=" + dGaode[0] + "&dlon=" + dGaode[1]
						+ "&dname=" + Uri.encode(dname) + "&dev=0&t=0"));
		context.startActivity(intent);
	}

}
