/*
 * Result screen that reads the int extra "score" from the intent that launched it and shows it as
 * "Score: N", falling back to 0 when the extra is absent.
 */
package com.ralnodor.clublineupquiz;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

public class Mode60done extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mode60done);
        TextView score_txt = findViewById(R.id.score_txt);
        score_txt.setText("Score: " + getIntent().getIntExtra("score", 0));
    }
}
