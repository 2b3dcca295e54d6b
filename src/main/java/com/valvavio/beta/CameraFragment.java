/*
 * Shows a live USB video camera preview with buttons for mirroring, rotation, recording, still
 * capture, locking and opening the gallery. A USBMonitor is created once in onCreate and is
 * registered between onResume and onPause, and it reports attach and connect events. On connect,
 * the first listed device is selected on a CameraClient, sized to 1280x720 and connected. The
 * client's own onConnect callback then adds the view's surface and enables the buttons. A detach,
 * onDestroyView and disconnect() each release the client and set it to null, so most users check
 * mCameraClient for null first. While recording, a partial wake lock is held, the screen is kept
 * on, and a background thread shows the elapsed time.
 */
package com.valvavio.beta;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.hardware.usb.UsbDevice;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valvavio.beta.gallery.GalleryActivity;
import com.valvavio.encoder.MediaMuxerWrapper;
import com.valvavio.serviceclient.CameraClient;
import com.valvavio.serviceclient.ICameraClient;
import com.valvavio.serviceclient.ICameraClientCallback;
import com.valvavio.usb.CameraDialog;
import com.valvavio.usb.DeviceFilter;
import com.valvavio.usb.USBMonitor;
import com.valvavio.widget.CameraViewInterface;

import java.util.List;

@SuppressLint("NewApi")
public class CameraFragment extends Fragment {
	/** use debug Log.*/
    private static final boolean DEBUG = BuildConfig.DEBUG; 
    /** TAG for this class*/
    private static final String TAG = "CameraFragment";

    /** USB Monitor instance*/
    private USBMonitor mUSBMonitor;
    /** ICameraClient for controlling the camera service*/
    private ICameraClient mCameraClient;
    /** CameraView instance*/
    private CameraViewInterface mCameraView; 

    /** buttons to control the camera*/
    private ImageButton mMirroringButton, mRotationButton, mRecordButton, mLockButton, mStillCaptureButton; 
    /** displaying recording time*/
    private TextView mRecordTimeTextView;
    /** displaying image gallery */
    private ImageView mGalleryButton;

    /** communicate with user by generating sounds of button touches*/
    private int stillSoundID, lockSoundID, recordSoundID; 
    /** object that manage sounds of 3 different sources*/
    private SoundPool soundPool; 
    /** recording display's direction*/
    private float rotationAngle = 0; 
    /** lock flag to prevent unwilling touch while recording*/
    private boolean isLocked = false; 

    /**
     * Null unless a recording started by the record button is running; each path that ends a
     * recording releases it and sets it back to null.
     */
    private PowerManager.WakeLock wakeLock;
    /**
     * Obtained in onCreate; the record button needs it to create a new wake lock at each recording
     * start.
     */
    private PowerManager powerManager;
    /**
     * Size passed to resize() before each connect; 1280x720 matches the 16:9 aspect ratio the view
     * starts with.
     */
    private static final int DEFAULT_WIDTH = 1280;
	private static final int DEFAULT_HEIGHT = 720;

	@Override
    public void onAttach(Activity activity) {
		if (DEBUG) Log.v(TAG, "onAttach");
        super.onAttach(activity);
    }

