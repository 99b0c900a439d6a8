/*
 * Shows the start screen; tapping the start button opens Mode60sec_activity, the timed quiz round,
 * with an intent that carries no extras.
 */
package com.ralnodor.clublineupquiz;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

public class MainActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, Mode60sec_activity.class));
            }
        });
    }
}
