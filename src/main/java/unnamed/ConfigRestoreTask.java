package unnamed;

/**
 * Opens again, after a configuration change, what was open before: the fun-fact sheet at its
 * page, and the reminder settings with the values not saved yet.
 */
public final class ConfigRestoreTask implements Runnable {
    public final BaseActivity activity;
    public final int sheetPosition;
    public final FunFactSettings settings;
    public final TutorialStep tutorialStep;

    public ConfigRestoreTask(BaseActivity activity, int sheetPosition, FunFactSettings settings, TutorialStep tutorialStep) {
        this.activity = activity;
        this.sheetPosition = sheetPosition;
        this.settings = settings;
        this.tutorialStep = tutorialStep;
    }

    @Override
    public final void run() {
        if (activity.isFinishing()) return;
        if (sheetPosition != -1) {
            activity.showFunFactSheet();
            if (activity.funFactSheet != null) activity.funFactSheet.startPosition = sheetPosition;
        }
        if (settings != null) {
            activity.showReminderSettingsDialog();
            activity.reminderSettingsDialog.applySettings(settings);
        }
    }
}
