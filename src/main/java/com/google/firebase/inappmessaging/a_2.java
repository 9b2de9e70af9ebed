package com.google.firebase.inappmessaging;

import androidx.lifecycle.Observer;

import app.station.LineStatusFragment;

/**
 * Callback chosen by kind. 7: the line status screen redraws when its tab (pinned or all)
 * changes.
 */
public final class a_2 implements Observer<Object> {
    public final Object owner;
    public final int kind;

    public a_2(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onChanged(Object value) {
        switch (kind) {
            case 7:
                ((LineStatusFragment) owner).refreshLines();
                break;
            default:
                break;
        }
    }
}
