/*
 * Stand-in for the UC game SDK (a sign-in and billing service): 
 * an object whose methods marked @Subscribe hear the SDK's events.
 */
package cn.gundam.sdk.shell.even;

public abstract class SDKEventReceiver {
}
