package com.google.android.material.datepicker;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Focus listener of a text field the app opens the keyboard for (kind 1, from the favourite action
 * screen): when the field loses focus, the keyboard is hidden again.
 */
public final class c_2 implements View.OnFocusChangeListener {
    public final Activity activity;
    public final int kind;

    public c_2(Activity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (kind == 1 && !hasFocus) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService("input_method");
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
