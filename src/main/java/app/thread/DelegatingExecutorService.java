/*
 * ExecutorService wrapper that forwards every call, unchanged, to the ThreadPoolExecutor it was
 * built with, so queueing, threads, shutdown and termination all follow that pool.
 */
package app.thread;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class DelegatingExecutorService implements ExecutorService {
  /**
   * Typed as ExecutorService, so pool-specific ThreadPoolExecutor methods cannot be reached
   * through this field.
   */
  public final ExecutorService delegate;

  public static volatile int activeCount = 0;
  /**
   * Ten seconds expressed as 10000 ms.
   */
  public static final long keepAliveMillis = TimeUnit.SECONDS.toMillis(10);

  public DelegatingExecutorService(ThreadPoolExecutor delegate) {
    this.delegate = delegate;
  }

  @Override
  public final boolean awaitTermination(long timeout, TimeUnit unit) throws InterruptedException {
    // Blocks until the pool terminates after shutdown, the timeout elapses or the thread is
    // interrupted; false means the time ran out.
    return delegate.awaitTermination(timeout, unit);
  }

  @Override
  public final void execute(Runnable command) {
    delegate.execute(command);
  }

  @Override
  public final boolean isShutdown() {
    return delegate.isShutdown();
  }

  @Override
  public final boolean isTerminated() {
    return delegate.isTerminated();
  }

  @Override
  public final void shutdown() {
    // Tasks already submitted still run; new ones are rejected.
    delegate.shutdown();
  }

  @Override
  public final List<Runnable> shutdownNow() {
    // Returns the tasks that never started and interrupts running ones.
    return delegate.shutdownNow();
  }

  @Override
  public final <T> List<Future<T>> invokeAll(Collection<? extends Callable<T>> tasks)
      throws InterruptedException {
    // Waits for every task to finish, either normally or by exception.
    return delegate.invokeAll(tasks);
  }

  @Override
  public final <T> List<Future<T>> invokeAll(
      Collection<? extends Callable<T>> tasks, long timeout, TimeUnit unit)
      throws InterruptedException {
    return delegate.invokeAll(tasks, timeout, unit);
  }

  @Override
  public final <T> T invokeAny(Collection<? extends Callable<T>> tasks)
      throws InterruptedException, ExecutionException {
    // Returns the result of one task that completed without throwing and cancels the rest.
    return delegate.invokeAny(tasks);
  }

  @Override
  public final <T> T invokeAny(
      Collection<? extends Callable<T>> tasks, long timeout, TimeUnit unit)
      throws InterruptedException, ExecutionException, TimeoutException {
    return delegate.invokeAny(tasks, timeout, unit);
  }

  @Override
  public final Future<?> submit(Runnable task) {
    // The Future's get returns null when the task succeeds.
    return delegate.submit(task);
  }

  @Override
  public final <T> Future<T> submit(Runnable task, T result) {
    return delegate.submit(task, result);
  }

  @Override
  public final <T> Future<T> submit(Callable<T> task) {
    return delegate.submit(task);
  }

  @Override
  public final String toString() {
    return delegate.toString();
  }
}
