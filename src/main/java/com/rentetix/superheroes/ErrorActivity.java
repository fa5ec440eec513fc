/*
 * Shows an error screen with retry and exit actions. Retry asks ConnectivityManager for the active
 * network and, only when it is connected, starts SplashActivity and finishes this screen;
 * otherwise the tap does nothing. Exit calls finishAffinity, which closes this activity and those
 * below it in the task that share its affinity.
 */
package com.rentetix.superheroes;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Objects;

public class ErrorActivity extends AppCompatActivity {

    public RelativeLayout exitButton;
    public RelativeLayout retryButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        setContentView(R.layout.error_activity);
        retryButton = findViewById(R.id.yenile);
        exitButton = findViewById(R.id.cikis);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService
                        (Context.CONNECTIVITY_SERVICE);
                Objects.requireNonNull(connectivityManager);
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

                // getActiveNetworkInfo returns null when there is no default network, which counts
                // as not connected.
                boolean isConnected = networkInfo != null && networkInfo.isConnected();
                if (isConnected) {
                    Intent intent = new Intent(ErrorActivity.this,SplashActivity.class);
                    startActivity(intent);
                    // Finishing this screen leaves SplashActivity in its place, so Back does not
                    // return to the error screen.
                    finish();
                }
            }
        });

        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishAffinity();
            }
        });
    }
}
