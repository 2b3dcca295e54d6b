package com.valvavio.beta.gallery;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.TypedValue;
import android.widget.GridView;

import com.valvavio.beta.R;
import com.valvavio.beta.util.Utils;

import java.io.File;
import java.util.ArrayList;

public class ImageViewActivity extends Activity {

	// Grid view
	private GridView mGridView;
	private ImageViewAdapter mGridAdapter;

	private Utils mUtils;
	private int mColumnWidth;

	private ArrayList<String> mImagePathList = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_view);

		mGridView = findViewById(R.id.grid_view);
	}

	public void onResume()
	{
		super.onResume();

		// Asks the media scanner to index the DCIM/ValvaVio folder so its files reach the media
		// store. The grid itself is filled from mUtils.getFilePaths().
		// The scan takes single files, so each file in the folder gets its own broadcast.
		File[] files = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + "ValvaVio").listFiles();
		for (int f = 0; files != null && f < files.length; f++) {
			Uri uri = Uri.fromFile(files[f]);

			Intent i = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);

			i.setData(uri);

			//sending broadcast message to scan the media file so that it can be available
			sendBroadcast(i);
		}

		// Utils must exist before InitilizeGridLayout, which reads the screen width from it.
		mUtils = new Utils(this);

		// Initilizing Grid View
		InitilizeGridLayout();

		// loading all image paths
		mImagePathList = mUtils.getFilePaths();

		mGridAdapter = new ImageViewAdapter(this, mImagePathList,
				mColumnWidth);

		mGridView.setAdapter(mGridAdapter);

	}

	/**
	 * Method for setting the Grid view's attributes
	 * */
	private void InitilizeGridLayout() {
		float padding = TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 8.0F,
				getResources().getDisplayMetrics());

		// three columns with padding on both sides and between them
		mColumnWidth = (int) ((mUtils.getScreenWidth() - (4 * padding)) / 3);

		mGridView.setNumColumns(3);
		mGridView.setColumnWidth(mColumnWidth);
		mGridView.setStretchMode(GridView.NO_STRETCH);
		mGridView.setPadding((int) padding, (int) padding, (int) padding,
				(int) padding);
		mGridView.setHorizontalSpacing((int) padding);
		mGridView.setVerticalSpacing((int) padding);
	}
}
