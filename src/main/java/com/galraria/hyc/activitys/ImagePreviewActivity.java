/*
 * Pages through image paths passed in the images extra and lets the user delete the image on the
 * current page. ImagePagerAdapter builds one ImageView per path and loads it with Picasso,
 * shrinking files over 2 MB. Both the back key and the up button return the adapter's path list
 * and the incoming pick_type as an OK result.
 */
package com.galraria.hyc.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galraria.hyc.R;
import com.galraria.hyc.models.ImageSize;
import com.galraria.hyc.utils.FileUtils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImagePreviewActivity extends BaseActivity {

	private ViewPager pager;
	private ImagePagerAdapter adapter;
	private ArrayList<String> images;
	private int pickType;
	
	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
        // The adapter holds the same list that came in the intent, so deleted paths are already
        // absent from the result.
        intent.putStringArrayListExtra("images", (ArrayList<String>) adapter.getPaths());
        intent.putExtra("pick_type", pickType);
		setResult(RESULT_OK, intent);
		finish();
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeAsUpIndicator(R.drawable.back);
		getActionBar().setLogo(R.drawable.ic_devide);
		setContentView(R.layout.activity_image_preview);

		pager = (ViewPager) findViewById(R.id.vp_preview);
		images = getIntent().getStringArrayListExtra("images");
		pickType = getIntent().getIntExtra("pick_type", 0);
		adapter = new ImagePagerAdapter(this, images);
		// Keeps up to ten pages on each side alive, so nearby images are not reloaded while
		// swiping.
		pager.setOffscreenPageLimit(10);
		pager.setAdapter(adapter);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_preview, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		final int itemId = item.getItemId();
		if (itemId == android.R.id.home) {
			final Intent intent = new Intent();
            intent.putStringArrayListExtra("images", (ArrayList<String>) adapter.getPaths());
            intent.putExtra("pick_type", pickType);
			setResult(RESULT_OK, intent);
			finish();
			result = true;
		} else if (itemId == R.id.action_delete_image) {
			// Removes the path shown on the current page.
			adapter.removePath(pager.getCurrentItem());
			adapter.notifyDataSetChanged();
			result = true;
		} else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	static class ImagePagerAdapter extends PagerAdapter {

		private List<String> paths;
		private Activity activity;
		/**
		 * 2 MB in bytes: 2 * 1024 * 1024 = 2097152.
		 */
		private final long sizeLimit = 1024 * 1024 * 2;

		public ImagePagerAdapter(Activity activity, List<String> paths) {
			super();
			this.paths = paths;
			this.activity = activity;
		}

		public View createPageView(ViewGroup container, int position) {
			final ImageView imageView = new ImageView(activity);
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			imageView.setLayoutParams(params);

			final File file = new File(paths.get(position));
			// Files over the limit load at a quarter of their stored width and height, e.g.
			// 4000x3000 loads as 1000x750; smaller files are scaled to fit inside the view.
			if (file.length() > sizeLimit) {
				final ImageSize size = FileUtils.getImageSize(file.getAbsolutePath());
                Picasso.with(activity).load(file).resize(size.width / 4, size.height / 4).into(imageView);
			}else{
                Picasso.with(activity).load(file).fit().centerInside().into(imageView);
			}
			
			container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return imageView;
		}

		public List<String> getPaths(){
			return paths;
		}
		
		public void removePath(int index) {
			// Does nothing on an empty list; otherwise removes the path at index and refreshes the
			// pager.
			if (paths.size() > 0) {
				paths.remove(index);
				notifyDataSetChanged();
			}
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			return paths.size();
		}

		@Override
		public int getItemPosition(Object object) {
			// The object passed in is a page's ImageView, which the path list does not contain, so
			// POSITION_NONE is returned and the pager rebuilds every page after a deletion.
			int index = POSITION_NONE;
			if (paths.contains(object)) {
				index = paths.indexOf(object);
			}
			return index;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return createPageView(container, position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are matched to their own view because instantiateItem returns the ImageView
			// itself.
			return view == object;
		}
	}
}
