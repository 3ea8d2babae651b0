/*
 * One class plays many small roles, chosen by the int type given to its constructor. The per-role
 * state sits in value, and each interface method casts value to the type its role expects. Calling
 * a method whose cast does not match the stored object throws ClassCastException. The int
 * constructor picks value from the type. The other constructors fix both type and value from their
 * argument. createLoader switches on type again, so the two switches must agree.
 */
package unnamed;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.net.Uri;
import android.util.Log;
import android.widget.EditText;

import androidx.work.impl.WorkDatabase;

import com.google.android.gms.internal.play_billing.zzbw;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The library part of the recovered MultiHandler, an R8 merge of library lambdas (Glide loaders,
 * protobuf schemas, Crashlytics settings, WorkManager ids) and of a reminder time picker that this
 * version no longer has. The app's own part (onSuccess of the language install) is in
 * MultiHandler. Left out of the build: the libraries ship their own.
 */
public final class MergedLibraryHandlers implements BytesSource, LoaderFactory, AssetOpener, DigestUpdater, OnSuccessListener, ValueSource, SettingsBuilder, TimeChangeListener, JsonEncoder, JobIdSource, PayloadSource, Shutdownable {
    /**
     * Selects the role. Both the int constructor and createLoader branch on it, so a new role
     * needs matching cases in both.
     */
    public final int type;
    /**
     * Public and mutable. Its runtime type must match the cast in whichever method is called for
     * this instance.
     */
    public Object value;

    public MergedLibraryHandlers(int type) {
        this.type = type;

        // Types 8, 14 and 27 get their own state. Type 27 gets the four-byte buffer used by
        // updateDigest. Every other type falls to the default branch and stores a composite
        // message-info source.
        switch (type) {
            case 8: {
                value = new KeyedFactory(29);
                break;
            }
            case 14: {
                value = new ValueBox(23);
                break;
            }
            case 27: {
                value = ByteBuffer.allocate(4);
                break;
            }
            default: {
                final SchemaRegistry schema = SchemaRegistry.INSTANCE;
                MessageInfoSource infoSource;
                // Use the descriptor-based factory when the protobuf runtime provides one
                try {
                    // A static getInstance with no arguments is called by reflection. Any
                    // exception, such as the class being absent, selects DEFAULT_FACTORY instead.
                    infoSource = (MessageInfoSource) Class.forName("androidx.datastore.preferences.protobuf.DescriptorMessageInfoFactory").getDeclaredMethod("getInstance", null).invoke(null, null);
                } catch (Exception e) {
                    infoSource = DEFAULT_FACTORY;
                }
                // The shared factory and the one chosen above become the composite's sources, in
                // this order.
                final MessageInfoSource[] delegates = {InfoFactories.SHARED, infoSource};
                final CompositeInfoSource messageInfoFactory = new CompositeInfoSource();
                messageInfoFactory.sources = delegates;
                final Charset set = Charsets.DEFAULT;
                value = messageInfoFactory;
            }
        }
    }

    /**
     * value stays null here. It must be assigned through the public field before calling any
     * method that dereferences it.
     */
    public MergedLibraryHandlers(int type, boolean unused) {
        this.type = type;
    }

    public MergedLibraryHandlers(EditText editText) {
        this.type = 10;
        this.value = new EditTextHelper(editText, 27);
    }

    /**
     * The file sits in the directory held in the tuple's third slot. readCachedSettings later
     * opens this same File.
     */
    public MergedLibraryHandlers(ObjectTuple value) {
        this.type = 6;
        this.value = new File((File) value.third, "com.crashlytics.settings.json");
    }

    public MergedLibraryHandlers(BillingWrapper wrapper) {
        this.type = 20;
        this.value = (zzbw) wrapper.client;
    }

    /**
     * value must be a JsonConfig. An IOException is dropped, so the result is whatever text
     * reached the writer before it.
     */
    public String toJson(Object json) {
        StringWriter sw = new StringWriter();
        try {
            JsonConfig configuration = (JsonConfig) value;
            JsonOutput writer = new JsonOutput(sw, configuration.adapters, configuration.indent, configuration.escaping, configuration.nulls);
            writer.write(json);
            writer.finish();
            writer.out.flush();
        }
        catch (IOException e)
        {}
        return sw.toString();
    }

