/*
 * Main game activity built on CPlayGameActivity. It loads the native "game" library, then in
 * onCreate starts Firebase, the native InitHercules and the Facebook SDK. It then builds push,
 * CUserDefined, Function and the HubBridge, whose callbacks run on the GL thread. Lifecycle
 * callbacks mostly log and forward: pause and resume switch the GL surface's visibility and tell
 * push. Results from the Play Games screens, quests and VideoViewActivity go to static
 * CUserDefined callbacks. The static isRestarting flag stops restartActivity and restartApp from
 * running again until onResume clears it, and onDestroy ends the process.
 */
package com.daldavel.kungfupet.main;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.daldavel.module.manager.ModuleManager;
import com.daldavel.module.playgameservices.CPlayGameActivity;
import com.daldavel.module.playgameservices.GameHelper;
import com.daldavel.module.push.Push;
import com.daldavel.module.push.PushCallback;
import com.daldavel.patch_manager_android.Function;
import com.daldavel.peppermint.HubBridge;
import com.daldavel.peppermint.HubCallbackListener;
import com.daldavel.wrapper.function.CResource;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.games.quest.Quest;
import com.google.firebase.FirebaseApp;

import org.json.JSONObject;

public class KF_MainActivity extends CPlayGameActivity implements PushCallback
{
    /**
     * Set near the end of onCreate; dialogs and the back key reach native code only once it is
     * non-null.
     */
    private CUserDefined mUserDefined = null;
    private Push push = null;
    private Function mFunction = null;
    /**
     * Static, so it outlives this instance. Class load and onResume clear it; either restart
     * method sets it.
     */
    static boolean isRestarting = false;

    static 
    {
        // Runs when the class is loaded, so the native methods declared here resolve before
        // onCreate calls them.
        System.loadLibrary("game");
        isRestarting = false;
    }
    
