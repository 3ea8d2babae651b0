/*
 * Returns a PointF at a given progress along a keyframe's path. One output point and one
 * PathMeasure are shared across calls.
 */
package unnamed;

import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;

import java.util.ArrayList;

public final class PathPointFEvaluator extends KeyframeAnimation {

    // This is not thread safe.
    public final PointF reusablePoint = new PointF();
    public final float[] position = new float[2];
    public final float[] tangent = new float[2];
    public final PathMeasure pathMeasure = new PathMeasure();
    /**
     * Keyframe whose path pathMeasure currently holds, so setPath runs only when a different
     * keyframe arrives.
     */
    public PathKeyframe lastPath;

    public PathPointFEvaluator(ArrayList keyframes) {
        super(keyframes);
    }

    @Override
    public final PointF getValue(Keyframe keyframe, float keyframeProgress) {
        PathKeyframe k = (PathKeyframe) keyframe;
        Path path = k.q;
        // A non-null result from e.F takes precedence; null falls through to the path lookup.
        if (e != null && keyframe.h != null) {
            PointF value = (PointF) e.F(k.g, k.h, k.b, k.c, e(),
                    keyframeProgress, d);
            if (value != null) {
                return value;
            }
        }
        if (path == null) {
            return (PointF) keyframe.b;
        }

        if (lastPath != k) {
            pathMeasure.setPath(path, false);
            lastPath = k;
        }

        float pathLength = pathMeasure.getLength();
        float distance = keyframeProgress * pathLength;
        pathMeasure.getPosTan(distance, position, tangent);
        reusablePoint.set(position[0], position[1]);

        // getPosTan pins the distance to the path, so out-of-range progress is extended along the
        // end tangent. For example, length 100 and progress 1.2 give distance 120: the end point
        // plus 20 times the tangent.
        if (distance < 0) {
            reusablePoint.offset(tangent[0] * distance, tangent[1] * distance);
        } else if (distance > pathLength) {
            reusablePoint.offset(tangent[0] * (distance - pathLength), tangent[1] * (distance - pathLength));
        }

        return reusablePoint;
    }
}
