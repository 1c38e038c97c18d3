/*
 * Holds one friend link: direction, mutual and blocked flags, plus an id, a nickname and a trade
 * count. Only mutual and following can change after construction, and the constructor never sets
 * following, so it starts false.
 */
package model;

public class Friend {
    private boolean direction;
    private String id;
    private String nickname;
    private boolean mutual;
    private boolean blocked;
    /**
     * Kept as text rather than a number, so callers must parse it before doing any arithmetic with
     * it.
     */
    private String noOfTrades;
    private boolean following;

    public Friend(boolean direction, String id, String nickname, boolean mutual, boolean blocked, String noOfTrades) {
        this.direction = direction;
        this.id = id;
        this.nickname = nickname;
        this.mutual = mutual;
        this.blocked = blocked;
        this.noOfTrades = noOfTrades;
    }

    public boolean isDirection() {
        return direction;
    }

    public String getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public boolean isMutual() {
        return mutual;
    }

    public boolean isBlocked() {
        return blocked;
    }

    public String getNoOfTrades() {
        return noOfTrades;
    }

    public void setMutual(boolean mutual) {
        this.mutual = mutual;
    }

    public boolean isFollowing() {
        return following;
    }

    public void setFollowing(boolean following) {
        this.following = following;
    }
}
