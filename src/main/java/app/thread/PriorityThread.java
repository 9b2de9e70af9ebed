package app.thread;

public final class PriorityThread extends Thread {

    @Override
    public final void run() {
        // Lower this thread's priority before running.
        android.os.Process.setThreadPriority(9);
        // Runs the Runnable given at construction, now at the lowered priority.
        super.run();
    }
}
