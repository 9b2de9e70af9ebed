// Stand-in for an ad SDK internal (not served here): the queued job the app's merged dispatcher runs by default; the SDK step has no effect here.
package jobs;

public final class PendingJob {
    public static void execute(PendingJob job) {
    }
}
