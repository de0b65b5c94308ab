/*
 * One shared cached thread pool: run hands each task to an idle thread or starts a new one, so
 * tasks never wait in a queue.
 */
package cn.alrolix.driver.app.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolUntil {
    private static final ThreadPoolUntil instance = new ThreadPoolUntil();
    private final ExecutorService pool = Executors.newCachedThreadPool();

    public static ThreadPoolUntil getInstance() {
        return instance;
    }

    public void run(Runnable runnable) {
        pool.execute(runnable);
    }
}
