package com.meltano.c2_im;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in for the IM module's conversation screen, which is not part of this code: a plain screen that shows
 * the session ("sessionId" extra) it was opened for.
 */
public class ConversationActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("会话 " + getIntent().getStringExtra("sessionId"));
        setContentView(text);
    }
}
