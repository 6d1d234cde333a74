/*
 * Connects the channel flow of ICC_SDKChannel to the RenvoLia SDK. Each start method and onPay
 * stores its callback object in a field and calls the SDK. The SDK answers later through the
 * receiver, whose handlers complete that stored callback with setValue. onInit and init build the
 * same game parameters from the channel params and register the receiver; destroy unregisters it.
 * Payment success is not taken from the SDK: a server verification request decides whether 0 or
 * CANCEL is reported.
 */
package com.melrodor.sdk.listener;

import android.app.Activity;
import android.content.res.Configuration;
import android.text.TextUtils;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.open.UCOrientation;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.RenvoLia;

import com.melrodor.sdk.ICC_AcctData;
import com.melrodor.sdk.ICC_Callback;
import com.melrodor.sdk.util.ICC_Logger;
import com.melrodor.sdk.utils.ICC_HTTPNet;
import com.melrodor.sdk.utils.Utils;

import java.text.SimpleDateFormat;

import org.json.JSONObject;

public class SDK_UC extends ICC_SDKChannel {

    protected final static String CHANNEL_NAME = "UC";

    /**
     * Each field holds the callback from the latest call of its kind. Receiver handlers call
     * setValue on it, so the matching start method must run before its event arrives.
     */
    private ICC_SDKChannelResult initResult;
    private ICC_SDKChannelResult loginResult;
    private ICC_SDKChannelResult payResult;
    private ICC_SDKChannelResult logoutResult;
    private ICC_SDKChannelResult exitResult;

    /**
     * Saved in onPay and read later by the pay verification thread; a newer onPay overwrites it.
     */
    private String cpOrderId;
    private boolean isPay = false;
    private boolean isLogin = false;
    public boolean mRepeatCreate = false;


    /**
     * Private, so instances come only from getInstance.
     */
    private SDK_UC(Activity activity) {
        super(activity, CHANNEL_NAME);
    }

    public static ICC_SDKInterface getInstance(Activity activity) {
        // instance is an inherited static field. The first activity passed in is kept, and later
        // calls ignore their argument.
        if (instance == null) {
            instance = new SDK_UC(activity);
        }
        return instance;
    }

    @Override
    public void onInit(ICC_SDKChannelResult callback) {
        ParamInfo gameParamInfo = new ParamInfo();
        JSONObject params = getChannelParams();

        // optInt gives 0 for a GAME_ID or CP_ID that is missing or not numeric.
        gameParamInfo.setGameId(params.optInt("GAME_ID"));
        gameParamInfo.setCpId(params.optInt("CP_ID"));
        gameParamInfo
                .setOrientation((Utils.getOrientation(activity) == Configuration.ORIENTATION_LANDSCAPE)
                        ? UCOrientation.LANDSCAPE : UCOrientation.PORTRAIT);

        SDKParams uParams = new SDKParams();
        uParams.put("gameParams", gameParamInfo);
        try {

            // Stored before initSdk. An exception from initSdk is only logged, and the receiver is
            // registered either way.
            initResult = callback;

            RenvoLia.defaultSdk().initSdk(activity, uParams);
        } catch (Exception e) {
            e.printStackTrace();
            ICC_Logger.error("UC初始化异常(listener为null)>>>>" + e.getMessage());
        }
        RenvoLia.defaultSdk().registerSDKEventReceiver(receiver);
    }

    @Override
    public void init(Activity activity) {
        // Builds the same parameters as onInit, plus pullup_info from the launch intent's data
        // URI, which is null when the intent has none.
        ParamInfo gameParamInfo = new ParamInfo();
        JSONObject params = getChannelParams();

        gameParamInfo.setGameId(params.optInt("GAME_ID"));
        gameParamInfo.setCpId(params.optInt("CP_ID"));
        gameParamInfo
                .setOrientation((Utils.getOrientation(activity) == Configuration.ORIENTATION_LANDSCAPE)
                        ? UCOrientation.LANDSCAPE : UCOrientation.PORTRAIT);

        SDKParams uParams = new SDKParams();
        uParams.put("gameParams", gameParamInfo);

        uParams.put("pullup_info", activity.getIntent().getDataString());
        // Only AliLackActivityException is caught here, so any other exception from initSdk leaves
        // this method before the receiver is registered.
        try {
            RenvoLia.defaultSdk().initSdk(activity, uParams);
        } catch (AliLackActivityException e) {
            ICC_Logger.error("UC初始化异常(listener为null)>>>>" + e.getMessage());
            e.printStackTrace();
        }
        RenvoLia.defaultSdk().registerSDKEventReceiver(receiver);
    }

