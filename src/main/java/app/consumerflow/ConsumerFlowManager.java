package app.consumerflow;

import android.content.Context;

import uk.co.teldera.isubway.consumerflow.ConsumerFlowHelper;

/**
 * Whether a consumer-flow event is due, on the same conditions ConsumerFlowHelper.showConsumerFlow
 * checks before it shows one: the flow is not paused, and the late-night flow has not been shown
 * in this process.
 */
public final class ConsumerFlowManager {

    public static boolean isEventTriggered(Context context, ConsumerFlowHelper.Event event) {
        if (event == ConsumerFlowHelper.Event.LATE_NIGHT && ConsumerFlowHelper.lateNightShown) {
            return false;
        }
        return ConsumerFlowHelper.isNotPaused(context);
    }
}
