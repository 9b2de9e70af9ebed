/*
 * Blocks repeated taps. startInteractionBlock launches a coroutine job in the owner's lifecycle
 * scope, and isIdle reports false while that job is active and not cancelled. Callers check
 * isIdle, then start a block, before acting on a tap.
 */
package com.melvovio.subscription.library;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import androidx.lifecycle.LifecycleKt;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;

public final class SubscriptionInteractionHandler {
    public CoroutineScope scope;
    public final long delayMs;
    public Job job;
    public final String tag;

    public SubscriptionInteractionHandler(LifecycleOwner ownerIn) {
        tag = SubscriptionInteractionHandler.class.getSimpleName();
        delayMs = 300L;
        Lifecycle lifecycleIn = ownerIn.getLifecycle();
        // The scope follows the given lifecycle, so a running block is cancelled when that
        // lifecycle is destroyed, and isIdle then returns true.
        CoroutineScope lifecycleScope = LifecycleKt.getCoroutineScope(lifecycleIn);
        scope = lifecycleScope;
    }

    // Idle when no job was started, or the last one has completed or was cancelled
    public final boolean isIdle() {
        Job current = this.job;
        boolean idle = true;
        if (current == null) {
            return true;
        }
        if (current.isActive()) {
            Job activeJob = this.job;
            if (!activeJob.isCancelled()) {
                idle = false;
            }
        }
        return idle;
    }

    public final void startInteractionBlock() {
        AppLog.debug(tag, "onEvent");
        CoroutineScope currentScope = this.scope;

        // Each call replaces job with a new launch. An earlier job is not cancelled here, but
        // isIdle looks only at the newest one.
        this.job = BuildersKt.launch(currentScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new SubscriptionInteractionHandler$startInteractionBlock$1(this, null));
    }
}
