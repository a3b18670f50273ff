/*
 * Inflates the inquiry history layout and sets its title text; the activity holds no other logic.
 */
package com.lanlalor.lanlalor.activities;

import android.os.Bundle;
import android.widget.TextView;

import com.lanlalor.lanlalor.R;

public class InquiryHistoryActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_inquiry_history);
        ((TextView) findViewById(R.id.title)).setText(getString(R.string.text_inquiry_history));
    }
}