	/**
     * Broadcast message and handler.
     * Listening UVC attach / detach event.
     * 
     */
	private final USBMonitor.OnDeviceConnectListener mOnDeviceConnectListener = new USBMonitor.OnDeviceConnectListener() {
	    @Override
	    public void onAttach(final UsbDevice device) {
	        if (DEBUG) Log.v(TAG, "onAttach:device=" + device);
	        // If a device-picker dialog is showing, it only refreshes its list; otherwise the
	        // first device is opened, but only once the preview surface exists.
	        if (!updateCameraDialog()) {
	             // after camera dialog will be closed
	             if (mCameraView.getSurface() != null) {
	                 tryOpenUVCCamera(true);
	             }
	         }
	    }

	    @Override
	    public void onConnect(final UsbDevice device, final USBMonitor.UsbControlBlock ctrlBlock, final boolean createNew) {
	        if (DEBUG) Log.v(TAG, "onConnect:");
	        // 버튼 활성화
	        enableButtons(true);
	        // 좌물쇠 버튼 활성화
	        mLockButton.setEnabled(true);
	        
	        // Only the first listed device is used, which is not necessarily the device passed in;
	        // an empty list skips creating a client.
	        List<UsbDevice> deviceList = mUSBMonitor.getDeviceList();
	        if (deviceList.size() > 0) {
				// 카메라 클라이언트 생성
				if (mCameraClient == null) mCameraClient = new CameraClient(getActivity(), mCameraListener); 
				// 꽂혀진 카메라 장치를 선택 
				mCameraClient.select(deviceList.get(0));
				// 카메라 해상도 설정
				mCameraClient.resize(DEFAULT_WIDTH, DEFAULT_HEIGHT);
				// 카메라 연결
				mCameraClient.connect();
	        }
	    }

	    @Override
	    public void onDisconnect(final UsbDevice device, final USBMonitor.UsbControlBlock ctrlBlock) {
	        if (DEBUG) Log.v(TAG, "onDisconnect:");
	    }

	    @Override
	    public void onDettach(final UsbDevice device) {
	        if (DEBUG) Log.v(TAG, "onDettach:");
	        // Tears down the client in the same way as disconnect(), so a later attach builds a
	        // new one.
	        if (mCameraClient != null) {
	    		mCameraClient.disconnect();
	    		mCameraClient.release();
	    		mCameraClient = null;
	    	}
	        // A recording ends with the camera, so its wake lock and keep-screen-on flag go too.
	        if (wakeLock != null && wakeLock.isHeld()) {
	            wakeLock.release();
	            wakeLock = null;
	        }
	        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	        // 버튼 비활성화
	        enableButtons(false);
	        // 좌물쇠 버튼 비활성화
	        mLockButton.setEnabled(false);
	        // Refreshes an open device-picker dialog so that the removed camera drops out of its
	        // list.
	        updateCameraDialog();
	    }

	    @Override
	    public void onCancel() {
	        if (DEBUG) Log.v(TAG, "onCancel:");
	        // 버튼 비활성화
	        enableButtons(false);
	        // 좌물쇠 버튼 비활성화
	        mLockButton.setEnabled(false);
	    }
	};
	
	/**
	 * Callback of CameraView.
	 * Listening the surface changed/created/destroyed event.
	 * 
	 */
	private final CameraViewInterface.Callback mCallback = new CameraViewInterface.Callback() {
		// Surface events are only logged; the surface is attached in the camera client's onConnect
		// instead.
		@Override
		public void onSurfaceCreated(final Surface surface) {
			if (DEBUG) Log.v(TAG, "onSurfaceCreated:");
		}

		@Override
		public void onSurfaceChanged(final Surface surface, final int width, final int height) {
			if (DEBUG) Log.v(TAG, "onSurfaceChanged:");
		}
		
		@Override
		public void onSurfaceDestroy(final Surface surface) {
			if (DEBUG) Log.v(TAG, "onSurfaceDestroy:");
		}
	};
	
	/**
	 * Adds the preview surface once the client reports a connection, then enables the controls;
	 * onPause removes that surface again.
	 */
	private final ICameraClientCallback mCameraListener = new ICameraClientCallback() {
		@Override
		public void onConnect() {
			mCameraClient.addSurface(mCameraView.getSurface(), false);

			enableButtons(true);
		}
		
		@Override
		public void onDisconnect() {
			enableButtons(false);
		}
	};
	
