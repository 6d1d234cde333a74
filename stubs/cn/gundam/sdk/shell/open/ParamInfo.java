/*
 * Stand-in for the UC game SDK (a sign-in and billing service): 
 * the game's ids and orientation, given to initSdk.
 */
package cn.gundam.sdk.shell.open;

public class ParamInfo {
    private int gameId;
    private int cpId;
    private UCOrientation orientation;

    public void setGameId(int gameId) { this.gameId = gameId; }

    public void setCpId(int cpId) { this.cpId = cpId; }

    public void setOrientation(UCOrientation orientation) { this.orientation = orientation; }

    @Override
    public String toString() {
        return "ParamInfo{gameId=" + gameId + ", cpId=" + cpId + ", orientation=" + orientation + "}";
    }
}
