/*
 * Shows the version string in a text view and makes the toolbar the action bar once the bound
 * views are ready.
 */
package com.talrivel.video.activities.about;

import annotations.AfterViews;
import annotations.LayoutBinding;
import annotations.MemberResource;

import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import android.annotation.SuppressLint;

import com.talrivel.video.activities.BaseActivity;
import com.utils.AndroidUtils;

@SuppressLint("Registered")
@LayoutBinding(2131558429)
public class AboutActivity extends BaseActivity{
    @MemberResource
    protected TextView versionText;
    @MemberResource
    protected Toolbar toolbar;

    private void showVersion() {
        versionText.setText(AndroidUtils.getVersionString());
    }

    /**
     * Runs only after both fields are bound; a null versionText would make showVersion throw.
     */
    @AfterViews
    protected void initViews() {
        setSupportActionBar(toolbar);
        showVersion();
    }
}
