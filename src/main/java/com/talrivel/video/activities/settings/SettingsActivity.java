package com.talrivel.video.activities.settings;

import annotations.ActionTrigger;
import annotations.AfterViews;
import annotations.LayoutBinding;
import annotations.MemberResource;
import lint.RegisteredComponent;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.annotation.N_2;
import androidx.appcompat.widget.Toolbar;

import com.talrivel.video.R;
import com.talrivel.video.activities.BaseActivity;
import com.talrivel.video.activities.about.AboutActivity_;

@LayoutBinding(R.layout.activity_settings)
@RegisteredComponent("Registered")
public class SettingsActivity extends BaseActivity {

    /**
     * Opens settings with no transition animation. The generated SettingsActivity_ is what gets
     * launched, because only it binds the views.
     */
    public static void start(@N_2 Context context) {
        SettingsActivity_.intent(context)
                .flags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                .start();
    }

    @MemberResource
    protected Toolbar toolbar;

    /**
     * The generated subclass binds this to the view with id about. It opens the about screen, also
     * with no animation.
     */
    @ActionTrigger
    protected void onAboutClick(View v) {
        AboutActivity_.intent(this)
                .flags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                .start();
    }

    @AfterViews
    protected void setupToolbar() {
        setSupportActionBar(this.toolbar);
    }
}
