/*
 * Interpolates between two path-node arrays for property animation, writing each frame into one
 * reused node array.
 */
package unnamed;

import android.animation.TypeEvaluator;

public final class PathDataEvaluator implements TypeEvaluator {
    public PathNode[] nodes;

    @Override // android.animation.TypeEvaluator
    public final Object evaluate(float f, Object obj, Object obj2) {
        PathNode[] pathNodeArr = (PathNode[]) obj;
        PathNode[] pathNodeArr2 = (PathNode[]) obj2;
        if (!PathNodeUtils.canMorph(pathNodeArr, pathNodeArr2)) {
            Logger2.log("Can't interpolate between two incompatible pathData");
            return null;
        }
        // The buffer is rebuilt only when its shape no longer matches the start nodes, so callers
        // get the same array back each frame and must copy it to keep a value.
        if (!PathNodeUtils.canMorph(this.nodes, pathNodeArr)) {
            this.nodes = PathNodeUtils.deepCopyNodes(pathNodeArr);
        }
        for (int i = 0; i < pathNodeArr.length; i++) {
            PathNode pathNode = this.nodes[i];
            PathNode pathNode2 = pathNodeArr[i];
            PathNode pathNode3 = pathNodeArr2[i];
            pathNode.getClass();
            pathNode.type = pathNode2.type;
            int i2 = 0;
            while (true) {
                float[] fArr = pathNode2.params;
                if (i2 >= fArr.length) {
                    break;
                }
                float[] fArr2 = pathNode.params;
                float f2 = 1.0f - f;
                // Example: start 10, end 30 and fraction 0.25 give 10 * 0.75 + 30 * 0.25 = 15.
                fArr2[i2] = (fArr[i2] * f2) + (pathNode3.params[i2] * f);
                i2++;
            }
        }
        return this.nodes;
    }
}
