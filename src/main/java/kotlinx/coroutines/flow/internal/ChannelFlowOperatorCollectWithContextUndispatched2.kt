package kotlinx.coroutines.flow.internal

import kotlinx.coroutines.flow.FlowCollector

// Block run by the undispatched collection: hands the collector on to the operator.
internal suspend fun <T> ChannelFlowOperator<T>.collectWithContextUndispatched2(downstream: FlowCollector<T>) {
    // The downstream collector is passed on unchanged.
    f(downstream)
}
