/*
 * Sets up the application: the constructor seeds two inherited fields, and onCreate loads the ogg,
 * vorbis and vorbis-jni native libraries once per process, then reads a field of the Vorbis
 * decoder class so that class loads after its native code is in place.
 */
package com.cydafen.animalringtones;

import android.content.Context;
import android.content.res.Configuration;

import org.xiph.vorbis.decoder.VorbisDecoder;

import unnamed.AdApplication;
import unnamed.LibraryLoader;

public class AnimalRingtones extends AdApplication {

    public AnimalRingtones() {
        super();
        skipNextAppOpen = false;

        savedOrientation = Configuration.ORIENTATION_PORTRAIT;
    }

    @Override
    public final void onCreate() {
        super.onCreate();

        // Checked before and again under the lock so concurrent callers load once. A failure in
        // ogg or vorbis propagates and leaves the flag false, while a missing vorbis-jni is
        // swallowed and still marks the libraries loaded.
        if (!LibraryLoader.loaded) { // Checked again under the lock
            synchronized (LibraryLoader.class) {
                if (!LibraryLoader.loaded) {
                    Context context = getApplicationContext();

                    LibraryLoader.loadNativeLibrary(context, "ogg");
                    LibraryLoader.loadNativeLibrary(context, "vorbis");
                    try {
                        LibraryLoader.loadNativeLibrary(context, "vorbis-jni");
                    }
                    catch (UnsatisfiedLinkError ignored) {}
                    LibraryLoader.loaded = true;
                }
            }
        }

        try {
            // Reading the field makes the decoder class load
            int decoderValue = VorbisDecoder.a;
        }
        catch (Throwable ignored) {}
    }
}
