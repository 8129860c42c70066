package com.sonyericsson.insiderapp.utils;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.sonyericsson.insiderapp.Preferences;
import com.sonyericsson.insiderapp.exception.TechnicalException;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * File helpers: the insider files directory on internal or external storage, copying, zip
 * extraction and the offline assets.
 */
public class FileUtil {

    private static final String TAG = LogHelper.createTag(FileUtil.class);

    private static final String ENCODING = "UTF-8";

    private static final String NO_MEDIA_FILE = ".nomedia";

    /**
     * Asset folder of the offline version. It holds the offline responses and, per ccLc, the
     * product data.
     */
    private static final String OFFLINE_ASSET_FOLDER = "offline";

    private static final int BUFFER_SIZE = 8192;

    /**
     * Returns the directory holding all downloaded insider files, for the stored storage mode:
     * the app's files directory for INTERNAL, the app's directory on the external storage for
     * EXTERNAL. When no mode is stored yet, EXTERNAL is chosen if the external storage is
     * writable, otherwise INTERNAL, and the choice is saved.
     */
    public static File getInsiderFilesDir(Context context) {
        Preferences.InsiderFileStorageMode mode = Preferences.getInsiderFileStorageMode(context);
        if (mode == null) {
            mode = isExternalStorageWritable() ? Preferences.InsiderFileStorageMode.EXTERNAL
                    : Preferences.InsiderFileStorageMode.INTERNAL;
            Preferences.saveInsiderFileStorageMode(context, mode);
            Log.d(TAG, "no file storage mode stored, using " + mode);
        }
        return getInsiderFilesDir(context, mode);
    }

    /**
     * A null mode is treated as EXTERNAL, as in FileManager.getAvalibleStorageSpace.
     */
    private static File getInsiderFilesDir(Context context, Preferences.InsiderFileStorageMode mode) {
        if (Preferences.InsiderFileStorageMode.INTERNAL.equals(mode)) {
            return context.getFilesDir();
        }
        return getExternalFilesDir(context);
    }

