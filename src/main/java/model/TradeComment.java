/*
 * A record of one comment: the author's id, a nickname, the message text and a long time value. It
 * has getters and no setters, so its fields are fixed once it is constructed.
 */
package model;

public class TradeComment {

    private String custId;
    private String message;
    private String nick;
    private long time;

    /**
     * Leaves the three strings null and time at 0; with no setters, an object built this way keeps
     * those values.
     */
    public TradeComment() {
    }

    public TradeComment(String custId, String message, String nick, long time) {
        this.custId = custId;
        this.message = message;
        this.nick = nick;
        this.time = time;
    }

    public String getCustId() {
        return custId;
    }

    public String getMessage() {
        return message;
    }

    public String getNick() {
        return nick;
    }

    public long getTime() {
        return time;
    }

    @Override
    public String toString() {
        return "TradeComment{" +
                "custId='" + custId + '\'' +
                ", message='" + message + '\'' +
                ", nick='" + nick + '\'' +
                ", time=" + time +
                '}';
    }
}
