package unnamed;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.cydafen.animalringtones.ImagesActivity;
import com.cydafen.animalringtones.R;

/**
 * While the keyboard is open (it takes more than a quarter of the screen) the bottom bar with the
 * player, the menu and the banner is hidden.
 */
public final class LayoutChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final ImagesActivity activity;
    public final View contentView;

    public LayoutChangeListener(ImagesActivity activity, View contentView) {
        this.activity = activity;
        this.contentView = contentView;
    }

    @Override
    public final void onGlobalLayout() {
        Rect visible = new Rect();
        contentView.getWindowVisibleDisplayFrame(visible);
        int screenHeight = contentView.getRootView().getHeight();
        boolean keyboardShown = screenHeight - visible.bottom > screenHeight / 4;
        View bottomBar = activity.findViewById(R.id.app_next_button);
        int visibility = keyboardShown ? View.GONE : View.VISIBLE;
        if (bottomBar != null && bottomBar.getVisibility() != visibility) bottomBar.setVisibility(visibility);
    }
}
