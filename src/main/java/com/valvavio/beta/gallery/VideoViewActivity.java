/*
 * Lists every video in the external media store, newest by date taken first, each row with a Glide
 * thumbnail, the display name and a size from byteTranslater. The query runs once in onCreate. The
 * adapter and the click listener share its one cursor, reading rows by list position, and
 * onDestroy closes it.
 */
package com.valvavio.beta.gallery;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valvavio.beta.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class VideoViewActivity extends Activity {

    private ListView mVideoList;
    private Context mContext;
    private Cursor mVideoCursor;
    /**
     * Scratch index shared by the adapter and the click listener. Each reader sets it with
     * getColumnIndexOrThrow right before use.
     */
    private int mVideoColumnIndex;
    /**
     * Row count taken once at load, so the list does not grow or shrink if the media store changes
     * later.
     */
    private int mCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_view);

        mContext = this;

        initPhoneVideoGrid();
    }

    private AdapterView.OnItemClickListener mVideoGridListener = new AdapterView.OnItemClickListener() {
        // The list position maps straight to a cursor row, which holds because the adapter shows
        // the rows in cursor order.
        public void onItemClick(AdapterView parent, View v, int position, long id) {

            System.gc();
            mVideoColumnIndex = mVideoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
            mVideoCursor.moveToPosition(position);
            String filename = mVideoCursor.getString(mVideoColumnIndex);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse("file://"+filename), "video/*");
            startActivity(intent);
        }
    };

    private void initPhoneVideoGrid() {
        System.gc();
        String[] proj = { MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.SIZE};
        // loadInBackground is called directly, so the query runs synchronously on this thread. A
        // null selection matches all videos, and the sort string orders them by datetaken, newest
        // first.
        CursorLoader cursorLoader = new CursorLoader(mContext.getApplicationContext(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI, proj, null, null, "datetaken DESC");
        mVideoCursor = cursorLoader.loadInBackground();
        mCount = mVideoCursor.getCount();

        mVideoList = findViewById(R.id.PhoneVideoList);
        mVideoList.setAdapter(new VideoAdapter(getApplicationContext()));
        mVideoList.setOnItemClickListener(mVideoGridListener);
    }

    @Override
    protected void onDestroy() {
        // Nothing may read the cursor after this point.
        mVideoCursor.close();
        super.onDestroy();
    }


    private class VideoAdapter extends BaseAdapter {

        public VideoAdapter(Context c) {
        }

        public int getCount() {
            return mCount;
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {return position;}

        @SuppressLint("InflateParams")
        public View getView(int position, View convertView, ViewGroup parent) {
            System.gc();
            View v = convertView;

            if(v == null) {
                LayoutInflater vi;
                vi=(LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.view_videolist, null);
            }
            ImageView icon = v.findViewById(R.id.imageView1);
            TextView name = v.findViewById(R.id.textView1);
            TextView size = v.findViewById(R.id.textView2);

            mVideoColumnIndex = mVideoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
            mVideoCursor.moveToPosition(position);
            Glide.with(mContext)
                    .load(mVideoCursor.getString(mVideoColumnIndex))
                    .centerCrop()
                    .placeholder(R.drawable.image_loading_spinner)
                    .crossFade()
                    .into(icon);

            // name display
            mVideoColumnIndex = mVideoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME);
            mVideoCursor.moveToPosition(position);
            name.setText(mVideoCursor.getString(mVideoColumnIndex));

            // size display
            mVideoColumnIndex = mVideoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE);
            mVideoCursor.moveToPosition(position);
            // SIZE is read as text and then parsed, so it must hold digits. For example, 1572864
            // shows as (1.50MB).
            size.setText("(" + VideoViewActivity.byteTranslater(Long.parseLong(mVideoCursor.getString(mVideoColumnIndex))) + ")");

            return v;
        }
    }

    /**
     * Formats a byte count using 1024-based KB and MB but a GB threshold of 1000 MB. Sizes up to
     * 1024 print 1KB, larger sizes up to 1048576 print whole KB, larger ones print MB, and from
     * 1048576000 up they print whole GB.
     */
    public static String byteTranslater(long size) {
        NumberFormat nf = NumberFormat.getIntegerInstance();
        DecimalFormat df = new DecimalFormat("#,##0.00");
        String returnSize;
        int intSize;
        double doubleSize;
        int kbyteSize = 1024;
        if (size >= 1048576L * 1000) {
            intSize = Long.valueOf(size / (1048576 * 1000)).intValue();
            returnSize = nf.format(intSize) + "GB";
        } else if (size > 1048576) {
            // Truncates to two decimals rather than rounding. For example, 1600000 bytes is 1.5258
            // MB; times 100 that is 152.58, cut to 152, which gives 1.52.
            doubleSize = (double) ((int) ((double) size / 1048576 * 100)) / 100;
            returnSize = df.format(doubleSize);
            if (returnSize.lastIndexOf(".") != -1) {
                // Drops an all-zero fraction, so 2097152 bytes formats as 2.00 and is trimmed to
                // 2MB. The trim looks for a dot, so in locales with a comma decimal separator the
                // zeros stay.
                if ("00".equals(returnSize.substring(returnSize.length() - 2, returnSize.length()))) {
                    returnSize = returnSize.substring(0, returnSize.lastIndexOf("."));
                }
            }
            returnSize += "MB";
        } else if (size > kbyteSize) {
            // Whole kilobytes, truncated. Exactly 1048576 bytes lands here as 1,024KB in an
            // English locale, because the MB branch needs more than that.
            intSize = Long.valueOf(size / kbyteSize).intValue();
            returnSize = nf.format(intSize) + "KB";
        } else {
            // Zero and anything up to 1024 bytes all print 1KB.
            returnSize = "1KB";
        }
        return returnSize;
    }
}
