/*
 * Implements GoogleSignInApi by forwarding each method to static methods of zze. The Intent-taking
 * method passes only the Intent; every client-taking method passes client.b(), and two of them
 * also pass the GoogleSignInOptions that e() reads from field a of the object returned by
 * client.a(Auth.b).
 */
package com.google.android.gms.auth.api.signin.internal;

import android.content.Intent;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public final class zzc implements GoogleSignInApi {

	private static GoogleSignInOptions e(GoogleApiClient client) {
		return client.a(Auth.b).a;
	}

	@Override
	public final Intent a(GoogleApiClient client) {
		return zze.a(client.b(), e(client));
	}

	@Override
	public final GoogleSignInResult a(Intent intent) {
		return zze.a(intent);
	}

	@Override
	public final OptionalPendingResult<GoogleSignInResult> b(GoogleApiClient client) {
		return zze.a(client, client.b(), e(client));
	}

	@Override
	public final PendingResult<Status> c(GoogleApiClient client) {
		return zze.a(client, client.b());
	}

	@Override
	public final PendingResult<Status> d(GoogleApiClient client) {
		return zze.b(client, client.b());
	}
}
