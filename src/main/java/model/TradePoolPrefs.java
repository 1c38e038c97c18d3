/*
 * Per-pool preference holding a pool id and a nullable refresh time, readable through getters
 * only.
 */
package model;

public class TradePoolPrefs {

    private String poolId;
    private Long refreshTime;

    public String getPoolId() {
        return poolId;
    }

    public Long getRefreshTime() {
        return refreshTime;
    }
}
