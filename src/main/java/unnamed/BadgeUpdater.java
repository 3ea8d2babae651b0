package unnamed;

import com.cydafen.animalringtones.MyExtendedFloatingActionButton;
import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.badge.BadgeUtils;

/**
 * Posted to the fun-fact button: shows its badge with the number, replacing an earlier badge.
 */
public final class BadgeUpdater implements Runnable {
    public final Integer number;
    public final int kind;
    public final MyExtendedFloatingActionButton button;

    public BadgeUpdater(Integer number, int kind, MyExtendedFloatingActionButton button) {
        this.number = number;
        this.kind = kind;
        this.button = button;
    }

    @Override
    public final void run() {
        // The button may have started hiding, or the badge been cleared, since this was posted.
        if (button.animating || button.badgeNumber == null) return;
        button.clearBadgeOverlay();
        BadgeDrawable badge = BadgeDrawable.create(button.context);
        badge.setNumber(number);
        button.badgeOverlay = badge;
        BadgeUtils.attachBadgeDrawable(badge, button);
    }
}
