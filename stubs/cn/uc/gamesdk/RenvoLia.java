/*
 * Stand-in for the UC game SDK (a sign-in and billing service). It answers each call with the
 * event that the real SDK would send, posted to the main looper as the SDK answers later:
 * init succeeds (1); login signs in with a new session id (4), or fails before init (5); logout
 * (13 when signed in, else 14); exit is confirmed (15); billing answers unpaid, the pay window
 * closing without payment (8). submitRoleData keeps and logs the role data.
 */
package cn.uc.gamesdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.param.SDKParams;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class RenvoLia {
    private static final String TAG = "UCGameSdk";
    private static final RenvoLia sdk = new RenvoLia();

    private final List<SDKEventReceiver> receivers = new CopyOnWriteArrayList<SDKEventReceiver>();
    /** The activity that init succeeded with; login needs it. */
    private Activity initActivity;
    private boolean signedIn;
    private SDKParams roleData;

    public static RenvoLia defaultSdk() {
        return sdk;
    }

    public void initSdk(final Activity activity, SDKParams params) throws AliLackActivityException {
        if (activity == null)
            throw new AliLackActivityException("initSdk needs an activity");
        Log.i(TAG, "initSdk " + params);
        // Init has succeeded when its event is sent, as the real SDK answers later.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                initActivity = activity;
                signedIn = false;
            }
        });
        post(1, null);
    }

    public void registerSDKEventReceiver(SDKEventReceiver receiver) {
        receivers.add(receiver);
        Log.i(TAG, "receivers: " + receivers.size());
    }

    public void unregisterSDKEventReceiver(SDKEventReceiver receiver) {
        receivers.remove(receiver);
        Log.i(TAG, "receivers: " + receivers.size());
    }

    public void login(Activity activity, SDKParams params) {
        if (activity != initActivity || activity == null) {
            post(5, "SDK not initialised");
            return;
        }
        signedIn = true;
        post(4, UUID.randomUUID().toString());
    }

    public void logout(Activity activity, SDKParams params) {
        post(signedIn ? 13 : 14, null);
        signedIn = false;
    }

    public void exit(Activity activity, SDKParams params) {
        post(15, "exit confirmed");
    }

    public void pay(Activity activity, SDKParams params) {
        Log.i(TAG, "pay " + params);
        post(8, new OrderInfo(params.get("cpOrderId")));
    }

    public void submitRoleData(Activity activity, SDKParams params) {
        roleData = params;
        Log.i(TAG, "submitRoleData " + params);
    }

    public SDKParams getRoleData() {
        return roleData;
    }

    /**
     * Calls each registered receiver's methods marked for the event, with arg where they take one.
     */
    private void post(final int event, final Object arg) {
        Log.i(TAG, "event " + event + " " + arg);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (SDKEventReceiver receiver : receivers) {
                    for (Method method : receiver.getClass().getDeclaredMethods()) {
                        Subscribe subscribe = method.getAnnotation(Subscribe.class);
                        if (subscribe == null || subscribe.event() != event)
                            continue;
                        method.setAccessible(true);
                        try {
                            method.invoke(receiver, method.getParameterCount() == 0 ? new Object[0] : new Object[]{arg});
                        } catch (InvocationTargetException e) {
                            throw e.getCause() instanceof RuntimeException
                                    ? (RuntimeException) e.getCause() : new RuntimeException(e.getCause());
                        } catch (IllegalAccessException e) {
                            throw new RuntimeException(e);
                        }
                    }
                }
            }
        });
    }
}
