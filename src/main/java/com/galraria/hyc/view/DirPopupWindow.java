/*
 * Shows a focusable popup over the given content view, with a ListView of image folders. Each row
 * shows the folder's first image as a 72 dp square crop, its name and its image count. A tap on a
 * row passes that folder to the listener set by setFolderSelectListener. The adapter and the click
 * handler read the same folders list that was passed in, so row positions map straight to list
 * indexes.
 */
package com.galraria.hyc.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galraria.hyc.R;
import com.galraria.hyc.models.ImageFolder;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

/**
 * 图库目录选择弹窗：列出各图片目录（首张图、目录名、张数），点中某个目录回调
 * FolderSelectListener.onFolderSelected。contentView 里需有 R.id.id_list_dir 这个 ListView。
 */
public class DirPopupWindow extends PopupWindow {

	public interface FolderSelectListener {
		void onFolderSelected(ImageFolder folder);
	}

	private FolderSelectListener folderSelectListener;

	public DirPopupWindow(int width, int height, final List<ImageFolder> folders, View contentView) {
		// The last argument makes the popup focusable, so it takes key input such as Back while it
		// is shown.
		super(contentView, width, height, true);
		// 有背景点外部才会消失
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setOutsideTouchable(true);

		// The lookup is not checked for null, so contentView must already contain this ListView.
		ListView listView = (ListView) contentView.findViewById(R.id.id_list_dir);
		listView.setAdapter(new FolderAdapter(contentView.getContext(), folders));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The listener is read at click time, so it can be set after construction. Taps
				// before that are ignored.
				if (folderSelectListener != null) {
					// The popup is not dismissed here; that is left to the listener.
					folderSelectListener.onFolderSelected(folders.get(position));
				}
			}
		});
	}

	public void setFolderSelectListener(FolderSelectListener folderSelectListener) {
		this.folderSelectListener = folderSelectListener;
	}

	/**
	 * Static so it holds no reference to the popup. It keeps the context and list it was given.
	 */
	private static class FolderAdapter extends BaseAdapter {
		private final Context context;
		private final List<ImageFolder> folders;

		FolderAdapter(Context context, List<ImageFolder> folders) {
			this.context = context;
			this.folders = folders;
		}

		@Override
		public int getCount() {
			return folders.size();
		}

		@Override
		public Object getItem(int position) {
			return folders.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are reused when Android passes back a recycled view. Only the first use of each
			// view inflates it.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.dir_popup_window_item, parent, false);
			}
			ImageFolder folder = folders.get(position);
			ImageView imageView = (ImageView) convertView.findViewById(R.id.dir_popup_window_item_image);
			TextView nameView = (TextView) convertView.findViewById(R.id.dir_popup_window_item_name);
			TextView countView = (TextView) convertView.findViewById(R.id.dir_popup_window_item_count);
			// 72 dp in pixels. Example: at density 3.0 the thumbnail is loaded at 216 x 216.
			int size = (int) (72 * context.getResources().getDisplayMetrics().density);
			// Calling into() on a reused ImageView replaces any request still pending for that
			// view, so a recycled row does not show the previous folder's image.
			Picasso.with(context).load(new File(folder.getFirstImagePath())).resize(size, size).centerCrop()
					.into(imageView);
			nameView.setText(folder.getName());
			// Count followed by the 张 suffix, for example 12张.
			countView.setText(folder.getImageCount() + "张");
			return convertView;
		}
	}
}
