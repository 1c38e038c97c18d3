/*
 * Extends Alert with an unread count and a pushDate map that stands in as "date" when the alert is
 * written. toMap builds the map to write and puts pushDate under "date", so the Firebase server
 * stamps its own time. The inherited Long date is the field that the "date" property binds to when
 * reading. Parcelling appends the count and the pushDate entries after the fields Alert writes.
 */
package model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.PropertyName;
import com.google.firebase.database.ServerValue;

import java.util.HashMap;
import java.util.Map;

public class ChatAlert extends Alert implements Parcelable {

    private Long count;
    @Exclude
    @PropertyName("date")
    private Map<String, String> pushDate = ServerValue.TIMESTAMP;

    public ChatAlert() {
    }

    protected ChatAlert(Parcel in) {
        super(in);
        this.count = (Long) in.readValue(Long.class.getClassLoader());

        // The map is rebuilt from a size followed by key/value string pairs, matching the loop in
        // writeToParcel.
        int pushDateSize = in.readInt();
        this.pushDate = new HashMap<String, String>(pushDateSize);
        for (int i = 0; i < pushDateSize; i++) {
            String key = in.readString();
            String value = in.readString();
            this.pushDate.put(key, value);
        }
    }

    /**
     * This is the only constructor besides the parcel constructor that sets date.
     */
    public ChatAlert(Long count, String custId, Long date, String lastMsg, String nickname) {
        this.count = count;
        this.custId = custId;
        this.lastMsg = lastMsg;
        this.nickname = nickname;
        this.date = date;
    }

    /**
     * date stays null here, so Alert.compareTo treats this alert as equal to any other.
     */
    public ChatAlert(Long count, String custId, String lastMsg, String nickname) {
        this.count = count;
        this.custId = custId;
        this.lastMsg = lastMsg;
        this.nickname = nickname;
    }

    public Map<String, Object> toMap() {
        HashMap<String, Object> result = new HashMap<>();
        result.put("count", count);
        result.put("custId", custId);
        // The inherited date field is not sent. "date" receives pushDate instead.
        result.put("date", pushDate);
        result.put("lastMsg", lastMsg);
        result.put("nickname", nickname);

        return result;
    }

    public Long getCount() {
        return count;
    }

    public void setCount(Long count) {
        this.count = count;
    }

    public String getCustId() {
        return custId;
    }


    public String getLastMsg() {
        return lastMsg;
    }

    public void setLastMsg(String lastMsg) {
        this.lastMsg = lastMsg;
    }

    public String getNickname() {
        return nickname;
    }


    @Override
    public String toString() {
        return "ChatAlert{" +
                "count=" + count +
                ", custId='" + custId + '\'' +
                ", date=" + date +
                ", lastMsg='" + lastMsg + '\'' +
                ", nickname='" + nickname + '\'' +
                ", dateLong=" + date +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Alert's fields go first, so Alert(Parcel), which the parcel constructor calls first,
        // reads them back in step.
        super.writeToParcel(dest, flags);
        dest.writeValue(this.count);

        dest.writeInt(this.pushDate.size());
        for (Map.Entry<String, String> entry : this.pushDate.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }
    }

    public static final Parcelable.Creator<ChatAlert> CREATOR = new Parcelable.Creator<ChatAlert>() {
        @Override
        public ChatAlert createFromParcel(Parcel source) {
            return new ChatAlert(source);
        }

        @Override
        public ChatAlert[] newArray(int size) {
            return new ChatAlert[size];
        }
    };
}
