/*
 * A trade pool: its ids, creator, display name, a privacy status string, a member list and a list
 * of GenericTradeItem trades. All of these are set at construction and read through getters only.
 */
package model;

import java.util.ArrayList;

public class TradePool {

    private String poolId;
    private String custId;
    private String creator;
    private String name;
    private String privacyStatus;
    /**
     * The members are untyped Objects, so readers must check or cast each element.
     */
    private ArrayList<Object> members;
    private ArrayList<GenericTradeItem> trades;

    public TradePool(String poolId, String custId, String creator, String name, String privacyStatus,
                     ArrayList<Object> members, ArrayList<GenericTradeItem> trades) {

        this.poolId = poolId;
        this.custId = custId;
        this.creator = creator;
        this.name = name;
        this.privacyStatus = privacyStatus;
        // Both lists are stored by reference, so later changes the caller makes to them show up in
        // this pool.
        this.members = members;
        this.trades = trades;
    }

    public String getPoolId() {
        return poolId;
    }

    public String getCustId() {
        return custId;
    }

    public String getCreator() {
        return creator;
    }

    public String getName() {
        return name;
    }

    public String getPrivacyStatus() {
        return privacyStatus;
    }

    public ArrayList<Object> getMembers() {
        return members;
    }

    /**
     * Returns the live list, so changes made through it alter this pool.
     */
    public ArrayList<GenericTradeItem> getTrades() {
        return trades;
    }

    @Override
    public String toString() {
        return "TradePool{" +
                "poolId='" + poolId + '\'' +
                ", custId='" + custId + '\'' +
                ", creator='" + creator + '\'' +
                ", name='" + name + '\'' +
                ", privacyStatus='" + privacyStatus + '\'' +
                ", members=" + members +
                ", trades=" + trades +
                '}';
    }
}