    @Override
    public void onLoginStart(ICC_SDKChannelResult callback) {
        this.loginResult = callback;
        try {
            RenvoLia.defaultSdk().login(activity, null);
        } catch (Exception e) {
            ICC_Logger.info("login 3 exception == " + e.getMessage());
            // A synchronous login failure reports -4001, the same code as a failed-login event
            // from the receiver.
            loginResult.setValue(-4001, "登录失败");
        }
    }

    @Override
    public void onLoginSuccess(JSONObject loginData) {
    }

    @Override
    public void onExitStart(ICC_SDKChannelResult callback) {
        this.exitResult = callback;
        try {
            RenvoLia.defaultSdk().exit(activity, null);
        } catch (Exception e) {
            e.printStackTrace();
            exitResult.setValue(FAIL, "退出失败");
        }
    }

    @Override
    public void onExitSuccess() {
    }

    @Override
    public void onLogoutStart(ICC_SDKChannelResult callback) {
        this.logoutResult = callback;
        try {
            RenvoLia.defaultSdk().logout(activity, null);
        } catch (Exception e) {
            ICC_Logger.info("logout 3 exception == " + e.getMessage());
            logoutResult.setValue(-4001, "登出失败");
        }
    }

    @Override
    public void onLogoutSuccess() {
    }