    /**
     * Hands the dialog id to the native alert builder; before onCreate has made mUserDefined, it
     * returns null and no dialog is shown.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        KF_Logger.KF_LOG("Main Activity"," [System Popup] : onCreateDialog called(id)");

        if(mUserDefined != null){
            return CUserDefined.jNative_Create_Alert(id);
        }

        return null;
    }

    @Override
    protected Dialog onCreateDialog(int id,Bundle args) {
        KF_Logger.KF_LOG("Main Activity"," [System Popup] : onCreateDialog called(id , bundle)");

        if(mUserDefined != null){
            return CUserDefined.jNative_Create_Alert(id);
        }

        return null;
    }
 
    @Override
    protected void onPrepareDialog(int id,Dialog dialog){
        KF_Logger.KF_LOG("Main Activity"," [System Popup] : onPrepareDialog called");
    }

    public native void InitHercules();
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        // Firebase and the native InitHercules are set up before the superclass onCreate runs.
        FirebaseApp.initializeApp(getApplicationContext());
        InitHercules();

        FacebookSdk.sdkInitialize(getApplicationContext());

        KF_Logger.KF_LOG("Main Activity","[Main Activity] onCreate called");
        KF_Logger.KF_LOG("Main Activity","[Main Activity] onCreate - Build.VERSION.SDK_INT : " + Integer.toString(Build.VERSION.SDK_INT));

        // mGLSurfaceView and mActivity are used only after this call.
        super.onCreate(savedInstanceState);
        
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Keeps the EGL context across pause, so GL resources need not be rebuilt on resume;
            // the method exists only from API 11.
            mGLSurfaceView.setPreserveEGLContextOnPause(true);
        }
        
        Intent intent = getIntent();
        Uri linkingUri = null;
        
        if(intent != null){
            // The launch intent's data URI, which is null when the app was not opened from a link.
            linkingUri = intent.getData();
        }
    
        push = Push.getInstance(mActivity);
        push.start();

        mUserDefined = new CUserDefined(mActivity,mGLSurfaceView);

        mFunction = new Function();
        mFunction.SetActivity(mActivity);

        HubBridge.hubInitializeJNI(this);
        // Makes each hub callback run on the GL render thread through queueEvent, not on the UI
        // thread.
        HubBridge.HubCallbackSetListener(new HubCallbackListener() {
            @Override
            public void onCallback(Runnable r) {
                mGLSurfaceView.queueEvent(r);
            }
        });
        
        // SENSOR_LANDSCAPE needs API 9, so older devices get fixed landscape.
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }

        HideNavigationBar();

        KF_Logger.KF_LOG(" [ad-x] "," [ad-x] - set secret key\n");
        
        KF_Logger.KF_LOG(" [ad-x] "," [ad-x] - init\n");

        if(linkingUri != null){
            try {
                // getQueryParameter throws UnsupportedOperationException for a non-hierarchical
                // URI, which the catch below logs.
                String adxid = linkingUri.getQueryParameter("ADXID");
                if(adxid != null && adxid.length() > 0) {
                    
                    KF_Logger.KF_LOG(" [ad-x] "," [ad-x] - send event : DeepLinkLaunch\n");
                }
            }
            catch ( UnsupportedOperationException e ) {
                KF_Logger.KF_LOG(" [ad-x] "," [ad-x] - UnsupportedOperationException : " + e.getMessage() +"\n");
            }
        }
    }

    
    @Override
    protected void onDestroy()
    {
        KF_Logger.KF_LOG("Main Activity","[Main Activity] onDestroy called");
        
        // Push is torn down before the process exits with status 0.
        push.destroy();

        System.exit(0);
    }
    
    @Override
    protected void onStart()
    {
        KF_Logger.KF_LOG("Main Activity","[Main Activity] onStart called");
        KF_Logger.KF_LOG(" [ad-x] "," [ad-x] - send event : launch_KF\n");
        super.onStart();

        // Registers this activity for Play Games API results each time it starts.
        getGameHelper().setApiResultListener(this);
    }
    
    @Override
    protected void onStop()
    {
        KF_Logger.KF_LOG("Main Activity","[Main Activity] onStop called");
   
        super.onStop();
    }
     
    @Override
    protected void onRestart() 
    {
        KF_Logger.KF_LOG("Main Activity","[Main Activity] onRestart called");

        super.onRestart();
    }
    
    @Override
    protected void onResume()
    {
        KF_Logger.KF_LOG("Main Activity","[Main Activity] onResume called");

        HideNavigationBar();

        // A restart can be requested again once the activity is back in the foreground.
        isRestarting = false;
        // The GL surface is shown here and hidden in onPause, matching foreground and background.
        mGLSurfaceView.setVisibility(View.VISIBLE);

        // Logs 'install' and 'app activate' App Events.
        AppEventsLogger.activateApp(getApplication(), getResources().getString(CResource.R("R.string.applicationId")));
        super.onResume();

        push.onActivityResumed();
    }
    
    @Override
    protected void onPause()
    {
        KF_Logger.KF_LOG("Main Activity","[Main Activity] onPause called");

        HideNavigationBar();

        mGLSurfaceView.setVisibility(View.GONE);

        push.onActivityPaused();

        super.onPause();
    }
    
    /**
     * Relaunches the app's launcher activity in the same process; CLEAR_TOP and NEW_TASK remove
     * activities above it.
     */
    public void restartActivity(){
        if (isRestarting == false)
        {
            isRestarting = true;
            KF_Logger.KF_LOG("Main Activity","[Main Activity] restartActivity called");
            Intent mStartActivity = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
            mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(mStartActivity);
        }
    }
    
    /**
     * Schedules the current intent 500 ms ahead with AlarmManager, then kills the process with
     * status 2. Because the process ends, isRestarting needs no reset. FLAG_CANCEL_CURRENT
     * replaces any pending intent already made with request code 0.
     */
    public void restartApp() {
        if (isRestarting == false)
        {
            isRestarting = true;
            KF_Logger.KF_LOG("Main Activity","[Main Activity] restartApp called");
            int mPendingIntentId = 0;
            PendingIntent mPendingIntent = PendingIntent.getActivity(getBaseContext(), mPendingIntentId, new Intent(getIntent()), PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            AlarmManager mgr = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
            mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 500, mPendingIntent);
            System.exit(2);
        }
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        KF_Logger.KF_LOG("Main Activity","[Main Activity] onWindowFocusChanged called");

        HideNavigationBar();

        super.onWindowFocusChanged(hasFocus);
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        KF_Logger.KF_LOG("Main Activity","[Main Activity] onSaveInstanceState called");
        super.onSaveInstanceState(outState);
    }
    
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        KF_Logger.KF_LOG("Main Activity","[Main Activity] onRestoreInstanceState called");

