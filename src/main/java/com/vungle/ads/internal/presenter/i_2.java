package com.vungle.ads.internal.presenter;

import android.content.Context;
import android.content.DialogInterface;

import app.station.SettingsFragment;

/** Dialog button by kind. 3: settings' "reset tips" yes: every tooltip counts as unshown again. */
public final class i_2 implements DialogInterface.OnClickListener {
    public final Object owner;
    public final int kind;

    public i_2(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 3: {
                SettingsFragment fragment = (SettingsFragment) owner;
                // The file Tooltips keeps its shown flags in.
                fragment.requireContext().getSharedPreferences("helpful_tooltips", Context.MODE_PRIVATE).edit().clear().apply();
                dialog.dismiss();
                break;
            }
            default:
                break;
        }
    }
}
