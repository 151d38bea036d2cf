/*
 * Runs background tasks on one shared pool of five threads; register, submit and execute all queue
 * the task the same way, and tasks beyond five wait in the pool's queue for a free thread.
 */
package com.weltetia.cloud.jbox.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台任务执行器：设备注册、网络请求等都在工作线程上运行
 */
public class DeviceRegister {

    private static final ExecutorService pool = Executors.newFixedThreadPool(5);

    public static void register(Runnable task) {
        pool.execute(task);
    }

    public static void submit(Runnable task) {
        pool.execute(task);
    }

    public static void execute(Runnable task) {
        pool.execute(task);
    }
}
