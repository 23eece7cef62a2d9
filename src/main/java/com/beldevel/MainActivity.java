/*
 * Test launcher screen with two buttons: one opens the add-debit-card screen and the other opens
 * the home screen. Each button has its own listener class that keeps this activity for starting
 * the next one.
 */
package com.beldevel;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

public class MainActivity extends Activity
{

    EditText uidText;
    Button homeBtView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        setContentView(R.layout.activity_main);

        uidText = (EditText) findViewById(R.id.test_uid);
        Button addDebitCardWithSetUidBt = (Button) findViewById(R.id.test_huank);
        homeBtView = (Button) findViewById(R.id.test_home);
        uidText.getText().toString();


        // Passing this lets each listener start its activity later, when the click arrives.
        addDebitCardWithSetUidBt.setOnClickListener(new AddDebitCardClickListener(this));
        homeBtView.setOnClickListener(new HomeClickListener(this));
    }
}
