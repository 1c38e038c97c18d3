package model;

import com.google.firebase.database.ServerValue;

import java.util.HashMap;
import java.util.Map;

/**
 * A direct chat message as stored under chat/direct/{chatId}: keys custId, message, nick and
 * time.
 */
public class ChatMessage {

    /**
     * The sender's customer id, a decimal number as text.
     */
    private String custId;
    private String message;
    private String nick;
    /**
     * Server time in ms. Null for a message built locally, whose time the server sets on write.
     */
    private Long time;

    public ChatMessage(String custId, String message, String nick, Long time) {
        this.custId = custId;
        this.message = message;
        this.nick = nick;
        this.time = time;
    }

    /**
     * A new message to send; toMap asks the server for its time.
     */
    public ChatMessage(String custId, String message, String nick) {
        this(custId, message, nick, null);
    }

    public Map<String, Object> toMap() {
        HashMap<String, Object> result = new HashMap<>();
        result.put("custId", custId);
        result.put("message", message);
        result.put("nick", nick);
        result.put("time", ServerValue.TIMESTAMP);
        return result;
    }

    public String getCustId() {
        return custId;
    }

    public String getContent() {
        return message;
    }

    public Long getTimeLong() {
        return time;
    }
}
