/*
 * Callback bound to one zzj call: b(Status) casts that call to zzs and passes it the status as the
 * result.
 */
package com.google.android.gms.auth.api.signin.internal;

import android.os.RemoteException;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

final class zzk extends zza {
	private zzj a;

	zzk(zzj call) {
		super();
		this.a = call;
	}

	@Override
	public final void b(Status status) throws RemoteException {
		((com.google.android.gms.common.api.internal.zzs) this.a).a((Result) status);
	}
}
