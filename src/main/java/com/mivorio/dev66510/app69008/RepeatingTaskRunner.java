package com.mivorio.dev66510.app69008;

/**
 * This class calls the actual task, and sets itself up to be called once more
 * at the proper interval.
 */
final class RepeatingTaskRunner implements Runnable {

    final RepeatingTask owner;

    RepeatingTaskRunner(RepeatingTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.task != null) {
            owner.task.run();
            // Rescheduled only after the task returns, so each interval counts from the end of the
            // previous run. This continues until stop() removes the pending post.
            owner.handler.postDelayed(owner.tickRunnable, owner.intervalMs);
        }
    }
}
