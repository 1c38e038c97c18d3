// Stand-in for the Facebook SDK's profile (com.facebook.Profile): the Facebook user of the last
// login. Its trackers hear of every change of the current profile.
package com.facebook;

public class Profile {

    private static Profile currentProfile;

    private final String id;
    private final String name;

    public Profile(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public static Profile getCurrentProfile() {
        return currentProfile;
    }

    public static void setCurrentProfile(Profile profile) {
        Profile oldProfile = currentProfile;
        currentProfile = profile;
        ProfileTracker.profileChanged(oldProfile, profile);
    }

    public String getId() {
        return id;
    }

    /** The first word of the name. */
    public String getFirstName() {
        return name.split(" ", 2)[0];
    }

    public String getName() {
        return name;
    }
}
