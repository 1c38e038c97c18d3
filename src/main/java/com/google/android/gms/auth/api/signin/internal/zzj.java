/*
 * Call that, when run, casts the client to zzd and calls c on its s() result with a new zzk for
 * this call and the client's stored options; a(Status) returns the Status itself as the result.
 */
package com.google.android.gms.auth.api.signin.internal;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

final class zzj extends zzl {

	@Override
	protected final void a(Api.zzb apiClient)
			throws RemoteException {
		zzd signInClient = (zzd)apiClient;
		((zzt)signInClient.s()).c(new zzk(this), signInClient.a);
	}

	zzj(GoogleApiClient client) {
		super(client);
	}

	@Override
	protected final Result a(Status status)
	{
		return status;
	}

}
