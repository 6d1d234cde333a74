/*
 * Stand-in for the UC game SDK (a sign-in and billing service): 
 * the named params of a call.
 */
package cn.gundam.sdk.shell.param;

import java.util.LinkedHashMap;

public class SDKParams extends LinkedHashMap<String, Object> {
}
