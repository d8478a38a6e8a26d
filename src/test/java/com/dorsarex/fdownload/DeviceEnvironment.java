/*
 * Replaces only getExternalStoragePublicDirectory. Every other Environment call keeps
 * ShadowEnvironment's behaviour, including the storage root this method builds on.
 */
package com.dorsarex.fdownload;

import android.os.Environment;
import java.io.File;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The device's shared storage, as Android has it: a public folder is the folder of that name at
 * the storage's root, and asking for it creates nothing. Robolectric's own keeps public folders
 * elsewhere and creates each as a directory, which fails for a file's path.
 */
@Implements(Environment.class)
public class DeviceEnvironment extends ShadowEnvironment {

    @Implementation
    protected static File getExternalStoragePublicDirectory(String type) {
        // For the type Movies the result is the root's Movies child; nothing is created, and
        // whether it exists is left to the caller.
        return new File(Environment.getExternalStorageDirectory(), type);
    }
}
