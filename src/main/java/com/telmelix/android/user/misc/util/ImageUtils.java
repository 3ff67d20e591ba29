/*
 * Loads catalog images into ImageViews through Picasso, keeping one Picasso instance per image
 * folder so that each has its own OkHttp disk cache of up to 2 GB inside that folder. Before
 * loading, the cached body file for the image URL is hashed with SHA-256 and compared with the
 * server checksum; a match makes the load try the cache first and fall back to the network.
 * Folders are removed in two steps: they are renamed with a ".delete" suffix, and a background
 * thread later deletes everything carrying that suffix. The class also reports folder sizes and
 * image counts, and averages colours sampled along a bitmap's edges.
 */
package com.telmelix.android.user.misc.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;
import com.telmelix.android.user.misc.config.AppConstants;
import com.telmelix.android.user.model.db.DBImageModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * This utility is used to set images, clear old images, get size of
 * image-folder, and directory of the image to display.
 *
 */
public class ImageUtils implements AppConstants {

    /**
     * 2147483648 bytes is 2^31, the most the OkHttp disk cache of each per-folder Picasso may
     * hold.
     */
    private static final long MAX_DISK_CACHE_SIZE = 2147483648L;// 2GB

    /**
     * Caches Picasso instances by the absolute path of their disk cache folder. It stays null
     * until the first getPicasso call with a non-null folder, and freeMemory sets it back to null.
     */
    private static Map<String, Picasso> map = null;

    /**
     * Used to show medium image size
     */
    private static final String SIZE_MEDIUM = "md";

    /**
     * Uses the medium size code, so it behaves the same as setImageMedium without a callback.
     */
    public static void setImage(Context context, ImageView ivImage, DBImageModel image) {
        setImage(context, ivImage, image, SIZE_MEDIUM);
    }

    /**
     * The "sm", "lg" and "orig" size codes used by these overloads are passed unchanged to
     * URLUtils.getImageURL and DBImageModel.getServerChecksum.
     */
    public static void setImageSmall(Context context, ImageView ivImage, DBImageModel image) {
        setImage(context, ivImage, image, "sm");
    }

    public static void setImageMedium(Context context, ImageView ivImage, DBImageModel image) {
        setImage(context, ivImage, image, SIZE_MEDIUM, null);
    }

    public static void setImageMedium(Context context, ImageView ivImage, DBImageModel image, Callback callback) {
        setImage(context, ivImage, image, SIZE_MEDIUM, callback);
    }

    public static void setImageLarge(Context context, ImageView ivImage, DBImageModel image) {
        setImageLarge(context, ivImage, image, null);
    }

    public static void setImageLarge(Context context, ImageView ivImage, DBImageModel image, Callback callback) {
        setImage(context, ivImage, image, "lg", callback);
    }

    public static void setImageOriginal(Context context, ImageView ivImage, DBImageModel image) {
        setImageOriginal(context, ivImage, image, null);
    }

    public static void setImageOriginal(Context context, ImageView ivImage, DBImageModel image, Callback callback) {
        setImage(context, ivImage, image, "orig", callback);
    }

    private static void setImage(Context context, ImageView ivImage, DBImageModel image, String size) {
        setImage(context, ivImage, image, size, null);
    }

    /**
     * Returns silently when there is no image, no uri or no positive catalog id, and also when no
     * URL can be built. The cache file name is the MD5 hex of the URL plus ".1", which is where
     * OkHttp's disk cache keeps a response body. The file only counts as offline-ready when its
     * SHA-256 equals the server checksum for this size.
     */
    private static void setImage(Context context, ImageView ivImage, DBImageModel image, String size,
                                 final Callback callback) {
        if (image == null || StringUtils.isEmptyString(image.uri) || image.catalog_id <= 0) {
            return;
        }

        String image_url = URLUtils.getImageURL(context, image, size);
        if (StringUtils.isEmptyString(image_url))
            return;

        String md5 = ImageUtils.calculateDigest("MD5", image_url);
        String serverChecksum = image.getServerChecksum(size);

        File dirImage = getImageDir(context, image.catalog_id);
        File imageFile = new File(dirImage, md5 + ".1");
        boolean isOffline = isValidSHA256(serverChecksum, imageFile);

        downloadAndDisplayImage(context, image, size, dirImage, ivImage, image_url, callback, isOffline);
    }

