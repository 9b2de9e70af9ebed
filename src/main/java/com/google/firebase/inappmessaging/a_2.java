package com.google.firebase.inappmessaging;

import androidx.lifecycle.Observer;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import app.push.TokenCallback;
import app.station.LineStatusFragment;
import app.station.NotificationUrlFragment;

/**
 * Callback chosen by kind. 0 and 1: a push token or installation id task hands its value, once
 * it is had, to the TokenCallback owner. 7: the line status screen redraws when its tab (pinned
 * or all) changes. 8: pulling the notification page down loads it again.
 */
public final class a_2 implements Observer<Object>, OnCompleteListener<String>, SwipeRefreshLayout.OnRefreshListener {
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

    @Override
    public void onRefresh() {
        switch (kind) {
            case 8: {
                NotificationUrlFragment fragment = (NotificationUrlFragment) owner;
                fragment.webView.reload();
                break;
            }
            default:
                break;
        }
    }
}
