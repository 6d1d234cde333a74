/*
 * Checks the pay path from Unity through the local pay-verify server. An order the server has not
 * marked as paid ends in payFail carrying its cpOrderId, a paid order ends in paySuccess with its
 * id, and an unreachable server ends in payFail. The pay helper initialises and logs in first,
 * because every pay test needs a signed-in session.
 */
package com.melrodor.sdk.utils;

import static org.junit.Assert.assertTrue;

import com.calbevo.mwzx.AppHost;
import com.calbevo.mwzx.GameTest;

import org.junit.Test;

import java.net.ServerSocket;

public class PayTest extends GameTest {
    private String pay(String order) throws Exception {
        unity("SDK_Init", "1.0");
        unity("SDK_Login", "");
        return unity("SDK_Pay", "{\"cpOrderId\":\"" + order + "\",\"amount\":\"6.00\",\"roleId\":\"p7\",\"serverId\":\"1\"}");
    }

    @Test
    public void unpaidOrderFails() throws Exception {
        String seen = pay("o-unpaid");
        assertTrue(seen, seen.contains("Game.payFail({") && seen.contains("\"cpOrderId\":\"o-unpaid\""));
    }

    @Test
    public void paidOrderSucceedsWithItsId() throws Exception {
        // The order must be marked before paying, because the server checks its set of paid orders
        // when each verify request arrives.
        AppHost.payServer().markPaid("o-paid");
        assertTrue(pay("o-paid").contains("Game.paySuccess(o-paid)"));
    }

    @Test
    public void unreachableServerFails() throws Exception {
        unity("SDK_Init", "1.0");
        unity("SDK_Login", "");
        // Binding to port 0 gets a free port, and closing the socket at once leaves an address
        // where nothing is listening. Another process could still take the port in between.
        try (ServerSocket free = new ServerSocket(0)) {
            ICC_HTTPNet.interfaceUrl = "http://127.0.0.1:" + free.getLocalPort() + "/sdk";
        }
        assertTrue(unity("SDK_Pay", "{\"cpOrderId\":\"o-1\"}").contains("Game.payFail({"));
    }
}
