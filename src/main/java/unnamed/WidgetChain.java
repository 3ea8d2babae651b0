/*
 * Gathers a run of a Flow container's children, read from container.a1 starting at firstIndex for
 * widgetCount entries and never past container.b1, and later sets their anchors. Each addWidget
 * call counts one child, adds its U or T value to a running total and keeps the child with the
 * largest value of the other measure as firstWidget. matchConstraintSizes may then give
 * MATCH_CONSTRAINT children a share of a size and rebuild the totals. applyAnchors uses
 * firstWidget as the reference the other children are aligned to.
 */
package unnamed;

public final class WidgetChain {
    public final Flow container;
    /**
     * Earliest child wins ties, because replacement needs a strictly larger value.
     */
    public ConstraintWidget firstWidget;
    /**
     * Offset in container.a1 of this run's first child; every loop here also stops at
     * container.b1.
     */
    public int firstIndex;
    public int widgetCount;
    public int totalWidth;
    public int totalHeight;
    /**
     * These children add 0 to the summed total until matchConstraintSizes fixes their size.
     */
    public int matchConstraintCount;
    public int maxWidgetSize;
    public int orientation;

    public ConstraintAnchor startAnchor;
    public ConstraintAnchor topAnchor;
    public ConstraintAnchor endAnchor;
    public ConstraintAnchor bottomAnchor;
    public int startMargin;
    public int topMargin;
    public int endMargin;
    public int bottomMargin;
    public int measureMode;

    /**
     * Totals start at zero and the margins start as the container's w0, s0, x0 and t0; configure
     * can replace them later.
     */
    public WidgetChain(Flow container, int orientation,
                       ConstraintAnchor startAnchor, ConstraintAnchor topAnchor,
                       ConstraintAnchor endAnchor, ConstraintAnchor bottomAnchor,
                       int measureMode) {
        this.container = container;
        this.firstWidget = null;
        this.maxWidgetSize = 0;
        this.totalWidth = 0;
        this.totalHeight = 0;
        this.firstIndex = 0;
        this.widgetCount = 0;
        this.matchConstraintCount = 0;
        this.orientation = orientation;
        this.startAnchor = startAnchor;
        this.endAnchor = endAnchor;
        this.topAnchor = topAnchor;
        this.bottomAnchor = bottomAnchor;
        this.startMargin = container.w0;
        this.topMargin = container.s0;
        this.endMargin = container.x0;
        this.bottomMargin = container.t0;
        this.measureMode = measureMode;
    }

    /**
     * Example with orientation 0 and P0 of 10: U values 50, 60 and 70, all with h0 other than 8,
     * give totalWidth 60 + 70 + 80 = 210. If the 60 child is MATCH_CONSTRAINT it counts as 0 but
     * still adds P0, giving 150.
     */
    public final void addWidget(ConstraintWidget widget) {
        int i = this.orientation;
        int mode = this.measureMode;
        Flow container = this.container;
        if (i == 0) {
            int width = container.U(widget, mode);
            if (widget.T[0] == DimensionMode.MATCH_CONSTRAINT) {
                this.matchConstraintCount++;
                width = 0;
            }
            this.totalWidth += width + (widget.h0 != 8 ? container.P0 : 0);
            int height1 = container.T(widget, this.measureMode);
            // The null test seeds firstWidget even when the first value is 0; totalHeight here
            // holds that maximum, not a sum.
            if (this.firstWidget == null || this.maxWidgetSize < height1) {
                this.firstWidget = widget;
                this.maxWidgetSize = height1;
                this.totalHeight = height1;
            }
        } else {
            int width1 = container.U(widget, mode);
            int height2 = container.T(widget, this.measureMode);
            if (widget.T[1] == DimensionMode.MATCH_CONSTRAINT) {
                this.matchConstraintCount++;
                height2 = 0;
            }
            this.totalHeight += height2 + (widget.h0 != 8 ? container.Q0 : 0);
            if (this.firstWidget == null || this.maxWidgetSize < width1) {
                this.firstWidget = widget;
                this.maxWidgetSize = width1;
                this.totalWidth = width1;
            }
        }
        this.widgetCount++;
    }

