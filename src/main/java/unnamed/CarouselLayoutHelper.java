/*
 * Adapts a CarouselLayoutManager to BaseLayoutHelper. Scroll offset, start offset and layout space
 * are read from the manager on each call, and start and end padding are always zero. The constant
 * 1 is passed unchanged to the superclass constructor.
 */
package unnamed;

import com.google.android.material.carousel.CarouselLayoutManager;

public final class CarouselLayoutHelper extends BaseLayoutHelper {
    public final CarouselLayoutManager layoutManager;

    public CarouselLayoutHelper(CarouselLayoutManager carouselLayoutManager) {
        super(1);
        this.layoutManager = carouselLayoutManager;
    }

    @Override
    public final int getScrollOffset() {
        return this.layoutManager.o;
    }

    @Override
    public final int getStartOffset() {
        return this.layoutManager.E();
    }

    @Override
    public final int getLayoutSpace() {
        return this.layoutManager.n - this.layoutManager.F();
    }

    @Override
    public final int getStartPadding() {
        return 0;
    }

    @Override
    public final int getEndPadding() {
        return 0;
    }
}
