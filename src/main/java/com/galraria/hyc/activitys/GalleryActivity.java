/*
 * Lets the user pick images from device storage and returns the chosen paths to the caller. A
 * background thread queries MediaStore for JPEG and PNG images, groups them by parent directory
 * into ImageFolder entries and counts each directory's image files, then posts to a main-thread
 * Handler. The handler fills the grid with every folder's images and builds the folder popup.
 * Tapping the bottom bar opens that popup, and picking a folder reloads the grid with only that
 * directory. Results go back through setResult under the "images" extra, either from the adapter's
 * selection or from a camera capture.
 */
package com.galraria.hyc.activitys;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galraria.hyc.R;
import com.galraria.hyc.models.ImageFolder;
import com.galraria.hyc.view.DirPopupWindow;
import com.galraria.hyc.view.ImageGridAdapter;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class GalleryActivity extends Activity implements
		DirPopupWindow.FolderSelectListener {
	/**
	 * Set during the scan to the directory with the most images; replaced whenever the user picks
	 * a folder.
	 */
	private File currentDir;
	private static final String TAG = GalleryActivity.class.getSimpleName();
	private ImageGridAdapter adapter;

	/**
	 * 屏幕高度，popupwindow的高度为其0.7倍
	 */
	private int screenHeight;

	private ProgressDialog progressDialog;

	private int maxImageCount;

	private List<String> imagePaths;

	/**
	 * Directories already turned into an ImageFolder, so each parent directory is counted only
	 * once however many of its images the cursor returns.
	 */
	private HashSet<String> seenDirs = new HashSet<String>();

	private List<ImageFolder> folders = new ArrayList<ImageFolder>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeAsUpIndicator(R.drawable.back);
		getActionBar().setLogo(R.drawable.ic_devide);
		setContentView(R.layout.activity_gallery_preview);
		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		// Kept so the folder popup can be sized relative to the screen.
		screenHeight = outMetrics.heightPixels;
		bindViews();
		// The scan must start before the popup trigger is wired, and dirPopup stays null until the
		// scan finishes.
		scanImages();
		setupPopupTrigger();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_gallery, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		switch (item.getItemId()) {
		case android.R.id.home:
			this.finish();
			result = true;
			break;
		case R.id.action_obtain_images:
			if (adapter == null)
				break;
			@SuppressWarnings("unchecked")
			ArrayList<String> images = (ArrayList<String>) adapter.getSelectedImages();
			if (null != images && images.size() > 0) {
				Intent intent = new Intent();
				// The same "images" key is used by onActivityResult, so the caller reads both
				// outcomes the same way.
				intent.putStringArrayListExtra("images", images);
				this.setResult(RESULT_OK, intent);
				this.finish();
			} else {
				Toast.makeText(this, "请选择需要的图片", Toast.LENGTH_LONG).show();
			}
		default:
			break;
		}
		// The home case sets result, so only other items reach the framework handler.
		if (!result) {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	private void loadFolderImages() {
		if (null == folders || 0 == folders.size()) {
			Toast.makeText(getApplicationContext(), "图库没有图片",
					Toast.LENGTH_SHORT).show();
			return;
		}
		imagePaths = new ArrayList<String>();
		// The "camera" string sits at index 0, ahead of every file path, so the grid's first cell
		// is that entry rather than an image.
		imagePaths.add(0, "camera");
		for (ImageFolder folder : folders) {
			String dirPath = folder.getDirPath();
			File mImgDir = new File(dirPath);
			// 收集该目录下的图片路径
			mImgDir.list(new FilenameFilter() {
				// 过滤那些图片文件
				@Override
				public boolean accept(File dir, String filename) {
					boolean result = false;
					if (filename.endsWith(".jpg") || filename.endsWith(".png")
							|| filename.endsWith(".jpeg")) {
						// The filter fills imagePaths as a side effect; the array that list()
						// returns is ignored.
						imagePaths.add(dir + File.separator + filename);
						result = true;
					}
					return result;
				}
			});

		}
		adapter = new ImageGridAdapter(this, imagePaths, R.layout.thumbnails_grid_item);
		gridView.setAdapter(adapter);
		// Shows the sum of per-folder counts from the scan, not imagePaths.size(), which also
		// includes the "camera" entry.
		totalCountView.setText(totalImageCount + "");
	}

	int totalImageCount = 0;

	/**
	 * Created during construction on the main thread, so handleMessage runs there and may touch
	 * views; it ignores msg.what and treats every message as scan complete.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (!isFinishing())
				progressDialog.dismiss();
			loadFolderImages();
			showDirPopup();
		};
	};

	private DirPopupWindow dirPopup;

	private void showDirPopup() {
		View contentView = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.popup_list_dir, null);
		// Full width, 70% of screen height: a 1920 px tall screen gives a popup of 1344 px.
		dirPopup = new DirPopupWindow(ViewGroup.LayoutParams.MATCH_PARENT,
				(int) (screenHeight * 0.7), folders, contentView);
		
		dirPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			// 背景不透明度弹窗消失时恢复
			@Override
			public void onDismiss() {
				// Restores the full opacity that the bottom-bar click lowered to 0.3.
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1.0f;
				getWindow().setAttributes(lp);
			}
		});

		dirPopup.setFolderSelectListener(this);
	}

	/**
	 * 利用contentprovider扫描手机中所有的图片
	 */
	private void scanImages() {
		// 判断存储卡的内存状态
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// 显示进度条
			progressDialog = ProgressDialog.show(this, null, "");
			new Thread(new Runnable() {
				@Override
				public void run() {
					// The query keeps rows whose MIME type is image/jpeg or image/png and sorts
					// them by modification date, ascending by default.
					Uri mUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
					ContentResolver cr = getContentResolver();
					// 获得游标
					Cursor cursor = cr
							.query(mUri,
									null,
									MediaStore.Images.Media.MIME_TYPE + "=? or "
											+ MediaStore.Images.Media.MIME_TYPE + "=?",
									new String[] { "image/jpeg", "image/png" },
									MediaStore.Images.Media.DATE_MODIFIED);
					android.util.Log.i("TAG", cursor.getCount()+"");
					// 循环遍历
					String firstImg = null;
					while (cursor.moveToNext()) {
						// 获取图片的路径
						String path = cursor
								.getString(cursor
										.getColumnIndex(MediaStore.Images.Media.DATA));
						if (null == firstImg)
							firstImg = path;
						// 获取该图片的父目录
						File parentFile = new File(path).getParentFile();
						// 判空，防止出现NPE
						if (null == parentFile)
							continue;
						String dirPath = parentFile.getAbsolutePath();
						// 跳过已经扫描过的目录
						if (seenDirs.contains(dirPath))
							continue;
						// The first cursor path seen in a directory becomes that folder's first
						// image path.
						seenDirs.add(dirPath);
						ImageFolder imageFolder = new ImageFolder();
						imageFolder.setDirPath(dirPath);
						imageFolder.setFirstImagePath(path);
						// 利用一个内部类来实现过滤.jpg、.png和.jpeg图片的功能，返回图片的数量
						String[] list = parentFile.list(new FilenameFilter() {
							@Override
							public boolean accept(File dir, String filename) {
								return (filename.endsWith(".jpg")
										|| filename.endsWith(".png") || filename
											.endsWith(".jpeg"));
							}
						});
						int picSize = 0;
						picSize = (null == list ? 0 : list.length);
						totalImageCount += picSize;
						imageFolder.setImageCount(picSize);
						folders.add(imageFolder);
						// 找出拥有相对多图片的目录
						if (picSize > maxImageCount) {
							maxImageCount = picSize;
							currentDir = parentFile;
						}
					}
					cursor.close();
					// 扫描完成，辅助的HashSet释放
					seenDirs = null;

					// 通知handler扫描图片完成
					handler.sendEmptyMessage(0x110);
				}
			}).start();
		} else {
			Toast.makeText(this, "暂无外部存储", Toast.LENGTH_SHORT).show();
		}
	}

	private GridView gridView;
	private TextView chooseDirView;
	private TextView totalCountView;
	private RelativeLayout bottomLayout;

	private void bindViews() {
		gridView = (GridView) findViewById(R.id.id_gridView);
		chooseDirView = (TextView) findViewById(R.id.id_choose_dir);
		totalCountView = (TextView) findViewById(R.id.id_total_count);
		bottomLayout = (RelativeLayout) findViewById(R.id.id_bottom_ly);
	}

	private void setupPopupTrigger() {
		bottomLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The folder list exists only once a scan has finished.
				if (dirPopup == null)
					return;
				dirPopup.setAnimationStyle(R.style.anim_popup_dir);
				dirPopup.showAsDropDown(bottomLayout, 0, 0);
				// 降低背景不透明度
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = .3f;
				getWindow().setAttributes(lp);
			}
		});
	}

	@Override
	public void onFolderSelected(ImageFolder folder) {
		// Clears the list in place and refills it with this folder only; unlike the full load, no
		// "camera" entry is added.
		if (null != imagePaths)
			imagePaths.clear();
		currentDir = new File(folder.getDirPath());
		currentDir.list(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String filename) {
				boolean result = false;
				if (filename.endsWith(".jpg") || filename.endsWith(".png")
						|| filename.endsWith(".jpeg")) {
					imagePaths.add(dir + File.separator + filename);
					result = true;
				}
				return result;
			}
		});
		adapter = new ImageGridAdapter(this, imagePaths, R.layout.thumbnails_grid_item);
		gridView.setAdapter(adapter);
		// Uses the count stored at scan time rather than the number of paths just collected.
		totalCountView.setText(folder.getImageCount() + "");
		chooseDirView.setText(folder.getName());
		if (!isFinishing())
			dirPopup.dismiss();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK && requestCode == 1) {
			// The captured file path is read from the adapter's static field; the intent data is
			// not used.
			String imagePath = ImageGridAdapter.capturedImagePath;
			ArrayList<String> result = new ArrayList<String>();
			result.add(imagePath);
			Log.d(TAG, "Capture image:" + imagePath);
			Intent intent = new Intent();
			intent.putStringArrayListExtra("images", result);
			this.setResult(RESULT_OK, intent);
			this.finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
