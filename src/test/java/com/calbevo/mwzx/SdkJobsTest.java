package com.calbevo.mwzx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.melrodor.sdk.ICC_SDK;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.security.Permission;
import java.text.SimpleDateFormat;
import java.util.List;

import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.RenvoLia;

public class SdkJobsTest extends GameTest {
    /**
     * The %d slot takes the trigger and the %s slot takes CREATED or "", so createtime can be left
     * out. For example, format(ACCOUNT, 1, CREATED) gives
     * {"trigger":1,"money":5,"createtime":"2026-12-01 10:00:00","accountid":"a1","playerid":"p7"}.
     */
    private static final String ACCOUNT =
            "{\"trigger\":%d,\"money\":5,%s\"accountid\":\"a1\",\"playerid\":\"p7\"}";
    /**
     * The trailing comma lets this text sit directly in front of "accountid" in ACCOUNT.
     */
    private static final String CREATED = "\"createtime\":\"2026-12-01 10:00:00\",";

    @Test
    public void loginReachesUnityWithTheSid() throws Exception {
        unity("SDK_Init", "1.0");
        String seen = unity("SDK_Login", "");
        assertTrue(seen, seen.matches("(?s).*Game\\.loginSuccess\\(\\{.*\"sid\":\"[-0-9a-f]{36}\".*"));
    }

    @Test
    public void loginBeforeInitHasSucceededFails() throws Exception {
        activity.SDK_Init("1.0");
        String seen = unity("SDK_Login", "");
        assertTrue(seen, seen.contains("Game.loginFail(") && seen.contains("\"code\":-4001"));
    }

    @Test
    public void logoutAfterLoginSucceeds() throws Exception {
        unity("SDK_Init", "1.0");
        unity("SDK_Login", "");
        assertTrue(unity("SDK_Logout", "").contains("Game.logoutSuccess("));
    }

    @Test
    public void exitGameTellsUnityThenEndsTheProcess() throws Exception {
        unity("SDK_Init", "1.0");
        // The manager allows every permission but turns System.exit into a SecurityException. The
        // JVM keeps running, and the exit status ends up in the returned text. Without the empty
        // checkPermission, installing the manager could refuse other operations.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        String seen;
        try {
            seen = unity("SDK_ExitGame", "");
        } finally {
            // The manager is removed in finally, so later tests and the test runner are not left
            // unable to exit.
            System.setSecurityManager(null);
        }
        // The order in the regex matters: the exitGame message must come before "threw ... exit
        // 0". Unity is told first, and the process then tries to end with status 0.
        assertTrue(seen, seen.matches("(?s).*Game\\.exitGame\\(.*threw .*exit 0.*"));
    }

    @Test
    public void accountDataReachesUcOnlyWhenWholeAndTriggered() throws Exception {
        unity("SDK_Init", "1.0");
        unity("SDK_PutAcctData", String.format(ACCOUNT, 1, CREATED));
        SDKParams role = RenvoLia.defaultSdk().getRoleData();
        assertEquals("p7", role.get("roleId"));
        // The expected value is a Long, and assertEquals compares objects, so an Integer 1 stored
        // by the bridge would fail here.
        assertEquals(1L, role.get("roleLevel"));
        assertEquals("1", role.get("zoneId"));
        // roleCTime is expected in whole seconds: the creation time is parsed in the default time
        // zone, then its milliseconds are divided by 1000 and boxed as a Long.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2026-12-01 10:00:00").getTime() / 1000,
                role.get("roleCTime"));

        unity("SDK_PutAcctData", String.format(ACCOUNT, 1, ""));
        unity("SDK_PutAcctData", String.format(ACCOUNT, 7, CREATED));
        assertSame(role, RenvoLia.defaultSdk().getRoleData());
    }

    @Test
    public void lifecycleReachesTheChannelAndDestroyUnregisters() throws Exception {
        unity("SDK_Init", "1.0");
        game.pause().stop().destroy();
        List<ShadowLog.LogItem> sdk = ShadowLog.getLogsForTag("ICC_SDK");
        assertTrue(sdk.stream().anyMatch(item -> item.msg.equals("UC onPause")));
        assertTrue(sdk.stream().anyMatch(item -> item.msg.equals("UC onStop")));
        List<ShadowLog.LogItem> uc = ShadowLog.getLogsForTag("UCGameSdk");
        assertEquals("receivers: 0", uc.get(uc.size() - 1).msg);
        assertEquals(null, ICC_SDK.getInstance());
    }

    @Test
    public void centerFailsOnUc() throws Exception {
        unity("SDK_Init", "1.0");
        // The lambda cannot assign to locals, so it writes its results into this array.
        final int[] answer = new int[2];
        ICC_SDK.getInstance().center((code, data) -> {
            answer[0] = code;
            answer[1] = data.optInt("type");
        });
        // These checks run right after center returns, with no looper idling in between, so the
        // callback must have run before center returned.
        assertEquals(-1, answer[0]);
        assertEquals(8, answer[1]);
    }
}