    @Override
    public byte[] getBytes() {
        byte[] bytes = (byte[]) value;

        return bytes;
    }

    @Override
    public void updateTime(int hours, int min) {
        TimeDialogFragment dialogFragment = (TimeDialogFragment) value;
        dialogFragment.hour = hours;
        dialogFragment.minute = min;
        // %02d pads both fields to two digits, so 7 and 5 show as "07:05".
        dialogFragment.timeText.setText(String.format("%02d:%02d", hours, dialogFragment.minute));
    }

    @Override
    public Object buildSettings() {
        ObjectTuple builder = (ObjectTuple) value;

        Object object = new BuiltSettings(
                (SettingsInput) builder.first, (SettingsInput) builder.second, (SettingsInput) builder.third,
                (SettingsInput) builder.fourth, (SettingsFactory) builder.fifth, (SettingsFactory) builder.sixth, (SettingsOption) builder.seventh
        );

        return object;
    }

    /**
     * A null value hashes nothing, not even bytes. Otherwise the bytes go in first, then the
     * integer as four bytes.
     */
    @Override
    public void updateDigest(byte[] bytes, Object value, MessageDigest messageDigest) {
        Integer integer = (Integer) value;
        if (integer == null)
            return;
        messageDigest.update(bytes);
        // The one shared buffer is rewound and refilled on every call. Locking it keeps two
        // threads from interleaving those steps.
        synchronized ((ByteBuffer) this.value) {
            ((Buffer) this.value).position(0);
            messageDigest.update(((ByteBuffer) this.value).putInt(integer.intValue()).array());
        }
    }

    /**
     * The class lock serialises allocation across instances. Example with default_ 10: stored 5
     * writes 6 and returns 5. Stored 11 writes 12, is then reset to 1, and returns 0. No stored
     * value counts as 0, writes 1 and returns 0.
     */
    public int allocateJobId(int default_) {
        int maxValue = Integer.MAX_VALUE;
        synchronized (MergedLibraryHandlers.class) {
            WorkDatabase workDatabase = (WorkDatabase) this.value;
            workDatabase.c();
            int nextJobScheduler = 0;
            int nextJobScheduler2;
            try {
                Long a = workDatabase.h().getLongValue("next_job_scheduler_id");
                if (a != null)
                    nextJobScheduler2 = a.intValue();
                else
                    nextJobScheduler2 = 0;
                // Wrapping at Integer.MAX_VALUE avoids incrementing into a negative id.
                if (nextJobScheduler2 == maxValue)
                    nextJobScheduler = 0;
                else
                    nextJobScheduler = nextJobScheduler2 + 1;
                ((WorkDatabase) this.value).h().insertPreference(new PreferenceEntry("next_job_scheduler_id", nextJobScheduler));
                workDatabase.j();
            } finally {
                // Sits in finally, so it runs after c() even when the read or insert throws and
                // j() is skipped.
                workDatabase.g();
            }
            // An id outside [0, default_] resets the stored counter and yields 0
            if (nextJobScheduler2 >= 0 && nextJobScheduler2 <= default_)
                nextJobScheduler = nextJobScheduler2;
            else {
                ((WorkDatabase) this.value).h().insertPreference(new PreferenceEntry("next_job_scheduler_id", 1L));
                nextJobScheduler = 0;
            }
        }
        return nextJobScheduler;
    }

    public void shutdown() {
        LoggerProxy messageLoggerProxy = (LoggerProxy) value;
        messageLoggerProxy.target.stop();
    }

    @Override
    public Object get() {
        return value;
    }

