/*
 * Shows the images from Utils.getFilePaths() full screen in a swipeable ViewPager, under a header
 * with a back button that closes the screen, a share button and a delete button. Each onResume
 * rebuilds the list and adapter and jumps to the "position" extra of the launching intent.
 * mSelectImage tracks the page on screen and is the index that both share and delete read from
 * mImagePathList. Deleting asks for confirmation, removes the file, passes its path to
 * SingleMediaScanner and closes the activity.
 */
package com.valvavio.beta.gallery;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvavio.beta.R;
import com.valvavio.beta.util.SingleMediaScanner;
import com.valvavio.beta.util.Utils;

import java.io.File;
import java.util.ArrayList;

public class FullScreenViewActivity extends Activity implements View.OnClickListener {

	private String TAG 					= "FullScreenViewActivity";

	private Utils mUtils;
	private FullScreenImageAdapter mAdapter;
	/**
	 * Kept from onCreate so that each onResume reads the same starting position. It does not
	 * change as the user swipes.
	 */
	private Intent mIntent;

	private ViewPager mPager;
	private ArrayList<String> mImagePathList = new ArrayList<String>();
	private int mSelectImage = 0;

	private TextView mTitleHeaderTextView = null;
	private ImageView mLogoImageView = null;
	private ImageView mEventImageView = null;
	private ImageView mEventImageView2 = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fullscreen_view);

		mTitleHeaderTextView = findViewById(R.id.tv_title_header);
		mTitleHeaderTextView.setText(this.getResources().getString(R.string.photo_detail_header));
		mLogoImageView = findViewById(R.id.ic_top_logo);
		mLogoImageView.setImageResource(R.drawable.button_prev);
		mLogoImageView.setOnClickListener(this);
		mEventImageView = findViewById(R.id.ic_event);
		mEventImageView.setImageResource(R.drawable.button_share);
		mEventImageView.setVisibility(View.VISIBLE);
		mEventImageView.setOnClickListener(this);

		mEventImageView2 = findViewById(R.id.ic_event2);
		mEventImageView2.setImageResource(R.drawable.button_delete);
		mEventImageView2.setVisibility(View.VISIBLE);
		mEventImageView2.setOnClickListener(this);

        // get intent data
        mIntent = getIntent();

	}

	/**
	 * Runs on first show and on every return to the front. Each time it recreates the list,
	 * adapter and listener, so the pager starts again at the intent's position rather than at the
	 * page last viewed.
	 */
	public void onResume()
	{
		super.onResume();

		// Getting the position from the intent
        int position = mIntent.getIntExtra("position", 0);


		mUtils = new Utils(this);

		// Getting complete path list
		mImagePathList = mUtils.getFilePaths();

		// Creating fullscreen adapter
		mAdapter = new FullScreenImageAdapter(this, mImagePathList);

        // Reference to viewpager
        mPager = findViewById(R.id.pager);

        // Setting the adapter
        mPager.setAdapter(mAdapter);
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// mSelectImage follows the page shown. Share and delete both index mImagePathList
				// with it, so it must stay a valid index into the current list.
				mSelectImage = position;
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

			@Override
			public void onPageScrollStateChanged(int state) {}
		});

		Log.e(TAG, "position=======>"+position);
		// displaying selected image first
		setCurrentInflateItem(position);
		// the new adapter may show another page than the last one selected
		mSelectImage = mPager.getCurrentItem();
	}



	/**
	 * ViewPager clamps an out-of-range position to its adapter's pages, so a position that no
	 * longer fits the list still lands on a real page.
	 */
	private void setCurrentInflateItem(int position) {
        mPager.setCurrentItem(position);
	}

	@Override 
	public void onClick(View v)
	{
		switch (v.getId()) {
		case R.id.ic_top_logo:
			finish();
			break;


		case R.id.ic_event:
			// Without this guard, get(mSelectImage) would throw on an empty list, because not even
			// 0 is a valid index there.
			if (mImagePathList.isEmpty()) break;
			String filePath = mImagePathList.get(mSelectImage);
			File file = new File(filePath);
			Uri uri = Uri.fromFile(file);

			Intent msg = new Intent(Intent.ACTION_SEND);
			msg.addCategory(Intent.CATEGORY_DEFAULT);


			msg.putExtra(Intent.EXTRA_SUBJECT, "ValvaVio 이미지전송.");
			msg.putExtra(Intent.EXTRA_TEXT, "\n\n\n==FreeVue App에서 보냅니다.");
			msg.putExtra(Intent.EXTRA_TITLE, "ValvaVio");
			msg.setType("image/jpg");
			msg.putExtra(Intent.EXTRA_STREAM, uri);
			// The chooser makes the user pick the receiving app each time, so no default app is
			// used.
			startActivity(Intent.createChooser(msg, "공유"));

			break;

		case R.id.ic_event2:
			if (mImagePathList.isEmpty()) break;
			String filePath2 = mImagePathList.get(mSelectImage);
			// Declared final so the dialog's listener can reach it. The path is fixed now, before
			// the dialog shows, even if the page changes later.
			final File file2 = new File(filePath2);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// Add the buttons
			builder.setTitle("알림")
			.setMessage("이미지를 삭제 하시 겠습니까?")
			.setCancelable(false)
			.setPositiveButton("확인", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {

					// A missing file is skipped, and the boolean that delete() returns is not
					// checked, so the scan and the finish below run either way.
					if(file2.exists())
					{
						file2.delete();
					}
					try {
						Log.i(TAG, "file.delete()#scanFile");
						// Any exception thrown while building the scanner is only logged.
						new SingleMediaScanner(getApplicationContext(), file2);
					} catch (Exception e) {
						Log.e(TAG, "handleUpdteMedia:", e);
					}
					finally
					{
						// Placed in finally, so once the user confirms, the screen closes even if
						// the scan throws.
						finish();
					}

				}
			}).setNegativeButton("취소", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// Cancel only closes the dialog; the file and this screen stay as they are.
					dialog.cancel();
				}
			});

			// Create the AlertDialog
			AlertDialog dialog = builder.create();
			dialog.show();

			break;
		default:
			break;
		}
	}


}
