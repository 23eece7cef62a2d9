/*
 * About screen. onCreate sets up the base layout, then initView does three things: it attaches
 * click listeners built with this activity to the about row and the update-check row, and it fills
 * the version text view with the versionName that PackageManager reports for this app's own
 * package.
 */
package com.beldevel.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldevel.R;

public class MyAboutHbAct extends BaseAct4BalaceTransfer {

    RelativeLayout about;
    RelativeLayout updateCheck;

    private PackageInfo info;
    private PackageManager manager;
    TextView version;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setTopTitle("");
        loadViewContent(R.layout.act_my_abouthb);
        initView();
    }

    private void initView(){
        about = (RelativeLayout) findViewById(R.id.my_about_layout);

        about.setOnClickListener(new UserAgreementClickListener(this));

        updateCheck = (RelativeLayout) findViewById(R.id.my_check_update_layout);

        updateCheck.setOnClickListener(new CheckUpdateClickListener(this));

        version = (TextView) findViewById(R.id.my_about_version);

        manager = this.getPackageManager();

        try{

            // Flag 0 asks for no optional package details, since only versionName is read. If the
            // lookup throws NameNotFoundException, the trace is printed and the version view keeps
            // its layout text.
            info = manager.getPackageInfo(this.getPackageName(), 0);
            version.setText(""+info.versionName);

        }catch (PackageManager.NameNotFoundException e){
            e.printStackTrace();
        }
    }

}
