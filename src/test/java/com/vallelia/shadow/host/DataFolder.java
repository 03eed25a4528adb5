package com.vallelia.shadow.host;

import android.app.QueuedWork;
import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.robolectric.RuntimeEnvironment;

/**
 * The app's data folder, kept between starts as a phone keeps it (-Ddata=DIR). DIR/shared_prefs
 * holds Android's own SharedPreferences XML files: restore() puts them where the app's
 * SharedPreferences read them, before the app is created; save() writes the app's files back once
 * its pending writes have finished.
 */
final class DataFolder {
    private final File prefs;

    DataFolder(File dir) {
        prefs = new File(dir, "shared_prefs");
    }

    /** Robolectric gives the app the data folder "PACKAGE-dataDir" of its temporary directory. */
    static File appDataDir(String packageName) {
        return RuntimeEnvironment.getTempDirectory().createIfNotExists(packageName + "-dataDir").toFile();
    }

    int restore(String packageName) throws IOException {
        return copy(prefs, new File(appDataDir(packageName), "shared_prefs"));
    }

    int save(Context app) throws IOException {
        QueuedWork.waitToFinish();
        return copy(new File(app.getDataDir(), "shared_prefs"), prefs);
    }

    private static int copy(File from, File to) throws IOException {
        File[] files = from.listFiles((dir, name) -> name.endsWith(".xml"));
        if (files == null) {
            return 0;
        }
        Files.createDirectories(to.toPath());
        for (File file : files) {
            Files.copy(file.toPath(), new File(to, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return files.length;
    }

    @Override
    public String toString() {
        return prefs.getParent();
    }
}
