package com.belvaria.vtappengine.imageloading;

import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A task for PriorityExecutor's priority queue: a lower priority value runs first (0 is the most
 * urgent, as for the open-pack cards), and tasks of equal priority run in the order they were
 * queued.
 */
public class ComparableFutureTask<T> extends FutureTask<T> implements Comparable<ComparableFutureTask<?>> {

    private static final AtomicLong SEQUENCE = new AtomicLong();

    private final int iPriority;
    private final long iSequence;

    public ComparableFutureTask(Runnable runnable, T result, int priority) {
        super(runnable, result);
        iPriority = priority;
        iSequence = SEQUENCE.getAndIncrement();
    }

    @Override
    public int compareTo(ComparableFutureTask<?> other) {
        if (iPriority != other.iPriority) {
            return iPriority < other.iPriority ? -1 : 1;
        }
        return Long.compare(iSequence, other.iSequence);
    }
}