    /**
     * Goes straight to the global Picasso singleton, so it skips the per-catalog disk cache and
     * the checksum check that setImage performs.
     */
    public static void setImageDirectly(Context context, ImageView ivImage, DBImageModel image, String size,
                                        final Callback callback) {
        if (image != null && !StringUtils.isEmptyString(image.uri) && image.catalog_id > 0) {
            String image_url = URLUtils.getImageURL(context, image, size);
            if (!StringUtils.isEmptyString(image_url)) {
                Picasso.get().load(image_url).into(ivImage, callback);
            }
        }
    }

    /**
     * For catalog 42 this gives getDir(context, "42/image"), the same folder that becomes the
     * cache of that catalog's Picasso.
     */
    public static File getImageDir(Context context, int catalogId) {
        return getDir(context, String.valueOf(catalogId) + "/image");
    }

    /**
     * With external storage mounted, the path is <external root>/<package name>/<folderName>.
     * Otherwise folderName is ignored and the app cache directory is returned, so every folder
     * name maps to that same directory. A missing directory is created before it is returned; the
     * result of mkdirs is not checked.
     */
    public static File getDir(Context context, String folderName) {
        File dir;
        String packageName = context.getPackageName();
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            dir = new File(Environment.getExternalStorageDirectory(), "/" + packageName + "/" + folderName);
        } else {
            dir = context.getCacheDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * An Integer tag on the view is read as the view's width-to-height ratio. After a successful
     * load, getRatio compares the bitmap with that ratio and the view background is painted with a
     * top-bottom or left-right gradient from the image's edge colours. The caller's callback runs
     * after the background is set.
     */
    public static void downloadAndDisplayImage(final Context context, final DBImageModel image, final String size,
                                               final File dirImage, final ImageView iv, String url, final Callback callback,
                                               final boolean isOffline) {


        Object tag = iv.getTag();
        if (tag != null && tag instanceof Integer) {
            final int tag_ratio = ((Integer) tag).intValue();
            // tag_ratio is captured as a final local so the anonymous callback can use it once the
            // load finishes.
            downloadAndDisplayImageWithCallback(context, image, size, dirImage, iv, url, new Callback() {
                @Override
                public void onSuccess() {
                    int ratio = getRatio(iv, tag_ratio);
                    GradientDrawable gd = null;
                    // RATIO_DEFAULT has the same value as RATIO_TOP_TO_BOTTOM, so the last branch
                    // never runs; only these two values are checked here.
                    if (ratio == RATIO_TOP_TO_BOTTOM) {
                        int startColor = parseColor(image.color_top);
                        int endColor = parseColor(image.color_bottom);
                        gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{
                                startColor, endColor});
                    } else if (ratio == RATIO_LEFT_TO_RIGHT) {
                        int startColor = parseColor(image.color_left);
                        int endColor = parseColor(image.color_right);
                        gd = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{
                                startColor, endColor});
                    }
                    if (gd != null) {
                        // A zero radius gives the gradient square corners that fill the whole
                        // background.
                        gd.setCornerRadius(0f);
                        iv.setBackgroundDrawable(gd);
                    }

                    if (callback != null) {
                        callback.onSuccess();
                    }
                }

                @Override
                public void onError(Exception e) {
                    if (callback != null) {
                        callback.onError(e);
                    }
                }
            }, isOffline);
        } else {
            // Without an Integer tag, the caller's callback is passed through and no background is
            // drawn.
            downloadAndDisplayImageWithCallback(context, image, size, dirImage, iv, url, callback, isOffline);
        }
    }

    /**
     * Returns white for a null or empty string and for any text Color.parseColor rejects, for
     * example "#12"; otherwise it returns the parsed ARGB int.
     */
    private static int parseColor(String colorHasCode) {
        int color = Color.WHITE;
        if (!TextUtils.isEmpty(colorHasCode)) {
            try {
                color = Color.parseColor(colorHasCode);
            } catch (Exception e) {

            }
        }
        return color;
    }

    /**
     * Two paths. With no internet access, or with a verified cache file, Picasso first tries
     * OFFLINE, which serves the image only from its caches. If that fails, the wrapper's onError
     * falls back to a network load and hands it the original callback. With internet and no
     * verified file, it goes straight to the network.
     */
    public static void downloadAndDisplayImageWithCallback(final Context context, final DBImageModel image,
                                                           final String size, final File dirImage, final ImageView iv, final String url,
                                                           final Callback callback, boolean isOffline) {
        final Picasso picasso = getPicasso(context, dirImage);
        if (!WifiUtils.isInternetAccess(context) || isOffline) {
            // This wrapper holds back the caller's onError on the offline attempt; the caller only
            // sees the outcome of the network retry.
            Callback c = new Callback() {
                @Override
                public void onSuccess() {
                    if (callback != null) {
                        callback.onSuccess();
                    }
                }

                @Override
                public void onError(Exception e) {
                    loadImage(dirImage, iv, image, size, url, callback, picasso);
                }
            };
            picasso.load(url).networkPolicy(NetworkPolicy.OFFLINE).into(iv, c);
        } else {
            loadImage(dirImage, iv, image, size, url, callback, picasso);
        }
    }

    /**
     * NO_CACHE makes Picasso skip reading its caches and fetch from the network at high priority.
     * The response can still be written to this instance's disk cache for later offline loads.
     * Errors reach the callback unchanged.
     */
    private static void loadImage(File dirImage, ImageView iv, final DBImageModel image, final String size,
                                  final String url, final Callback callback, final Picasso picasso) {
        picasso.load(url).priority(Picasso.Priority.HIGH)
                .networkPolicy(NetworkPolicy.NO_CACHE).into(iv, callback);
    }

    /**
     * Creates a new instance each call, with no sharing; getPicasso stores one per folder so that
     * no folder gets more than one cache-owning instance while it sits in the map.
     */
    public static Picasso getPicassoNewInstance(Context context, File dirImage) {
        return new Picasso.Builder(context).downloader(new OkHttp3Downloader(dirImage, MAX_DISK_CACHE_SIZE))
                .build();
    }

    /**
     * A null folder falls back to the global Picasso.get() singleton, which is not stored in the
     * map. Otherwise the instance is looked up by absolute path and created on first use, so later
     * calls for the same folder reuse it until clearData or freeMemory removes it.
     */
    public static Picasso getPicasso(Context context, File dirImage) {
        Picasso picasso;
        if (dirImage == null)
            return Picasso.get();

        if (map == null)
            map = new HashMap<>();

        String key = dirImage.getAbsolutePath();
        picasso = map.get(key);
        if (picasso == null) {
            picasso = getPicassoNewInstance(context, dirImage);
            map.put(key, picasso);
        }
        return picasso;
    }

    /**
     * fetch() downloads into the cache without a target view, at low priority so it yields to
     * visible loads; the callback variant reports the result of the prefetch.
     */
    public static void downloadImage(Picasso picasso, String url, final Callback callback) {
        if (callback == null) {
            picasso.load(url).priority(Picasso.Priority.LOW).fetch();
        } else {
            picasso.load(url).priority(Picasso.Priority.LOW).fetch(callback);
        }
    }

    /**
     * Measures only the catalog's image folder, recursively; the size argument has no effect on
     * the result.
     */
    public static String getSizeInFormat(final Context context, final int catalogId, final String size) {
        File dirImage = getImageDir(context, catalogId);
        long fileSize = getFileSize(dirImage, 0);
        return getSizeInFormat(fileSize);
    }

    /**
     * Measures the whole catalog folder, which includes the image subfolder and anything else
     * stored beside it.
     */
    public static String getSizeInFormat(final Context context, final int catalogId) {
        File dirImage = getDir(context, String.valueOf(catalogId));
        long fileSize = getFileSize(dirImage, 0);
        return getSizeInFormat(fileSize);
    }

    public static String getSizeInFormat(File dirImage) {
        long fileSize = getFileSize(dirImage, 0);
        return getSizeInFormat(fileSize);
    }

    public static int getImagesCount(final Context context, final int catalogId) {
        File dirImage = getDir(context, String.valueOf(catalogId));
        return getImagesCount(dirImage);
    }

    /**
     * Counts every file in the tree recursively. Fewer than three gives 0. Otherwise one file is
     * subtracted before halving, for example 7 files give (7 - 1) / 2 = 3; integer division drops
     * any odd leftover.
     */
    public static int getImagesCount(File dirImage) {
        int noOfFiles = getFileCount(dirImage, 0);

        if (noOfFiles < 3) {
            return 0;
        }
        return (noOfFiles - 1) / 2; // each image is counted as two files
    }

    /**
     * Each unit is 1024 of the one below. For example 1536 bytes is 1.50 KB, and 3221225472 bytes
     * reaches 3072 MB, so it prints 3.00 GB. String.format uses the default locale, so the decimal
     * separator can be a comma.
     */
    public static String getSizeInFormat(long fileSize) {
        float dirSizeInKB = fileSize / 1024f;
        String sizeText;

        if (dirSizeInKB < 1024) {
            sizeText = String.format("%.2f", dirSizeInKB) + " KB";
        } else {
            float dirSizeInMb = dirSizeInKB / 1024f;
            if (dirSizeInMb < 1024)
                sizeText = String.format("%.2f", dirSizeInMb) + " MB";
            else {
                sizeText = String.format("%.2f", (dirSizeInMb / 1024f)) + " GB";
            }
        }
        return sizeText;
    }

    /**
     * The running total is passed down and returned, so subfolder sizes add onto the caller's sum;
     * callers start at 0. A path that is not a directory or cannot be listed gives list() == null
     * and adds nothing.
     */
    public static long getFileSize(final File dirImage, long fileSize) {
        String[] list = dirImage.list();
        if (list != null) {
            for (String str : list) {
                File file = new File(dirImage, str);
                if (file.isDirectory()) {
                    fileSize = getFileSize(file, fileSize);
                } else {
                    fileSize += file.length();
                }
            }
        }
        return fileSize;
    }

    /**
     * Uses the same accumulator pattern as getFileSize, but adds one per regular file and nothing
     * for folders.
     */
    private static int getFileCount(final File dir, int fileCount) {
        String[] list = dir.list();
        if (list != null) {
            for (String str : list) {
                File file = new File(dir, str);
                if (file.isDirectory()) {
                    fileCount = getFileCount(file, fileCount);
                } else {
                    fileCount += 1;
                }
            }
        }
        return fileCount;
    }

    /**
     * Works on the package root folder, or on the cache dir when storage is not mounted. For each
     * subfolder, it shuts down and drops every cached Picasso whose cache folder is that subfolder
     * or lies below it, so no instance keeps using a folder that is being renamed. The subfolder
     * is then marked for deletion.
     */
    public static void clearData(final Context context) {
        File dirImage = getDir(context, "");
        if (dirImage != null) {
            File[] files = dirImage.listFiles();
            if (files != null && files.length > 0) {
                for (File dir : files) {
                    if (dir != null && dir.isDirectory()) {
                        String key = dir.getAbsolutePath();
                        if (map != null) {
                            Iterator<Map.Entry<String, Picasso>> it = map.entrySet().iterator();
                            while (it.hasNext()) {
                                Map.Entry<String, Picasso> entry = it.next();
                                // Appending the separator before startsWith keeps folder "1" from
                                // matching a key under folder "12".
                                if (entry.getKey().equals(key) || entry.getKey().startsWith(key + File.separator)) {
                                    if (entry.getValue() != null)
                                        entry.getValue().shutdown();
                                    // Removing through the iterator avoids a
                                    // ConcurrentModificationException while looping over the map.
                                    it.remove();
                                }
                            }
                        }
                        deleteFile(context, dir);
                    }
                }
            }
        }

        cleanDirectory(context);
    }

    /**
     * Nothing is deleted here. A folder is renamed to <name>.<millis>.delete beside the root, and
     * a file is moved into the "trash.delete" folder as <name>.<millis>. Both names end in
     * ".delete", so cleanDirectory removes them later. The timestamp keeps repeated deletes of the
     * same name from colliding. The rename result is not checked.
     */
    public static void deleteFile(final Context context, final File file) {
        if (file.isDirectory()) {
            // getDir creates the target folder before renameTo runs, so the rename moves onto an
            // empty directory that already exists.
            file.renameTo(getDir(context, file.getName() + "." + System.currentTimeMillis() + ".delete"));
        } else {
            File rootDirectory = getDir(context, "trash.delete");
            String fileName = file.getName() + "." + System.currentTimeMillis();
            file.renameTo(new File(rootDirectory, fileName));
        }
    }

    /**
     * Marks the whole catalog folder for deletion after shutting down the Picasso cached for its
     * image subfolder, then starts a background cleanup.
     */
    public static void clearData(final Context context, final int catalogId) {
        File dir = getDir(context, String.valueOf(catalogId));
        if (dir != null) {
            // The catalog's image-folder Picasso keeps its disk cache in this folder.
            Picasso picasso = map != null ? map.remove(getImageDir(context, catalogId).getAbsolutePath()) : null;
            if (picasso != null)
                picasso.shutdown();
            // The timestamped name ends in ".delete", so cleanDirectory picks it up.
            dir.renameTo(getDir(context, dir.getName() + "." + System.currentTimeMillis() + ".delete"));
        }
        cleanDirectory(context);
    }

    /**
     * Renames a single subfolder inside the catalog folder, for example "image", to
     * <folderName>.<millis>.delete. Cleanup starts only if that subfolder exists. Picasso
     * instances cached for it are left in the map.
     */
    public static void clearData(Context context, int catalogId, String folderName) {
        File dir = getDir(context, String.valueOf(catalogId));
        if (dir != null && dir.exists()) {
            File folderDir = new File(dir, folderName);
            if (folderDir != null && folderDir.exists()) {
                File destDir = new File(dir, folderName + "." + System.currentTimeMillis() + ".delete");
                folderDir.renameTo(destDir);
                cleanDirectory(context);
            }
        }
    }

    /**
     * Deletes depth-first, because File.delete only removes empty directories. Non-directories and
     * null return without doing anything.
     */
    public static void removeDir(File dir) {
        if (dir == null || !dir.isDirectory() || !dir.exists())
            return;

        File[] files = dir.listFiles();
        if (files == null || files.length < 1) {
            dir.delete();
            return;
        }

        for (File file : files) {
            if (file.isDirectory()) {
                removeDir(file);
            } else {
                file.delete();
            }
        }
        dir.delete();
    }

    /**
     * When true, a background cleanup thread is running; it is reset at the end of run().
     */
    private static boolean isRunning = false;

    public static void cleanDirectory(final Context context) {
        cleanDirectory(context, false);
    }

    /**
     * A call made while a pass is running is skipped unless force is true, and a forced call
     * starts a second thread beside the first. The walk over the whole storage root runs off the
     * calling thread, and this method returns at once.
     */
    public static void cleanDirectory(final Context context, boolean force) {
        if (!isRunning || force) {
            isRunning = true;
            new Thread(new Runnable() {

                @Override
                public void run() {
                    File dirImage = getDir(context, "");
                    cleanDirectory(dirImage);
                    // If cleanDirectory throws, this reset is never reached, and later calls
                    // without force are skipped.
                    isRunning = false;
                }
            }).start();
        }
    }

    /**
     * A folder whose own name ends in ".delete" is removed whole. Otherwise only its children with
     * that suffix are removed, and other subfolders are searched recursively. An empty folder
     * returns at once, even if its name ends in ".delete".
     */
    private static void cleanDirectory(File dir) {
        if (dir == null || !dir.isDirectory())
            return;

        File[] listFiles = dir.listFiles();
        if (listFiles == null || listFiles.length < 1)
            return;

        if (dir.getName().endsWith(".delete")) {
            removeDir(dir);
        } else {
            for (File subFile : listFiles) {
                if (subFile.getName().endsWith(".delete")) {
                    removeDir(subFile);
                } else if (subFile.isDirectory()) {
                    cleanDirectory(subFile);
                }
            }
        }
    }

    /**
     * Shuts down every cached Picasso instance and drops the map. getPicasso builds fresh
     * instances on the next request.
     */
    public static void freeMemory() {
        if (map != null) {
            Collection<Picasso> values = map.values();
            for (Picasso picasso : values) {
                if (picasso != null)
                    picasso.shutdown();
            }
            map.clear();
            map = null;
        }
    }

    public static void setImageUri(final Context context, final ImageView iv, final Uri uri) {
        setImageUri(context, iv, uri, null);
    }

    /**
     * Uses the global singleton. Without internet access, only Picasso's caches are consulted, so
     * an uncached URI fails and reports to the callback if one is given.
     */
    public static void setImageUri(final Context context, final ImageView iv, final Uri uri, final Callback callback) {
        Picasso picasso = Picasso.get();
        if (WifiUtils.isInternetAccess(context)) {
            if (callback == null) {
                picasso.load(uri).into(iv);
            } else {
                picasso.load(uri).into(iv, callback);
            }
        } else {
            if (callback == null) {
                picasso.load(uri).networkPolicy(NetworkPolicy.OFFLINE).into(iv);
            } else {
                picasso.load(uri).networkPolicy(NetworkPolicy.OFFLINE).into(iv, callback);
            }
        }
    }

    /**
     * Returns four averaged edge colours in the order LEFT, TOP, RIGHT, BOTTOM, matching the
     * directions array. A view without a BitmapDrawable gets all white.
     */
    public static int[] getColorFromImageView(final ImageView iv) {
        int[] colors = new int[] { Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE }; // Default color
        Drawable drawable = iv.getDrawable();
        if (drawable != null && drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            Bitmap bitmap = bitmapDrawable.getBitmap();
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();

            Direction[] directions = new Direction[] { Direction.LEFT, Direction.TOP, Direction.RIGHT, Direction.BOTTOM };
            for (int i = 0, len = colors.length; i < len; i++) {
                colors[i] = getColorFromImageView(directions[i], bitmap, width, height);
            }
        }
        return colors;
    }

    /**
     * Samples about ten pixels along one edge, stepping by a tenth of the edge length. For a
     * height of 250 on the LEFT edge the step is 25, so y = 0, 25, ..., 225 gives 10 samples. A
     * height of 5 gives a step of 0, which is raised to 1, so all 5 pixels are read. Channel sums
     * are divided by the count with integer division.
     */
    private static int getColorFromImageView(final Direction direction, final Bitmap bitmap, final int width,
                                             final int height) {
        boolean isXUpdate = false;
        int max = 10;
        int diff = max;
        int x = 0;
        int y = 0;

        switch (direction) {
            case RIGHT:
                isXUpdate = false;
                x = width - 1;
                y = 0;
                diff = height / max;
                break;
            case LEFT:
                isXUpdate = false;
                x = 0;
                y = 0;
                diff = height / max;
                break;
            case TOP:
                isXUpdate = true;
                x = 0;
                y = 0;
                diff = width / max;
                break;
            case BOTTOM:
                isXUpdate = true;
                x = 0;
                y = height - 1;
                diff = width / max;
                break;
        }
        // bitmaps smaller than the sample count still need a step to move forward
        if (diff < 1) {
            diff = 1;
        }

        int count = 0;
        int alpha = 0;
        int redColor = 0;
        int greenColor = 0;
        int blueColor = 0;

        // An edge length that is not a multiple of ten leaves extra samples. A height of 255 steps
        // by 25 up to y = 250, giving 11 samples.
        while (x < width && y < height) {
            int pixel = bitmap.getPixel(x, y);
            alpha += Color.alpha(pixel);
            redColor += Color.red(pixel);
            greenColor += Color.green(pixel);
            blueColor += Color.blue(pixel);
            count++;
            if (isXUpdate)
                x += diff;
            else
                y += diff;
        }

        int color;
        if (count == 0) {
            color = Color.WHITE;
        } else {
            alpha /= count;
            redColor /= count;
            greenColor /= count;
            blueColor /= count;
            // An average of pure black, whatever its alpha, is replaced by white.
            if (redColor == 0 && blueColor == 0 && greenColor == 0) {
                color = Color.WHITE;
            } else {
                color = Color.argb(alpha, redColor, greenColor, blueColor);
            }
        }
        return color;
    }

    /**
     * RATIO_DEFAULT equals RATIO_TOP_TO_BOTTOM, so getRatio returns 1 when there is no view or no
     * bitmap.
     */
    private static final int RATIO_DEFAULT = 1;
    private static final int RATIO_TOP_TO_BOTTOM = 1;
    private static final int RATIO_LEFT_TO_RIGHT = 2;

    /**
     * Compares the bitmap's width/height with the view ratio taken from the tag. A 400x200 bitmap
     * gives 2.0, which is not below a tag of 1, so it returns the top-bottom value. A 200x400
     * bitmap gives 0.5, so it returns the left-right value.
     */
    public static int getRatio(final ImageView iv, final int vRatio) {
        int ratio = RATIO_DEFAULT;
        if (iv != null) {
            Drawable drawable = iv.getDrawable();
            if (drawable != null && drawable instanceof BitmapDrawable) {
                BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                Bitmap bitmap = bitmapDrawable.getBitmap();
                float width = 1.0f * bitmap.getWidth();
                float height = 1.0f * bitmap.getHeight();
                float iRatio = width / height;
                if (iRatio == vRatio || iRatio > vRatio) {
                    ratio = RATIO_TOP_TO_BOTTOM;
                } else {
                    ratio = RATIO_LEFT_TO_RIGHT;
                }
            }
        }
        return ratio;
    }

    /**
     * Runs the same checks and cache file lookup as setImage, without loading anything. It is true
     * only when the cached body's SHA-256 equals the server checksum for that size.
     */
    public static boolean isInStorage(Context context, DBImageModel image, String size) {
        if (image == null || StringUtils.isEmptyString(image.uri) || image.catalog_id <= 0) {
            return false;
        }
        String image_url = URLUtils.getImageURL(context, image, size);
        if (!StringUtils.isEmptyString(image_url)) {
            String md5 = ImageUtils.calculateDigest("MD5", image_url);
            String serverChecksum = image.getServerChecksum(size);

            File dirImage = getImageDir(context, image.catalog_id);
            File imageFile = new File(dirImage, md5 + ".1");
            return isValidSHA256(serverChecksum, imageFile);
        }
        return false;
    }

    /**
     * Decodes the cached body file only when its checksum is verified. Every other case returns
     * null, including a failed decode, where BitmapFactory itself returns null.
     */
    public static Bitmap getImageOfflineBitmap(Context context, DBImageModel image, String size) {
        if (image == null || StringUtils.isEmptyString(image.uri) || image.catalog_id <= 0) {
            return null;
        }

        String image_url = URLUtils.getImageURL(context, image, size);
        if (!StringUtils.isEmptyString(image_url)) {
            String md5 = ImageUtils.calculateDigest("MD5", image_url);
            String serverChecksum = image.getServerChecksum(size);

            File dirImage = getImageDir(context, image.catalog_id);
            File imageFile = new File(dirImage, md5 + ".1");
            boolean isOffline = isValidSHA256(serverChecksum, imageFile);
            if (isOffline) {
                FileInputStream fis = null;
                try {
                    fis = new FileInputStream(imageFile);
                    return BitmapFactory.decodeStream(fis);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } finally {
                    if (fis != null) {
                        try {
                            fis.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * False for an empty checksum or a missing file. The comparison is case-sensitive against
     * lowercase hex, and a digest that cannot be computed comes back as "", which never equals a
     * non-empty checksum.
     */
    public static boolean isValidSHA256(final String serverSha256, final File file) {
        if (TextUtils.isEmpty(serverSha256) || file == null || !file.exists()) {
            return false;
        }

        String calculatedSha256 = calculateDigest("SHA-256", file);
        return serverSha256.equals(calculatedSha256);
    }

    /**
     * getBytes() uses the platform default charset. An algorithm the platform does not offer gives
     * "" instead of throwing.
     */
    public static String calculateDigest(String algorithm, String str) {
        String calculatedDigest = "";
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
        }
        if (md != null) {
            byte[] bytes = str.getBytes();
            md.update(bytes);
            byte[] digest = md.digest();
            calculatedDigest = bytesToHexString(digest);
        }

        return calculatedDigest;
    }

    /**
     * Streams the file in 1 KB blocks. If an IOException stops the read, the digest covers only
     * the bytes read so far, and the stream is left unclosed on that path.
     */
    public static String calculateDigest(String algorithm, File file) {
        String calculatedDigest = "";
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
        }
        if (md != null) {
            byte[] buffer = new byte[1024];
            try {
                FileInputStream is = new FileInputStream(file);
                int read;
                while ((read = is.read(buffer)) > 0) {
                    md.update(buffer, 0, read);
                }
                is.close();
            } catch (IOException e) {
            }
            byte[] digest = md.digest();
            calculatedDigest = bytesToHexString(digest);
        }

        return calculatedDigest;
    }

    /**
     * Masks each byte with 0xFF so that negative bytes become 0..255, and zero-pads single digits.
     * Byte 0x0A becomes "0a" and byte -1 becomes "ff", giving two lowercase hex characters per
     * byte.
     */
    private static String bytesToHexString(byte[] bytes) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            String hex = Integer.toHexString(0xFF & bytes[i]);
            if (hex.length() == 1) {
                sb.append('0');
            }
            sb.append(hex);
        }
        return sb.toString();
    }

    /**
     * The edges sampled by getColorFromImageView; the public overload visits them in the order
     * LEFT, TOP, RIGHT, BOTTOM, not in declaration order.
     */
    public enum Direction {
        LEFT, RIGHT, TOP, BOTTOM;
    }
}
