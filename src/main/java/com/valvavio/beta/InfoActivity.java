/*
 * Shows a static information screen with a title header, a back icon that finishes the activity, a
 * mail icon that sends a plain-text inquiry intent, and a scrollable block of text about the app's
 * features and requirements.
 */
package com.valvavio.beta;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Acts as its own click listener for both header icons and tells them apart by view id.
 */
public class InfoActivity extends Activity implements View.OnClickListener {
	private static final boolean DEBUG = BuildConfig.DEBUG;
    private static final String TAG = "InfoActivity";
    
    private TextView mHeaderTextView = null;
    private ImageView mLogoImageView = null;
    private ImageView mEventImageView2 = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	if (DEBUG) Log.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_info);
        
        mHeaderTextView = findViewById(R.id.tv_title_header);
        mHeaderTextView.setText(getResources().getString(R.string.info_header));
        
        mLogoImageView = findViewById(R.id.ic_top_logo);
        // The header logo view is reused as a back button by giving it the previous-button image.
        mLogoImageView.setImageResource(R.drawable.button_prev);
        mLogoImageView.setOnClickListener(this);
        
        mEventImageView2 = findViewById(R.id.ic_event2);
        mEventImageView2.setImageResource(R.drawable.button_mail);
        // The second event slot in the header is used here as the mail button.
        mEventImageView2.setVisibility(View.VISIBLE);
        mEventImageView2.setOnClickListener(this);
        
        
        TextView infoText = findViewById(R.id.textView1);
        // Limits the view to 100 visible lines; ScrollingMovementMethod lets the user scroll
        // through any text beyond that.
        infoText.setMaxLines(100);
        infoText.setVerticalScrollBarEnabled(true);
        infoText.setMovementMethod(new ScrollingMovementMethod());
        
        // The text is built in code in Korean, with rows of # marking the boxed section headings.
        String information = "프리뷰(ValvaVio)는 USB 타입의 카메라를 Android 기기에 연결하여 영상 및 촬영, 녹화기능을 제공합니다. \n\n";
        information += "* 이 앱은 베타 테스트용 버전입니다. \n";
        information += "* 문의는 상단의 메일버튼을 이용해주세요.\n\n";
        information += "\n";
        information += "##################################\n";
        information += "# 사양                                                                     #\n";
        information += "##################################\n\n";
        information += "- Android 장치를 루팅할 필요가 없습니다.\n";
        information += "- SD(640x480), \n";
        information += "- HD(1280x720), \n";
        information += "- Full HD(1920x1080)등 해상도 지원이 가능합니다.\n";
        information += "- 사진 및 동영상 녹화 (영상 및 음성)가 가능합니다.\n";
        information += "- UVC(USB Video Class) 스펙을 지원합니다.\n\n\n";
        information += "##################################\n";
        information += "# 주의사항                                                               #\n";
        information += "##################################\n\n";
        information += "- Android OS 4.3부터 안정적으로 지원됩니다.\n\n";
        information += "- Android 장치가 OTG를 지원하여야 USB 카메라를 인식할 수 있습니다.\n\n";
        information += "- This software is based in part on the work of the Independent JPEG Group.\n\n";
        information += "- libusb, libuvc, libjpeg.\n";
        information += "##################################\n\n";
        information += "- 문 의 처 : support@contact.example \n";
        information += "* 문의는 상단의 메일버튼을 이용해주세요. \n\n";
        infoText.setTextColor(getResources().getColor(R.color.BLACK));
        infoText.setText(information);
        
    }
    
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.ic_top_logo:
				finish();
				break;
				
			case R.id.ic_event2:
				// ACTION_SEND with type text/plain lets any app that accepts shared text handle
				// the mail. The recipients go into EXTRA_EMAIL as an array, and the subject and
				// body go in as extras. startActivity throws ActivityNotFoundException if no app
				// matches.
				Intent i = new Intent(Intent.ACTION_SEND);
				i.setType("text/plain");
				String[] tos = {"support@contact.example"};
				i.putExtra(Intent.EXTRA_EMAIL, tos);
				i.putExtra(Intent.EXTRA_SUBJECT, "FreeVu에 관해 문의드립니다.");
				i.putExtra(Intent.EXTRA_TEXT, "\n\n\n==ValvaVio App에서 보냅니다.");
				startActivity(i);
				break;

		}
	}
    
}
