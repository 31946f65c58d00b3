/*
 * Shows thumbnails of chosen local image files in a grid, from a list of file paths. A null list
 * yields no cells; otherwise each cell loads its file through Picasso.
 */
package com.galraria.hyc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.galraria.hyc.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

/**
 * 证件上传页每类证件已选图片的缩略图网格(只显示, 不选择; 选图用 view.ImageGridAdapter).
 * 点格子由网格的 OnItemClickListener 处理(页面打开预览). 图片为本地文件路径, 列表为 null 时为空网格.
 */
public class ImageGridAdapter extends BaseAdapter {

	private Context context;
	private List<String> imagePaths;

	public ImageGridAdapter(Context context, List<String> imagePaths) {
		this.context = context;
		this.imagePaths = imagePaths;
	}

	@Override
	public int getCount() {
		// Only the count guards against a null list; getView is not called when the count is 0.
		return imagePaths == null ? 0 : imagePaths.size();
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
		// There is no holder, so the image view is looked up again on every bind.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.image_grid_adapter_item, parent, false);
		}
		ImageView imageView = (ImageView) convertView.findViewById(R.id.image_grid_item_image);
		// Each file is decoded to a 100 by 100 pixel thumbnail, cropped from the center to fill
		// the square.
		Picasso.with(context).load(new File(imagePaths.get(position))).resize(100, 100).centerCrop().into(imageView);
		return convertView;
	}
}