    /**
     * reverse walks the run backwards, a positive bias adds P0 or Q0 to the leading margin and
     * adds an a() call on the outer anchor's d, and resize with bias 0 sets chainWrap.
     */
    public final void applyAnchors(boolean reverse, int bias, boolean resize) {
        int i;
        int j;
        int k = 0;
        // D() runs on every non-null child in range before the empty-run check and before any a()
        // or f() call.
        while (true) {
            Flow container = this.container;
            if (k >= this.widgetCount || (i = this.firstIndex + k) >= container.b1) break;
            ConstraintWidget widget = container.a1[i];
            if (widget != null) widget.D();
            k++;
        }
        if (this.widgetCount == 0 || this.firstWidget == null) {
            return;
        }
        boolean chainWrap = (resize && bias == 0);
        // first and last visible widgets
        int firstMatch = -1;
        int lastMatch = -1;
        // These are loop positions, not array offsets, so with reverse they count from the run's
        // end, matching the order of the i5 loop below.
        for (int i2 = 0; i2 < this.widgetCount && this.firstIndex + (j = reverse ? (this.widgetCount - 1 - i2) : i2) < this.container.b1; i2++) {
            ConstraintWidget w = this.container.a1[this.firstIndex + j];
            if (w != null && w.h0 == 0) {
                if (firstMatch == -1) { firstMatch = i2; }
                lastMatch = i2;
            }
        }
        int cont = this.orientation;
        ConstraintWidget m = this.firstWidget;
        // In orientation 0, rightAnchor is m.J and leftAnchor is m.L. For example, topMargin 8
        // with bias 1 and Q0 4 passes 12 with this.topAnchor to rightAnchor.a.
        if (cont == 0) {
            m.k0 = this.container.E0;
            ConstraintAnchor leftAnchor = m.L;
            ConstraintAnchor rightAnchor = m.J;
            int x = this.topMargin;
            if (bias > 0) { x += this.container.Q0; }
            rightAnchor.a(this.topAnchor, x);
            if (resize) { leftAnchor.a(this.bottomAnchor, this.bottomMargin); }
            if (bias > 0) { this.topAnchor.d.L.a(rightAnchor, 0); }
            ConstraintWidget baselineWidget = m;
            // When S0 is 3 and m's E is false, the first child in walking order with E set becomes
            // baselineWidget; with none, it stays m.
            if (this.container.S0 == 3 && !m.E) {
                for (int i4 = 0; i4 < this.widgetCount; i4++) {
                    int i3 = this.firstIndex + (reverse ? (this.widgetCount - 1 - i4) : i4);
                    if (i3 >= this.container.b1) {
                        break;
                    }
                    ConstraintWidget w = this.container.a1[i3];
                    if (w.E) {
                        baselineWidget = w;
                        break;
                    }
                }
            }
            ConstraintWidget previous = null;
            for (int i5 = 0; i5 < this.widgetCount && this.firstIndex + (j = reverse ? (this.widgetCount - 1 - i5) : i5) < this.container.b1; i5++) {
                ConstraintWidget w = this.container.a1[this.firstIndex + j];
                if (w != null) {
                    ConstraintAnchor l = w.J;
                    ConstraintAnchor r = w.L;
                    ConstraintAnchor t = w.I;
                    // Position 0 gets f with startAnchor and the last position gets f with
                    // endAnchor, so with reverse the run's last array entry takes the start.
                    if (i5 == 0) {
                        w.f(t, this.startAnchor, this.startMargin);
                    }
                    // Style and bias go on the child at firstIndex. F0 and L0 override D0 and J0
                    // only for a run at index 0; otherwise H0 and N0 do when resize is set and H0
                    // is not -1. Reverse mirrors the bias, e.g. 0.3 becomes 0.7.
                    if (j == 0) {
                        int chainStyle = this.container.D0;
                        float chainBias = this.container.J0;
                        if (reverse) { chainBias = 1.0F - chainBias; }
                        if (this.firstIndex == 0 && this.container.F0 != -1) {
                            chainStyle = this.container.F0;
                            chainBias = this.container.L0;
                            if (reverse) { chainBias = 1.0F - chainBias; }
                        } else if (resize && this.container.H0 != -1) {
                            chainStyle = this.container.H0;
                            chainBias = this.container.N0;
                            if (reverse) { chainBias = 1.0F - chainBias; }
                        }
                        w.j0 = chainStyle;
                        w.e0 = chainBias;
                    }
                    if (i5 == this.widgetCount - 1) {
                        w.f(w.K, this.endAnchor, this.endMargin);
                    }
                    // After the first child, t.a gets previous.K with P0 and previous.K.a gets t
                    // with 0. The first position with h0 of 0 swaps t's margin to startMargin. The
                    // position after the last such child swaps previous.K's margin to endMargin.
                    // Both swaps happen only when h() is true.
                    if (previous != null) {
                        ConstraintAnchor prodRight = previous.K;
                        t.a(prodRight, this.container.P0);
                        if (i5 == firstMatch) {
                            int endMargin = this.startMargin;
                            if (t.h()) { t.h = endMargin; }
                        }
                        prodRight.a(t, 0);
                        if (i5 == lastMatch + 1) {
                            int chainMargin = this.endMargin;
                            if (prodRight.h()) { prodRight.h = chainMargin; }
                        }
                    }
                    // Other children follow m by S0: 0 uses rightAnchor, 1 leftAnchor, and other
                    // values both, or the chain's top and bottom anchors with margins under
                    // chainWrap. S0 of 3 takes the M route only when child and baselineWidget both
                    // have E; otherwise it hits the default case.
                    if (w != m) {
                        int i7 = this.container.S0;
                        if (i7 == 3 && baselineWidget.E && w != baselineWidget && w.E) {
                            w.M.a(baselineWidget.M, 0);
                        } else {
                            switch (i7) {
                                case 0:
                                    l.a(rightAnchor, 0);
                                    break;
                                case 1:
                                    r.a(leftAnchor, 0);
                                    break;
                                default:
                                    if (chainWrap) {
                                        l.a(this.topAnchor, this.topMargin);
                                        r.a(this.bottomAnchor, this.bottomMargin);
                                    } else {
                                        l.a(rightAnchor, 0);
                                        r.a(leftAnchor, 0);
                                    }
                                    break;
                            }
                        }
                    }
                    previous = w;
                }
            }
        } else {
            m.j0 = this.container.D0;
            ConstraintAnchor topAnchor = m.I;
            ConstraintAnchor bottomAnchor = m.K;
            int y = this.startMargin;
            if (bias > 0) { y += this.container.P0; }
            // Reverse moves the leading margin to the end side. For example, startMargin 8 with
            // bias 1 and P0 4 passes 12 with endAnchor to bottomAnchor.a.
            if (reverse) {
                bottomAnchor.a(this.endAnchor, y);
                if (resize) { topAnchor.a(this.startAnchor, this.endMargin); }
                if (bias > 0) { this.endAnchor.d.I.a(bottomAnchor, 0); }
            } else {
                topAnchor.a(this.startAnchor, y);
                if (resize) { bottomAnchor.a(this.endAnchor, this.endMargin); }
                if (bias > 0) { this.startAnchor.d.K.a(topAnchor, 0); }
            }
            ConstraintWidget previous = null;
            // This loop always walks forward and never mirrors the bias; reverse affects only the
            // outer anchors above and the R0 cases below.
            for (int i8 = 0; i8 < this.widgetCount && (j = this.firstIndex + i8) < this.container.b1; i8++) {
                ConstraintWidget w = this.container.a1[j];
                if (w != null) {
                    ConstraintAnchor t = w.I;
                    ConstraintAnchor l = w.J;
                    ConstraintAnchor r = w.K;
                    if (i8 == 0) {
                        w.f(l, this.topAnchor, this.topMargin);
                        int chainStyle = this.container.E0;
                        float chainBias = this.container.K0;
                        if (this.firstIndex == 0 && this.container.G0 != -1) {
                            chainStyle = this.container.G0;
                            chainBias = this.container.M0;
                        } else if (resize && this.container.I0 != -1) {
                            chainStyle = this.container.I0;
                            chainBias = this.container.O0;
                        }
                        w.k0 = chainStyle;
                        w.f0 = chainBias;
                    }
                    if (i8 == this.widgetCount - 1) {
                        w.f(w.L, this.bottomAnchor, this.bottomMargin);
                    }
                    if (previous != null) {
                        ConstraintAnchor connection = previous.L;
                        l.a(connection, this.container.Q0);
                        if (i8 == firstMatch) {
                            int topGap = this.topMargin;
                            if (l.h()) { l.h = topGap; }
                        }
                        connection.a(l, 0);
                        if (i8 == lastMatch + 1) {
                            int chainMarginY = this.bottomMargin;
                            if (connection.h()) { connection.h = chainMarginY; }
                        }
                    }
                    // Without reverse, R0 of 0 uses topAnchor, 1 bottomAnchor and 2 both, or
                    // this.startAnchor and this.endAnchor under chainWrap. With reverse, 0 and 1
                    // swap and 2 always uses m's anchors. Other R0 values make no call.
                    if (w != m) {
                        int stV = this.container.R0;
                        if (reverse) {
                            switch (stV) {
                                case 0:
                                    r.a(bottomAnchor, 0);
                                    break;
                                case 1:
                                    t.a(topAnchor, 0);
                                    break;
                                case 2:
                                    t.a(topAnchor, 0);
                                    r.a(bottomAnchor, 0);
                                    break;
                            }
                        } else {
                            switch (stV) {
                                case 0:
                                    t.a(topAnchor, 0);
                                    break;
                                case 1:
                                    r.a(bottomAnchor, 0);
                                    break;
                                case 2:
                                    if (chainWrap) {
                                        t.a(this.startAnchor, this.startMargin);
                                        r.a(this.endAnchor, this.endMargin);
                                    } else {
                                        t.a(topAnchor, 0);
                                        r.a(bottomAnchor, 0);
                                    }
                                    break;
                            }
                        }
                    }
                    previous = w;
                }
            }
        }
    }

