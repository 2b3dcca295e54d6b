/*
 * Grid adapter that shows each image path as a square, centre-cropped thumbnail whose side is the
 * width given to the constructor, and opens FullScreenViewActivity on a tap. Its decodeFile helper
 * is also used by the full-screen pager; it subsamples by a power of two so large photos are not
 * decoded at full size.
 */
package com.valvavio.beta.gallery;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * One square, centre-cropped image a path; a tap opens it full screen.
 */
public class ImageViewAdapter extends BaseAdapter {
	private final Activity mActivity;
	private final ArrayList<String> mFilePaths;
	private final int mImageWidth;

	public ImageViewAdapter(Activity activity, ArrayList<String> filePaths, int imageWidth) {
		mActivity = activity;
		mFilePaths = filePaths;
		mImageWidth = imageWidth;
	}

	@Override
	public int getCount() {
		return mFilePaths.size();
	}

	@Override
	public Object getItem(int position) {
		return mFilePaths.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled ImageView is reused. Its scale type, size, bitmap and click listener are all
		// set again below, so none of the old row's state stays.
		ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(mActivity);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setLayoutParams(new GridView.LayoutParams(mImageWidth, mImageWidth));
		imageView.setImageBitmap(decodeFile(mFilePaths.get(position), mImageWidth));
		// A new listener is made on every bind, so the captured position is the one this view now
		// shows, and that index goes out as the "position" extra.
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, FullScreenViewActivity.class);
				intent.putExtra("position", position);
				mActivity.startActivity(intent);
			}
		});
		return imageView;
	}

	/**
	 * Decodes the image scaled down by a power of two to about the given size.
	 */
	static Bitmap decodeFile(String filePath, int size) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		// The first pass only reads the size. The scale doubles while both halved sides still
		// reach size; for a 4000x3000 file and size 1080 it stops at 2, giving a 2000x1500 bitmap.
		// A size of zero or less keeps scale 1, which is full resolution.
		int scale = 1;
		while (size > 0 && options.outWidth / scale / 2 >= size && options.outHeight / scale / 2 >= size) scale *= 2;
		options.inJustDecodeBounds = false;
		options.inSampleSize = scale;
		return BitmapFactory.decodeFile(filePath, options);
	}
}
