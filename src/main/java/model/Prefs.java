/*
 * Holds a set of preference values, each with a default: the two item IDs, sortIndex, tabs, vip
 * and tradeAlertTime start at 0, sortAscending starts at 1, and tradePool starts as null. The
 * class has only getters, so nothing in it changes a value after construction.
 */
package model;

public class Prefs {
    private int faqItemID = 0;
    private int newsItemID = 0;
    /**
     * Stored as an int rather than a boolean, and it starts at 1.
     */
    private int sortAscending = 1;
    private int sortIndex = 0;
    private int tabs = 0;
    private long tradeAlertTime = 0;
    private TradePoolPrefs tradePool;
    private int vip = 0;

    public Prefs() {}

    public int getFaqItemID() { return faqItemID; }

    public int getNewsItemID() { return newsItemID; }

    public int getTabs() { return tabs; }

    public long getTradeAlertTime() { return tradeAlertTime; }

    public TradePoolPrefs getTradePool() { return tradePool; }

    public int getVip() { return vip; }

    public int getSortIndex() { return sortIndex; }

    public int getSortAscending() { return sortAscending; }

    /**
     * tradePool is printed through its own toString, or as null when it is unset.
     */
    @Override
    public String toString() {
        return "Prefs{" +
                "faqItemID=" + faqItemID +
                ", newsItemID=" + newsItemID +
                ", sortAscending=" + sortAscending +
                ", sortIndex=" + sortIndex +
                ", tabs=" + tabs +
                ", tradeAlertTime=" + tradeAlertTime +
                ", tradePool=" + tradePool +
                ", vip=" + vip +
                '}';
    }
}
