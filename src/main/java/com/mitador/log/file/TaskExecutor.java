/*
 * Runs background tasks such as log uploads on one shared pool thread, in submission order.
 */
package com.mitador.log.file;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

class TaskExecutor {

    private static final ExecutorService EXECUTOR = Executors.newScheduledThreadPool(1);

    private TaskExecutor() {
    }

    public static void execute(Runnable command) {
        EXECUTOR.execute(command);
    }
}
