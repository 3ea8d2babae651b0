/*
 * Supplies a PointF for each integer index.
 */
package unnamed;

import android.graphics.PointF;

public interface PointProvider {
    PointF getPointAt(int n);
}
