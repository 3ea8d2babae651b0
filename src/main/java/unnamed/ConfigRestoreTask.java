package unnamed;

/**
 * Opens again, after a configuration change, what was open before: the fun-fact sheet at its
 * page, and the reminder settings with the values not saved yet.
 */
public final class ConfigRestoreTask implements Runnable {
    public final BaseActivity activity;
    public final int settingsPosition;
    public final FunFactSettings settings;
    public final TutorialStep tutorialStep;

    public ConfigRestoreTask(BaseActivity activity, int settingsPosition, FunFactSettings settings, TutorialStep tutorialStep) {
        this.activity = activity;
        this.settingsPosition = settingsPosition;
        this.settings = settings;
        this.tutorialStep = tutorialStep;
    }

    @Override
    public final void run() {
        if (activity.isFinishing()) return;
        if (settingsPosition != -1) {
            activity.showReminderDialog();
            if (activity.settingsDialog != null) activity.settingsDialog.startPosition = settingsPosition;
        }
        if (settings != null) {
            activity.showOptionsDialog();
            activity.promoDialog.applySettings(settings);
        }
    }
}
