package unnamed;

import android.content.Context;
import android.net.Uri;

import com.amazonaws.regions.Regions;
import com.cydafen.animalringtones.R;

/**
 * Addresses of files in the sound store. The store's address is a setting: "storeUrl" in
 * ARpreferences, or else the sound_store_url resource for the region.
 */
public final class ImageUrlResolver {
    public static String getStoreUrl(Context context, String name, Regions region) {
        String base = context.getSharedPreferences("ARpreferences", Context.MODE_PRIVATE).getString("storeUrl",
                context.getString(R.string.sound_store_url, region.getName()));
        return base + Uri.encode(name);
    }

    /**
     * Before API 24 the store is reached over plain http.
     */
    public static String getStoreUrlLegacy(Context context, String name, Regions region) {
        return getStoreUrl(context, name, region).replaceFirst("^https:", "http:");
    }
}
