/*
 * Shows an auditing notice whose OK button closes the screen, and switches on an analytics agent's
 * reporting of uncaught exceptions when created.
 */
package com.beldevel.activity;

import cn.solleza.projectfoundation.ui.BaseActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.beldevel.R;

public class AuditingAct
extends BaseActivity
implements View.OnClickListener
{
public static AuditingAct act = null;
private TextView okBtView;

@Override
public void onClick(View view)
{

// Any registered click finishes the screen; only the OK button is registered.
finish();
}

@Override
protected void onCreate(Bundle paramBundle)
{
requestWindowFeature(1);
super.onCreate(paramBundle);
this.act = this;
setContentView(R.layout.act_auditing);

com.tendcloud.tenddata.TCAgent.setReportUncaughtExceptions(true);
com.tendcloud.appcpa.a.b();

this.okBtView = ((TextView)findViewById(R.id.ActAuditing_okBt));
this.okBtView.setOnClickListener(this);
}
}
