/*
 * Mutable data holder for a card model record: numeric and string identifiers, display strings
 * such as names, team, colours and bio, free-form asset and attribute maps, and an int status.
 * Each setter stores its argument as given, with no checks and no copying, so the getters return
 * the same map instances that callers passed in. isPlaceholder looks at three identity fields to
 * tell an empty record from a filled one.
 */
package mivatix.telrivio.com.vtclientmappcardcompositor.Models;

import java.util.HashMap;

public class CM {
    /**
     * A string-to-string map of asset entries, which stays null until setAssets is called.
     */
    private HashMap<String, String> assets;
    /**
     * The values are untyped Objects, so readers must cast each entry to its real type.
     */
    private HashMap<String, Object> attributes;
    /**
     * These are boxed Integers rather than ints, so a missing value stays null, and unboxing one
     * that was never set throws NullPointerException.
     */
    private Integer ccid, cid;
    private String eid;
    private String front_template,gid;
    /**
     * Also boxed, because isPlaceholder depends on id being null when it was never set.
     */
    private Integer id;
    private Integer max_level;
    /**
     * Each String field here starts as null, and none is checked when it is set.
     */
    private  String name, position, team_name, tgid, parallel_colour, rps_primary_rgb, first_name,last_name,rps_h_w,team_primary_color, almanac_number,
            potd_front_date,week_number,player_bio,college_string,player_name,limit; // it can be null
    /**
     * This is a primitive, so it defaults to 0 and can never be null, unlike the other fields.
     */
    private int status;

    /**
     * Leaves every object field null and status at 0, which isPlaceholder reports as a
     * placeholder.
     */
    public CM() {
    }

    @Override
    public String toString() {
        return "CM{" +
                "assets=" + assets +
                ", attributes=" + attributes +
                ", ccid=" + ccid +
                ", cid=" + cid +
                ", eid='" + eid + '\'' +
                ", front_template='" + front_template + '\'' +
                ", gid='" + gid + '\'' +
                ", id=" + id +
                ", max_level=" + max_level +
                ", name='" + name + '\'' +
                ", position='" + position + '\'' +
                ", team_name='" + team_name + '\'' +
                ", tgid='" + tgid + '\'' +
                ", parallel_colour='" + parallel_colour + '\'' +
                ", rps_primary_rgb='" + rps_primary_rgb + '\'' +
                ", first_name='" + first_name + '\'' +
                ", last_name='" + last_name + '\'' +
                ", rps_h_w='" + rps_h_w + '\'' +
                ", team_primary_color='" + team_primary_color + '\'' +
                ", almanac_number='" + almanac_number + '\'' +
                ", potd_front_date='" + potd_front_date + '\'' +
                ", week_number='" + week_number + '\'' +
                ", player_bio='" + player_bio + '\'' +
                ", college_string='" + college_string + '\'' +
                ", player_name='" + player_name + '\'' +
                ", status=" + status +
                '}';
    }

    public int getStatus() {
        return status;
    }

    /**
     * Any int is accepted; no range is enforced here.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Returns the live map, not a copy, so edits made through it change this record.
     */
    public HashMap<String, String> getAssets() {
        return assets;
    }

    /**
     * Stores the caller's map by reference, so later changes the caller makes show up here.
     */
    public void setAssets(HashMap<String, String> assets) {
        this.assets = assets;
    }

    public Integer getCcid() {
        return ccid;
    }

    public void setCcid(Integer ccid) {
        this.ccid = ccid;
    }

    public Integer getCid() {
        return cid;
    }

    public void setCid(Integer cid) {
        this.cid = cid;
    }

    public String getEid() {
        return eid;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    public String getFront_template() {
        return front_template;
    }

    public void setFront_template(String front_template) {
        this.front_template = front_template;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * This may be null, so callers that compare levels should check it before unboxing.
     */
    public Integer getMax_level() {
        return max_level;
    }

    public void setMax_level(Integer max_level) {
        this.max_level = max_level;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getTeam_name() {
        return team_name;
    }

    public void setTeam_name(String team_name) {
        this.team_name = team_name;
    }

    public String getTgid() {
        return tgid;
    }

    public void setTgid(String tgid) {
        this.tgid = tgid;
    }

    public String getParallel_colour() {
        return parallel_colour;
    }

    public void setParallel_colour(String parallel_colour) {
        this.parallel_colour = parallel_colour;
    }

    public String getRps_primary_rgb() {
        return rps_primary_rgb;
    }

    public void setRps_primary_rgb(String rps_primary_rgb) {
        this.rps_primary_rgb = rps_primary_rgb;
    }

    public String getFirst_name() {
        return first_name;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public String getRps_h_w() {
        return rps_h_w;
    }

    public void setRps_h_w(String rps_h_w) {
        this.rps_h_w = rps_h_w;
    }

    public String getTeam_primary_color() {
        return team_primary_color;
    }

    public void setTeam_primary_color(String team_primary_color) {
        this.team_primary_color = team_primary_color;
    }

    public String getAlmanac_number() {
        return almanac_number;
    }

    public void setAlmanac_number(String almanac_number) {
        this.almanac_number = almanac_number;
    }

    public String getPotd_front_date() {
        return potd_front_date;
    }

    public void setPotd_front_date(String potd_front_date) {
        this.potd_front_date = potd_front_date;
    }

    public String getWeek_number() {
        return week_number;
    }

    public void setWeek_number(String week_number) {
        this.week_number = week_number;
    }

    public String getPlayer_bio() {
        return player_bio;
    }

    public void setPlayer_bio(String player_bio) {
        this.player_bio = player_bio;
    }

    public String getCollege_string() {
        return college_string;
    }

    public void setCollege_string(String college_string) {
        this.college_string = college_string;
    }

    /**
     * Returns the live attributes map; this class does not fix the value types of its entries.
     */
    public HashMap<String, Object> getAttributes() {
        return attributes;
    }

    public void setAttributes(HashMap<String, Object> attributes) {
        this.attributes = attributes;
    }

    public String getPlayer_name() {
        return player_name;
    }

    public void setPlayer_name(String player_name) {
        this.player_name = player_name;
    }

    public String getLimit() {
        return limit;
    }

    /**
     * Accepts null, in line with the note on the field.
     */
    public void setLimit(String limit) {
        this.limit = limit;
    }

    /**
     * True only when id, cid and name are all null. For example, a record with only status set to
     * 1 and team_name set is a placeholder, while one whose cid is 5 is not; the other fields play
     * no part.
     */
    public boolean isPlaceholder() {
        return id == null && cid == null && name == null;
    }
}
