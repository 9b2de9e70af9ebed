package com.melvovio.subscription.library;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import g5.d2_2;

import kotlinx.coroutines.h1_2;
import kotlinx.coroutines.o1_2;

import scopes.ScopeFactory;

/**
 * Gates repeated taps. Callers start a block only while isIdle is true. The scope is created from
 * the owner's lifecycle.
 */
public final class SubscriptionInteractionHandler {
    public kotlinx.coroutines.y_2 scope;
    public final long delayMs;
    public o1_2 job;
    public final String tag;

    public SubscriptionInteractionHandler(LifecycleOwner ownerIn) {
        tag = SubscriptionInteractionHandler.class.getSimpleName();
        delayMs = 300L;
        Lifecycle lifecycleIn = ownerIn.getLifecycle();
        kotlinx.coroutines.y_2 lifecycleScope = ScopeFactory.createScope(lifecycleIn);
        scope = lifecycleScope;
    }

    // Idle when no job was started, or the last one has completed or was cancelled
    public final boolean isIdle() {
        h1_2 current = this.job;
        boolean idle = true;
        if (current == null) {
            return true;
        }
        if (current.P() instanceof kotlinx.coroutines.w0_2) {
            h1_2 activeJob = this.job;
            if (!activeJob.isCancelled()) {
                idle = false;
            }
        }
        return idle;
    }

    public final void startInteractionBlock() {
        AppLog.debug(tag, "onEvent");
        kotlinx.coroutines.y_2 currentScope = this.scope;

        // Replaces the stored job without cancelling the previous one. Callers check isIdle before
        // calling.
        this.job = d2_2.u0(currentScope, null, null, new SubscriptionInteractionHandler$startInteractionBlock$1(this, null), 3);
    }
}
