/*
 * Declares the settings screen bound to activity_settings. Once views are bound, its toolbar
 * becomes the support action bar, and its about control opens the about screen. Callers use start,
 * which launches the SettingsActivity_ subclass because that subclass does the view binding.
 */
package com.talrivel.video.activities.settings;

import annotations.ActionTrigger;
import annotations.AfterViews;
import annotations.LayoutBinding;
import annotations.MemberResource;
import android.annotation.SuppressLint;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.talrivel.video.R;
import com.talrivel.video.activities.BaseActivity;
import com.talrivel.video.activities.about.AboutActivity_;

@LayoutBinding(R.layout.activity_settings)
@SuppressLint("Registered")
public class SettingsActivity extends BaseActivity {

    /**
     * Launches the subclass with FLAG_ACTIVITY_NO_ANIMATION, so the screen appears without a
     * transition.
     */
    public static void start(@NonNull Context context) {
        SettingsActivity_.intent(context)
                .flags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                .start();
    }

    @MemberResource
    protected Toolbar toolbar;

    @ActionTrigger
    protected void onAboutClick(View v) {
        AboutActivity_.builderFromContext(this)
                .flags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                .start();
    }

    @AfterViews
    protected void setupToolbar() {
        setSupportActionBar(this.toolbar);
    }
}
