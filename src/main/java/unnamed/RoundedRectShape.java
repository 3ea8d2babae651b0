/*
 * Produces a Lottie rounded-rectangle path from three animations: position as the centre, size,
 * and corner radius. All three are added to the layer and report updates to this shape, whose
 * markDirty forces a rebuild. getPath rebuilds only when needed, clamps the radius to half the
 * shorter side and traces the outline down the right edge and around with four quarter arcs.
 * setContents collects simultaneous trim paths into the PathBuilder and takes an optional fallback
 * radius from a CornerRadiusContent.
 */
package unnamed;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public final class RoundedRectShape implements DrawingContent, PathContent, KeyPathElement {
    public final Path path = new Path();
    public final RectF rectF = new RectF();
    public final PathBuilder pathBuilder = new PathBuilder();
    public BaseKeyframeAnimation cornerAnimation = null;
    /**
     * True while path holds the current shape: markDirty clears it and getPath sets it after a
     * rebuild.
     */
    public boolean dirty;
    public final String name;
    public final FloatKeyframeAnimation cornerRadius;
    public final boolean hidden;
    public final LottieDrawable drawable;
    public final BaseKeyframeAnimation position;
    public final BaseKeyframeAnimation size;

    public RoundedRectShape(LottieDrawable lottieDrawable, BaseLayer baseLayer, RoundedRectContent roundedRectContent) {
        this.name = (String) roundedRectContent.name;
        this.hidden = roundedRectContent.hidden;
        this.drawable = lottieDrawable;
        this.position = roundedRectContent.position.createAnimation();
        this.size = ((PointsAnimatable) roundedRectContent.size).createAnimation();
        this.cornerRadius = roundedRectContent.cornerRadius.createAnimation();
        baseLayer.addAnimation(this.position);
        baseLayer.addAnimation(this.size);
        baseLayer.addAnimation(this.cornerRadius);
        this.position.addUpdateListener(this);
        this.size.addUpdateListener(this);
        this.cornerRadius.addUpdateListener(this);
    }

    @Override
    public final void markDirty() {
        // Clearing the flag makes the next getPath rebuild, and invalidateSelf asks the drawable
        // to redraw.
        this.dirty = false;
        this.drawable.invalidateSelf();
    }

    @Override
    public final void setContents(List list, List list2) {
        int i = 0;
        while (true) {
            ArrayList arrayList = (ArrayList) list;
            if (i < arrayList.size()) {
                ContentModel contentModel = (ContentModel) arrayList.get(i);
                TrimPath trimPath;
                // Only trim paths of type SIMULTANEOUSLY are collected, and this shape is
                // registered as a listener on each of them.
                if (contentModel instanceof TrimPath && (trimPath = (TrimPath) contentModel).type == TrimPathType.SIMULTANEOUSLY) {
                    this.pathBuilder.trimPaths.add(trimPath);
                    trimPath.addListener(this);
                } else if (contentModel instanceof CornerRadiusContent) {
                    // If the list holds several CornerRadiusContent entries, the last one's
                    // animation wins.
                    this.cornerAnimation = ((CornerRadiusContent) contentModel).cornerRadius;
                }
                i++;
            } else {
                return;
            }
        }
    }

    @Override
    public final void resolveKeyPath(KeyPath keyPath, int i, ArrayList arrayList, KeyPath keyPath2) {
        KeyPathUtils.propagateKeyPath(keyPath, i, arrayList, keyPath2, this);
    }

    @Override
    public final Path getPath() {
        float f;
        if (this.dirty) {
            return this.path;
        }
        this.path.reset();
        // A hidden shape returns an empty path but still sets the flag, so it is not rebuilt until
        // markDirty runs.
        if (this.hidden) {
            this.dirty = true;
            return this.path;
        }
        PointF pointF = (PointF) this.size.getValue();
        // Size is the full width and height, so these are half extents measured from the centre
        // position.
        float f2 = pointF.x / 2.0f;
        float f3 = pointF.y / 2.0f;
        FloatKeyframeAnimation floatKeyframeAnimation = this.cornerRadius;
        if (floatKeyframeAnimation == null) {
            f = 0.0f;
        } else {
            f = floatKeyframeAnimation.getFloatValue();
        }
        // The fallback radius is used only when this shape's own radius is exactly zero, and it is
        // limited to the smaller half extent.
        if (f == 0.0f) {
            BaseKeyframeAnimation baseKeyframeAnimation = this.cornerAnimation;
            if (baseKeyframeAnimation != null) {
                f = Math.min(((Float) baseKeyframeAnimation.getValue()).floatValue(), Math.min(f2, f3));
            }
        }
        // Example: a size of 100 by 40 gives halves 50 and 20, so a radius of 30 is clamped to 20
        // and the short ends become full semicircles.
        float min = Math.min(f2, f3);
        if (f > min) {
            f = min;
        }
        PointF pointF2 = (PointF) this.position.getValue();
        this.path.moveTo(pointF2.x + f2, (pointF2.y - f3) + f);
        this.path.lineTo(pointF2.x + f2, (pointF2.y + f3) - f);
        RectF rectF2 = this.rectF;
        // Each corner arc is drawn inside a square of side 2r tucked into that corner; with r = 0
        // the arcs are skipped and the lines meet at square corners.
        float f4 = 2.0f * f;
        if (f > 0.0f) {
            float f5 = pointF2.x;
            float f6 = pointF2.y;
            rectF2.set((f5 + f2) - f4, (f6 + f3) - f4, f5 + f2, f6 + f3);
            // Sweeps of 90 degrees starting at 0, 90, 180 and 270 give the bottom-right,
            // bottom-left, top-left and top-right corners in turn, and forceMoveTo false joins
            // each arc to the line before it.
            this.path.arcTo(this.rectF, 0.0f, 90.0f, false);
        }
        this.path.lineTo((pointF2.x - f2) + f, pointF2.y + f3);
        if (f > 0.0f) {
            float f7 = pointF2.x;
            float f8 = pointF2.y;
            rectF2.set(f7 - f2, (f8 + f3) - f4, (f7 - f2) + f4, f8 + f3);
            this.path.arcTo(this.rectF, 90.0f, 90.0f, false);
        }
        this.path.lineTo(pointF2.x - f2, (pointF2.y - f3) + f);
        if (f > 0.0f) {
            float f9 = pointF2.x;
            float f10 = pointF2.y;
            rectF2.set(f9 - f2, f10 - f3, (f9 - f2) + f4, (f10 - f3) + f4);
            this.path.arcTo(this.rectF, 180.0f, 90.0f, false);
        }
        this.path.lineTo((pointF2.x + f2) - f, pointF2.y - f3);
        if (f > 0.0f) {
            float f11 = pointF2.x;
            float f12 = pointF2.y;
            rectF2.set((f11 + f2) - f4, f12 - f3, f11 + f2, (f12 - f3) + f4);
            this.path.arcTo(this.rectF, 270.0f, 90.0f, false);
        }
        this.path.close();
        this.pathBuilder.addPath(this.path);
        this.dirty = true;
        return this.path;
    }

    @Override
    public final void setValueCallback(ValueCallback valueCallback, Object obj) {
        // Only size, position and corner radius accept a value callback, matched by identity
        // against the LottieProperty constants; any other property is ignored.
        if (obj == LottieProperty.RECTANGLE_SIZE) {
            this.size.setValueCallback(valueCallback);
        } else if (obj == LottieProperty.POSITION) {
            this.position.setValueCallback(valueCallback);
        } else if (obj == LottieProperty.CORNER_RADIUS) {
            this.cornerRadius.setValueCallback(valueCallback);
        }
    }

    @Override
    public final String getName() {
        return this.name;
    }
}
