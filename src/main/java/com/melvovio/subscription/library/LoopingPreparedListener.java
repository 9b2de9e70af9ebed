/*
 * Turns looping on for a MediaPlayer once it is prepared. Every variant ends in the same
 * setLooping(true) call.
 */
package com.melvovio.subscription.library;

import android.media.MediaPlayer;

public final class LoopingPreparedListener implements MediaPlayer.OnPreparedListener {

    public final int variant;

    public LoopingPreparedListener(int variant){
        this.variant=variant;
    }

    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
        switch(variant){
            case 0: {
                int position = PrimaryChoicesFragment.INITIAL_POSITION;
                mediaPlayer.setLooping(true);
                break;
            }
            default: {
                int position = SubscriptionDialog.INITIAL_POSITION;
                mediaPlayer.setLooping(true);
            }
        }
    }
}