        super.onRestoreInstanceState(savedInstanceState);
    }
    
    
    /**
     * Empty hook called from onCreate, onResume, onPause and onWindowFocusChanged, which a
     * subclass can override.
     */
    protected void HideNavigationBar() {}
    
    
    
    @Override
    public void onLowMemory() 
    {
        KF_Logger.KF_LOG("Main Activity","[Main Activity] onLowMemory called");
        // Native code is told before the superclass handles low memory.
        CUserDefined.onLowMemoryCallback();
        super.onLowMemory();
    }
    
    @Override
    public void onTrimMemory(int level) {
        
        KF_Logger.KF_LOG("Main Activity","[Main Activity] onTrimMemory : " + level + "  called");
        // Only logs the trim level; nothing is freed here.
        switch (level) {
                case TRIM_MEMORY_UI_HIDDEN:
                    KF_Logger.KF_LOG("Main Activity","[Main Activity] onTrimMemory : TRIM_MEMORY_UI_HIDDEN");
                    break;
                

                case TRIM_MEMORY_RUNNING_CRITICAL:
                    KF_Logger.KF_LOG("Main Activity","[Main Activity] onTrimMemory : TRIM_MEMORY_RUNNING_CRITICAL");
                    break;

                case TRIM_MEMORY_RUNNING_LOW:
                    KF_Logger.KF_LOG("Main Activity","[Main Activity] onTrimMemory : TRIM_MEMORY_RUNNING_LOW");
                    break;

                case TRIM_MEMORY_RUNNING_MODERATE:
                    KF_Logger.KF_LOG("Main Activity","[Main Activity] onTrimMemory : TRIM_MEMORY_RUNNING_MODERATE");
                    break;
                
                case TRIM_MEMORY_BACKGROUND:
                    KF_Logger.KF_LOG("Main Activity","[Main Activity] onTrimMemory : TRIM_MEMORY_BACKGROUND");
                    break;
                
                case TRIM_MEMORY_MODERATE:
                    KF_Logger.KF_LOG("Main Activity","[Main Activity] onTrimMemory : TRIM_MEMORY_MODERATE");
                    break;
                
                case TRIM_MEMORY_COMPLETE:
                    KF_Logger.KF_LOG("Main Activity","[Main Activity] onTrimMemory : TRIM_MEMORY_COMPLETE");
                    break;
                
                default: 
                    KF_Logger.KF_LOG("Main Activity","[Main Activity] onTrimMemory : default");
                    break;
        }

        super.onTrimMemory(level);
    }
    

    @Override
    protected void onModuleManagerInitialize(ModuleManager moduleManager)
    {
        super.onModuleManagerInitialize(moduleManager);
    
    }
    
    @Override
    protected void onActivityResult(int requestcode, int resultcode, Intent intent)
    {       
        KF_Logger.KF_LOG("Main Activity","[Main Activity] onActivityResult called, requestCode : " + requestcode + " , resultCode : " + resultcode);
        super.onActivityResult(requestcode, resultcode, intent);
        
        // Playgame leaderboard request code.
        if( requestcode == REQUEST_ACTIVITY_LEDERBOARD)
        {
            KF_Logger.KF_LOG("Main Activity","[Main Activity] onActivityResult called, requestcode : CPlayGameActivity.REQUEST_ACTIVITY_LEDERBOARD");
            CUserDefined.LeaderboardClosed();
        }
        
        // Playgame achievement request code.
        if( requestcode == REQUEST_ACTIVITY_ACHIEVEMENTS)
        {
            KF_Logger.KF_LOG("Main Activity","[Main Activity] onActivityResult called, requestcode : CPlayGameActivity.REQUEST_ACTIVITY_ACHIEVEMENTS");
            CUserDefined.AchievementClosed();
        }
        
        // Playgame quest request code.
        if( requestcode == REQUEST_ACTIVITY_QUESTS)
        {
            KF_Logger.KF_LOG("Main Activity","[Main Activity] onActivityResult called, requestcode : CPlayGameActivity.REQUEST_ACTIVITY_QUESTS");
            
            // Only a successful result whose "quest" extra has a current milestone state equal to
            // 3 reaches onQuestCompleted.
            if ( resultcode == RESULT_OK )
            {
                if(intent != null)
                {
                    Quest quest = intent.getParcelableExtra("quest");
            
                    if(quest != null && quest.getCurrentMilestone().getState() == 3){
                        onQuestCompleted(quest);
                    }
                }
            }
        }
        
    
        // movie player close request code.
        if( requestcode == VideoViewActivity.VIDEO_VIEW_SHOW)
        {
            // The native end callback runs whatever the result code.
            KF_Logger.KF_LOG("Main Activity", "[Main Activity] onActivityResult called, requestcode : VideoViewActivity.VIDEO_VIEW_SHOW , resultCode : " + resultcode);
            CUserDefined.PlayMovieEndCallback();
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)  
    {
        if ( keyCode == KeyEvent.KEYCODE_BACK && this.mUserDefined != null )
        {
            // Native code sees the back key first, with zero arguments, and the superclass still
            // handles the event.
            CUserDefined.HWKeyEvent( KeyEvent.KEYCODE_BACK , 0, 0 );       
        }

        return super.onKeyDown(keyCode, event);
    }
    
    // push
    @Override
    public void onReceivedGCMPush(int pushID,int remain){
        KF_Logger.KF_LOG("Push", "[Push] onReceivedGCMPush pushID : " + pushID + ", remain : " + remain);
    }
    
    @Override
    public void onReceivedLocalPush(int pushID,int remain){
        KF_Logger.KF_LOG("Push", "[Push] onReceivedLocalPush pushID : " + pushID + ", remain : " + remain);
    }

    @Override
        public void onQuestCompleted(Quest quest) {
        // The reward bytes are decoded as UTF-8 before the native callback gets the JSON quest
        // info.
        super.onQuestCompleted(quest);
        String reward = "";
        try
        {
            // Any exception here, including a decode failure, is logged and the native callback
            // is skipped.
            reward = new String(quest.getCurrentMilestone().getCompletionRewardData(), "UTF-8");
            // Builds JSON with its strings escaped, e.g. {"questID":"q1","questName":"Win"}.
            String questInfo = new JSONObject().put("questID", quest.getQuestId()).put("questName", quest.getName()).toString();
            KF_Logger.KF_LOG("Gamecenter","[Game Center] questInfo : "+ questInfo + ", Reward : "+reward);
            CUserDefined.GameCenterQuestCompletedCallback(questInfo, reward);
        }
        catch (Exception e)
        {
            KF_Logger.KF_LOG("Gamecenter","[Game Center] onQuestCompleted failed : " + e);
        }
    }

    @Override
    public void onApiResult(int apiResult){
        // Sign-in success reports auth success and starts quest updates; failure reports auth
        // failure; other results go only to the superclass.
        super.onApiResult(apiResult);
        switch(apiResult){
            case GameHelper.API_RESULT_SIGN_IN_SUCCEEDED:
            KF_Logger.KF_LOG(" [game center] ", " [game center] - onSignInSucceeded called(onApiResult)");
            CUserDefined.GameCenterCallback(CUserDefined.GAMECENTER_MSG_PLAYER_AUTH_SUCCESS);
            getGameHelper().registerQuestUpdateListener(this);
            break;
            case GameHelper.API_RESULT_SIGN_IN_FAILED:
            KF_Logger.KF_LOG(" [game center] ", " [game center] - onSignInFailed called(onApiResult) : 1");
            CUserDefined.GameCenterCallback(CUserDefined.GAMECENTER_MSG_PLAYER_AUTH_FAIL);
            break;
        }
    }
}