    // Role data is read from the inherited acctData field.
    @Override
    public void onPutAcctData(ICC_AcctData data, int trigger) {
        try {
            // These checks only log. The submission below still goes ahead with whatever values
            // are present.
            if (TextUtils.isEmpty(acctData.getRoleId()) || acctData.getRoleId().equals("0")) {
                ICC_Logger.error("roleId 不能为空切不能为 0 -> " + acctData.getRoleId());
            }

            if (TextUtils.isEmpty(acctData.getRoleName())) {
                ICC_Logger.error("roleName 不能为空 -> " + acctData.getRoleName());
            }

            if (TextUtils.isEmpty(acctData.getLv()) || acctData.getLv().equals("0")) {
                ICC_Logger.error("lv 不能为空切不能为 0 -> " + acctData.getLv());
            }

            if (TextUtils.isEmpty(acctData.getCreated())) {
                ICC_Logger.error("created 不能为空 -> " + acctData.getCreated());
            }

            if (TextUtils.isEmpty(acctData.getServerId()) || acctData.getServerId().equals("0")) {
                ICC_Logger.error("serverId 不能为空切不能为 0 -> " + acctData.getServerId());
            }
            if (TextUtils.isEmpty(acctData.getServerName())) {
                ICC_Logger.error("serverName 不能为空 -> " + acctData.getServerName());
            }

            SDKParams eParams = new SDKParams();
            eParams.put("roleId", acctData.getRoleId());
            eParams.put("roleName", acctData.getRoleName());
            // An empty or non-numeric level throws NumberFormatException, which is caught below,
            // so nothing is submitted.
            eParams.put("roleLevel", Long.parseLong(acctData.getLv()));
            eParams.put("zoneId", acctData.getServerId());
            eParams.put("zoneName", acctData.getServerName());
            // created must match yyyy-MM-dd HH:mm:ss in the default time zone. The milliseconds
            // are cut to whole seconds, so 86400500 ms becomes 86400. A ParseException lands in
            // the catch.
            eParams.put("roleCTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(acctData.getCreated()).getTime() / 1000);

            RenvoLia.defaultSdk().submitRoleData(activity, eParams);
        } catch (Exception e) {
            ICC_Logger.error("Exception e -> " + e.getMessage() + acctData.toJSONString());
            e.printStackTrace();
        }
    }

    @Override
    public void onPay(ICC_SDKChannelResult callback) {
        // Every order field is read as a string parameter of the callback; cpOrderId is also kept
        // for the later verification.
        this.payResult = callback;
        SDKParams payInfo = new SDKParams();
        payInfo.put("callbackInfo", callback.getString("callbackInfo"));
        payInfo.put("serverId", callback.getString("serverId"));
        payInfo.put("roleId", callback.getString("roleId"));
        payInfo.put("roleName", callback.getString("roleName"));
        payInfo.put("grade", callback.getString("grade"));
        payInfo.put("notifyUrl", callback.getString("notifyUrl"));
        payInfo.put("amount", callback.getString("amount"));
        cpOrderId = callback.getString("cpOrderId");
        payInfo.put("cpOrderId", cpOrderId);
        payInfo.put("accountId", callback.getString("accountId"));
        payInfo.put("signType", callback.getString("signType"));
        payInfo.put("sign", callback.getString("sign"));
        try {
            RenvoLia.defaultSdk().pay(activity, payInfo);
        } catch (Exception e) {
            e.printStackTrace();
            // If pay throws at once, FAIL is reported and no receiver event is awaited.
            payResult.setValue(FAIL, "支付失败");
        }
    }

    @Override
    public void login(ICC_Callback callback) {
        // Like the three overrides below, this passes the call to the base overload with the flag
        // set to true.
        super.login(callback,true);
    }

    @Override
    public void pay(String params, ICC_Callback callback) {
        super.pay(params,callback,true);
    }

    @Override
    public void logout(ICC_Callback callback) {
        super.logout(callback,true);
    }

    @Override
    public void exit(ICC_Callback callback) {
        super.exit(callback,true);
    }

    @Override
    public void destroy() {
        // Unregistering first stops further SDK events from reaching the stored callbacks during
        // teardown.
        RenvoLia.defaultSdk().unregisterSDKEventReceiver(receiver);
        super.destroy();
    }

    private SDKEventReceiver receiver = new SDKEventReceiver() {

        @Subscribe(event = 1)
        private void onInitSucc() {
            // The init events only set the init flag.
            setIsInit(true);
        }

        @Subscribe(event = 2)
        private void onInitFailed(String msg) {
            setIsInit(false);
        }

        @Subscribe(event = 4)
        private void onLoginSucc(String sid) {
            // On success the sid is added as a parameter and 0 is reported; the failure handler
            // reports -4001 and ignores its message.
            loginResult.setParam("sid", sid);
            loginResult.setValue(0, "登录成功");
        }

        @Subscribe(event = 5)
        private void onLoginFailed(String msg) {
            loginResult.setValue(-4001, "登录失败");
        }

        @Subscribe(event = 7)
        private void onCreateOrderSucc(OrderInfo orderInfo) {
        }

        // The pay outcome is not taken from UC. After 2 s the server is asked to verify cpOrderId:
        // success reports 0, and any error reports CANCEL.
        @Subscribe(event = 8)
        private void onPayUserExit(OrderInfo orderInfo) {
            // 控制有的需要延时几秒没订单确认到账
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // An interrupted sleep is only logged, and the verification still runs.
                        Thread.sleep(2000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ICC_HTTPNet net = new ICC_HTTPNet() {
                        @Override
                        protected void onSuccess(JSONObject data) {
                            payResult.setValue(0, "支付成功");
                        }

                        @Override
                        protected void onError(JSONObject resp) {
                            payResult.setValue(CANCEL, "支付取消");
                        }
                    };

                    // The module name is built from the base class's channelName; for example, UC
                    // gives BRIDGE.SDK_UC.PayVerify.
                    net.setParam("module", String.format("BRIDGE.SDK_%s.PayVerify", channelName));
                    // cpOrderId is read when this thread runs, so if onPay runs again in the
                    // meantime, the newer order is the one verified.
                    net.setParam("chg_trade_no", cpOrderId);
                    net.call(true);
                }
            }).start();
        }

        @Subscribe(event = 13)
        private void onLogoutSucc() {
            // A successful logout event reports 0, while a failed one reports -4001, as for login.
            logoutResult.setValue(0, "切换账号成功");
        }

        @Subscribe(event = 14)
        private void onLogoutFailed() {
            logoutResult.setValue(-4001, "登出失败");
        }

        @Subscribe(event = 15)
        private void onExit(String orderInfo) {
            // The handler ignores its string argument and reports 0.
            exitResult.setValue(0, "退出成功");
        }

        // Cancelling exit reports CANCEL, the same code as a failed pay verification.
        @Subscribe(event = 16)
        private void onExitCanceled(String msg) {
            exitResult.setValue(CANCEL, "退出取消");
        }
    };

    protected abstract class UcInitCallback {
        public abstract void complete();
    }
}
