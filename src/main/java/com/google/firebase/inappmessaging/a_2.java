package com.google.firebase.inappmessaging;

import androidx.lifecycle.Observer;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import app.push.TokenCallback;
import app.station.LineStatusFragment;

/**
 * Callback chosen by kind. 0 and 1: a push token or installation id task hands its value, once
 * it is had, to the TokenCallback owner. 7: the line status screen redraws when its tab (pinned
 * or all) changes.
 */
public final class a_2 implements Observer<Object>, OnCompleteListener<String> {
    public final Object owner;
    public final int kind;

    public a_2(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onComplete(Task<String> task) {
        switch (kind) {
            case 0:
            case 1:
                if (task.isSuccessful()) {
                    ((TokenCallback) owner).onTokenReceived(task.getResult());
                }
                break;
            default:
                break;
        }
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
