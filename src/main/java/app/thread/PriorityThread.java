/*
 * Thread whose run sets its own Android thread priority to 9, then runs its Runnable as usual.
 */
package app.thread;

public final class PriorityThread extends Thread {

    public PriorityThread() {
        super();
    }

    public PriorityThread(Runnable target) {
        super(target);
    }

    @Override
    public final void run() {
        // Lower this thread's priority before running.
        android.os.Process.setThreadPriority(9);
        super.run();
    }
}
