/*
 * Holds the method names passed to UnityPlayer.UnitySendMessage by the native side. Each value
 * must match a method name on the Unity receiver, so renaming a value changes which method Unity
 * is asked to call.
 */
package com.calbevo.mwzx;

public class PlatformResponseCode 
{	
	public static final String Login_OK = "loginSuccess";
	public static final String Login_Fail = "loginFail";
	public static final String Login_Auto = "loginAuto";
	public static final String Logout_OK = "logoutSuccess";
	public static final String Pay_Success = "paySuccess";
	public static final String Pay_Fail = "payFail";
	public static final String Exit_OK = "exitGame";
	public static final String SwitchAccount_OK = "onSwitchAccountSuccess";
	public static final String LowMem = "lowMem";
	public static final String RealName_Success = "RealNameSuccess"; 
	public static final String RealName_Fail = "RealNameFail";
	public static final String RealName_Cancel = "RealNameCancel";
}
