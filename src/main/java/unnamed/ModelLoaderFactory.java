/*
 * Loader whose behaviour depends on type. Type 0 accepts any model and fetches it with
 * ModelFetcher kind 1. Type 1 accepts File models and uses kind 0. Any other type declines every
 * model and builds no load data.
 */
package unnamed;

import java.io.File;

public final class ModelLoaderFactory implements ModelLoader {
    public static final ModelLoaderFactory INSTANCE = new ModelLoaderFactory(0);
    public final int type;

    public ModelLoaderFactory(int type) {
        this.type = type;
    }

    @Override
    public final boolean handles(Object model) {
        int i = this.type;
        if (i != 0) {
            if (i != 1) {
                return false;
            }
            // With type 1, a model that is not a File fails this cast with a ClassCastException
            // instead of returning false.
            File file = (File) model;
            return true;
        }

        return true;
    }

    @Override
    public final LoadData buildLoadData(Object model, int width, int height, Options options) {
        int i = this.type;
        if (i != 0) {
            if (i != 1) {
                return null;
            }
            File file = (File) model;
            return new LoadData(new ObjectKey(file), new ModelFetcher(file, 0));
        }

        return new LoadData(new ObjectKey(model), new ModelFetcher(model, 1));
    }
}
