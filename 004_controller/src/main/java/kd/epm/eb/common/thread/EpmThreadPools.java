package kd.epm.eb.common.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EpmThreadPools {
    /** Runs data imports; its threads are daemons, so a finished program can end. */
    public static final ExecutorService importDataThreadPool = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "epm-import-data");
        thread.setDaemon(true);
        return thread;
    });
}
