// Stand-in for the Facebook SDK's login screen (com.facebook.FacebookActivity). No Facebook server is
// reached: the Facebook account is the one of the user set up on this machine, named by the system
// property facebook.account.name (default: user.name), who grants the permissions asked for. Its id
// and access token are made from that name, so one account keeps one token, as a long-lived token
// does. The screen hands them back as its result and closes.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class FacebookActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String name = System.getProperty("facebook.account.name", System.getProperty("user.name"));
        UUID account = UUID.nameUUIDFromBytes(("facebook:" + name).getBytes(StandardCharsets.UTF_8));
        Intent result = new Intent()
                .putExtra("user_id", Long.toString(account.getMostSignificantBits() & Long.MAX_VALUE))
                .putExtra("access_token", "EAA" + account.toString().replace("-", ""))
                .putExtra("name", name)
                .putStringArrayListExtra("permissions", getIntent().getStringArrayListExtra("permissions"));
        setResult(RESULT_OK, result);
        finish();
    }
}