    /**
     * getExternalFilesDir returns null while the storage is not mounted. The same path is then
     * built by hand, so callers always get a directory to report or check.
     */
    @SuppressWarnings("deprecation")
    private static File getExternalFilesDir(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = new File(Environment.getExternalStorageDirectory(), "Android/data/"
                    + context.getPackageName() + "/files");
        }
        return dir;
    }

    /**
     * True when the insider files directory exists (it is created if missing) and can be read.
     * In EXTERNAL mode the external storage must also be mounted.
     */
    public static boolean isInsiderFilesDirAccessible(Context context) {
        File dir = getInsiderFilesDir(context);
        if (Preferences.InsiderFileStorageMode.EXTERNAL.equals(Preferences.getInsiderFileStorageMode(context))) {
            String state = Environment.getExternalStorageState();
            if (!Environment.MEDIA_MOUNTED.equals(state) && !Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
                Log.w(TAG, "external storage not mounted: " + state);
                return false;
            }
        }
        if (!dir.exists() && !dir.mkdirs()) {
            Log.w(TAG, "could not create insider files dir: " + dir.getAbsolutePath());
            return false;
        }
        return dir.isDirectory() && dir.canRead();
    }

    /**
     * True when the external storage is mounted with read and write access.
     */
    public static boolean isExternalStorageWritable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Free bytes on the internal storage.
     */
    public static long getInternalStorageMemory(Context context) {
        return getAvailableBytes(context.getFilesDir());
    }

    /**
     * Free bytes on the external storage, 0 when it is not mounted.
     */
    public static long getExternalStorageMemory(Context context) {
        String state = Environment.getExternalStorageState();
        if (!Environment.MEDIA_MOUNTED.equals(state) && !Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            return 0L;
        }
        File dir = getExternalFilesDir(context);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return getAvailableBytes(dir);
    }

    @SuppressWarnings("deprecation")
    private static long getAvailableBytes(File dir) {
        try {
            StatFs stat = new StatFs(dir.getAbsolutePath());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                return stat.getAvailableBytes();
            }
            return (long) stat.getAvailableBlocks() * (long) stat.getBlockSize();
        } catch (IllegalArgumentException e) {
            // thrown by StatFs for a path that does not exist
            Log.e(TAG, "could not read free space of " + dir.getAbsolutePath(), e);
            return 0L;
        }
    }

    /**
     * Creates an empty ".nomedia" file in the directory, so the media scanner does not list the
     * app's images and videos. A null or missing directory is ignored, and a failure is only
     * logged.
     */
    public static void createNoMediaFile(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File noMedia = new File(dir, NO_MEDIA_FILE);
        if (!noMedia.exists()) {
            try {
                noMedia.createNewFile();
            } catch (IOException e) {
                Log.w(TAG, "could not create " + noMedia.getAbsolutePath(), e);
            }
        }
    }

    /**
     * Closes the stream, ignoring null and any IOException.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                Log.w(TAG, "error while closing stream", e);
            }
        }
    }

    /**
     * Copies everything from in to out, then closes both streams, also on failure.
     */
    public static void copyFile(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[BUFFER_SIZE];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    /**
     * Reads the whole stream as UTF-8 text and closes it.
     */
    public static String getStreamString(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[BUFFER_SIZE];
            int len;
            while ((len = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, len);
            }
        } finally {
            closeQuietly(in);
        }
        return bytes.toString(ENCODING);
    }

    /**
     * Writes the text as UTF-8 to the file, replacing its content. Missing parent directories are
     * created.
     */
    public static void writeStringAsFile(String text, File file) throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        Writer writer = new OutputStreamWriter(new FileOutputStream(file), ENCODING);
        try {
            writer.write(text);
            writer.flush();
        } finally {
            closeQuietly(writer);
        }
    }

    /**
     * Extracts the zip stream into the target directory, overwriting existing files, and closes
     * the stream. Backslashes in entry names are taken as separators. An entry that would end up
     * outside the target directory (for example through "..") fails the whole extraction with an
     * IOException; entries extracted before it stay.
     */
    public static void unzip(InputStream in, File targetDir) throws IOException {
        ZipInputStream zip = new ZipInputStream(in);
        try {
            if (!targetDir.exists() && !targetDir.mkdirs()) {
                throw new IOException("could not create directory " + targetDir.getAbsolutePath());
            }
            String basePath = targetDir.getCanonicalPath();
            byte[] buffer = new byte[BUFFER_SIZE];
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                String name = entry.getName().replace('\\', '/');
                File target = new File(targetDir, name);
                String targetPath = target.getCanonicalPath();
                if (!targetPath.equals(basePath) && !targetPath.startsWith(basePath + File.separator)) {
                    throw new IOException("zip entry outside of target directory: " + entry.getName());
                }
                if (entry.isDirectory() || name.endsWith("/")) {
                    if (!target.exists() && !target.mkdirs()) {
                        throw new IOException("could not create directory " + target.getAbsolutePath());
                    }
                } else {
                    File parent = target.getParentFile();
                    if (parent != null && !parent.exists() && !parent.mkdirs()) {
                        throw new IOException("could not create directory " + parent.getAbsolutePath());
                    }
                    OutputStream out = new FileOutputStream(target);
                    try {
                        int len;
                        while ((len = zip.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                        }
                    } finally {
                        closeQuietly(out);
                    }
                }
                zip.closeEntry();
            }
        } finally {
            closeQuietly(zip);
        }
    }

    /**
     * Deletes the file, or the directory with everything in it. Entries whose absolute path is in
     * excluding are kept, and so are the directories containing them. Returns true when
     * everything not excluded was deleted.
     */
    public static boolean deleteFileOrDirectory(File file, Set<String> excluding) {
        if (excluding.contains(file.getAbsolutePath())) {
            return true;
        }
        boolean success = true;
        boolean keepDir = false;
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    if (excluding.contains(child.getAbsolutePath())) {
                        keepDir = true;
                    } else if (!deleteFileOrDirectory(child, excluding)) {
                        success = false;
                    } else if (child.exists()) {
                        // a directory kept because something inside it is excluded
                        keepDir = true;
                    }
                }
            }
        }
        if (!keepDir && success && !file.delete()) {
            Log.w(TAG, "could not delete " + file.getAbsolutePath());
            success = false;
        }
        return success;
    }

    /**
     * Deletes everything inside the insider files directory of the given storage mode; the
     * directory itself stays. The mode is passed in because the caller may already have cleared
     * the preferences. A null mode means EXTERNAL.
     */
    public static void deleteAllData(Context context, Preferences.InsiderFileStorageMode mode) throws IOException {
        File dir = getInsiderFilesDir(context, mode);
        if (!deleteContent(dir)) {
            throw new IOException("could not delete all files in " + dir.getAbsolutePath());
        }
    }

    /**
     * Copies all insider files from the external to the internal storage and then removes them
     * from the external storage. The caller saves the new storage mode afterwards.
     */
    public static void copyDataToInternalStorage(Context context) throws IOException {
        moveData(getExternalFilesDir(context), context.getFilesDir());
    }

    /**
     * Copies all insider files from the internal to the external storage and then removes them
     * from the internal storage. The caller saves the new storage mode afterwards.
     */
    public static void copyDataToExternalStorage(Context context) throws IOException {
        if (!isExternalStorageWritable()) {
            throw new IOException("external storage is not writable");
        }
        moveData(context.getFilesDir(), getExternalFilesDir(context));
    }

    /**
     * The source is only emptied after everything has been copied, so a failed copy leaves the
     * source complete.
     */
    private static void moveData(File sourceDir, File targetDir) throws IOException {
        Log.d(TAG, "moving app data from " + sourceDir.getAbsolutePath() + " to " + targetDir.getAbsolutePath());
        if (sourceDir.exists()) {
            copyDirectory(sourceDir, targetDir);
            if (!deleteContent(sourceDir)) {
                Log.w(TAG, "not all files could be removed from " + sourceDir.getAbsolutePath());
            }
        } else if (!targetDir.exists() && !targetDir.mkdirs()) {
            throw new IOException("could not create directory " + targetDir.getAbsolutePath());
        }
    }

    private static void copyDirectory(File sourceDir, File targetDir) throws IOException {
        if (!targetDir.exists() && !targetDir.mkdirs()) {
            throw new IOException("could not create directory " + targetDir.getAbsolutePath());
        }
        File[] children = sourceDir.listFiles();
        if (children == null) {
            throw new IOException("could not list " + sourceDir.getAbsolutePath());
        }
        for (File child : children) {
            File target = new File(targetDir, child.getName());
            if (child.isDirectory()) {
                copyDirectory(child, target);
            } else {
                InputStream in = new FileInputStream(child);
                OutputStream out;
                try {
                    out = new FileOutputStream(target);
                } catch (IOException e) {
                    closeQuietly(in);
                    throw e;
                }
                copyFile(in, out);
            }
        }
    }

    /**
     * Deletes everything inside the directory but keeps the directory. A missing directory counts
     * as empty.
     */
    private static boolean deleteContent(File dir) {
        boolean success = true;
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (!deleteFileOrDirectory(child, new HashSet<String>())) {
                    success = false;
                }
            }
        }
        return success;
    }

    /**
     * Reads an offline response, stored as asset "offline/" + fileName, as UTF-8 text.
     * 
     * @throws TechnicalException if the asset is missing or cannot be read
     */
    public static String getOfflineFileContent(Context context, String fileName) throws TechnicalException {
        try {
            return getStreamString(context.getAssets().open(OFFLINE_ASSET_FOLDER + "/" + fileName));
        } catch (IOException e) {
            Log.e(TAG, "could not read offline file " + fileName, e);
            throw new TechnicalException(e);
        }
    }

    /**
     * Returns the keys of the products that the offline assets hold for the given ccLc, that is
     * the folder names under "offline/" + ccLc + "/Activities". The set is empty when there are
     * none or the assets cannot be listed.
     */
    public static Set<String> getOfflineProducts(Context context, int ccLc) {
        Set<String> products = new HashSet<String>();
        String folder = OFFLINE_ASSET_FOLDER + "/" + ccLc + "/Activities";
        try {
            String[] names = context.getAssets().list(folder);
            if (names != null) {
                for (String name : names) {
                    products.add(name);
                }
            }
        } catch (IOException e) {
            Log.e(TAG, "could not list offline products in " + folder, e);
        }
        return products;
    }
}
