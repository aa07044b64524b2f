package com.mivorio.dev66510.app69008;

import android.os.Handler;

/**
 * A task which runs continuously at fixed intervals.  Call start() to start
 * it and stop() to stop it.
 */
public final class RepeatingTask {
    private boolean running;
    Handler handler;
    Runnable task;
    Runnable tickRunnable;
    /**
     * Delay in milliseconds before the first run and between later runs.
     */
    int intervalMs = 500;

    public RepeatingTask(Runnable task) {
        if (task != null) {
            this.task = task;
            this.tickRunnable = new RepeatingTaskRunner(this);
        }

        // The Handler binds to the looper of the constructing thread, so the task runs on that
        // thread.
        handler = new Handler();
    }

    public void start() {
        // Without this guard, a second start would post another tick chain and run the task twice
        // per interval.
        if (!running) {
            handler.postDelayed(tickRunnable, intervalMs);
            running = true;
        }
    }

    public void stop() {
        // Removes any pending tick; calling it when not running changes nothing.
        handler.removeCallbacks(tickRunnable);
        running = false;
    }
}
