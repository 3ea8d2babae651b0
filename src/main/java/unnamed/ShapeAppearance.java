/*
 * Collects the four corner shapes, four corner sizes and four edge shapes of a shape, then copies
 * them into a ShapeAppearanceSpec. The no-argument constructor starts with round corners of size
 * zero and edges made with EdgeShape(0). The int constructor assigns nothing, so every field stays
 * null until set.
 */
package unnamed;

public final class ShapeAppearance {
    public EdgeShape bottomEdge;
    public CornerShape bottomLeftCorner;
    public CornerShape bottomRightCorner;
    public CornerRadius bottomRightSize;
    public EdgeShape leftEdge;
    public EdgeShape rightEdge;
    public EdgeShape topEdge;
    public CornerShape topLeftCorner;
    public CornerShape topRightCorner;
    public CornerRadius topLeftSize;
    public CornerRadius topRightSize;
    public CornerRadius bottomLeftSize;

    public ShapeAppearance() {
        topLeftCorner = new RoundCornerShape();
        topRightCorner = new RoundCornerShape();
        bottomRightCorner = new RoundCornerShape();
        bottomLeftCorner = new RoundCornerShape();
        topLeftSize = new FixedCornerRadius(0.0F);
        topRightSize = new FixedCornerRadius(0.0F);
        bottomRightSize = new FixedCornerRadius(0.0F);
        bottomLeftSize = new FixedCornerRadius(0.0F);
        topEdge = new EdgeShape(0);
        rightEdge = new EdgeShape(0);
        bottomEdge = new EdgeShape(0);
        leftEdge = new EdgeShape(0);
    }

    /**
     * Copies references, not objects: the spec shares these instances, but reassigning a field
     * here afterwards does not change a spec already built.
     */
    public final ShapeAppearanceSpec build() {
        ShapeAppearanceSpec shapeAppearanceModel = new ShapeAppearanceSpec(0);
        shapeAppearanceModel.topLeftCorner = topLeftCorner;
        shapeAppearanceModel.topRightCorner = topRightCorner;
        shapeAppearanceModel.bottomRightCorner = bottomRightCorner;
        shapeAppearanceModel.bottomLeftCorner = bottomLeftCorner;
        shapeAppearanceModel.topLeftSize = topLeftSize;
        shapeAppearanceModel.topRightSize = topRightSize;
        shapeAppearanceModel.bottomRightSize = bottomRightSize;
        shapeAppearanceModel.bottomLeftSize = bottomLeftSize;
        shapeAppearanceModel.topEdge = topEdge;
        shapeAppearanceModel.rightEdge = rightEdge;
        shapeAppearanceModel.bottomEdge = bottomEdge;
        shapeAppearanceModel.leftEdge = leftEdge;
        return shapeAppearanceModel;
    }

    /**
     * Replaces all four sizes with separate FixedCornerRadius objects of one value, e.g. 8.0F
     * gives each corner radius 8; shapes and edges are untouched.
     */
    public final void setAllCornerSizes(float f) {
        topLeftSize = new FixedCornerRadius(f);
        topRightSize = new FixedCornerRadius(f);
        bottomRightSize = new FixedCornerRadius(f);
        bottomLeftSize = new FixedCornerRadius(f);
    }

    /**
     * The int argument is ignored.
     */
    public ShapeAppearance(int unused) {}
}
