/*
 * Flow collector that forwards each LocationReading to its LocationUpdater's recordUpdate. Kind 0
 * tags the reading with LocationQuery.INSTANCE, and any other kind with ErrorCodes.INSTANCE.
 */
package de.pellatec.truth;

import common.UnitValue;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlinx.coroutines.flow.FlowCollector;

public final class ProbeEmitter implements FlowCollector {
    public final int kind;
    public final LocationUpdater owner;

    public ProbeEmitter(LocationUpdater locationUpdater, int i) {
        this.kind = i;
        this.owner = locationUpdater;
    }

    public final Object emitState(LocationReading locationReading, Continuation continuation) {
        Object obj = UnitValue.INSTANCE;
        switch (this.kind) {
            case 0:
                Object recordUpdate = this.owner.recordUpdate(locationReading, LocationQuery.INSTANCE, continuation);
                // A suspension marker from recordUpdate is passed through so the coroutine can
                // suspend; any other result becomes Unit.
                return recordUpdate == CoroutineSingletons.COROUTINE_SUSPENDED ? recordUpdate : obj;
            default:
                Object recordUpdate2 = this.owner.recordUpdate(locationReading, ErrorCodes.INSTANCE, continuation);
                return recordUpdate2 == CoroutineSingletons.COROUTINE_SUSPENDED ? recordUpdate2 : obj;
        }
    }

    @Override // kotlinx.coroutines.flow.FlowCollector
    public final Object emit(Object obj, Continuation continuation) {
        // Both branches do the same. A value that is neither a LocationReading nor null fails the
        // cast with ClassCastException.
        switch (this.kind) {
            case 0:
                return emitState((LocationReading) obj, continuation);
            default:
                return emitState((LocationReading) obj, continuation);
        }
    }
}
