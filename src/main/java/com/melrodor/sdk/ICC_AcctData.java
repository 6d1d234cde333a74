/*
 * Collects the player's account fields as string pairs through chained setters and turns them into
 * one JSON object with toJSONString. Each setter returns this, so calls can be strung together. A
 * key that is set twice keeps its first position but takes the last value. A field that was never
 * set is absent from the JSON, and its getter returns null.
 */
package com.melrodor.sdk;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The player's account and role, as the game reports it to the channel.
 */
public class ICC_AcctData {
    /**
     * LinkedHashMap, so toJSONString writes keys in the order the setters first ran: setId then
     * setLv gives {"id":...,"lv":...}.
     */
    private final Map<String, String> data = new LinkedHashMap<String, String>();

    private ICC_AcctData set(String key, String value) {
        data.put(key, value);
        return this;
    }

    public ICC_AcctData setBalance(String balance) { return set("balance", balance); }

    public ICC_AcctData setCreated(String created) { return set("created", created); }

    public ICC_AcctData setId(String id) { return set("id", id); }

    public ICC_AcctData setLv(String lv) { return set("lv", lv); }

    public ICC_AcctData setPartyId(String partyId) { return set("partyId", partyId); }

    public ICC_AcctData setPartyName(String partyName) { return set("partyName", partyName); }

    public ICC_AcctData setRoleId(String roleId) { return set("roleId", roleId); }

    public ICC_AcctData setRoleName(String roleName) { return set("roleName", roleName); }

    public ICC_AcctData setServerId(String serverId) { return set("serverId", serverId); }

    public ICC_AcctData setServerName(String serverName) { return set("serverName", serverName); }

    public ICC_AcctData setVip(String vip) { return set("vip", vip); }

    public String getRoleId() { return data.get("roleId"); }

    public String getRoleName() { return data.get("roleName"); }

    public String getLv() { return data.get("lv"); }

    public String getCreated() { return data.get("created"); }

    public String getServerId() { return data.get("serverId"); }

    public String getServerName() { return data.get("serverName"); }

    public String toJSONString() {
        // Every value is a String, so numeric fields such as lv or balance appear in the JSON as
        // quoted strings.
        return new JSONObject(data).toString();
    }
}
