/*
 * Runnable that asks a BillingManager to start its service connection, passing along the wrapped
 * task. Action 0 guards the attempt: an IllegalStateException ends the connection and clears the
 * manager's billingClient. Any other action lets that exception propagate to the caller.
 */
package app.billing;

import com.melvovio.billing.BillingManager;

public final class BillingTask implements Runnable {

    public final Runnable task;
    public final int action;
    public final BillingManager manager;

    public BillingTask(BillingManager manager2, Runnable runnable, int i) {
        this.action = i;
        this.manager = manager2;
        this.task = runnable;
    }

    @Override
    public final void run() {
        int i = action;
        BillingManager manager2 = manager;
        Runnable runnable = task;
        switch (i) {
            case 0:
                try {
                    manager2.startServiceConnection(runnable);
                } catch (IllegalStateException e) {
                    // The client can no longer connect; release it
                    manager2.billingClient.endConnection();
                    // After this, code reading manager.billingClient sees null and has to cope
                    // with it.
                    manager2.billingClient = null;
                }
                return;
            default:
                manager2.startServiceConnection(runnable);
                return;
        }
    }

}
