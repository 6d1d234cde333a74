/*
 * Turns the SDK's login, logout, payment and exit callbacks into UnityPlayer.UnitySendMessage
 * calls to the "Game" object, using method names from PlatformResponseCode. Login cancel sends the
 * same message as login failure, and payment cancel the same as payment failure. Logout and exit
 * failures send nothing. Exit success sends its message and then ends the process.
 */
package com.calbevo.mwzx;

import com.melrodor.sdk.ICC_SDKHelper;
import com.unity3d.player.UnityPlayer;

public class MainSDKHelper extends ICC_SDKHelper 
{
	public MainSDKHelper() 
	{

	}

	@Override
	public void onLoginSuccess(String channel, String loginData) 
	{
		System.out.println(loginData);
		SendUnityMessage(PlatformResponseCode.Login_OK, loginData);
	}

	@Override
	public void onLoginFail(String channel, int code, String loginData) {
		SendUnityMessage(PlatformResponseCode.Login_Fail, loginData);
	}

	@Override
	public void onLoginCancel(String loginData) {
		SendUnityMessage(PlatformResponseCode.Login_Fail, loginData);
	}

	@Override
	public void onPaySuccess(String payData, String channel, String transId) {
		// Unity receives only the transaction id here; payData is not forwarded.
		SendUnityMessage(PlatformResponseCode.Pay_Success, transId);
	}

	@Override
	public void onPayFail(String channel, int code, String payData) {
		System.out.println("onPayFail");
		SendUnityMessage(PlatformResponseCode.Pay_Fail, payData);
	}

	@Override
	public void onPayCancel(String payData) {
		System.out.println("onPayFail");
		SendUnityMessage(PlatformResponseCode.Pay_Fail, payData);
	}

	@Override
	public void onLogoutFail(String channel, int code, String logoutData) {
	}

	@Override
	public void onLogoutSuccess(String logoutData) {
		SendUnityMessage(PlatformResponseCode.Logout_OK, logoutData);
	}

	@Override
	public void onExitFail(String channel, int code, String exitData) {
	}

	@Override
	public void onExitSuccess(String exitData) {
		SendUnityMessage(PlatformResponseCode.Exit_OK, exitData);
		// The process ends right after the send call, so no code after this point runs.
		System.exit(0);
	}
	
	private void SendUnityMessage(String messageName, String message)
	{
		UnityPlayer.UnitySendMessage("Game", messageName, message);
	}

}
