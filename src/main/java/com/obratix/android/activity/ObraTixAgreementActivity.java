/*
 * Builds a screen that holds a single TextView. Its text is the title of the agreement chosen by
 * the intent's "type" extra; a missing or unknown type leaves the view empty.
 */
package com.obratix.android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Shows the agreement that the "type" extra names.
 */
public class ObraTixAgreementActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String type = getIntent().getStringExtra("type");
        TextView title = new TextView(this);
        // The constant comes first in equals, so a null extra falls through every branch instead
        // of throwing.
        if ("type_bili_service".equals(type)) {
            title.setText("哔哩哔哩弹幕网用户使用协议");
        } else if ("type_privacy".equals(type)) {
            title.setText("哔哩哔哩隐私政策");
        } else if ("type_service".equals(type)) {
            title.setText("游戏中心用户协议");
        }
        setContentView(title);
    }
}