	/**
	 * Callback of OnClickListener.
	 * Listening all of button events.
	 * 
	 */
	private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
	    // The lock branch runs first and does not return, so the switch below still runs with the
	    // same id, but it has no lock_button case. Locking disables the four control buttons and
	    // the gallery, which leaves only the lock button usable.
	    @SuppressLint("Wakelock")
		@Override
	    public void onClick(final View view) {
	    	// 잠금 버튼 처리
	    	if(view.getId() == R.id.lock_button) {
	    		// 잠금 버튼 처리 효과음
	    		soundPool.play(lockSoundID, 1, 1, 1, 0, 1.0f);
	    		// 이전상태가 잠겨있었다면?
	    		if (isLocked) {
	         		isLocked = false;
	         		enableButtons(true);
	            	mGalleryButton.setEnabled(true);
	            	// 버튼 이미지 변경
	    	        mLockButton.setImageDrawable(getDrawable(getActivity(), R.drawable.lock_off));
	    	        } else {
	    	        	isLocked = true;
	    	        	enableButtons(false);
	    	        	mGalleryButton.setEnabled(false);
	    	        	// 버튼 이미지 변경
			     		mLockButton.setImageDrawable(getDrawable(getActivity(), R.drawable.lock_on));
	    	        }
	    	}
	    	// 나머지 버튼들..
	        switch (view.getId()) {
	        case R.id.mirroring_button:
	        	// 화면 반전
	        	mCameraView.setMirroring();
	        	break;
	        case R.id.rotation_button:
	        	// 화면 방향 전환
				rotationAngle = rotationAngle + 90;
				if(rotationAngle == 360) rotationAngle = 0;
				if((rotationAngle/90) % 2 == 0) mCameraView.setAspectRatio(16.0f/9.0f);
				else 							mCameraView.setAspectRatio(1.0f);
				
				mCameraView.setRotation(rotationAngle);
	        	break;
	        case R.id.record_button:
	        	soundPool.play(recordSoundID, 1, 1, 1, 0, 1.0f);
	        	if (mCameraClient != null) {
	        		// To stop, the wake lock and the keep-screen-on flag are dropped and the UI is
	        		// reset before stopRecording(), which is the start path run in reverse.
	        		if (mCameraClient.isRecording()) {
	        			if (wakeLock != null && wakeLock.isHeld()) {
	        	            wakeLock.release();
	        	            wakeLock = null;
	        	        }
	        	        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	        			// 녹화시간을 화면에서 감추기
	        			mRecordTimeTextView.setVisibility(View.INVISIBLE);
	        			// 녹화버튼 Unchecked 모양으로 원상복귀
	         			mRecordButton.setSelected(false);
	         			mCameraClient.stopRecording();
	        		} else {
	        			// A lock that is still held is released first, so a held lock is never
	        			// overwritten without being released.
	        			if (wakeLock != null && wakeLock.isHeld()) {
	        	            wakeLock.release();
	        	            wakeLock = null;
	        	        }
	        	        // A partial wake lock keeps the CPU running, and FLAG_KEEP_SCREEN_ON keeps
	        	        // the display on while this window is visible.
	        	        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
	        	        wakeLock.acquire();
	        			getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	        			mCameraClient.startRecording();
	        			// 녹화버튼 Checked 모양으로 변환
	         			mRecordButton.setSelected(true);
	         			// 녹화시간을 화면에서 보이기
	        			mRecordTimeTextView.setVisibility(View.VISIBLE);
	        			Toast.makeText(getActivity(), "녹화버튼을 다시 한 번 누르셔야 저장이 됩니다.", Toast.LENGTH_SHORT).show();
					    // Starts the timer thread after startRecording(); the thread waits until
					    // isRecording() turns true, so it copes with the recording starting a
					    // little later.
					    checkRecordTime();
	        		}
	         	}
	        	break;
	        case R.id.still_button:
	        	soundPool.play(stillSoundID, 1, 1, 1, 0, 1.0f);
	        	if (mCameraClient != null) {
	        		// Builds a new .png path under the DCIM directory through MediaMuxerWrapper
	        		// and asks the client to save the current frame there.
	        		String captureFile = MediaMuxerWrapper.getCaptureFile(Environment.DIRECTORY_DCIM, ".png").toString();
	         		mCameraClient.captureStill(captureFile);
	         	}
	        	break;
	        // The gallery button is not part of enableButtons, so it works without a camera unless
	        // the lock is on.
	        case R.id.gallary_thumbnail_view:
	        	Intent intent = new Intent();
	        	intent.setClass(getActivity(), GalleryActivity.class);
	        	startActivity(intent);
	        	break;
	       	}
	    }
	};

    @Override
	public void onCreate(Bundle savedInstanceState) {
		if (DEBUG) Log.d(TAG, "onCreate");

        super.onCreate(savedInstanceState);
        
        // The monitor outlives view recreation; the null check keeps a single instance, and it is
        // limited by the filters read from the device_filter XML resource.
        if(mUSBMonitor == null) {
        	mUSBMonitor = new USBMonitor(getActivity().getApplicationContext(), mOnDeviceConnectListener);
        	final List<DeviceFilter> filter = DeviceFilter.getDeviceFilters(getActivity(), R.xml.device_filter);
        	mUSBMonitor.setDeviceFilter(filter);
        }
       	
        powerManager = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
        
        // set relevant properties of the class
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
	        AudioAttributes attributes = new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
	        		.setFlags(AudioAttributes.FLAG_AUDIBILITY_ENFORCED).setUsage(AudioAttributes.USAGE_GAME).build();
	        soundPool = new SoundPool.Builder().setAudioAttributes(attributes).setMaxStreams(3).build();
	        // set the sounds for touch responses
	        stillSoundID = soundPool.load(getActivity(), R.raw.still, 1);
	        lockSoundID = soundPool.load(getActivity(), R.raw.lock, 1);
	        recordSoundID = soundPool.load(getActivity(), R.raw.record, 1); 
        } else {
        	soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
	        // set the sounds for touch responses
	        stillSoundID = soundPool.load(getActivity(), R.raw.still, 1);
	        lockSoundID = soundPool.load(getActivity(), R.raw.lock, 1);
	        recordSoundID = soundPool.load(getActivity(), R.raw.record, 1); 
        }
	}

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	if (DEBUG) Log.d(TAG, "onCreateView");
    	
    	final View rootView = inflater.inflate(R.layout.fragment_main, container, false);
    	
	    mMirroringButton = rootView.findViewById(R.id.mirroring_button);
	    mMirroringButton.setOnClickListener(mOnClickListener);
	    // The four control buttons start disabled and are enabled only through enableButtons once
	    // a camera connects; the gallery and lock buttons keep their layout state.
	    mMirroringButton.setEnabled(false);
	    
	    mRotationButton = rootView.findViewById(R.id.rotation_button);
	    mRotationButton.setOnClickListener(mOnClickListener);
	    mRotationButton.setEnabled(false);
	    
	    mRecordButton = rootView.findViewById(R.id.record_button);
	    mRecordButton.setOnClickListener(mOnClickListener);
	    mRecordButton.setEnabled(false);
	    
	    mStillCaptureButton = rootView.findViewById(R.id.still_button);
	    mStillCaptureButton.setOnClickListener(mOnClickListener);
	    mStillCaptureButton.setEnabled(false);
	    
	    mGalleryButton = rootView.findViewById(R.id.gallary_thumbnail_view);
	    mGalleryButton.setOnClickListener(mOnClickListener);
	    
	    mCameraView = (CameraViewInterface)rootView.findViewById(R.id.camera_view);
	    // Starts at 16:9, which matches rotationAngle 0 and the 1280x720 default size.
	    mCameraView.setAspectRatio(16.0f/9.0f);
	    mCameraView.setCallback(mCallback);
	    
	    mLockButton = rootView.findViewById(R.id.lock_button);
	    mLockButton.setOnClickListener(mOnClickListener);
	    
	    mRecordTimeTextView = rootView.findViewById(R.id.record_time_textview);

	    return rootView;
	}
	
	@Override
	public void onResume() {
		if (DEBUG) Log.d(TAG, "onResume");
		
		super.onResume();
		
		// Registering starts the delivery of attach and connect events, which can open the camera;
		// updateThumbnail then refreshes the gallery button image from MediaStore.
		mUSBMonitor.register();
        updateThumbnail();
	}
	
	@Override
	public void onPause() {
		if (DEBUG) Log.d(TAG, "onPause");
		
		// Only the surface is detached here; the client itself stays alive until onDestroyView or
		// a detach, so it is not released on pause.
		if (mCameraClient != null) 
			mCameraClient.removeSurface(mCameraView.getSurface());
		mUSBMonitor.unregister();
		enableButtons(false);
		
		super.onPause();
	}
	
	@Override
	public void onDestroyView() {
		if (DEBUG) Log.d(TAG, "onDestroyView");
		
		// Releases the client before the view goes away, and also any wake lock left by a
		// recording that was still running.
		disconnect();
		
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
            wakeLock = null;
        }
		
		super.onDestroyView();
	}
	
	@Override
	public void onDestroy() {
		if (DEBUG) Log.v(TAG, "onDestroy");
		
		// The pool is created in onCreate, so it is released in the matching onDestroy.
		soundPool.release();
		super.onDestroy();
	}
	
    @Override
    public void onDetach() {
        if (DEBUG) Log.v(TAG, "onDetach");
        
        super.onDetach();
    }
    
	/**
	 * Disconnects and releases the client, then sets it to null; a second call does nothing.
	 */
	public void disconnect() {
		if (mCameraClient != null) {
    		mCameraClient.disconnect();
    		mCameraClient.release();
    		mCameraClient = null;
    	}
	}
	
    /**
     * Returns the monitor created in onCreate; it is null before onCreate has run.
     */
    public USBMonitor getUSBMonitor() {
        return mUSBMonitor;
    }
    
    /**
     * Returns true only when a fragment tagged "CameraDialog" exists and is a CameraDialog, after
     * asking it to reload its device list.
     */
    private boolean updateCameraDialog() {
        final Fragment fragment = getFragmentManager().findFragmentByTag("CameraDialog");
        if (fragment instanceof CameraDialog) {
            ((CameraDialog)fragment).updateDevices();
            return true;
        }
        return false;
    }
    
    private void tryOpenUVCCamera(final boolean requestPermission) {
        if (DEBUG) Log.v(TAG, "tryOpenUVCCamera:");
        openUVCCamera(0);
    }

    /**
     * Does nothing unless the monitor is registered and selectIndex is inside the device list;
     * with one device, index 0 connects and index 1 does nothing. An existing client is reused,
     * with select called on it again.
     */
    public void openUVCCamera(int selectIndex) {
		// USB 모니터가 등록되어 있다면?
    	if(mUSBMonitor.isRegistered()) {
    		// 연결된 장치목록을 가져옴
	        List<UsbDevice> deviceList = mUSBMonitor.getDeviceList();
	        if (deviceList.size() > selectIndex) {
	        	// 카메라 연결 메소드가 호출되면서 onConnect함수가 호출되기 전에
	        	// 버튼이 클릭될 수 있으므로 버튼 disable
	        	enableButtons(false);
	    		// 카메라 클라이언트 생성
	        	if (mCameraClient == null) mCameraClient = new CameraClient(getActivity(), mCameraListener);
	        	// 꽂혀진 카메라 장치를 선택 
	        	mCameraClient.select(deviceList.get(selectIndex));
	        	// 카메라 해상도 설정
				mCameraClient.resize(DEFAULT_WIDTH, DEFAULT_HEIGHT);
				// 카메라 연결
				mCameraClient.connect();
	        }
    	}
    }

    /**
     * Update the thumbnail of the image gallery button.
     * It reads the information from the MediaStore and creates a new thumbnail design.
     * 
     */
    private void updateThumbnail() {
    	
    	// Finds images whose DATA path contains the fixed substring, ordered newest first by
    	// DATE_TAKEN, and uses only the first row.
    	String [] proj={
    	MediaStore.Images.Media._ID,
    	MediaStore.Images.Media.DATA,
    	MediaStore.Images.Media.DISPLAY_NAME,
    	MediaStore.Images.Media.SIZE,
    	MediaStore.Images.Media.DATE_TAKEN,
    	};

    	Cursor imageCursor = getActivity().getContentResolver()
    	.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
    	proj, 
    	MediaStore.Images.Media.DATA + " like '%ValvaVio%'", 
    	null, 
    	MediaStore.Images.Media.DATE_TAKEN + " DESC "); 

    	if (imageCursor != null && imageCursor.moveToFirst()) {
    	int thumbsDataCol = imageCursor.getColumnIndex(MediaStore.Images.Media.DATA); 
    	int thumbsNameCol = imageCursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME); 

    	String thumbsData = imageCursor.getString(thumbsDataCol);
    	String thumbsImageName = imageCursor.getString(thumbsNameCol);

    	if (thumbsImageName != null) {
    		try {
    		BitmapFactory.Options bo = new BitmapFactory.Options();
    		// inSampleSize 8 decodes each dimension at one eighth, so 1280x720 becomes 160x90,
    		// before scaling to a 60x60 square that ignores the aspect ratio.
    		bo.inSampleSize=8;
    		Bitmap bmsThumbnail = BitmapFactory.decodeFile(thumbsData, bo); 
    		int newsize = 60; 
    		Bitmap bmsScaledThumbnail = Bitmap.createScaledBitmap(bmsThumbnail, newsize, newsize, true); 
    		mGalleryButton.setImageBitmap(bmsScaledThumbnail);
    		} catch (NullPointerException npe) { 
    		Log.e(TAG, npe.toString()); 
    		}
    	}
    	}
    	// The cursor is closed whether or not a row was found.
    	if (imageCursor != null) imageCursor.close(); 
    }
    
    /**
     * Make sure the video recording time is displayed correctly.
     * It creates a thread that keeps calculating elapsed time from the moment of the 'record start'.
     * When the recording stops, the thread will terminate.
     */
    private final void checkRecordTime() {
		(new Thread(new Runnable() {
			@SuppressLint("DefaultLocale") 
			@Override
			public void run() {
				// startTime is set on the first pass that sees isRecording() true, so the shown
				// time counts from then and not from the button press.
				long startTime = 0;
				boolean isFirstTime = true;
				
				// Until recording starts, the loop polls without sleeping. It ends after
				// recording has started and then stopped, or once the client is gone.
				while(true) {
					// Reads the field once per pass into a local, so a concurrent reset to null
					// cannot fall between the null check and the isRecording() call.
					final ICameraClient client = mCameraClient;
					if(client != null && client.isRecording()) {
						if(isFirstTime) {
							startTime = System.currentTimeMillis();
							isFirstTime = false;
						}
						long currentTime =  System.currentTimeMillis();
						long timeInMillis = currentTime - startTime;
					    
					    // For 3,725,000 ms: hours = 1, minutes = 62 % 60 = 2 and seconds = 3725 %
					    // 60 = 5, shown as 01:02:05.
					    int hours = (int) (timeInMillis / (1000 * 60 * 60));
					    int minutes = (int) ((timeInMillis / (1000 * 60)) % 60);
					    int seconds = (int) ((timeInMillis / 1000) % 60);
						
						final String time = String.format("%02d:%02d:%02d", hours, minutes, seconds);
						// The TextView may only be changed on the UI thread, so each new text is
						// posted there.
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mRecordTimeTextView.setText(time);
								
							}
						});
						
						try {
							// Updates about ten times a second; an interrupt only ends that sleep
							// early.
							Thread.sleep(100);
						} catch (InterruptedException e) {}
					} else {
						// 녹화가 시작된 후 멈췄다면 종료
						if (!isFirstTime || client == null)
							break;
					}
				}
			}
	    })).start();
	}
    
	/**
	 * enable / disable buttons
	 * 
	 * @param enable boolean
	 */
	private final void enableButtons(final boolean enable) {
		// Posts to the UI thread because it is called from camera and USB callbacks as well as
		// from click handlers; the lock button is left alone, and callers set it separately.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mMirroringButton.setEnabled(enable);
				mRotationButton.setEnabled(enable);
				mRecordButton.setEnabled(enable);
				mStillCaptureButton.setEnabled(enable);
			}
		});
	}
	
	/**
	 * Uses Context.getDrawable on API 21 and later, and the deprecated Resources.getDrawable on
	 * older versions.
	 */
	public Drawable getDrawable(Context context, int id) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
		    return context.getDrawable(id);
		} else {
		    return context.getResources().getDrawable(id);
		}
	}

}
