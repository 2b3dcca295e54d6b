/*
 * Hosts the gallery as two tabs in a TabHost, with Photo running ImageViewActivity and Video
 * running VideoViewActivity, under a header whose back button finishes the screen. On each tab
 * change, a listener attaches a touch listener to the indicator view of whichever tab became
 * current. That touch listener shows a toast with the tab's name on touch-up and then passes the
 * click on.
 */
package com.valvavio.beta.gallery;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.valvavio.beta.R;

public class GalleryActivity extends TabActivity implements View.OnClickListener {

	/**
	 * Held so the anonymous touch listeners can build toasts.
	 */
	Context mContext;

	TabHost mTabHost;

	private TextView tv_title_header = null;
	private ImageView iv_logo = null;

	TabHost.TabSpec spec;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_media);

		mContext = this;

		tv_title_header = findViewById(R.id.tv_title_header);
		tv_title_header.setText(this.getResources().getString(R.string.gallery_header));
		iv_logo = findViewById(R.id.ic_top_logo);
		iv_logo.setImageResource(R.drawable.button_prev);
		iv_logo.setOnClickListener(this);

		mTabHost = findViewById(android.R.id.tabhost);
		// setup() must be called before addTab when the TabHost is found through findViewById.
		mTabHost.setup();

		mTabHost.getTabWidget().setDividerDrawable(R.drawable.tab_divider);

		ImageView tabImag01 = new ImageView(this);
		tabImag01.setScaleType(ImageView.ScaleType.FIT_XY);
		tabImag01.setBackgroundColor(R.color.DEFAULT_APP_COLOR);
		tabImag01.setImageResource(R.drawable.button_image);
		tabImag01.setMaxHeight(40);
		tabImag01.setMaxWidth(40);


		ImageView tabImag02 = new ImageView(this);
		tabImag02.setBackgroundColor(R.color.DEFAULT_APP_COLOR);
		tabImag02.setImageResource(R.drawable.button_video);

		// The tags "Photo" and "Video" are what the change and touch listeners compare against, so
		// a renamed tag here must be renamed there too.
		mTabHost.addTab(mTabHost.newTabSpec("Photo").setIndicator("Photo")
				.setContent(new Intent(this,ImageViewActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));
		
		mTabHost.addTab(mTabHost.newTabSpec("Video").setIndicator("Video")
				.setContent(new Intent(this,VideoViewActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));		

		final TabHost.OnTabChangeListener tabChangeListener = new TabHost.OnTabChangeListener() {
            public void onTabChanged(String tabId) {
                
                // A touch listener set here stays on that tab's view after the user switches away,
                // so touching a tab while the other tab is current still reaches it.
                if(getTabHost().getCurrentTabTag().equals("Photo")) {
                	mTabHost.getCurrentTabView().setOnTouchListener(new View.OnTouchListener() {
        				@Override
        				public boolean onTouch(View v, MotionEvent event) {
        					if (event.getAction() == MotionEvent.ACTION_UP){
        			        	
        			            // This check runs before performClick, so the toast shows only
        			            // when the already-current tab is touched. For example, touching
        			            // Photo while Video is current gives no toast, only the switch to
        			            // Photo.
        			            if(getTabHost().getCurrentTabTag().equals("Photo")) {
        			            	Toast.makeText(mContext, "Photo", Toast.LENGTH_SHORT).show();
        			            }
        			            v.performClick();
        			        }
        			        // Returning false leaves the event unconsumed, so the tab view's own
        			        // touch handling still runs.
        			        return false;
        				}
        			});
                } else if (getTabHost().getCurrentTabTag().equals("Video")) {
                	mTabHost.getCurrentTabView().setOnTouchListener(new View.OnTouchListener() {
        				@Override
        				public boolean onTouch(View v, MotionEvent event) {
        					if (event.getAction() == MotionEvent.ACTION_UP){
        			        	
        			            if(getTabHost().getCurrentTabTag().equals("Video")) {
        			            	Toast.makeText(mContext, "Video", Toast.LENGTH_SHORT).show();
        			            }
        			            v.performClick();
        			        }
        			        return false;
        				}
        			});
                }
            }
        };
		mTabHost.setOnTabChangedListener(tabChangeListener);
		
		mTabHost.setCurrentTab(0);
		// the first addTab already made tab 0 current, so its listener is attached here
		tabChangeListener.onTabChanged(mTabHost.getCurrentTabTag());
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ic_top_logo:
			finish();
			
			break;
			
		default:
			break;
		}
	}

}
