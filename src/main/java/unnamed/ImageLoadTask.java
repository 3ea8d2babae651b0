/*
 * In mode 0, gathers everything a detail screen needs for one RingtoneItem and posts an
 * ImageBindTask to the controller's handler; any other mode only calls reload on the controller.
 * Mode 0 stores a new cache, the image names and the file names on the controller. It reads the
 * item's decoded text, display name, drawable id and title colour by categoryIndex, and measures
 * the drawable without decoding its pixels.
 */
package unnamed;

import android.content.res.TypedArray;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import com.cydafen.animalringtones.BaseAdActivity;
import com.cydafen.animalringtones.R;

import java.util.ArrayList;
import java.util.Arrays;

public final class ImageLoadTask implements Runnable {
    public final int mode;
    public final DetailController owner;

    public ImageLoadTask(DetailController controller, int i) {
        this.mode = i;
        this.owner = controller;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                {
                    // The cache size is one sixteenth of the maximum heap in KiB: a 256 MiB heap
                    // gives 262144 / 16 = 16384.
                    int i = (int) (Runtime.getRuntime().maxMemory() / 1024L) / 16;
                    PictureCache cache = new PictureCache(i, 0);
                    DetailController controller = this.owner;
                    controller.cache = cache;
                    BaseAdActivity activity = controller.activity;
                    controller.imageNames = new ArrayList<>(Arrays.asList(activity.getResources().getStringArray(R.array.animals)));
                    RingtoneItem item = controller.item;
                    ArrayList arrayList = new ArrayList<>(Arrays.asList(activity.getResources().getStringArray(R.array.animals)));
                    String str = "";
                    // Text is looked up only when categoryIndex is inside the animals array, and
                    // otherwise str stays empty. The per-category array is named ext_ plus the
                    // animal name; a resource id of 0 skips the lookup, and a textIndex past its
                    // length also leaves str empty.
                    if (item.categoryIndex < arrayList.size()) {
                        int c = ResourceLookup.findResourceId("ext_" + ((String) arrayList.get(item.categoryIndex)), "array", activity.getPackageName());
                        if (c != 0) {
                            TypedArray obtainTypedArray = activity.getResources().obtainTypedArray(c);
                            if (item.textIndex < obtainTypedArray.length()) {
                                String decoded = TextDecoder.decode(obtainTypedArray.getString(item.textIndex));
                                // A null decode result is replaced by a fixed message, so the bind
                                // task always gets a non-null string.
                                str = decoded == null ? "Decoding text error!" : decoded;
                            }
                            obtainTypedArray.recycle();
                        }
                    }
                    arrayList.clear();
                    // Unlike the text lookup, this index is not range checked, so a categoryIndex
                    // beyond the names array throws IndexOutOfBoundsException.
                    String str2 = (String) new ArrayList<>(Arrays.asList(activity.getResources().getStringArray(R.array.animal_names))).get(item.categoryIndex);
                    int c2 = ResourceLookup.findResourceId((String) controller.imageNames.get(item.categoryIndex), "drawable", activity.getPackageName());
                    TypedArray obtainTypedArray3 = activity.getResources().obtainTypedArray(R.array.animals_title_color);
                    // The default colour is 0 when the entry has no value.
                    int color = obtainTypedArray3.getInt(item.categoryIndex, 0);
                    obtainTypedArray3.recycle();
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // With inJustDecodeBounds set, decodeResource only fills options with the
                    // image size and returns no bitmap, so its result is not kept.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeResource(activity.getResources(), c2, options);
                    controller.fileNames = FileNames.load(activity);
                    BitmapDrawable drawable = new BitmapDrawable(activity.getResources(), ResourceLookup.loadBitmap(activity, R.drawable.ic_dap_an));
                    // All binding of views is left to ImageBindTask, which runs on the handler's
                    // thread.
                    controller.handler.post(new ImageBindTask(controller, str2, str, drawable, options, c2, color));
                    return;
                }
            default:
                this.owner.reload();
                return;
        }
    }
}
