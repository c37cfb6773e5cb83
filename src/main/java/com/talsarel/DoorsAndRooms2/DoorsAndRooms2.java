/*
 * Launch activity that, in onCreate, calls Singleton's SetingInappCode, registers a receiver that
 * shows the "Message" extra of each Singleton.INTENT_NAME broadcast as a long toast, and starts
 * GCM registration with the app's sender ID.
 */
package com.talsarel.DoorsAndRooms2;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;

// Launcher activity: starts the Java side; the game engine is not part of this project.
public class DoorsAndRooms2 extends Activity {
    private final BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Toast.makeText(context, intent.getStringExtra("Message"), Toast.LENGTH_LONG).show();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Singleton.shared().SetingInappCode();
        registerReceiver(messageReceiver, new IntentFilter(Singleton.INTENT_NAME));
        GCMRegistrar.register(this, Singleton.GCM_SENDER_ID);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registerReceiver call in onCreate so the receiver does not outlive the
        // activity.
        unregisterReceiver(messageReceiver);
        super.onDestroy();
    }
}
