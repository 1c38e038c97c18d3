/*
 * Call object that holds a zzy and the options to send. When run, it casts the client to zzd and
 * calls a on the zzt returned by s(), passing a new zzg for this call together with the options.
 * a(Status) wraps the status in a GoogleSignInResult whose first argument is null.
 */
package com.google.android.gms.auth.api.signin.internal;

import android.os.RemoteException;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

final class zzf extends zzl {
	final zzy a;
	final GoogleSignInOptions b;

	zzf(GoogleApiClient client, zzy helper, GoogleSignInOptions options) {
		super(client);
		this.a = helper;
		this.b = options;
	}

	@Override
	protected final Result a(Status status) {
		return new GoogleSignInResult(null, status);
	}

	@Override
	protected final void a(Api.zzb apiClient) throws RemoteException {
		((zzt) ((zzd) apiClient).s()).a(new zzg(this), this.b);
	}
}
