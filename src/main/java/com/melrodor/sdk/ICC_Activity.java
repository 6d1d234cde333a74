/*
 * Base activity whose onCreate makes a full-window FrameLayout the content view, so a subclass
 * must call super.onCreate before it adds views to _stage; getIsInternal tells a launcher start
 * from an in-app start by the intent's category.
 */
package com.melrodor.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The base of the SDK's activities: _stage fills the window, and subclasses add their views to it.
 */
public class ICC_Activity extends Activity {
    protected ViewGroup _stage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _stage = new FrameLayout(this);
        setContentView(_stage);
    }

    /**
     * True when the app started this activity itself, not the launcher.
     */
    public boolean getIsInternal() {
        // Any intent without the launcher category counts as internal, including one that names
        // the activity's component explicitly.
        return !getIntent().hasCategory(Intent.CATEGORY_LAUNCHER);
    }
}
