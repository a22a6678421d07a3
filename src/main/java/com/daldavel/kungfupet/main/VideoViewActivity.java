/*
 * Plays one video from the package's raw resources, chosen by the name in the FILE_NAME intent
 * extra, and reports back to the launching activity through setResult before finishing. onCreate
 * sets up the VideoView and its two listeners. Normal completion returns RESULT_OK. A playback
 * error, a null intent, a missing view, or coming back to the screen after a pause all return
 * RESULT_CANCELED. The finishOnResume flag links onPause to onResume for that last case, and each
 * exit path swaps back to the main layout before finishing.
 */
package com.daldavel.kungfupet.main;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.VideoView;

import com.daldavel.wrapper.function.CResource;

public class VideoViewActivity extends Activity {

	/**
	 * Intent extra key whose value is the raw resource name, without the "R.raw." prefix.
	 */
	public static final String FILE_NAME = "filename";
	public static final int VIDEO_VIEW_SHOW = 900001;
	
	VideoView videoView = null;
	/**
	 * Set by every onPause so that the next onResume cancels. It starts false, so the first resume
	 * after creation lets the video play.
	 */
	boolean finishOnResume = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		KF_Logger.KF_LOG(" [VideoViewActivity] ", "[VideoViewActivity] onCreate call");

		Intent intent = getIntent();
		
		if (intent != null) {
			String fileName = intent.getStringExtra(FILE_NAME);

			videoView = null;
			
			// 비디오 레이아웃 설정
			setContentView(CResource.R("R.layout.video_view"));
			// Playback goes ahead only if the layout contains this view; otherwise control falls
			// through to the cancel path at the end of onCreate.
			videoView = (VideoView) findViewById(CResource.R("R.id.videoView"));
			if(videoView != null)
			{
				String rootPath =  "android.resource://" + getPackageName() + "/";
				String filePath = rootPath + CResource.R("R.raw." + fileName);
				KF_Logger.KF_LOG(" [VideoViewActivity] ", "[VideoViewActivity] file path : " + filePath + "\n");
				videoView.setVideoURI(Uri.parse(filePath));
				KF_Logger.KF_LOG(" [VideoViewActivity] ", "[VideoViewActivity] setVideoURI after");
			
				videoView.requestFocus();
				videoView.setClickable(false);
				videoView.start();
				KF_Logger.KF_LOG(" [VideoViewActivity] ", "[VideoViewActivity] start after");
				// RESULT_OK is set only here, once playback has finished.
				videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() 
				{
					// 비디오 재생이 끝나면 결과를 돌려주고 종료
					@Override
					public void onCompletion(MediaPlayer player) 
					{
						
						KF_Logger.KF_LOG(" [VideoViewActivity] ", "[VideoViewActivity] play after");

						// 비디오뷰 레이아웃을 일반 레아웃으로 설정
						setContentView(CResource.R("R.layout.main"));
						
						// 최종적인 결과만 전송
						Intent result = new Intent();
						setResult(RESULT_OK, result);
						
						finish();
					}
				});
				// A failed playback cancels, instead of the default error dialog reaching the
				// completion listener.
				videoView.setOnErrorListener(new MediaPlayer.OnErrorListener()
				{
					@Override
					public boolean onError(MediaPlayer player, int what, int extra)
					{
						setContentView(CResource.R("R.layout.main"));
						setResult(RESULT_CANCELED, new Intent());
						finish();
						return true;
					}
				});
				// Skips the shared failure path; the result is set later by one of the listeners.
				return;
			}
			KF_Logger.KF_LOG(" [VideoViewActivity] ", "[VideoViewActivity] myVideoView is null");
		}

		// Reached when the intent is null or the VideoView was not found.
		KF_Logger.KF_LOG(" [VideoViewActivity] ", "[VideoViewActivity] play fail after");
		setContentView(CResource.R("R.layout.main"));
		Intent result = new Intent();
		setResult(RESULT_CANCELED, result);
		finish();
	}
	
	@Override
	protected void onStart() {
		KF_Logger.KF_LOG(" [VideoViewActivity] ", "[VideoViewActivity] onStart called");
		
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		KF_Logger.KF_LOG(" [VideoViewActivity] ", "[VideoViewActivity] onStop called");
		
		super.onStop();
	}
	
	@Override
	protected void onRestart() {
        KF_Logger.KF_LOG(" [VideoViewActivity] ", "[VideoViewActivity] onRestart called");

        super.onRestart();
    }
	
	@Override
	protected void onResume() {
        KF_Logger.KF_LOG(" [VideoViewActivity] ", "[VideoViewActivity] onResume called");

        super.onResume();
        // True only after a pause, so leaving and returning mid-video cancels instead of resuming
        // playback.
        if(finishOnResume == true)
        {
        	// 비디오뷰 레이아웃을 일반 레아웃으로 설정
			setContentView(CResource.R("R.layout.main"));
			Intent result = new Intent();
			setResult(RESULT_CANCELED, result);
			finish();
			
			finishOnResume = false;
        }
    }

    @Override
    protected void onPause() {
        KF_Logger.KF_LOG(" [VideoViewActivity] ", "[VideoViewActivity] onPause called");

        super.onPause();
        finishOnResume = true;
        
    }

    @Override
    protected void onDestroy() {
        KF_Logger.KF_LOG(" [VideoViewActivity] ", "[VideoViewActivity] onDestroy called");

        super.onDestroy();
    }
}
