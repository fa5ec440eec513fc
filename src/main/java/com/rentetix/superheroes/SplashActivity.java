/*
 * Starts MainActivity when an active network reports itself connected, and otherwise starts
 * ErrorActivity. It then finishes, so Back does not return here.
 */
package com.rentetix.superheroes;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Objects;

public class SplashActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ConnectivityManager connMgr =
                (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // Throws NullPointerException when the connectivity service is unavailable, before either
        // activity is started.
        Objects.requireNonNull(connMgr);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        boolean isConnected = networkInfo != null && networkInfo.isConnected();
        if (isConnected) {
            startActivity(new Intent(this, MainActivity.class));
        } else {

            startActivity(new Intent(this, ErrorActivity.class));

        }
        finish();
    }
}
