/*
 * The sheet's behaviour reports each change of state. Only STATE_HIDDEN acts, by calling the
 * controller's dismiss. Slide progress is ignored.
 */
package unnamed;

import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * The fun-fact sheet closes when it is dragged away.
 */
public final class SheetStateCallback extends BottomSheetBehavior.BottomSheetCallback {
    public final BottomSheetController controller;
    public final int kind;

    public SheetStateCallback(BottomSheetController controller, int kind) {
        this.controller = controller;
        this.kind = kind;
    }

    @Override
    public void onStateChanged(@NonNull View bottomSheet, int newState) {
        // Expanded, collapsed, dragging and settling states leave the sheet as it is.
        if (newState == BottomSheetBehavior.STATE_HIDDEN) controller.dismiss();
    }

    @Override
    public void onSlide(@NonNull View bottomSheet, float slideOffset) {
    }
}
