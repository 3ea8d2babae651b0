/*
 * The host's pieces are put in place before any activity starts: an empty temporary sound store
 * served by SoundStoreServer, its URL under "storeUrl" in the app preferences, and the
 * FileProvider and Firebase init providers with their authorities. The splash activity is set up,
 * and the intent it starts is used to build the main activity, so anything carried on that intent
 * reaches it as on a phone. Looper time is advanced between steps, because the screens wait on
 * delayed work. The server is stopped at the end of the run.
 */
package com.cydafen.animalringtones;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.core.content.FileProvider;

import com.google.firebase.provider.FirebaseInitProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;

import soundstore.SoundStoreServer;
import unnamed.ItemAdapter;
import unnamed.ListItem;

/**
 * The README's start example (not a test): Robolectric hosts the app as a phone would. It starts
 * the launcher activity, waits as a user would, prints what the main screen shows and saves a
 * picture of it as target/start-example.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartExample {
    @Test
    public void start() throws Exception {
        // The host's part: the sound store (an empty folder here) and the manifest's providers.
        File store = Files.createTempDirectory("store").toFile();
        SoundStoreServer server = SoundStoreServer.start(store);
        RuntimeEnvironment.getApplication().getSharedPreferences("ARpreferences", 0).edit()
                .putString("storeUrl", server.url()).commit();
        ProviderInfo provider = new ProviderInfo();
        provider.authority = "com.cydafen.animalringtones.fileprovider";
        provider.grantUriPermissions = true;
        Robolectric.buildContentProvider(FileProvider.class).create(provider);
        ProviderInfo firebase = new ProviderInfo();
        firebase.authority = "com.cydafen.animalringtones.firebaseinitprovider";
        Robolectric.buildContentProvider(FirebaseInitProvider.class).create(firebase);

        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // Advancing the looper by 700 ms lets the splash start the next activity. That started
        // intent is then used to build the main screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        Intent next = shadowOf(splash).getNextStartedActivity();
        ImagesActivity main = Robolectric.buildActivity(ImagesActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        RadioGroup tabs = main.findViewById(R.id.radio_animals_type);
        System.out.println("Category: " + ((RadioButton) main.findViewById(tabs.getCheckedRadioButtonId())).getText());
        ItemAdapter adapter = (ItemAdapter) ((androidx.recyclerview.widget.RecyclerView) main.findViewById(R.id.list_view)).getAdapter();
        System.out.println("Animals: " + adapter.getItemCount());
        // The loop throws if the adapter holds fewer than five items.
        for (int i = 0; i < 5; i++) System.out.println("  " + ((ListItem) adapter.items.get(i)).title);

        View root = main.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size in pixels. NATIVE graphics mode makes
        // draw render real pixels into it.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        // The relative path resolves against the working directory, and FileOutputStream throws if
        // the target folder does not exist.
        File png = new File("target/start-example.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 has no effect on the output.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved as " + png.getAbsolutePath());
        server.stop();
    }
}
