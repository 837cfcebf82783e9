/*
 * Shows the ticket rules as one text, made by joining four string resources with minute values
 * taken from the launching intent. The title bar gets a fixed title and the shared back-button
 * handler.
 */
package com.dallavik.ebus.apax.ui.roadline;

import android.os.Bundle;
import android.widget.TextView;

import com.dallavik.ebus.apax.BaseActivity;
import com.dallavik.ebus.apax.R;
import com.dallavik.ebus.apax.utils.DataUtils;

public class TicketRuleActivity extends BaseActivity {

    private TextView mTvRuleText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket_rule);
        mTvRuleText = (TextView) findViewById(R.id.rule_text);
        // forbidMinutes is used twice, before and after clearMinutes. The extras go through
        // DataUtils.nullStrToStr with "30" and "10" as second arguments.
        mTvRuleText.setText(getResources().getString(R.string.ticket_rule1) +
                DataUtils.nullStrToStr(getIntent().getStringExtra("forbidMinutes"), "30") +
                getResources().getString(R.string.ticket_rule2) +
                DataUtils.nullStrToStr(getIntent().getStringExtra("clearMinutes"), "10") +
                getResources().getString(R.string.ticket_rule3) +
                DataUtils.nullStrToStr(getIntent().getStringExtra("forbidMinutes"), "30") +
                getResources().getString(R.string.ticket_rule4));
        findViewById(R.id.title_back_btn).setOnClickListener(onBackClickListener);
        TextView text = (TextView) findViewById(R.id.title_txt);
        text.setText(getResources().getString(R.string.title_ticket_rule));
    }
}
