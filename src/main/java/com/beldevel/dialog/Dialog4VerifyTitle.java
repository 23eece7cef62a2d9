package com.beldevel.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.beldevel.R;

/**
 * Full-screen notice shown after registering, before the face check starts; a tap closes it.
 */
public class Dialog4VerifyTitle extends Dialog implements View.OnClickListener {

    public Dialog4VerifyTitle(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since a window feature cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_verify_title);
        findViewById(R.id.dialog_verify_title_okBt).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
