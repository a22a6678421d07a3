package com.daldavel.module.playgameservices;

import android.app.Activity;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;

import com.daldavel.dwarf.adapter.WrapperAdapter;
import com.daldavel.module.manager.ModuleManager;
import com.daldavel.wrapper.function.CFunction;
import com.daldavel.wrapper.function.CResource;
import com.daldavel.wrapper.kernel.CEventHandler;
import com.daldavel.wrapper.kernel.CWrapperData;
import com.daldavel.wrapper.kernel.CWrapperRenderer;
import com.daldavel.wrapper.kernel.CWrapperTimer;
import com.google.android.gms.games.quest.Quest;
import com.google.android.gms.games.quest.QuestUpdateListener;

import unnamed.TouchHandler;

/**
 * The game's activity base: shows the engine's GL view in DeviceLayout, feeds it touches and the
 * frame timer, and holds the modules and the Play Games helper. Pausing the activity pauses the GL
 * view and parks the timer; resuming wakes both.
 */
public class CPlayGameActivity extends Activity implements GameHelper.ApiResultListener, QuestUpdateListener
{
	/** Request codes of the Play Games screens started for a result. */
	public static final int REQUEST_ACTIVITY_LEDERBOARD = 4351;
	public static final int REQUEST_ACTIVITY_ACHIEVEMENTS = 4352;
	public static final int REQUEST_ACTIVITY_QUESTS = 4353;

	protected GLSurfaceView mGLSurfaceView = null;
	protected Activity mActivity = null;

	private TouchHandler mTouchHandler = null;
	private CWrapperTimer mTimer = null;
	private GameHelper gameHelper = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mActivity = this;

		CResource.setContext(this);
		CFunction.setActivity(this);
		WrapperAdapter.setActivity(this);

		// The screen size until the GL view is laid out and gives the size it really has.
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		CWrapperData.getInstance().setDisplaySize(metrics.widthPixels, metrics.heightPixels);

		setContentView(CResource.R("R.layout.main"));
		FrameLayout deviceLayout = (FrameLayout) findViewById(CResource.R("R.id.DeviceLayout"));

		mGLSurfaceView = new GLSurfaceView(this);
		mGLSurfaceView.setEGLContextClientVersion(2);
		mGLSurfaceView.setRenderer(new CWrapperRenderer());
		// Index 0 keeps the layout's own views (the progress circle) above the GL view.
		deviceLayout.addView(mGLSurfaceView, 0, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

		mTouchHandler = new TouchHandler(new CEventHandler());
		mGLSurfaceView.setOnTouchListener(mTouchHandler);
		mGLSurfaceView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom,
					int oldLeft, int oldTop, int oldRight, int oldBottom) {
				int width = right - left;
				int height = bottom - top;
				if (width > 0 && height > 0 && (width != oldRight - oldLeft || height != oldBottom - oldTop)) {
					// Touches arrive in the GL view's pixels, so its size is the display size.
					CWrapperData.getInstance().setDisplaySize(width, height);
					mTouchHandler.updateBounds();
				}
			}
		});

		// Ticks run on the GL thread, where the engine's GL context is.
		mTimer = new CWrapperTimer(new CWrapperTimer.TaskRunner() {
			@Override
			public void runTask(Runnable task) {
				mGLSurfaceView.queueEvent(task);
			}
		});
		mTimer.start();

		ModuleManager moduleManager = new ModuleManager(this);
		onModuleManagerInitialize(moduleManager);

		gameHelper = new GameHelper(this);
	}

	/**
	 * Called once the module manager exists, during onCreate; subclasses set up their modules here.
	 */
	protected void onModuleManagerInitialize(ModuleManager moduleManager)
	{
	}

	public GameHelper getGameHelper()
	{
		return gameHelper;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		gameHelper.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		mGLSurfaceView.onResume();
		mTimer.resume();
	}

	@Override
	protected void onPause()
	{
		mTimer.pause();
		mGLSurfaceView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		mTimer.exit();
		super.onDestroy();
	}

	/** Sign-in results (GameHelper.ApiResultListener); subclasses act on them. */
	@Override
	public void onApiResult(int apiResult)
	{
	}

	/** A Play Games quest was completed; subclasses hand it on. */
	@Override
	public void onQuestCompleted(Quest quest)
	{
	}
}
