/*
 * Adapter for a grid of image paths. A cell whose path is exactly "camera" shows a camera icon and
 * starts the camera when tapped. Any other cell shows its image cropped to a third of the grid
 * width and toggles its path in selectedImages on tap. The check mark and a dark overlay reflect
 * that state. selectedImages is kept across getView calls, so recycled cells redraw their state
 * from it.
 */
package com.galraria.hyc.view;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.galraria.hyc.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 图库缩略图网格。值为 "camera" 的格子是拍照入口：点它打开相机，照片路径记在
 * capturedImagePath，结果由宿主 Activity 按请求码 1 取回；其余格子点一下选中、再点取消。
 * 格子布局由调用方传入，需含 R.id.id_item_image 与 R.id.id_item_select 两个 ImageView。
 */
public class ImageGridAdapter extends BaseAdapter {

	/** 最近一次拍照的保存路径 */
	public static String capturedImagePath;

	/**
	 * Must be an Activity when the grid holds a camera cell, because takePhoto casts it to start
	 * the camera for a result.
	 */
	private final Context context;
	private final List<String> imagePaths;
	private final int layoutId;
	/**
	 * Ordered by selection time. Removal and contains compare by string equality.
	 */
	private final List<String> selectedImages = new ArrayList<String>();

	public ImageGridAdapter(Context context, List<String> imagePaths, int layoutId) {
		this.context = context;
		this.imagePaths = imagePaths;
		this.layoutId = layoutId;
	}

	/** 已选图片的路径，按选中先后 */
	public List<String> getSelectedImages() {
		// Returns the live list, so changes by the caller affect which cells show as selected.
		return selectedImages;
	}

	@Override
	public int getCount() {
		return imagePaths.size();
	}

	@Override
	public Object getItem(int position) {
		return imagePaths.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		}
		final ImageView imageView = (ImageView) convertView.findViewById(R.id.id_item_image);
		final ImageView selectView = (ImageView) convertView.findViewById(R.id.id_item_select);
		final String path = imagePaths.get(position);

		if ("camera".equals(path)) {
			// A recycled cell may still have a thumbnail request in flight, and cancelling it
			// keeps that image from landing on top of the camera icon.
			Picasso.with(context).cancelRequest(imageView);
			imageView.setImageResource(android.R.drawable.ic_menu_camera);
			imageView.setScaleType(ImageView.ScaleType.CENTER);
			// Clears any dark overlay left by a selected cell that used this view before.
			imageView.setColorFilter(null);
			selectView.setVisibility(View.GONE);
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					takePhoto();
				}
			});
			return convertView;
		}

		// Before the grid has been laid out, parent width is 0, so 200 px is used. Example: a 1080
		// px grid loads 360 x 360 thumbnails.
		int size = parent.getWidth() > 0 ? parent.getWidth() / 3 : 200;
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		Picasso.with(context).load(new File(path)).resize(size, size).centerCrop().into(imageView);
		selectView.setVisibility(View.VISIBLE);
		// State comes from selectedImages, not from the recycled view, so a reused cell shows the
		// selection of its own path.
		showSelected(imageView, selectView, selectedImages.contains(path));
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap flips membership. The same path appearing twice in imagePaths shares
				// one selected state.
				if (selectedImages.contains(path)) {
					selectedImages.remove(path);
				} else {
					selectedImages.add(path);
				}
				// Only this cell is redrawn; other cells pick up the change the next time they are
				// bound.
				showSelected(imageView, selectView, selectedImages.contains(path));
			}
		});
		return convertView;
	}

	private void showSelected(ImageView imageView, ImageView selectView, boolean selected) {
		selectView.setImageResource(selected ? android.R.drawable.checkbox_on_background
				: android.R.drawable.checkbox_off_background);
		// 选中的图片压暗
		if (selected) {
			imageView.setColorFilter(Color.parseColor("#77000000"));
		} else {
			imageView.setColorFilter(null);
		}
	}

	/** 拍照存到公共图片目录，经媒体库给相机一个 content:// 输出地址 */
	private void takePhoto() {
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		// The mkdirs result is not checked. If the directory cannot be created, the camera is left
		// to fail on the output.
		dir.mkdirs();
		File photo = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
		// Static and overwritten on every camera tap, so it always holds the latest request's
		// path.
		capturedImagePath = photo.getAbsolutePath();
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DATA, capturedImagePath);
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		// Inserting a media store row with the file path gives the camera a content URI to write
		// to. The row is created before the photo is taken.
		Uri output = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
		((Activity) context).startActivityForResult(intent, 1);
	}
}
