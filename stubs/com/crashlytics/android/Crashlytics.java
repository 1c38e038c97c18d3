// Stand-in for the Crashlytics kit (com.crashlytics.android.Crashlytics). No crash report is sent;
// the kit keeps its core and the user identifier it is given.
package com.crashlytics.android;

import com.crashlytics.android.core.CrashlyticsCore;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

    final CrashlyticsCore core;
    String userIdentifier;

    /** A kit with the default core (the older program's start: new Crashlytics()). */
    public Crashlytics() {
        this(new CrashlyticsCore.Builder().build());
    }

    Crashlytics(CrashlyticsCore core) {
        this.core = core;
    }

    public static void setUserIdentifier(String identifier) {
        Fabric.getKit(Crashlytics.class).userIdentifier = identifier;
    }

    public static class Builder {

        private CrashlyticsCore core;

        public Builder core(CrashlyticsCore core) {
            this.core = core;
            return this;
        }

        public Crashlytics build() {
            return new Crashlytics(core);
        }
    }
}
