/*
 * Client built on zzaa that stores the GoogleSignInOptions it will send. The constructor passes
 * 91, the settings and the callbacks to the superclass, then settles the options and merges in
 * each scope from settings.c. a(IBinder) returns the in-process zzt when queryLocalInterface finds
 * one, and otherwise builds a zzu from the binder; a() and b() return fixed action and descriptor
 * strings.
 */
package com.google.android.gms.auth.api.signin.internal;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.zzaa;

public final class zzd extends zzaa {

	final GoogleSignInOptions a;

	public zzd(Context context, Looper looper, com.google.android.gms.common.internal.zzq settings, GoogleSignInOptions options, GoogleApiClient.ConnectionCallbacks callbacks, GoogleApiClient.OnConnectionFailedListener listener)
	{
		super(context, looper, 91, settings, callbacks, listener);
		if (options == null) {
			// Null options are replaced by a default-built object, so field a is never null.
			options = new GoogleSignInOptions.Builder().c();
		}

		// add the scopes requested by the client settings
		if (!settings.c.isEmpty()) {
			// The builder starts from the current options, so scopes are added on top; an empty
			// settings.c leaves the options unchanged.
			GoogleSignInOptions.Builder builder = new GoogleSignInOptions.Builder(options);
			for (Scope scope : settings.c) {
				builder.a(scope);
			}
			options = builder.c();
		}
		this.a = options;
	}

	@Override
	public final Intent d() {
		return zze.a(this.e, this.a);
	}

	@Override
	protected final IInterface a(IBinder binder) {
		// A null binder gives null instead of a wrapper.
		if (binder == null) {
			return null;
		}
		IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.auth.api.signin.internal.ISignInService");
		if ((localInterface instanceof zzt)) {
			return (zzt) localInterface;
		}
		return new zzu(binder);
	}

	@Override
	protected final String a() {
		return "com.google.android.gms.auth.api.signin.service.START";
	}

	@Override
	protected final String b() {
		return "com.google.android.gms.auth.api.signin.internal.ISignInService";
	}

	@Override
	public final boolean c() {
		return true;
	}
}
