/*
 * Makes a UnityPlayer the activity's content view and passes lifecycle, memory, configuration and
 * input events to it. Lifecycle events also reach MainSDKHelper, but only when an ICC_SDK instance
 * exists. Public SDK_ methods delegate login, logout, pay, exit and account reporting to the
 * helper, which SDK_Init creates, so SDK_Init must run first. A channel id is read from manifest
 * meta-data or from the ICC_SDK.conf asset and mapped to a token. Network status and raw asset
 * bytes are also exposed.
 */
package com.calbevo.mwzx;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import com.melrodor.sdk.ICC_AcctData;
import com.melrodor.sdk.ICC_SDK;
import com.unity3d.player.UnityPlayer;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UnityPlayerActivity extends Activity 
 {
	 /**
	  * Created in onCreate; every lifecycle and input override dereferences it.
	  */
	 protected UnityPlayer mUnityPlayer;
	 protected Activity mainActivity;
	 /**
	  * Stays null until the runnable posted by SDK_Init runs on the UI thread. The SDK_ login,
	  * logout, pay, exit and account calls use it without a check.
	  */
	 public MainSDKHelper helper;
	 
	 // Setup activity layout
	 @Override protected void onCreate (Bundle savedInstanceState)
 	 {
		 // Android requires window features to be requested before content is set, so this comes
		 // before setContentView.
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		 super.onCreate(savedInstanceState);
 
	     // The "unity" extra goes through updateUnityCommandLineArguments and is written back to
	     // the intent before the UnityPlayer is built. The base version returns it unchanged.
	     String cmdLine = updateUnityCommandLineArguments(getIntent().getStringExtra("unity"));
	     getIntent().putExtra("unity", cmdLine);
	     mUnityPlayer = new UnityPlayer(this);
	     setContentView(mUnityPlayer);
	     mUnityPlayer.requestFocus();
	     mainActivity = this;
 	 }
 
	 @Override protected void onNewIntent(Intent intent)
 	 {
		 // Replaces the stored intent so later getIntent calls see the new one.
		 setIntent(intent);
		 if(ICC_SDK.getInstance() != null)
		 {
			 helper.onNewIntent(intent);
		 }
	 }
 
	 @Override protected void onDestroy()
 	 {
		 if(ICC_SDK.getInstance() != null)
		 {
			 // The helper is torn down before the Unity player is destroyed.
			 helper.destroy();
		 }
		 
		 mUnityPlayer.destroy();
		 super.onDestroy ();
	 }
 
	 @Override protected void onPause()
 	 {
		 // Order is helper, then the framework, then the Unity player.
		 if(ICC_SDK.getInstance() != null)
		 {
			 helper.onPause();
		 }
		 
		 super.onPause();
		 mUnityPlayer.pause();
	 }
 
	 @Override protected void onResume()
	 {
		 if(ICC_SDK.getInstance() != null)
		 {
			 helper.onResume();
		 }
		 
		 super.onResume();
		 mUnityPlayer.resume();
	 }
 
	 @Override protected void onStart()
	 { 
		 if(ICC_SDK.getInstance() != null)
		 {
			 helper.onStart();
		 }
		 
		 super.onStart();
		 mUnityPlayer.start();
	 }

	 @Override protected void onRestart()
	 {
		 if(ICC_SDK.getInstance() != null)
		 {
			 helper.onRestart();
		 }
		 
		 // The Unity player gets no restart call of its own; onStart follows and starts it.
		 super.onRestart();
	 }
 
	 @Override protected void onStop()
	 {
		 if(ICC_SDK.getInstance() != null)
		 {
			 helper.onStop();
		 }
		 
		 super.onStop();
		 mUnityPlayer.stop();
	 }
 
	 @Override public void onLowMemory()
	 {
		 super.onLowMemory();
		 mUnityPlayer.lowMemory();
		 // The low-memory message carries an empty payload.
		 SendUnityMessage(PlatformResponseCode.LowMem, "");
	 }
 
	 @Override public void onTrimMemory(int level)
	 {
		 super.onTrimMemory(level);
		 // Only the running-critical level reaches Unity; other trim levels go to the framework
		 // alone.
		 if (level == TRIM_MEMORY_RUNNING_CRITICAL) {
			 mUnityPlayer.lowMemory();
			 SendUnityMessage(PlatformResponseCode.LowMem, "");
		 }
	 }
 
	 @Override public void onConfigurationChanged(Configuration newConfig)
	 {
		 super.onConfigurationChanged(newConfig);
		 mUnityPlayer.configurationChanged(newConfig);
	 }
 
	 @Override public void onWindowFocusChanged(boolean hasFocus)
	 {
		 super.onWindowFocusChanged(hasFocus);
		 mUnityPlayer.windowFocusChanged(hasFocus);
	 }
 
	 @Override public boolean dispatchKeyEvent(KeyEvent event)
	 {
		 // Only ACTION_MULTIPLE events go straight to the player here. Other key events take
		 // normal dispatch, where onKeyDown and onKeyUp inject them.
		 if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
			 return mUnityPlayer.injectEvent(event);
		 return super.dispatchKeyEvent(event);
	 }
 
	@Override protected void onRestoreInstanceState(Bundle instanceState) 
	{
		if(ICC_SDK.getInstance() != null)
		{
			// State restore and save go to the SDK instance directly, not through the helper.
			ICC_SDK.getInstance().onRestoreInstanceState(instanceState);
		}
		
		super.onRestoreInstanceState(instanceState);
	}

	@Override protected void onSaveInstanceState(Bundle outState) 
	{
		if(ICC_SDK.getInstance() != null)
		{
			ICC_SDK.getInstance().onSaveInstanceState(outState);
		}
		
		super.onSaveInstanceState(outState);
	}
	
	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (ICC_SDK.getInstance() != null) 
		{
			helper.onActivityResult(requestCode, resultCode, data);
		}
	}
 
	 /**
	  * Key up and key down return whatever the player's injectEvent returns.
	  */
	 @Override public boolean onKeyUp(int keyCode, KeyEvent event)
	 {
		 return mUnityPlayer.injectEvent(event);
	 }
 
	 @Override public boolean onKeyDown(int keyCode, KeyEvent event)
	 {
		 return mUnityPlayer.injectEvent(event);
	 }
 
	 @Override public boolean onTouchEvent(MotionEvent event)
	 {
		 return mUnityPlayer.injectEvent(event);
	 }
 
	 @Override public boolean onGenericMotionEvent(MotionEvent event)
	 {
		 return mUnityPlayer.injectEvent(event);
	 }
 
	public void SDK_Init(String version)
	{
		// The helper is created and initialised with this activity on the UI thread. An SDK_ call
		// that arrives before this runnable runs finds helper still null.
		this.runOnUiThread(new Runnable() {
		public void run() {
			helper=new MainSDKHelper();
			helper.init(mainActivity);
		   }
		});
	}
	
	public void SDK_Authentication(int code){}
	
	public void SDK_SwitchAccount(String data)
	{
		// Switching accounts is done as a logout, the same call SDK_Logout makes.
		helper.logout();
	}
	
	public void SDK_Login(String data)
	{
		helper.login();
	}
	
	public void SDK_Logout(String data)
	{
		helper.logout();
	}
	
	public void SDK_ExitGame(String data)
	{
		helper.exit();
	}
	
	public void SDK_Pay(String data)
	{
		// The raw data string goes to the helper unchanged.
		helper.pay(data);
	}
	
	public void SDK_PutAcctData(String data)
	{
		try
		{
			// Reads the keys trigger, money (int), createtime, accountid and playerid. A missing
			// key or wrong type throws JSONException, which is printed, and nothing is reported.
			JSONObject jsonData = new JSONObject(data);
			// "trigger" selects the reporting event passed on to the SDK (1-6)
			int iTrigger = jsonData.getInt("trigger");
			
	        // Only balance, creation time, account id and role id come from the JSON; level,
	        // party, server, VIP and names are fixed. For example, money 250 becomes balance
	        // "250".
	        ICC_AcctData accDat = new ICC_AcctData()
			.setBalance(String.valueOf(jsonData.getInt("money")))
			.setCreated(jsonData.getString("createtime"))  
			.setId(jsonData.getString("accountid"))
			.setLv("1")  
			.setPartyId("1")
			.setPartyName("迷雾旅人")
			.setRoleId(jsonData.getString("playerid"))
			.setRoleName("迷雾旅人")
			.setServerId("1")
			.setServerName("迷雾旅人")
			.setVip("1");
					
			// A trigger outside 1 to 6 builds the data but makes no call; for example, trigger 7
			// reports nothing.
			if(iTrigger==1){
	    		helper.putAcctData(accDat,1);
	    	} else if(iTrigger==2){
	    		helper.putAcctData(accDat,2);
	    	} else if(iTrigger==3){
	    		helper.putAcctData(accDat,3);
	    	} else if(iTrigger==4){
	    		helper.putAcctData(accDat,4);
	    	} else if(iTrigger==5){
	    		helper.putAcctData(accDat,5);
	    	} else if(iTrigger==6){
	    		helper.putAcctData(accDat,6);
	    	}
		}
		catch (JSONException e) {
		
		e.printStackTrace();
		
		}
	}
	
	private void SendUnityMessage(String messageName, String message)
	{
		UnityPlayer.UnitySendMessage("Game", messageName, message);
	}
	
	protected String updateUnityCommandLineArguments(String cmdLine)
	{
		return cmdLine;
	}
	
	public String SDK_GetChannelCode()
	{
		 try {
			// Any read or parse failure makes this return an empty string.
			return GetChannelId();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		 return "";
	}

	public String SDKGetAdjustToken()
	{
		try {
			return GetAdjustToken();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Returned when the channel lookup throws.
		return "ADJUST_TOKEN_DEFAULT";
	}
	/**
	 * A channel missing from the table gets the default token. For example, when GetChannelId
	 * yields "0" because no cid was parsed, "0" is not a key and the default is returned.
	 */
	private String GetAdjustToken() throws IOException, JSONException {
		String channelId = GetChannelId();
	    Map<String, String> tokenMap = new HashMap<String, String>();
	    tokenMap.put("melrodor", "ADJUST_TOKEN_MELRODOR");
	    tokenMap.put("2", "ADJUST_TOKEN_2");
	    tokenMap.put("3", "ADJUST_TOKEN_3");
	    tokenMap.put("4", "ADJUST_TOKEN_4");
	    tokenMap.put("5", "ADJUST_TOKEN_5");
	    tokenMap.put("6", "ADJUST_TOKEN_6");
	    tokenMap.put("7", "ADJUST_TOKEN_7");
	    tokenMap.put("8", "ADJUST_TOKEN_8");
	    tokenMap.put("9", "ADJUST_TOKEN_9");
	    tokenMap.put("10", "ADJUST_TOKEN_10");
	    tokenMap.put("11", "ADJUST_TOKEN_11");
	    tokenMap.put("12", "ADJUST_TOKEN_12");
	    tokenMap.put("13", "ADJUST_TOKEN_13");
	    tokenMap.put("14", "ADJUST_TOKEN_14");
	    tokenMap.put("15", "ADJUST_TOKEN_15");
	    tokenMap.put("23", "ADJUST_TOKEN_23");
	    tokenMap.put("45", "ADJUST_TOKEN_45");
	    tokenMap.put("47", "ADJUST_TOKEN_47");
	    tokenMap.put("101", "ADJUST_TOKEN_101");
	    tokenMap.put("108", "ADJUST_TOKEN_108");
	    tokenMap.put("110", "ADJUST_TOKEN_110");
	    if (tokenMap.containsKey(channelId)) {
	        return tokenMap.get(channelId);
	    }
	    return "ADJUST_TOKEN_DEFAULT";
	}
	public String GetChannelId() throws IOException, JSONException {
		
		// A "channel_name" meta-data value other than "melrodor" wins. Otherwise the id is parsed
		// from the cid in ICC_SDK.conf's remoteUrl.
		String strChannelId=getStringMetaData(UnityPlayerActivity.this,"channel_name","melrodor");
		// Any meta-data value other than the default is returned unchanged, without reading the
		// config.
		if(!strChannelId.equals("melrodor")){
			return strChannelId;
		}
		else
		{
		JSONObject conf = new JSONObject(ReadConf());
		
		String strRemoteUrl= null;
		// remoteUrl may be a JSON array, whose first element is used, or a plain string. If the
		// key is missing, get throws JSONException to the caller.
		try{
		strRemoteUrl = (String) conf.getJSONArray("remoteUrl").get(0);
		}catch(Exception e){
			strRemoteUrl = (String)conf.get("remoteUrl");
		}
		// Stays 0 when any split step finds too few parts, so the method then returns "0".
		int nChannelId = 0;
		if(strRemoteUrl != null)
		{
			//.../check?ver=1540&cid=2
			String[] strRemoteUrlPart = strRemoteUrl.split("\\?");
			if(strRemoteUrlPart.length > 1 && strRemoteUrlPart[1] != null)
			{
				//ver=1540&cid=2
				String[] strQueryPart = strRemoteUrlPart[1].split("\\&");
				// The second query parameter is taken whatever its name. For "x?cid=2&ver=1540",
				// splitting on & gives ["cid=2","ver=1540"], so the result is 1540.
				if(strQueryPart.length > 1 && strQueryPart[1] != null)
				{
					//cid=2
					String[] strChannelIdPart = strQueryPart[1].split("=");
					if(strChannelIdPart.length > 1 && strChannelIdPart[1] != null)
					{
						//2
						nChannelId = Integer.parseInt(strChannelIdPart[1]);
					}
				}
			}
		}
		
		return Integer.toString(nChannelId);
		}
	}
	
	/**
	 * The default is returned when the key is absent or when any exception occurs. This includes
	 * an app with no meta-data bundle, where metaData is null.
	 */
	public static String getStringMetaData(Context context, String key, String defaultValue)
	{
	    try
	    {
	        android.content.pm.ApplicationInfo info = context.getPackageManager()
	                .getApplicationInfo(
	                        context.getPackageName(),
	                        PackageManager.GET_META_DATA);

	        String value = info.metaData.getString(key);
	        if (value != null)
	        {
	            return value;
	        }
	    }
	    catch (Exception e)
	    {
	    }

	    // If we got here we didn't find it so return the defaultValue
	    return defaultValue;
	}
	private String ReadConf() throws IOException {
	    AssetManager assetManager = getAssets();
	    InputStream input = assetManager.open("ICC_SDK.conf");
	    try {
	        // The buffer is sized by available(), filled with one read and decoded as UTF-8.
	        byte[] bytes = new byte[input.available()];
	        input.read(bytes);
	        return new String(bytes, "utf8");
	    } finally {
	        input.close();
	    }
	}
	
	public int GetNetworkStatus()
	{
		// Returns 0 when there is no connected network, 1 for Wi-Fi, 2 for mobile and 3 for any
		// other connected type.
		ConnectivityManager connectivity = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo info =  connectivity.getActiveNetworkInfo();
		if (info == null || !info.isConnected())
		{
		    return 0;
		}
		
		if (info.getType() == ConnectivityManager.TYPE_WIFI) 
		{
		    return 1;
		}

		else if (info.getType() == ConnectivityManager.TYPE_MOBILE) 
		{
		    return 2;
		}
		
		return 3;
	}
	
	public byte[] ResourceLoad(String path)
	{
		try 
	    { 
			System.out.println(path);
			// The path must contain "assets/". The part after its first occurrence is opened. For
			// example, "x/assets/cfg/a.txt" becomes "x/|cfg/a.txt", splits into ["x/","cfg/a.txt"]
			// and opens "cfg/a.txt".
			String markedPath = path.replace("assets/","|");
			System.out.println(markedPath);
			String[] pathParts = markedPath.split("\\|");
			System.out.println(pathParts[1]);
			InputStream input = getAssets().open(pathParts[1]); 
	     
	        byte[] buffer = new byte[input.available()];
	        
	        input.read(buffer); 
	        
	        input.close(); 
	     
	        return buffer; 
	    } 
	    catch (IOException e) 
	    { 
	        e.printStackTrace(); 
	    }
		
		// Reached only after an IOException, so callers receive null.
		return null;
	}
}
