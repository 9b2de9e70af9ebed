// Stand-in for the executor androidx.profileinstaller is handed (Runnable::run), under the app's build name: runs each task at once on the calling thread.
package app.executor;

import java.util.concurrent.Executor;

public final class TaskExecutor implements Executor {
    public final int kind;

    public TaskExecutor(int kind) {
        this.kind = kind;
    }

    @Override
    public void execute(Runnable task) {
        task.run();
    }
}
