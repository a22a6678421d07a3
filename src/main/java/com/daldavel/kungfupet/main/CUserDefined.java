/*
 * Bridges native game code to Android: native code calls these static methods to query the device,
 * package, clock and network, to open the browser, mail, SMS and video screens, to show alerts,
 * toasts and a progress spinner, and to pass Play Games requests to the activity's game helper,
 * while the native declarations near the end carry events back. Most methods work through the one
 * Activity stored by the constructor, so an instance must be built before they are called. Alerts
 * take three steps: jNative_ShowAlert stores the texts in static fields and asks the activity for
 * a dialog by tag, jNative_Create_Alert builds the dialog from those fields and records the tag,
 * and jNative_CloseAlert dismisses and forgets it. UI work is posted to the UI thread from a
 * short-lived thread.
 */
package com.daldavel.kungfupet.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.daldavel.wrapper.function.CResource;
import com.daldavel.wrapper.kernel.CWrapper;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class CUserDefined extends CWrapper
{
	/// <summary>
	/// GameCenterCallback 에 들어가는 인자값
	/// </summary>
	public static final int GAMECENTER_MSG_PLAYER_AUTH_SUCCESS = 0;			///< game center player auth success
	public static final int GAMECENTER_MSG_PLAYER_AUTH_FAIL = 1;			///< game center player auth fail
	public static final int GAMECENTER_MSG_ACHIEVEMENT_REPORT_SUCCESS = 2;	///< game center achievement report success
	public static final int GAMECENTER_MSG_ACHIEVEMENT_REPORT_FAIL = 3;		///< game center achievement report fail
	public static final int GAMECENTER_MSG_ACHIEVEMENT_VIEW_CLOSE = 4;		///< game center achievement view 가 닫혔을 때
	public static final int GAMECENTER_MSG_LEADERBOARD_REPORT_SUCCESS = 5;	///< game center leaderboard report success
	public static final int GAMECENTER_MSG_LEADERBOARD_REPORT_FAIL = 6;		///< game center leaderboard report fail
	public static final int GAMECENTER_MSG_LEADERBOARD_VIEW_CLOSE = 7;		///< game center leaderboard view 가 닫혔을 때
	public static final int GAMECENTER_MSG_EVENT_REPORT_SUCCESS = 8;		///< achievement event send success
	public static final int GAMECENTER_MSG_EVENT_REPORT_FAIL = 9;			///< achievement event send failed
	public static final int GAMECENTER_MSG_QUEST_COMPLETED = 10;			///< quest completed
	public static final int GAMECENTER_MSG_QUEST_VIEW_CLOSE = 11;		///< game center quest view 가 닫혔을 때
	
	/**
	 * Network kinds returned by jGetActiveNetwork; NetworkServiceType_Max equals the number of
	 * kinds declared before it.
	 */
	public static final int NetworkServiceType_Unknown   = 0;
	public static final int NetworkServiceType_NotSupport = 1;
	public static final int  NetworkServiceType_WWAN = 2;
	public static final int  NetworkServiceType_WiFi = 3;
	public static final int  NetworkServiceType_Max   = 4;
		 
	
	/**
	 * Shared by nearly all static methods and replaced by each construction, so the last
	 * CUserDefined built decides which activity is used. Until then it is null and those methods
	 * throw NullPointerException, except RestartActivity and RestartApp, which check for it.
	 */
	static Activity activity;

	/**
	 * Also replaces dialogTags with an empty list, so any tags recorded for alerts of an earlier
	 * activity are dropped.
	 */
	public CUserDefined(Activity activity, GLSurfaceView glSurfaceView) {
		CUserDefined.activity = activity;
		dialogTags = new ArrayList<Integer>();
	}
	
	/**
	 * 안드로이드 OS 가 3.0 이상인지 판단
	 */
	public static boolean CheckAndroidVer()
	{
		Log.v("DWARF", "android sdk version = Lv." + Integer.toString(Build.VERSION.SDK_INT));
		
		// True on API level 11 (Honeycomb) and above; the level is logged on every call.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}


	
	/**
	 * 안드로이드 레벨을 int 값으로 반환
	 */
	public static int GetAndroidVer()
	{
		return Build.VERSION.SDK_INT;
	}

	/**
	 * 액티비티 재시작
	 */
	public static void RestartActivity()
	{
		// Both restart helpers cast to KF_MainActivity, so the stored activity must be of that
		// type or a ClassCastException is thrown.
		if(activity != null)
		{
			((KF_MainActivity) activity).restartActivity();
		}
	}

	/**
	 * 앱 재시작
	 */
	public static void RestartApp()
	{
		
		if(activity != null)
		{
			((KF_MainActivity) activity).restartApp();
		}
	}

	/**
	 * 앱 종료
	 */
	public static void ExitApp()
	{
		// Ends the whole process with status 0 at once, without finishing the activity first.
		System.exit(0);
	}

	//  DeviceLayout 의 getWidth(), getHeight()로 실제 컨텐츠의 크기를 가져옴 

	public static int GetDeviceWidth()
	{
		// The view is looked up by resource id on every call. Its size stays 0 until layout has
		// run, so a caller asking too early gets 0.
		View deviceLayout = activity.findViewById(CResource.R("R.id.DeviceLayout"));

		return deviceLayout.getWidth();
	}       

	public static int GetDeviceHeight()
	{       
		View deviceLayout = activity.findViewById(CResource.R("R.id.DeviceLayout"));

		return deviceLayout.getHeight();
	}              

	public static float GetDisplayDensity()
	{
		// A fresh DisplayMetrics is filled from the default display on each call; density is the
		// dp-to-pixel scale, so 2.0 means 100 dp spans 200 px.
		DisplayMetrics metrics = new DisplayMetrics();

		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

		return metrics.density;
	}

	public static float GetDisplayDPIx()
	{
		// xdpi and ydpi are the physical pixels per inch along each axis, as the display reports
		// them.
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

		return metrics.xdpi;
	}

	public static float GetDisplayDPIy()
	{
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

		return metrics.ydpi;
	}

	public static int jGetBackKeyValue()
	{
		return KeyEvent.KEYCODE_BACK;
	}

	// Native 에서 호출되는 Java 함수들
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

	// 안드로이드용 - 로그 출력 가능 여부를 설정
	public static void jNative_LogAble(boolean _bUsingLog) 
	{
		KF_Logger.PM_Logger_SetDebugable(_bUsingLog);
	}

	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	/* 
	 * 
	 * 게임을 종료함 
	 *
	 */
	public static void jNative_Exit()
	{
		KF_Logger.KF_LOG(" [Native] ", " [Native] : jNative_Exit called\n");
		// Only finishes the activity; unlike ExitApp, the process itself is not ended here.
		activity.finish();
	}

	/* 
	 * 구글 플레이 서비스 설치 가능 여부를 반환 
	 *
	 */
	public static boolean jIs_AvailableGooglePlayService()
	{
		KF_Logger.KF_LOG(" [Native] ", " [Native] : jIs_AvailableGooglePlayService called\n");

		// Any result other than SUCCESS counts as unavailable, including states the user could
		// resolve, such as an outdated Play services; the raw code is only logged.
		int nResult = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity.getApplicationContext());
		boolean bAble = false;

		if(nResult == ConnectionResult.SUCCESS)
		{
			bAble = true;
			KF_Logger.KF_LOG(" [Native] ", " [Native] : jIs_AvailableGooglePlayService is true\n");
		}
		else
		{
			KF_Logger.KF_LOG(" [Native] ", " [Native] : jIs_AvailableGooglePlayService is false, nResult(" + nResult + ")\n");
		}

		return bAble;
	}

	/* 
	 * 
	 * AOS : 버전
	 *
	 */
	public static String jGetBundleVersion()
	{
		KF_Logger.KF_LOG(" [Native] ", " [Native] : jGetBundleVersion called\n");

		PackageInfo packageInfo = null;
		String versionName = null;

		try {
			// Flags 0 ask for basic package info only. If the lookup fails, the stack trace is
			// printed and null is returned, so callers must cope with a null version.
			packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
			versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return versionName;
	}

	/* 
	 * 
	 * AOS : bundle 식별자
	 *
	 */
	public static String jGetBundleIdentifier()
	{
		KF_Logger.KF_LOG(" [Native] ", " [Native] : jGetBundleIdentifier called\n");
		return activity.getPackageName();
	}

	/* 
	 * 
	 * AOS : Application name 구함
	 *
	 */
	public static String jGetAppName()
	{
		KF_Logger.KF_LOG(" [Native] ", " [Native] : jGetAppName called\n");

		// Reads the app_name string resource, with its id resolved at runtime through CResource.
		return activity.getResources().getString(CResource.R("R.string.app_name"));
	}

	/* 
	 * 
	 * 현재의 Time을 GMT Date 타입의 문자열로 리턴
	 *
	 */
	public static String jGetGMT_Date()
	{
		String strReturn = "";
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		// The time is formatted in UTC with a 24-hour clock, whole seconds and ASCII digits, whatever
		// the device zone and language are.
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

		strReturn = sdf.format(System.currentTimeMillis());

		KF_Logger.KF_LOG(" [System GetGMT_Date] ", " [System GetGMT_Date] : gmt time - " + strReturn + "\n");

		return strReturn;
	}

	/* 
	 * 
	 * 현재의 DeviceType Name(string) 문자열
	 *
	 */
	public static String jGetDeviceType()
	{
		KF_Logger.KF_LOG(" [Native] ", " [Native] : jGetDeviceType called\n");

		return android.os.Build.MODEL;
	}

	public static int jGetActiveNetwork()
	{
		int Ret = CUserDefined.NetworkServiceType_NotSupport;
		ConnectivityManager cManager; 
		NetworkInfo mobile;
		NetworkInfo wifi;
		cManager = (ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE); 
		mobile = cManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE); 
		wifi = cManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI); 

		// Wi-Fi wins when both are connected. If both interfaces exist but neither is connected,
		// the starting value NetworkServiceType_NotSupport is returned.
		// NetworkServiceType_Unknown is never returned here.
		if(mobile != null && wifi != null)
		{
			// Example: both connected gives 3 (WiFi); Wi-Fi down and mobile up gives 2 (WWAN).
			if(wifi.isConnected())			
				Ret = CUserDefined.NetworkServiceType_WiFi; // wifi 		 
			else if(mobile.isConnected())			
				Ret = CUserDefined.NetworkServiceType_WWAN; // 3G 
		}
		else
		{
			// Reached when either interface is missing. For example, a device whose TYPE_MOBILE
			// info is null returns NotSupport even while its Wi-Fi is connected.
			Ret = CUserDefined.NetworkServiceType_NotSupport;// Action null
		}
		KF_Logger.KF_LOG(" [System GetActiveNetwork] ", " [System GetActiveNetwork] : ActiveNetwork - " + Ret + "\n");

		return Ret;
	}
	
	/* 
	 * 현재 접속중인 Network Operator 의 MCC 값을 반환 (구하지 못하면 -1)
	 *
	 */
	public static int jGetMCC()
	{
		KF_Logger.KF_LOG(" [Native] ", " [Native] : jGetMCC called\n");
		
		TelephonyManager tManager = (TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE);

		String strReturn = null;
		int nMCC = -1;
		int nMNC = -1;

		// nRet starts at -1 and is overwritten only after both the MCC and the MNC parse, so any
		// failure on the way keeps -1.
		int nRet = nMCC;

		try
		{			
			KF_Logger.KF_LOG(" [Native] ", " [Native] : jGetMCC - get NetworkOperator \n");
			strReturn = tManager.getNetworkOperator(); //return MCC + MNC
			
			if(TextUtils.isEmpty(strReturn)) //getNetworkOperator() 를 제대로 호출 못한 케이스를 예외처리함.( 예로, 국가코드값을 읽어오지 못했을 경우 NULL값을 돌려주는 케이스가 존재함. )
			{			
				KF_Logger.KF_LOG(" [Native] ", " [Native] : jGetMCC - get SimOperator \n");				
				if(tManager.getSimState() == TelephonyManager.SIM_STATE_READY )		// SIM 카드의 상태를 판단해서 SIM_STATE_READY 일때만 해당 정보를 조회함. 
					strReturn = tManager.getSimOperator(); //return MCC + MNC, 유심의 정보를 읽어와보자.(넷워크에서 얻어온 정보가 null 일때는 유심의 정보를 참고해야할 수 있습니다.)
			}

			if(TextUtils.isEmpty(strReturn) ) //2중으로 오차를 검증함.( 그러나 결국 여기로 들어온다면 가져온 국가코드값이 없는게 되버림 )
			{
				KF_Logger.KF_LOG(" [Native] ", " [Native] : jGetMCC - null 2 \n");
			}
			else
			{
				KF_Logger.KF_LOG(" [Native] ", " [Native] : jGetMCC - (MCC + MNC) - strNetworkOperator : " + strReturn + "\n");

				try
				{
					// Example: "12345" gives MCC 123 and MNC 45 and returns 123. For "123" the MNC
					// is empty and its parse throws, so -1 is returned. Anything shorter than
					// three characters makes substring throw, which also yields -1.
					nMCC = Integer.parseInt(strReturn.substring(0, 3)); //MCC 추출
					nMNC = Integer.parseInt(strReturn.substring(3)); //MNC 추출

					KF_Logger.KF_LOG(" [Native] ", " [Native] : jGetMCC - nMCC : " + nMCC + " , nMNC : " + nMNC + "\n");

					nRet = nMCC; //MCC 값을 반환함
				}
				catch(Exception e)
				{
					e.printStackTrace();
					KF_Logger.KF_LOG(" [Native] ", " [Native] : jGetMCC - Integer.parseInt Exception\n");
				}
			}
		}
		catch(Exception e)
		{
			// Any exception from the telephony calls lands here and leaves the result at -1.
			KF_Logger.KF_LOG(" [Native] ", " [Native] : jGetMCC - getNetworkOperator Exception\n");
			e.printStackTrace();
		}

		KF_Logger.KF_LOG(" [Native] ", " [Native] : jGetMCC - nRet : " + nRet + "\n");

		return nRet;
	}
	
	/**
	 * Replaces each escape made of a backslash, the letter u and hex digits with the character it
	 * names, and keeps all other text. Example: for A, then the escape for 00e9, then B, the split
	 * gives A and 00e9B; 00e9 becomes é and B is appended, giving AéB.
	 */
	public static String jMakeUTF8_ByOneUnicode(String in_szStream)
	{
		String szPrevString = in_szStream;
		
		// Null or empty input is returned as it is.
		if( in_szStream == null || in_szStream.length() <= 0 )
			return szPrevString;
 
		// The regex matches a backslash followed by u. Text with no escape yields one piece and
		// comes back unchanged, and String.split drops trailing empty pieces.
		String[] pszArr = in_szStream.split("\\\\u");
		// The text before the first escape is kept as it is.
		String szReturnString = pszArr[0];
 
		for(int i = 1; i < pszArr.length; i++)
		{
			String szUnicodePart = pszArr[i];
 
			// An empty piece comes from two escapes in a row and adds nothing.
			if(szUnicodePart.isEmpty())
			{}
			else
			{
				String szRestStringPart = null;
				int 	nUnicode		= 0;
				char[] 	cUTF8 			= null;
 
				// Only the first four characters are read as the code. A shorter piece such as 41
				// is parsed whole, giving A.
				if(szUnicodePart.length() > 4)
				{
					// Unicode 4자리 뒤에 남는 문자열
					szRestStringPart = szUnicodePart.substring(4, szUnicodePart.length());
					// Unicode를 UTF-8로 바꿀 문자열
					szUnicodePart	 = szUnicodePart.substring(0, 4);
				}
 
				// Non-hex digits make parseInt throw NumberFormatException, which is not caught
				// here and reaches the caller. At most four hex digits stay within 0xFFFF, so
				// toChars returns a single char.
				nUnicode = Integer.parseInt(szUnicodePart, 16);
				cUTF8 = Character.toChars(nUnicode);
				
				szReturnString += String.valueOf(cUTF8);
				
				if( szRestStringPart != null && szRestStringPart.length() > 0 )
					szReturnString += szRestStringPart;
			}
		}
 
		return szReturnString;
	}

	/* 
	 * 
	 * 전달받은 URL 을 브라우저로 엶
	 *
	 */
	public static void jNative_OpenSite(String in_szURL)
	{
		boolean bError = false;

		// A null or empty URL is logged and ignored.
		if(in_szURL == null || in_szURL.length() <= 0) bError = true;

		if(!bError) KF_Logger.KF_LOG(" [System OpenSite] ", " [System OpenSite] : jNative_OpenSite called : " + in_szURL + "\n");
		else { KF_Logger.KF_LOG(" [System OpenSite] ", " [System OpenSite] : jNative_OpenSite fail - invalid param\n"); return; }

		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(in_szURL));
		// NEW_TASK starts the viewer as a task of its own.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		activity.startActivity(intent);	
	}

	/* jNative_ShowAlert 에서 설정한 값으로 Alert 창을 생성함
	 * @param tag : 생성할 alert 창의 tag
	 */
	public static Dialog jNative_Create_Alert(final int tag)
	{
		KF_Logger.KF_LOG(" [System Popup] ", " [System Popup] : jNative_Create_Alert called (tag:" + tag + ")\n");
		// The pending texts are copied first because the fields are reset to empty strings before
		// this method returns, so each stored set feeds a single dialog.
		String title = alertTitle;
		String message = alertMessage;
		String positiveButton = positiveButtonLabel;
		String neutralButton = neutralButtonLabel;
		String negativeButton = negativeButtonLabel;
		
		// The tag is recorded so that jNative_CloseAlert can tell which dialogs it may dismiss;
		// building the same tag twice adds it twice.
		dialogTags.add(tag);
		AlertDialog.Builder dialog = new AlertDialog.Builder(activity);

		dialog.setTitle(title);
		dialog.setMessage(message);
		// Not cancelable: the back key and outside touches do nothing, so pressing a button, which
		// reports to native code, is the only way to close the dialog.
		dialog.setCancelable(false);

		// The positive button shows the label that jNative_ShowAlert received as cancelButton, and
		// it reports index 0.
		dialog.setPositiveButton(positiveButton, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dlg, int which)
			{
				KF_Logger.KF_LOG(" [System Popup] ", " [System Popup] : AlertPopupTouch call before - button tag(0)\n");
				// Native code learns which button was pressed first; the dialog is then closed and
				// its tag released through jNative_CloseAlert.
				AlertPopupTouch(tag, 0);
				dlg.dismiss();
				dlg.cancel();
				jNative_CloseAlert(tag);
			}
		});

		// Three buttons appear only when both the third label and the OK label are non-empty; the
		// neutral button then reports 1 and the negative button reports 2.
		if( (negativeButton != null && negativeButton.length() > 0) && (neutralButton != null && neutralButton.length() > 0) )
		{
			dialog.setNeutralButton(neutralButton, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dlg, int which)
				{
					KF_Logger.KF_LOG(" [System Popup] ", " [System Popup] : AlertPopupTouch call before - button tag(1)\n");
					AlertPopupTouch(tag, 1);
					dlg.dismiss();
					dlg.cancel();
					jNative_CloseAlert(tag);
				}
			});

			dialog.setNegativeButton(negativeButton, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dlg, int which)
				{
					KF_Logger.KF_LOG(" [System Popup] ", " [System Popup] : AlertPopupTouch call before - button tag(2)\n");
					AlertPopupTouch(tag, 2);
					dlg.dismiss();
					dlg.cancel();
					jNative_CloseAlert(tag);
				}
			});
		}
		else if( (neutralButton != null && neutralButton.length() > 0) )
		{
			// When only the OK label is given, it goes in the negative slot but still reports
			// index 1. A third label given without an OK label is not shown.
			dialog.setNegativeButton(neutralButton, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dlg, int which)
				{
					KF_Logger.KF_LOG(" [System Popup] ", " [System Popup] : AlertPopupTouch call before - button tag(1)\n");
					AlertPopupTouch(tag, 1);
					dlg.dismiss();
					dlg.cancel();
					jNative_CloseAlert(tag);
				}
			});
		}

		// After this reset, a dialog built without a new jNative_ShowAlert gets blank title and
		// message.
		alertTitle = "";
		alertMessage = "";
		positiveButtonLabel = "";
		neutralButtonLabel = "";
		negativeButtonLabel = "";
		
		return dialog.create();
	}

	
	
	public static void jNative_CloseAlert(final int tag)
	{
		KF_Logger.KF_LOG(" [System Popup] ", " [System Popup] : jNative_CloseAlert called\n");
		// The work runs on the UI thread, where dialogs are handled. The extra thread only posts
		// it there, so the call returns at once and the dialog closes later.
		new Thread(new Runnable()
		{
			public void run()
			{
				activity.runOnUiThread(new Runnable()
				{
					public void run()
					{
						// A tag not recorded by jNative_Create_Alert is ignored, so a second close
						// of the same tag does nothing.
						if ( dialogTags.contains(tag) )
						{
							KF_Logger.KF_LOG(" [System Popup] ", " [System Popup] : jNative_CloseAlert - removeDialog call - (tag:" + tag + ")\n");

							// dismissDialog hides the managed dialog, and removeDialog drops the
							// activity's cached instance. The next showDialog for this tag then
							// builds a new dialog with the new texts instead of showing the old
							// one again.
							activity.dismissDialog(tag);
							activity.removeDialog(tag);

							// Integer.valueOf makes this call remove(Object), which removes one
							// occurrence of the tag; remove(int) would treat the tag as a list
							// index.
							dialogTags.remove(Integer.valueOf(tag));
						}
					}
				});
			}
		}).start();
	}

	public static void jNative_ShowAlert(final String title,
								  final String message,
								  final String cancelButton,
								  final String OKButton,				   
								  final String thirdButton,
								  final int tag)
	{
		boolean bError = false;

		KF_Logger.KF_LOG(" [System Popup] ", " [System Popup] : jNative_ShowAlert called,\n");

		if(title != null && title.length() > 0)
			KF_Logger.KF_LOG(" [System Popup] ", " [System Popup] : in_szTitle : " + title + "\n");

		// Message and cancelButton are required, while title, OKButton and thirdButton may be null
		// or empty. A missing required value is logged and no alert is shown.
		if(message == null || message.length() <= 0) bError = true;
		else KF_Logger.KF_LOG(" [System Popup] ", " [System Popup] : in_szMsg : " + message + "\n");

		if(cancelButton == null || cancelButton.length() <= 0) bError = true;
		else KF_Logger.KF_LOG(" [System Popup] ", " [System Popup] : in_szCancle : " + cancelButton + "\n");

		if(OKButton != null && OKButton.length() > 0)
			KF_Logger.KF_LOG(" [System Popup] ", " [System Popup] : in_szOk : " + OKButton + "\n");

		if(thirdButton != null && thirdButton.length() > 0)
			KF_Logger.KF_LOG(" [System Popup] ", " [System Popup] : in_szThird : " + thirdButton + "\n");

		KF_Logger.KF_LOG(" [System Popup] ", " [System Popup] : in_nTag : " + tag + "\n");

		if( bError == true )
		{
			KF_Logger.KF_LOG(" [System Popup] ", " [System Popup] : jNative_ShowAlert fail - invalid param\n");
			return;
		}	

		new Thread(new Runnable()
		{
			public void run()
			{
				activity.runOnUiThread(new Runnable()
				{
					public void run()
					{
						// The fields are written on the UI thread just before showDialog, so a
						// dialog built for this tag reads the texts of this call. The labels map
						// as follows: cancelButton to positive, OKButton to neutral and
						// thirdButton to negative.
						alertTitle = title;
						alertMessage = message;
						positiveButtonLabel = cancelButton;
						neutralButtonLabel = OKButton;
						negativeButtonLabel = thirdButton;
						
						// If a dialog for this tag is still cached, showDialog shows it again
						// without rebuilding it, so new texts take effect only after
						// jNative_CloseAlert has removed it.
						activity.showDialog(tag);
					}
				});
			}
		}).start();
	}

	public static void jNative_CreateActivityIndicator()
	{
		KF_Logger.KF_LOG(" [System activityIndicator] ", " [System activityIndicator] : jNative_CreateActivityIndicator called\n");
	}

	public static void jNative_TerminateActivityIndicator()
	{
		KF_Logger.KF_LOG(" [System activityIndicator] ", " [System activityIndicator] : jNative_TerminateActivityIndicator called\n");
		// Terminating hides the spinner in the same way as jNative_StopActivityIndicator.
		jNative_StopActivityIndicator();
	}

	public static void jNative_ShowActivityIndicator(float fTimeOut)
	{
		KF_Logger.KF_LOG(" [System activityIndicator] ", " [System activityIndicator] : jNative_ShowActivityIndicator (" + fTimeOut + ") called\n");

		new Thread(new Runnable()
		{
			public void run()
			{
				activity.runOnUiThread(new Runnable()
				{
					public void run()
					{
						{
							// The spinner is a view in the activity layout, found by resource id.
							// Showing it only changes its visibility, so repeated calls leave it
							// in the same state.
							ProgressBar ap_bar = (ProgressBar) activity.findViewById(CResource.R("R.id.progresscircle"));
							ap_bar.setVisibility(View.VISIBLE);
						}
					}
				});
			}
		}).start();
	}

	public static void jNative_StopActivityIndicator()
	{
		KF_Logger.KF_LOG(" [System activityIndicator] ", " [System activityIndicator] : jNative_StopActivityIndicator called\n");

		new Thread(new Runnable()
		{
			public void run()
			{
				activity.runOnUiThread(new Runnable()
				{
					public void run()
					{
						{
							ProgressBar ap_bar = (ProgressBar) activity.findViewById(CResource.R("R.id.progresscircle"));
							// INVISIBLE hides the spinner but keeps its space in the layout.
							ap_bar.setVisibility(View.INVISIBLE);
						}
					}
				});
			}
		}).start();
	}

	/* 
	 * 
	 * 사용자를 설정한 메일 보내기 어플로 이어줌
	 *
	 */
	public static void jNative_SendMail(String in_szTo, String in_szSubject, String in_szBody)
	{
		KF_Logger.KF_LOG(" [System Mail] ", " [System Mail] : jNative_SendMail called\n");
		boolean bError = false;
		
		// The recipient is optional; subject and body must be non-empty, or nothing is sent.
		if( in_szTo != null && in_szTo.length() > 0 )
			KF_Logger.KF_LOG(" [System Mail] ", " [System Mail] : in_szTo : " + in_szTo + "\n");
		else
			KF_Logger.KF_LOG(" [System Mail] ", " [System Mail] : in_szTo is empty");	

		if( in_szSubject == null || in_szSubject.length() <= 0 ) bError = true;
		else KF_Logger.KF_LOG(" [System Mail] ", " [System Mail] : in_szSubject : " + in_szSubject + "\n");

		if( in_szBody == null || in_szBody.length() <= 0 ) bError = true;
		else KF_Logger.KF_LOG(" [System Mail] ", " [System Mail] : in_szBody : " + in_szBody + "\n");

		if(bError == true)
		{
			KF_Logger.KF_LOG(" [System Mail] ", " [System Mail] : jNative_SendMail fail - invalid param\n");
			return;
		}

		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);

		if( in_szTo != null && in_szTo.length() > 0 )
			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{in_szTo});

		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, in_szSubject);
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, in_szBody);
		emailIntent.setType("text/plain");

		// Lists every activity that accepts a plain-text SEND intent.
		List<ResolveInfo> lstMailApps = activity.getPackageManager().queryIntentActivities(emailIntent, 0);

		boolean isGmailAvailable = false;

		ResolveInfo resolveInfo = null;

		// An activity counts as Gmail when its package name ends in .gm or its class name contains
		// gmail. The loop does not stop at a match, so the last match wins.
		for (ResolveInfo tempResolveInfo : lstMailApps) 
		{
			if (tempResolveInfo.activityInfo.packageName.endsWith(".gm")
					|| tempResolveInfo.activityInfo.name.toLowerCase().contains("gmail")) 
			{
				resolveInfo = tempResolveInfo;
				isGmailAvailable = true;
			}
		}

		if (isGmailAvailable) 
		{
			// Setting the class name sends the intent straight to that activity, with no chooser.
			emailIntent.setClassName(resolveInfo.activityInfo.packageName,
					resolveInfo.activityInfo.name);
			activity.startActivity(emailIntent);
		}
		else
		{
			// With no Gmail match, no other mail app is tried; a localized alert is shown instead.
			KF_Logger.KF_LOG(" [System Mail] ", " [System Mail] : Mail can't this device\n");

			String title = GetLocalizationStr("SocialFriends_Popup_Title_UnableMail");
			String	message = GetLocalizationStr( "SocialFriends_Popup_Msg_UnableMail" );
			String	OkBtnmsg = GetLocalizationStr("Popup_Btn_OK");

			// The OK label goes in the cancelButton slot, which jNative_ShowAlert requires and
			// shows as the positive button; the tag is 0.
			jNative_ShowAlert(	title , 
					message , 
					OkBtnmsg, 
					null, 
					null, 
					0												 
			);
		}
	}

	/* 
	 * 
	 * 문자 보내기가 가능한 어플로 이어줌
	 *
	 */
	public static void jNative_SendSMS(String in_szBody)
	{
		KF_Logger.KF_LOG(" [System Sms] ", " [System Sms] : jNative_SendSMS called\n");

		boolean bError = false;

		if(in_szBody == null || in_szBody.length() <= 0) bError = true;
		else KF_Logger.KF_LOG(" [System Sms] ", "in_szBody : " + in_szBody + "\n");

		if(bError == true)
		{
			KF_Logger.KF_LOG(" [System Sms] ", " [System Sms] : jNative_SendSMS fail - invalid param\n");
			return;
		}

		// smsto: with no number opens the compose screen with no recipient.
		Uri uri = Uri.parse("smsto:");
		Intent i = new Intent(Intent.ACTION_SENDTO, uri);

		// Sms 보내기 가능한 어플이 있는지 여부를 체크
		List<ResolveInfo> lMatchList = activity.getPackageManager().queryIntentActivities(i, PackageManager.MATCH_DEFAULT_ONLY);

		// Sms 보내기가 가능한 어플이 있을 때 
		if( lMatchList.size() > 0 )
		{
			// sms_body is the extra that carries the prefilled message text.
			i.putExtra("sms_body", in_szBody);
			activity.startActivity(i);
		}
		else
		{
			KF_Logger.KF_LOG(" [System Sms] ", " [System Sms] : sms can't this device\n");

			// Same fallback as for mail: a localized one-button alert with tag 0.
			String title = GetLocalizationStr("SocialFriends_Popup_Title_UnableSMS");
			String	message = GetLocalizationStr( "SocialFriends_Popup_Msg_UnableSMS" );
			String	OkBtnmsg = GetLocalizationStr("Popup_Btn_OK");

			jNative_ShowAlert(	title , 
					message , 
					OkBtnmsg, 
					null, 
					null, 
					0												 
			);
		}		
	}	

	/* 
	 * 
	 * 토스트 메시지를 보여줌
	 *
	 */
	public static void jNative_ShowToast(final String in_szMsg)
	{
		KF_Logger.KF_LOG(" [System Toast] ", " [System Toast] : jNative_ShowToast called\n");

		boolean bError = false;

		if(in_szMsg == null || in_szMsg.length() <= 0) bError = true;
		else KF_Logger.KF_LOG(" [System Toast] ", "in_szMsg : " + in_szMsg + "\n");

		if(bError == true)
		{
			KF_Logger.KF_LOG(" [System Toast] ", " [System Toast] : jNative_ShowToast fail - invalid param\n");
			return;
		}

		// Posted to the UI thread like the other UI calls, so it can be called from any thread.
		new Thread(new Runnable()
		{
			public void run()
			{
				activity.runOnUiThread(new Runnable()
				{
					public void run()
					{
						Toast.makeText(activity, in_szMsg, Toast.LENGTH_SHORT).show();
					}
				});
			}
		}).start();
	}	



	public static void jNative_PlayMovie(String in_szFileName)
	{
		KF_Logger.KF_LOG(" [System player] ", " [System Toast] : jNative_PlayMovie called\n");

		boolean bError = false;

		if(in_szFileName == null || in_szFileName.length() <= 0) bError = true;
		else KF_Logger.KF_LOG(" [System player] ", "in_szFileName : " + in_szFileName + "\n");

		if(bError == true)
		{
			KF_Logger.KF_LOG(" [System player] ", " [System player] : player fail - invalid param\n");
			return;
		}

		// The file name reaches VideoViewActivity under its FILE_NAME extra.
		Intent intent = new Intent(activity, VideoViewActivity.class);

		intent.putExtra(VideoViewActivity.FILE_NAME, in_szFileName);

		// The request code identifies this launch in the activity's result callback.
		activity.startActivityForResult(intent, VideoViewActivity.VIDEO_VIEW_SHOW); 
	}		


	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

	public static boolean jNative_IsPlayerAuth()
	{
		KF_Logger.KF_LOG(" [game center] ", " [game center] - jNative_IsPlayerAuth called\n");		
		// Uses the activity's game helper, so the activity must be a KF_MainActivity; the
		// game-center methods below rely on the same cast.
		return ((KF_MainActivity) activity).getGameHelper().isSignedIn();
	}

	public static void jNative_GameCenterPlayerAuth()
	{
		KF_Logger.KF_LOG(" [game center] ", " [game center] - jNative_GameCenterPlayerAuth called\n");
		((KF_MainActivity) activity).getGameHelper().beginUserInitiatedSignIn();	
	}

	public static void jNative_GameCenterLoadAchievement()
	{
		KF_Logger.KF_LOG(" [game center] ", " [game center] - jNative_GameCenterLoadAchievement called\n");
	}

	public static void jNative_GameCenterResetAchievement()
	{
		KF_Logger.KF_LOG(" [game center] ", " [game center] - jNative_GameCenterResetAchievement called\n");
	}	

	public static void jNative_GameCenterShowAchievement()
	{
		KF_Logger.KF_LOG(" [game center] ", " [game center] - jNative_GameCenterShowAchievement called\n");
		((KF_MainActivity) activity).getGameHelper().showAchievements();
	}

	public static void jNative_GameCenterReportAchievement(String in_szID, double in_fPercentComplete)
	{
		// in_fPercentComplete is ignored, and any report unlocks the achievement outright.
		KF_Logger.KF_LOG(" [game center] ", " [game center] - jNative_GameCenterReportAchievement called\n");
		((KF_MainActivity) activity).getGameHelper().unlockAchievement(in_szID);
	}	

	public static void jNative_GameCenterLoadLeaderboard()
	{
		KF_Logger.KF_LOG(" [game center] ", " [game center] - jNative_GameCenterLoadLeaderboard called\n");
	}

	public static void jNative_GameCenterResetLeaderboard()
	{
		KF_Logger.KF_LOG(" [game center] ", " [game center] - jNative_GameCenterResetLeaderboard called\n");
	}	

	public static void jNative_GameCenterShowLeaderboard()
	{
		KF_Logger.KF_LOG(" [game center] ", " [game center] - jNative_GameCenterShowLeaderboard called\n");
		((KF_MainActivity) activity).getGameHelper().showLeaderBoard();
	}

	public static void jNative_GameCenterReportLeaderboard(String in_szName, long in_lnScore)
	{
		KF_Logger.KF_LOG(" [game center] ", " [game center] - jNative_GameCenterReportLeaderboard called\n");

		boolean bError = false;

		// An empty leaderboard name stops the report. The score is passed on as given, including
		// zero or negative values.
		if( in_szName == null || in_szName.length() <= 0 ) bError = true;
		else KF_Logger.KF_LOG(" [game center] ", " [game center] - jNative_GameCenterReportLeaderboard : in_szName : " + in_szName + "\n");


		if(bError == true)
		{
			KF_Logger.KF_LOG(" [game center] ", " [game center] - jNative_GameCenterReportLeaderboard fail - invalid param\n");
			return;
		}

		KF_Logger.KF_LOG(" [game center] ", " [game center] - jNative_GameCenterReportLeaderboard : in_lnScore : " + in_lnScore + "\n");
		((KF_MainActivity) activity).getGameHelper().submitScore(in_szName, in_lnScore);
	}	

	public static void jNative_GameCenterShowQuests()
	{
		KF_Logger.KF_LOG(" [game center] ", " [game center] - jNative_GameCenterReportLeaderboard called\n");
		((KF_MainActivity) activity).getGameHelper().showQuests();
	}	

	public static void jNative_GameCenterReportEvent(String in_strEventID, int in_nAmount)
	{
		KF_Logger.KF_LOG(" [game center] ", " [game center] - jNative_GameCenterReportEvent called " +
								"strEventID : " + in_strEventID + ", " +
								"Amount : " + in_nAmount + "\n");
		((KF_MainActivity) activity).getGameHelper().incrementEvent(in_strEventID, in_nAmount);
	}	
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

	/* 
	 * 
	 * AOS Not support
	 *
	 */
	public static void jNative_AdXSendEvent(String in_szEventKey, String in_strWithData)
	{
		KF_Logger.KF_LOG(" [ad-x] ", " [ad-x] - jNative_AdXSendEvent called\n");
		
		// Only the event key is required; the extra data is optional and is only logged.
		boolean bError = false;

		if(in_szEventKey != null && in_szEventKey.length() > 0)
			KF_Logger.KF_LOG(" [ad-x] ", " [ad-x] - in_szEventKey : " + in_szEventKey + "\n");
		else
			bError = true;

		if(bError)
		{
			KF_Logger.KF_LOG(" [ad-x] ", " [ad-x] - jNative_AdXSendEvent fail - invalid param\n");
			return;
		}

		if(in_strWithData != null && in_strWithData.length() > 0)
			KF_Logger.KF_LOG(" [ad-x] ", " [ad-x] - in_szWithData : " + in_strWithData + "\n");

	}

	/* 
	 * 
	 * AOS Not support
	 *
	 */
	public static void jNative_AdXSendEvent_Inapp(String in_szEventKey, String in_strPrice, String in_strCurrency, String in_strWithData)
	{
		KF_Logger.KF_LOG(" [ad-x] ", " [ad-x] - jNative_AdXSendEvent_Inapp called\n");
		
		// Key, price and currency are all required. If any one is missing, a single failure line
		// is logged.
		boolean bError = false;

		if(in_szEventKey != null && in_szEventKey.length() > 0)
			KF_Logger.KF_LOG(" [ad-x] ", " [ad-x] - in_szEventKey : " + in_szEventKey + "\n");
		else
			bError = true;

		if(in_strPrice != null && in_strPrice.length() > 0)
			KF_Logger.KF_LOG(" [ad-x] ", " [ad-x] - in_szPrice : " + in_strPrice + "\n");
		else
			bError = true;

		if(in_strCurrency != null && in_strCurrency.length() > 0)
			KF_Logger.KF_LOG(" [ad-x] ", " [ad-x] - in_szCurrency : " + in_strCurrency + "\n");
		else
			bError = true;


		if(bError)
		{
			KF_Logger.KF_LOG(" [ad-x] ", " [ad-x] - jNative_AdXSendEvent_Inapp fail - invalid param\n");
			return;
		}

		if(in_strWithData != null && in_strWithData.length() > 0)
			KF_Logger.KF_LOG(" [ad-x] ", " [ad-x] - in_szWithData : " + in_strWithData + "\n");


	}

	/* 
	 * 
	 * AOS Not support
	 *
	 */
	public static void jNative_AdXStartNewEvent()
	{
		KF_Logger.KF_LOG(" [ad-x] ", " [ad-x] - jNative_AdXStartNewEvent called\n");
	}

	/* 
	 * 
	 * in_nParameterType - 이벤트 타입 (정의되어 있는 enum값 참조)
	 * in_szParameterValue - 설정될 파라미터값
	 *
	 * AOS Not support
	 *
	 */
	public static void jNative_AdXSetEventParameter(int in_nParameterType, String in_szParameterValue)
	{
		KF_Logger.KF_LOG(" [ad-x] ", " [ad-x] - jNative_AdXSetEventParameter called\n");
		
		boolean bError = false;
		
		KF_Logger.KF_LOG(" [ad-x] ", " [ad-x] - in_nParameterType : " + in_nParameterType + "\n");

		// Only the value is checked; the type is logged whatever it is.
		if(in_szParameterValue != null && in_szParameterValue.length() > 0)
			KF_Logger.KF_LOG(" [ad-x] ", " [ad-x] - in_szParameterValue : " + in_szParameterValue + "\n");
		else
			bError = true;

		if(bError)
		{
			KF_Logger.KF_LOG(" [ad-x] ", " [ad-x] - jNative_AdXSetEventParameter fail - invalid param\n");
			return;
		}
	}

	/* 
	 * 
	 * AOS Not support
	 *
	 */
	public static void jNative_AdXAddProductToList(String in_szProductId, float in_fPrice, int in_nQuantity)
	{
		KF_Logger.KF_LOG(" [ad-x] ", " [ad-x] - jNative_AdXAddProductToList called\n");

		boolean bError = false;
		
		// Price and quantity are logged before the id is checked, so they appear even when the id
		// is missing.
		KF_Logger.KF_LOG(" [ad-x] ", " [ad-x] - in_fPrice : " + in_fPrice + "\n");
		KF_Logger.KF_LOG(" [ad-x] ", " [ad-x] - in_nQuantity : " + in_nQuantity + "\n");

		if(in_szProductId != null && in_szProductId.length() > 0)
			KF_Logger.KF_LOG(" [ad-x] ", " [ad-x] - in_szProductId : " + in_szProductId + "\n");
		else
			bError = true;

		if(bError)
		{
			KF_Logger.KF_LOG(" [ad-x] ", " [ad-x] - jNative_AdXAddProductToList fail - invalid param\n");
			return;
		}
	}	

	/* 
	 * 
	 * AOS Not support
	 *
	 */
	public static void jNative_AdXSendExtendedEvent(int in_nEventType)
	{
		KF_Logger.KF_LOG(" [ad-x] ", " [ad-x] - jNative_AdXSendExtendedEvent called\n");

		KF_Logger.KF_LOG(" [ad-x] ", " [ad-x] - in_nEventType : " + in_nEventType + "\n");
	}

	/* 
	 * 
	 * AOS Not support
	 *
	 */
	public static void jNative_AdXSendExtendedCustomEvent(String in_szEventKey)
	{
		KF_Logger.KF_LOG(" [ad-x] ", " [ad-x] - jNative_AdXSendExtendedCustomEvent called\n");

		boolean bError = false;

		// The key is required; apart from logging, the result is the same either way.
		if(in_szEventKey != null && in_szEventKey.length() > 0)
			KF_Logger.KF_LOG(" [ad-x] ", " [ad-x] - in_szEventKey : " + in_szEventKey + "\n");
		else
			bError = true;

		if(bError)
		{
			KF_Logger.KF_LOG(" [ad-x] ", " [ad-x] - jNative_AdXSendExtendedCustomEvent fail - invalid param\n");
			return;
		}
	}	


	/* 
	 * 
	 * in_nPartyTrackAppID - partytrack어플 아이디
	 * in_szPartyTrackAppKey - partytrack verification key
	 *
	 * 파티트랙 초기화 (파라미터 확인만 함)
	 *
	 */
	public static void jNative_PartytrackInit(int in_nPartyTrackAppID, String in_szPartyTrackAppKey, boolean in_IsEncryption)
	{
		KF_Logger.KF_LOG(" [Partytrack] ", " [Partytrack] - jNative_PartytrackInit called\n");

		boolean bError = false;		

		KF_Logger.KF_LOG(" [Partytrack] ", " [Partytrack] - in_nPartyTrackAppID : " + in_nPartyTrackAppID + "\n");

		// The key itself is never written to the log, only the word hidden.
		if(in_szPartyTrackAppKey != null && in_szPartyTrackAppKey.length() > 0)
			KF_Logger.KF_LOG(" [Partytrack] ", " [Partytrack] - in_szPartyTrackAppKey : (hidden)\n");
		else
			bError = true;			

		if(bError)
		{
			KF_Logger.KF_LOG(" [Partytrack] ", " [Partytrack] - jNative_PartytrackInit fail - invalid param\n");
			return;
		}
	}

	/* 
	 * 
	 * in_nEventId - Partytrack에 등록되어있는 이벤트 아이디
	 * 
	 *
	 * 파티트랙 Event
	 *
	 */
	public static void jNative_PartytrackSendEvent(int in_nEventId)
	{
		KF_Logger.KF_LOG(" [Partytrack] ", " [Partytrack] - jNative_PartytrackSendEvent called\n");
	}

	/* 
	 * 
	 * in_nEventId - Partytrack에 등록되어있는 이벤트 아이디
	 * in_fPrice - 결제금액
	 * in_szPriceCurrency - 금액에 대한 통화
	 * in_szName - 결제한 상품의 이름
	 * 
	 *
	 * 파티트랙 Payment
	 *
	 */
	public static void jNative_PartytrackSendPayment(int in_nEventId, float in_fPrice, String in_szPriceCurrency, String in_szName)
	{
		KF_Logger.KF_LOG(" [Partytrack] ", " [Partytrack] - jNative_PartytrackSendPayment called\n");

		boolean bError = false;		


		// Currency and name are required; the event id and the price are not checked.
		if(in_szPriceCurrency != null && in_szPriceCurrency.length() > 0)
			KF_Logger.KF_LOG(" [Partytrack] ", " [Partytrack] - in_szPriceCurrency : " + in_szPriceCurrency + "\n");
		else
			bError = true;	

		if(in_szName != null && in_szName.length() > 0)
			KF_Logger.KF_LOG(" [Partytrack] ", " [Partytrack] - in_szName : " + in_szName + "\n");
		else
			bError = true;	

		if(bError)
		{
			KF_Logger.KF_LOG(" [Partytrack] ", " [Partytrack] - jNative_PartytrackSendPayment fail - invalid param\n");
			return;
		}
	}

	/* 
	 * 
	 * in_szAppID - chartboost 어플 아이디
	 * in_szAppSignature - chartboost 어플 시그니처
	 *
	 * AOS Not support
	 *
	 */
	public static void jNative_ChartBoost_Install(String in_szAppID, String in_szAppSignature)
	{
		KF_Logger.KF_LOG(" [chartboost] ", " [chartboost] - jNative_ChartBoost_Install called\n");
		
		boolean bError = false;		


		if(in_szAppID != null && in_szAppID.length() > 0)
			KF_Logger.KF_LOG(" [chartboost] ", " [chartboost] - in_szAppID : " + in_szAppID + "\n");
		else
			bError = true;	

		// Like the Partytrack key, the signature is logged only as hidden.
		if(in_szAppSignature != null && in_szAppSignature.length() > 0)
			KF_Logger.KF_LOG(" [chartboost] ", " [chartboost] - in_szAppSignature : (hidden)\n");
		else
			bError = true;	

		if(bError)
		{
			KF_Logger.KF_LOG(" [chartboost] ", " [chartboost] - jNative_ChartBoost_Install fail - invalid param\n");
			return;
		}

	}

	public static void jNative_HideNavigationBar()
	{
		KF_Logger.KF_LOG(" [Hide Navigation Bar] ", " [Hide Navigation Bar] - jNative_HideNavigationBar called\n");
		
		new Thread(new Runnable()
		{
			public void run()
			{
				activity.runOnUiThread(new Runnable()
				{
					public void run()
					{
						// Starts from the current flags so that flags already set are kept. Below
						// API 19 nothing is added, and the same flags are written back unchanged.
						int newUiOptions = activity.getWindow().getDecorView().getSystemUiVisibility();
						if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
						{
							newUiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;			// For Immersive mode
							newUiOptions |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;			// Hide navigation bar
							newUiOptions |= View.SYSTEM_UI_FLAG_FULLSCREEN;					// Hide status bar
						}
						
						activity.getWindow().getDecorView().setSystemUiVisibility(newUiOptions);
					}
				});
			}
		}).start();
				
	}
	
					
	/**
	 * These are implemented in the native library; Java only declares them and calls some of them.
	 */
	public static native void HWKeyEvent( int in_nKeyCode, int in_nAction, int in_nScanCode );
	public static native void onLowMemoryCallback();
	public static native void AchievementClosed();
	public static native void LeaderboardClosed();
	public static native void PlayMovieEndCallback();
	public static native void GameCenterCallback(int msg); ///< 구글 게임센터 관련 콜백함수 넣음
	public static native void GameCenterQuestCompletedCallback(String questName, String strRewardData);
	/**
	 * Receives the alert's tag and the index of the pressed button: 0 for positive, 1 for the OK
	 * label and 2 for the third label.
	 */
	private static native void AlertPopupTouch(int in_nAlertTag, int in_nButtonTag);
	/**
	 * Returns a localized text for a key; the mail and SMS fallback alerts use it.
	 */
	private static native String GetLocalizationStr(String in_szName);
	
	
	/**
	 * Pending alert texts: jNative_ShowAlert writes them on the UI thread, and
	 * jNative_Create_Alert reads and then clears them. They hold one set at a time, so a later
	 * write replaces an earlier set that no dialog has read yet.
	 */
	static String alertTitle = "";
	static String alertMessage = "";
	static String positiveButtonLabel = "";
	static String neutralButtonLabel = "";
	static String negativeButtonLabel = "";
	
	/**
	 * Tags of alerts that were built and not yet closed. The constructor creates the list, so it
	 * is null before then; jNative_CloseAlert reads and updates it on the UI thread.
	 */
	static ArrayList<Integer> dialogTags;
}
