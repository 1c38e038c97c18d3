// Stand-in for Fabric's kit registry (io.fabric.sdk.android.Fabric). Nothing is sent anywhere:
// Fabric.with keeps the kits it is given, and each kit keeps what the app gives it. Its logger
// writes to the Android log.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    private static Fabric singleton;
    private static final Logger logger = new Logger();

    private final Kit[] kits;

    private Fabric(Kit[] kits) {
        this.kits = kits;
    }

    public static Fabric with(Context context, Kit... kits) {
        singleton = new Fabric(kits);
        return singleton;
    }

    public static <T extends Kit> T getKit(Class<T> type) {
        if (singleton == null) {
            throw new IllegalStateException("Must Initialize Fabric before using singleton()");
        }
        for (Kit kit : singleton.kits) {
            if (type.isInstance(kit)) {
                return type.cast(kit);
            }
        }
        return null;
    }

    public static Logger getLogger() {
        return logger;
    }
}
