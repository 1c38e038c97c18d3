// Stand-in for Google Play services' Task API (com.google.android.gms.tasks.Tasks): the stand-ins
// do their work in memory at once, so their tasks are created already complete.
package com.google.android.gms.tasks;

public final class Tasks {
    private Tasks() {
    }

    public static <TResult> Task<TResult> forResult(TResult result) {
        return new Task<>(result, null);
    }

    public static <TResult> Task<TResult> forException(Exception e) {
        return new Task<>(null, e);
    }
}
