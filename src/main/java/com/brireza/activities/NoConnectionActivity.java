/*
 * Full-screen blocker shown while the device is offline. On create it stores itself in the
 * activity field of the application's NetworkStateReceiver. On destroy it clears that field and
 * resets the receiver's static noConnectionShown flag. The retry button asks the receiver to
 * re-check the connection state, and back is swallowed so the user cannot leave this screen by
 * that route.
 */
package com.brireza.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import app.base.BaseSessionActivity;

import com.brireza.NetworkStateReceiver;
import com.brireza.helper.MyApplication;
import com.ganby.ganby.R;

public class NoConnectionActivity extends BaseSessionActivity {

    public static final int DEFAULT_CODE = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.no_connection_layout);
        Button btnTryAgain = findViewById(R.id.try_again_btn);
        btnTryAgain.setOnClickListener(new NoConnectionActivity.RetryClickListener());

        NetworkStateReceiver networkStateReceiver = ((MyApplication) this.getApplication()).networkReceiver;
        // The receiver on the application may be null, in which case no link is made and retry
        // does nothing.
        if (networkStateReceiver != null)
            networkStateReceiver.activity = NoConnectionActivity.this;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        NetworkStateReceiver networkStateReceiver = ((MyApplication)this.getApplication()).networkReceiver;
        if (networkStateReceiver != null)
            networkStateReceiver.activity = null;
        // The flag is reset on every destroy, even when no receiver was linked.
        NetworkStateReceiver.noConnectionShown = false;
    }

    @Override
    public final void onBackPressed() {
        // Don't allow back to any activity here
    }

    public final class RetryClickListener implements View.OnClickListener {

        @Override
        public final void onClick(View view) {
            // Only the try-again button triggers a re-check, although this listener is attached to
            // that button alone.
            int id = view.getId();
            if (id == R.id.try_again_btn) {
                Activity activity = NoConnectionActivity.this;
                NetworkStateReceiver networkStateReceiver = ((MyApplication)activity.getApplication()).networkReceiver;
                if (networkStateReceiver != null)
                    networkStateReceiver.updateConnectionState(activity);
            }

        }
    }
}