    /**
     * Locking on the CrashController handles concurrent uncaught exceptions one at a time. The
     * debug line is logged only when the tag allows DEBUG (level 3).
     */
    public void handleUncaughtException(SettingsSource settingsSource, Thread thread, Throwable throwable) {
        CrashController crashlyticsCore = (CrashController) value;
        synchronized (crashlyticsCore) {
            String str = "Handling uncaught exception \"" + throwable + "\" from thread " + thread.getName();

            if (Log.isLoggable("FirebaseCrashlytics", 3))
                Log.d("FirebaseCrashlytics", str, null);

            ThreadGuard.check();

            final long currentTimeMillis = System.currentTimeMillis();

            final UncaughtExceptionTask runnable = new UncaughtExceptionTask(crashlyticsCore, currentTimeMillis, throwable, thread, settingsSource);
            Task task = ((TaskWorker) crashlyticsCore.workerPool.worker).submit(runnable);
            try {
                // Blocks the crashing thread until the submitted task finishes or the wait times
                // out. Any failure is only logged, never rethrown.
                TaskUtils.awaitResult(task);
            } catch (TimeoutException e1) {
                Log.e("FirebaseCrashlytics", "Cannot send reports. Timed out while fetching settings.", null);
            } catch (Exception e2) {
                Log.e("FirebaseCrashlytics", "Error handling uncaught exception", e2);
            }
        }
    }

    /**
     * Does not read value, so any instance returns a new fetcher over the given path with mode 1.
     */
    @Override
    public AssetDataFetcher openAsset(AssetManager assets, String startingPathSegment) {
        return new AssetFileFetcher(assets, startingPathSegment, 1);
    }

    /**
     * A missing or non-integer settings_version makes getInt throw JSONException. Only version 3
     * gets SettingsComponent(6). Every other version logs an error and uses DefaultComponent(1).
     * Either transform receives this.value cast to SettingsComponent.
     */
    public SettingsData transformSettings(JSONObject json) throws JSONException {
        int version = json.getInt("settings_version");

        SettingsTransform transform;

        if (version != 3) {
            Log.e("FirebaseCrashlytics", "Could not determine SettingsJsonTransform for settings version " + version + ". Using default settings values.", null);
            transform = new DefaultComponent(1);
        } else {
            transform = new SettingsComponent(6);
        }

        return transform.toSettings((SettingsComponent) this.value, json);
    }

    /**
     * Returns null when the file is absent or when reading or parsing throws. The finally block
     * runs on every path, including before the stream was opened.
     */
    public JSONObject readCachedSettings() {
        FileInputStream mFile = null;
        try {
            boolean loggable = Log.isLoggable("FirebaseCrashlytics", 3);
            if (loggable) {
                Log.d("FirebaseCrashlytics", "Checking for cached settings...", null);
            }

            File file = (File) this.value;
            if (!file.exists()) {
                if (Log.isLoggable("FirebaseCrashlytics", 2)) {
                    Log.v("FirebaseCrashlytics", "Settings file does not exist.", null);
                }
                return null;
            }
            mFile = new FileInputStream(file);
            return new JSONObject(IoUtils.readFully(mFile));
        } catch (Exception e) {
            Log.e("FirebaseCrashlytics", "Failed to fetch cached settings", e);
            return null;
        } finally {
            IoUtils.closeQuietly(mFile, "Error while closing settings cache file.");
        }
    }

    /**
     * Types 8 and 14 reuse the state made by the int constructor. Type 3 expects an AssetManager
     * in value. Every other type expects Resources.
     */
    @Override
    public DataLoader createLoader(LoaderRegistry multiFactory) {
        switch (type) {
            case 8:
                return new LoaderWrapper((KeyedFactory) value, 1);

            case 14:
                return new ValueBoxLoader((ValueBox) value);

            case 3:
                return new ResourceLoader(0, (AssetManager) value, this);

            default:
                Resources resources = (Resources) value;
                return new ResourceLoader(resources, multiFactory.build(Uri.class, AssetFileDescriptor.class));
        }
    }

    @Override
    public Object getPayload() {
        return ((PayloadHolder) value).payload;
    }

    /**
     * Static, so it exists before any constructor runs and can serve as the reflection fallback.
     */
    public static final InfoFactories DEFAULT_FACTORY = new InfoFactories(1);
}
