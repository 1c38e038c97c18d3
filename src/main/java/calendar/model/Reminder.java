package calendar.model;

/**
 * A reminder set for a calendar event, stored in shared preferences as Gson JSON so that its
 * alarm can be set again after a reboot.
 */
public class Reminder {

    public int id;
    public String name;
    /**
     * When the alarm fires, in ms since the epoch.
     */
    public long time;

    public Reminder(int id, String name, long time) {
        this.id = id;
        this.name = name;
        this.time = time;
    }
}
