package com.melvovio.subscription.library;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.DelayKt;

/** The body of an interaction block: it only waits the handler's delay, keeping the block busy. */
public final class SubscriptionInteractionHandler$startInteractionBlock$1 implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final SubscriptionInteractionHandler handler;

    public SubscriptionInteractionHandler$startInteractionBlock$1(SubscriptionInteractionHandler handler, Continuation<? super Unit> completion) {
        this.handler = handler;
    }

    @Override
    public Object invoke(CoroutineScope scope, Continuation<? super Unit> continuation) {
        return DelayKt.delay(handler.delayMs, continuation);
    }
}
