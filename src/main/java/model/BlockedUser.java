/*
 * Holds a blocked customer's numeric id and nickname. The id-only constructor sets the nickname to
 * "" instead of null.
 */
package model;

public class BlockedUser {

    private int custId;
    private String nickname;

    public BlockedUser(int custId, String nickname) {
        this.custId = custId;
        this.nickname = nickname;
    }

    public BlockedUser(int custId) {
        this.custId = custId;
        this.nickname = "";
    }

    public int getCustId() {
        return custId;
    }

    public String getNickname() {
        return nickname;
    }
}
