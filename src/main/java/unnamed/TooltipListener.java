/*
 * Reacts to sheet state changes in one of three ways chosen by kind. Kind 0 cancels the dialog
 * when the state becomes 5. Any kind other than 0 or 1 hides a view through FunFactConfigProvider
 * when the state becomes 4. Kind 1 reacts to state 3: in any orientation but landscape, and when a
 * stored preference allows it, it builds a tooltip anchored above the menu view and posts its
 * display. Each branch casts the shared callback to the dialog type it expects. onViewReady does
 * nothing for any kind.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import java.util.HashMap;

public final class TooltipListener extends SheetCallback {
    public final SheetDialog callback;
    public final int kind;

    /**
     * The dialog must be a MenuSheetDialog for kind 1 and a FunFactConfigProvider for kinds other
     * than 0 and 1, or the casts in onStateChanged throw.
     */
    public TooltipListener(SheetDialog dialog, int i) {
        super();
        this.kind = i;
        this.callback = dialog;
    }

    private final void onAnchorHidden(View view) {
    }

    private final void onAnchorShown(View view) {
    }

    private final void onAnchorTapped(View view) {
    }

    @Override
    public final void onStateChanged(int newState, View view) {
        switch (this.kind) {
            case 0:
                if (newState == 5) {
                    this.callback.cancel();
                    return;
                }
                return;
            case 1:
                if (newState == 3) {
                    MenuSheetDialog dialog = (MenuSheetDialog) this.callback;
                    HostActivity context = dialog.activity;
                    // Only landscape is excluded, so undefined orientations still show the
                    // tooltip.
                    if (context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                        HashMap cache = AppPreferences.cache;
                        // The preference defaults to true, so a missing key still lets the tooltip
                        // show.
                        if (context.getSharedPreferences("ARpreferences", Context.MODE_PRIVATE).getBoolean("FF_HIDE_NOTIFY", true)) {
                            View findViewById = dialog.findViewById(R.id.menu);
                            // Without a menu view there is no anchor, so no tooltip is built.
                            if (findViewById != null) {
                                // Converts 9 dp to pixels with rounding. At density 2.0 this gives
                                // 18.0 + 0.5 = 18.5, truncated to 18. At density 1.5 it gives 13.5
                                // + 0.5 = 14.0, which is 14. The result becomes the anchor offset
                                // below.
                                int i2 = (int) (context.getResources().getDisplayMetrics().density * 9.0f + 0.5f);
                                TooltipBuilder builder = new TooltipBuilder();
                                // The maximum width is the full screen width in pixels, taken from
                                // system resources rather than the activity. Only the point's x
                                // value is used.
                                builder.maxWidth = new Point(Resources.getSystem().getDisplayMetrics().widthPixels,
                                        Resources.getSystem().getDisplayMetrics().heightPixels).x;
                                builder.width = Integer.MIN_VALUE;
                                builder.arrowVisible = true;
                                builder.arrowColor = Integer.MIN_VALUE;
                                // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so this is 12 dp in
                                // pixels. A later step replaces it with 13 dp.
                                builder.arrowSize = Rounding.roundToInt(TypedValue.applyDimension(1, 12.0f,
                                        Resources.getSystem().getDisplayMetrics()));
                                builder.arrowHeight = Integer.MIN_VALUE;
                                builder.arrowAlignOffset = Integer.MIN_VALUE;
                                builder.arrowPosition = 0.5f;
                                builder.arrowPositionRule = ArrowPositionRule.ALIGN_BALLOON;
                                builder.arrowOrientationRule = ArrowOrientationRule.ALIGN_ANCHOR;
                                builder.arrowOrientation = ArrowOrientation.BOTTOM;
                                builder.arrowElevation = 2.5f;
                                // -16777216 is 0xFF000000, opaque black, and the text color -1
                                // below is opaque white. Both are replaced further down by
                                // resource colors.
                                builder.backgroundColor = -16777216;
                                builder.cornerRadius = TypedValue.applyDimension(1, 5.0f, Resources.getSystem().getDisplayMetrics());
                                builder.text = "";
                                builder.textColor = -1;
                                builder.textSize = 12.0f;
                                builder.textGravity = Gravity.CENTER;
                                builder.iconGravity = IconGravity.START;
                                Rounding.roundToInt(TypedValue.applyDimension(1, 28.0f, Resources.getSystem().getDisplayMetrics()));
                                Rounding.roundToInt(TypedValue.applyDimension(1, 28.0f, Resources.getSystem().getDisplayMetrics()));
                                Rounding.roundToInt(TypedValue.applyDimension(1, 8.0f, Resources.getSystem().getDisplayMetrics()));
                                builder.alpha = 1.0f;
                                builder.elevation = TypedValue.applyDimension(1, 2.0f, Resources.getSystem().getDisplayMetrics());
                                builder.dismissOnTouchOutside = true;
                                builder.dismissOnClick = true;
                                builder.dismissOnBackPressed = true;
                                builder.autoDismissDuration = -1L;
                                builder.balloonAnimationStyle = Integer.MIN_VALUE;
                                builder.overlayAnimationStyle = Integer.MIN_VALUE;
                                TooltipAnimation fade = TooltipAnimation.FADE;
                                builder.tooltipAnimation = fade;
                                builder.overlayAnimation = OverlayAnimation.FADE;
                                builder.animationDuration = 500L;
                                builder.highlightAnimation = HighlightAnimation.NONE;
                                builder.highlightAnimationStyle = Integer.MIN_VALUE;
                                // The layout direction decides both fields: RTL gives direction
                                // -1, and anything else gives 1.
                                boolean isRtl = context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
                                builder.rtlLayout = isRtl;
                                builder.rtlDirection = !isRtl ? 1 : -1;
                                builder.focusable = true;
                                builder.clickable = true;
                                builder.shadowEnabled = true;
                                builder.lifecycleAware = true;
                                // From here on, assignments override the defaults above. Arrow
                                // size, arrow position rule, text size, corner radius and both
                                // colors take their later values, because the last assignment
                                // wins.
                                builder.arrowSize = Rounding.roundToInt(TypedValue.applyDimension(1, 13.0f,
                                        Resources.getSystem().getDisplayMetrics()));
                                ArrowPositionRule anchorRule = ArrowPositionRule.ALIGN_ANCHOR;
                                anchorRule.getClass();
                                builder.arrowPositionRule = anchorRule;
                                builder.arrowPosition = 0.5f;
                                builder.textSize = 14.0f;
                                builder.cornerRadius = TypedValue.applyDimension(1, 9.0f, Resources.getSystem().getDisplayMetrics());
                                // Padding is 4 dp top and bottom and 10 dp left and right, each
                                // rounded to whole pixels.
                                builder.paddingTop = Rounding.roundToInt(TypedValue.applyDimension(1, 4.0f,
                                        Resources.getSystem().getDisplayMetrics()));
                                builder.paddingBottom = Rounding.roundToInt(TypedValue.applyDimension(1, 4.0f,
                                        Resources.getSystem().getDisplayMetrics()));
                                builder.paddingLeft = Rounding.roundToInt(TypedValue.applyDimension(1, 10.0f,
                                        Resources.getSystem().getDisplayMetrics()));
                                builder.paddingRight = Rounding.roundToInt(TypedValue.applyDimension(1, 10.0f,
                                        Resources.getSystem().getDisplayMetrics()));
                                builder.backgroundColor = ContextColors.getColor(context, R.color.orange);
                                builder.textColor = ContextColors.getColor(context, R.color.white);
                                String string = context.getString(R.string.menu_tip);
                                // Throws NullPointerException if the tip string is null, before it
                                // reaches the builder.
                                string.getClass();
                                builder.text = string;
                                fade.getClass();
                                builder.tooltipAnimation = fade;
                                if (fade == TooltipAnimation.CIRCULAR) {
                                    builder.focusable = false;
                                }
                                builder.focusable = false;
                                // The tooltip is built from the fully configured builder. The
                                // placement puts it on the top side of the menu view, offset by
                                // the pixel value computed above.
                                Tooltip tooltip = new Tooltip(context, builder);
                                AnchorPlacement placement = new AnchorPlacement(findViewById, AnchorSide.TOP, i2);
                                View anchor = placement.anchor;
                                // Display happens only when canShow accepts the anchor. Posting
                                // runs it later on the anchor's message queue instead of inside
                                // this state callback.
                                if (tooltip.canShow(anchor)) {
                                    anchor.post(new ShowTooltipTask(tooltip, anchor, placement, 0));
                                }
                            }
                        }
                    }
                }
                return;
            default:
                // Only state 4 hides the view; every other state is ignored.
                if (newState == 4) {
                    ((FunFactConfigProvider) this.callback).applyVisibility(View.GONE);
                    return;
                }
                return;
        }
    }

    /**
     * Ignored for every kind.
     */
    @Override
    public final void onViewReady(View view) {
        switch (this.kind) {
            case 0:
                return;
            case 1:
                return;
            default:
                return;
        }
    }
}