    /**
     * Orientation 1 drops the Q0 that addWidget appended after the last child, e.g. totalHeight
     * 210 with Q0 10 reports 200; orientation 0 returns the stored maximum. getChainWidth mirrors
     * this with P0.
     */
    public final int getChainHeight() {
        int height = this.totalHeight;
        return this.orientation == 1 ? height - this.container.Q0 : height;
    }

    public final int getChainWidth() {
        int width = this.totalWidth;
        return this.orientation == 0 ? width - this.container.P0 : width;
    }

    /**
     * Integer division splits the size, e.g. 250 among 3 children gives 83 each and drops 1. Only
     * MATCH_CONSTRAINT children whose r (or s) is 0 are set FIXED to it through V.
     */
    public final void matchConstraintSizes(int containerHeight) {
        int eq = this.matchConstraintCount;
        if (eq != 0) {
            Flow container = this.container;
            int width = this.widgetCount;
            int matched = containerHeight / eq;
            for (int y = 0; y < width && (y + this.firstIndex) < container.b1; ++y) {
                ConstraintWidget child = container.a1[y + this.firstIndex];
                if (this.orientation == 0) {
                    if (child != null && child.T[0] == DimensionMode.MATCH_CONSTRAINT && child.r == 0) {
                        container.V(child, DimensionMode.FIXED, matched, child.T[1], child.k());
                    }
                } else if (child != null && child.T[1] == DimensionMode.MATCH_CONSTRAINT && child.s == 0) {
                    container.V(child, child.T[0], child.q(), DimensionMode.FIXED, matched);
                }
            }
            // firstWidget and the totals are rebuilt from the new sizes; orientation 0 sums q()
            // plus P0 here instead of U. matchConstraintCount is left as it was.
            int w = 0;
            int h = 0;
            this.firstWidget = null;
            this.maxWidgetSize = 0;
            int i9 = this.widgetCount;
            for (int j3 = 0; j3 < i9 && (j3 + this.firstIndex) < container.b1; ++j3) {
                ConstraintWidget child = container.a1[j3 + this.firstIndex];
                if (this.orientation == 0) {
                    int width2 = child.q() + (child.h0 != 8 ? container.P0 : 0);
                    w += width2;
                    int containerWidth = container.T(child, this.measureMode);
                    if (this.firstWidget == null || this.maxWidgetSize < containerWidth) {
                        this.firstWidget = child;
                        this.maxWidgetSize = containerWidth;
                        h = containerWidth;
                    }
                } else {
                    int s1 = container.U(child, this.measureMode);
                    int s2 = container.T(child, this.measureMode);
                    h += s2 + (child.h0 != 8 ? container.Q0 : 0);
                    if (this.firstWidget == null || this.maxWidgetSize < s1) {
                        this.firstWidget = child;
                        this.maxWidgetSize = s1;
                        w = s1;
                    }
                }
            }
            this.totalWidth = w;
            this.totalHeight = h;
        }
    }

    /**
     * Only orientation, anchors, margins and measureMode change; firstWidget, firstIndex, counts
     * and totals from earlier addWidget calls are kept.
     */
    public final void configure(int orientation, ConstraintAnchor start, ConstraintAnchor top,
                                ConstraintAnchor end, ConstraintAnchor bottom,
                                int startMargin, int topMargin, int endMargin, int bottomMargin,
                                int measureMode) {
        this.orientation = orientation;
        this.startAnchor = start;
        this.endAnchor = end;
        this.topAnchor = top;
        this.bottomAnchor = bottom;
        this.startMargin = startMargin;
        this.topMargin = topMargin;
        this.endMargin = endMargin;
        this.bottomMargin = bottomMargin;
        this.measureMode = measureMode;
    }
}
