// Stand-in for the Twitter Kit's authorize screen (com.twitter.sdk.android.core.identity.OAuthActivity).
// No Twitter server is reached: the Twitter account is the one of the user set up on this machine,
// named by the system property twitter.account.name (default: user.name), who authorizes the app.
// Its id, token and secret are made from that name, so one account keeps one token. The screen hands
// them back as its result and closes.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class OAuthActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String name = System.getProperty("twitter.account.name", System.getProperty("user.name"));
        UUID account = UUID.nameUUIDFromBytes(("twitter:" + name).getBytes(StandardCharsets.UTF_8));
        Intent result = new Intent()
                .putExtra("user_id", account.getMostSignificantBits() & Long.MAX_VALUE)
                .putExtra("screen_name", name)
                .putExtra("token", Long.toString(account.getMostSignificantBits() & Long.MAX_VALUE) + "-"
                        + Long.toHexString(account.getLeastSignificantBits()))
                .putExtra("secret", UUID.nameUUIDFromBytes(("twitter-secret:" + name).getBytes(StandardCharsets.UTF_8))
                        .toString().replace("-", ""));
        setResult(RESULT_OK, result);
        finish();
    }
}
