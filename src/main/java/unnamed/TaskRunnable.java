package unnamed;

/**
 * Kind 12 keeps the fun-fact sheet up to date while it shows: a fact that became due is added, and
 * the check runs again a minute later.
 */
public final class TaskRunnable implements Runnable {
    public final BottomSheetController controller;
    public final int kind;

    public TaskRunnable(BottomSheetController controller, int kind) {
        this.controller = controller;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (!controller.isShowing()) return;
        controller.refresh();
        controller.handler.postDelayed(this, 60000L);
    }
}
