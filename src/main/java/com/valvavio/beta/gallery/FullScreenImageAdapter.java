/*
 * Backs a ViewPager with one ImageView for each path in the list. Each page is decoded when the
 * pager creates it, through ImageViewAdapter.decodeFile with the screen width in pixels. The view
 * is removed from the container when the pager drops that page.
 */
package com.valvavio.beta.gallery;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * One page a path, each image shown whole.
 */
public class FullScreenImageAdapter extends PagerAdapter {
	private final Activity mActivity;
	private final ArrayList<String> mImagePaths;

	public FullScreenImageAdapter(Activity activity, ArrayList<String> imagePaths) {
		mActivity = activity;
		mImagePaths = imagePaths;
	}

	@Override
	public int getCount() {
		return mImagePaths.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the ImageView itself as the page key, so an identity check is
		// enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(mActivity);
		// FIT_CENTER scales the whole bitmap into the view and keeps its aspect ratio, so no part
		// of the image is cropped.
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageView.setImageBitmap(ImageViewAdapter.decodeFile(mImagePaths.get(position),
				mActivity.getResources().getDisplayMetrics().widthPixels));
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
