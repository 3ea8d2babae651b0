package unnamed;

import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.RadioButton;

import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.cydafen.animalringtones.BaseAdActivity;
import com.cydafen.animalringtones.ImagesActivity;
import com.cydafen.animalringtones.R;

import java.util.Collections;

/**
 * A single Runnable whose behaviour is chosen by kind. What first and second hold depends on that
 * kind: 5 queries the remove-ads product and starts its purchase, 10 installs a language, 14
 * scrolls the chosen category tab into view, 21 pads the list above the bottom bar.
 */
public final class SequentialExecutorWorker implements Runnable {

    // Selects which of the combined tasks this runnable performs.
    public final int kind;
    public Object first;
    public final Object second;

    /**
     * owner is kept in second and payload in first. The boolean is ignored.
     */
    public SequentialExecutorWorker(Object owner, Object payload, int kind, boolean ignored) {
        this.kind = kind;
        this.second = owner;
        this.first = payload;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 5:
                String str = (String) this.first;
                // A null product id stops here with a report and no query is sent.
                if (str != null) {
                    QueryProductDetailsParams.Product product = QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(str).setProductType(BillingClient.ProductType.INAPP).build();
                    QueryProductDetailsParams query = QueryProductDetailsParams.newBuilder()
                            .setProductList(Collections.singletonList(product)).build();
                    ((BillingManager) this.second).billingClient.queryProductDetailsAsync(query, new ProductDetailsCallback(this, 6));
                } else {
                    Log.w("BillingManager", "Product id must be provided.");
                }
                return;
            case 10:
                ((BaseActivity) this.second).installLanguage((String) this.first);
                return;
            case 14:
                Rect rect = new Rect();
                HorizontalScrollView horizontalScrollView = (HorizontalScrollView) ((ImagesActivity) this.second).findViewById(R.id.scroll_view);
                horizontalScrollView.getDrawingRect(rect);
                RadioButton radioButton = (RadioButton) this.first;
                float x = radioButton.getX();
                float rightEdge = ((float) radioButton.getWidth()) + x;
                float left = (float) rect.left;
                // A button cut off on the left is aligned to the left edge. A fully visible button
                // causes no scroll.
                if (left > x) {
                    horizontalScrollView.scrollTo((int) x, 0);
                    return;
                } else if (((float) rect.right) < rightEdge) {
                    // Scrolls just far enough to show the button's right edge. Example: visible
                    // rect left 100, right 400, button x 350, width 100 gives right edge 450, so
                    // scrollTo(450 - 400 + 100) = scrollTo(150).
                    horizontalScrollView.scrollTo((int) ((rightEdge - rect.right) + left), 0);
                    return;
                } else {
                    return;
                }
            case 21:
                RecyclerView recyclerView = (RecyclerView) this.first;
                try {
                    int bottomInset = WindowInsetsCompat.toWindowInsetsCompat(recyclerView.getRootWindowInsets()).getInsets(WindowInsetsCompat.Type.systemBars()).bottom;
                    View bottomBar = ((BaseAdActivity) this.second).findViewById(R.id.app_next_button);
                    int height = bottomBar != null ? bottomBar.getHeight() : 0;
                    recyclerView.setClipToPadding(false);
                    // Bottom padding is the inset bottom plus the bar height, with 0 when the
                    // bar is absent. Example: inset 48 and bar 120 give padding 168. With
                    // clip-to-padding off, items still draw under that padding.
                    recyclerView.setPadding(0, 0, 0, bottomInset + height);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            default:
                return;
        }
    }
}
