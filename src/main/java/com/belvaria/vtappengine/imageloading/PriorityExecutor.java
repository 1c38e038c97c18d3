/*
 * Runs tasks on a thread pool backed by a PriorityBlockingQueue, so waiting tasks are taken in
 * their natural order. The priority overloads of submit and execute wrap each Runnable, together
 * with its priority, in a ComparableFutureTask.
 */
package com.belvaria.vtappengine.imageloading;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class PriorityExecutor extends ThreadPoolExecutor {
	public PriorityExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> blockingQueue)
	{
		super(corePoolSize, maximumPoolSize, keepAliveTime, unit, blockingQueue);
	}

	public static ExecutorService newFixedThreadPool(int nThreads)
	{
		// Core and maximum sizes are equal and the queue is unbounded, so the pool stays at
		// nThreads and extra tasks wait in priority order.
		return new PriorityExecutor(nThreads, nThreads, 0L, TimeUnit.MILLISECONDS, new PriorityBlockingQueue<Runnable>());
	}

	public Future<?> submit(Runnable task, int priority)
	{
		// super.submit passes the wrapper through newTaskFor, which returns it as is, so the queue
		// holds the comparable task itself.
		return super.submit(new ComparableFutureTask<Object>(task, null, priority));
	}

	public void execute(Runnable task, int priority)
	{
		super.execute(new ComparableFutureTask<Object>(task, null, priority));
	}

	// tasks are expected to already be RunnableFutures (ComparableFutureTask), so they are used as is
	@Override
	protected <T> RunnableFuture<T> newTaskFor(Callable<T> callable) {
		return (RunnableFuture<T>) callable; }

	@Override
	protected <T> RunnableFuture<T> newTaskFor(Runnable runnable, T result) {
		return (RunnableFuture<T>) runnable; }

}
