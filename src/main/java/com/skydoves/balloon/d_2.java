package com.skydoves.balloon;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import app.station.StationInfoFragment3;

/**
 * Touch listener that hands the events to a gesture detector: kind 2 to the GestureDetector it
 * holds, kind 4 to the detector of the StationInfoFragment3 it holds (swipe down closes the card).
 */
public final class d_2 implements View.OnTouchListener {
    public final Object owner;
    public final int kind;

    public d_2(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        switch (this.kind) {
            case 2:
                return ((GestureDetector) this.owner).onTouchEvent(event);
            case 4:
                return ((StationInfoFragment3) this.owner).gestureDetector.onTouchEvent(event);
            default:
                return false;
        }
    }
}
