/*
 * Loader whose background work calls a(this) on each client in the given set, counts the calls
 * that return true, then blocks on the semaphore for that many permits. Each h() call releases one
 * permit, and e() drains leftover permits before g(), so releases from an earlier load cannot
 * satisfy a new wait. With zero counted clients, the acquire returns at once.
 */
package com.google.android.gms.auth.api.signin.internal;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.internal.zzcv;

import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public final class zzb extends AsyncTaskLoader implements zzcv {
	private Semaphore o = new Semaphore(0);
	private Set<GoogleApiClient> p;

	public zzb(Context context, Set<GoogleApiClient> clients) {
		super(context);
		this.p = clients;
	}

	private final Void i() {
		Iterator<GoogleApiClient> iterator = this.p.iterator();
		int count = 0;
		while (iterator.hasNext()) {
			GoogleApiClient client = iterator.next();
			if (client.a(this)) {
				count++;
			}
		}
		// wait up to five seconds for every registered client to signal back
		try {
			this.o.tryAcquire(count, 5L, TimeUnit.SECONDS);
			return null;
		} catch (InterruptedException e) {
			// Restores the interrupt flag so that code further up can still see it.
			Thread.currentThread()
					.interrupt();
		}
		return null;
	}

	@Override
	public final Object d() {
		return i();
	}

	@Override
	protected final void e() {
		this.o.drainPermits();
		g();
	}

	@Override
	public final void h() {
		this.o.release();
	}
}
