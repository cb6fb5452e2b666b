/*
 * Fills the about screen from the package manager and the MAC utility, and shows or hides the
 * disclaimer block according to a boolean intent extra.
 */
package com.eldenex.liveplus.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ev.player.util.MACUtils;
import com.yby.live.v6.xingyun.R;

/**
 * 关于：应用名、版本、MAC，可选显示免责声明
 */
public class AboutActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // Stays empty if the lookup throws, so the version line still formats with an empty value.
        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        ((TextView) findViewById(R.id.about_version)).setText(getString(R.string.about_version, version));
        ((TextView) findViewById(R.id.about_mac)).setText(getString(R.string.about_mac, MACUtils.getMac()));
        // Without the extra the disclaimer is GONE and takes no layout space.
        boolean showDisclaimer = getIntent().getBooleanExtra("showDisclaimer", false);
        findViewById(R.id.about_disclaimer).setVisibility(showDisclaimer ? View.VISIBLE : View.GONE);
    }
}
