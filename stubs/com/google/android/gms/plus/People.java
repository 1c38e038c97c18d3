// Stand-in for Google Play services' Google+ people API (com.google.android.gms.plus.People): the
// signed-in user's profile, while the client is connected.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.model.people.Person;

public final class People {
    People() {
    }

    /** The signed-in user, or null when the client is not connected. */
    public Person getCurrentPerson(GoogleApiClient client) {
        if (!client.isConnected()) {
            return null;
        }
        String[] names = Plus.machineUserName().split(" ", 2);
        return new Person(Plus.machineUserId(), new Person.Name(names[0], names.length > 1 ? names[1] : null));
    }
}
