/*
 * Loads a thumbnail into an ImageView. A memory-cache hit is set at once. Otherwise a placeholder
 * is shown, and one of two shared worker threads downloads the image to disk if needed, decodes it
 * down toward the requested size and caches it in memory. The main thread then sets it only if the
 * view's tag still names this URL. addImageCache must be called before loadImage.
 */
package fr.beldelin.wear.watch.drive.faces.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import fr.beldelin.wear.watch.drive.Logger;

/**
 * Loads images from their URL into ImageViews: from the memory cache at once, else on a worker
 * thread from the disk cache or the network, decoded down to the image size.
 */
public class ImageFetcher {

    /**
     * Static, so every ImageFetcher shares these two threads and at most two images load at once.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);

    private final Context mContext;
    /**
     * The smallest side, in pixels, that decoding keeps; larger images are halved toward it.
     */
    private final int mImageSize;
    /**
     * Results are handed to the main thread, the only one that may touch the views.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Bitmap mLoadingBitmap;
    private ImageCache mImageCache;

    public ImageFetcher(Context context, int imageSize) {
        mContext = context;
        mImageSize = imageSize;
    }

    public void setLoadingImage(int resId) {
        // Decoded at full size from the resource; it is shown while each image loads.
        mLoadingBitmap = BitmapFactory.decodeResource(mContext.getResources(), resId);
    }

    /**
     * The fragment manager is not used; this only builds the cache from its parameters.
     */
    public void addImageCache(FragmentManager fragmentManager, ImageCache.ImageCacheParams params) {
        mImageCache = new ImageCache(params);
    }

    public void loadImage(final String url, final ImageView imageView) {
        Bitmap cached = mImageCache.getBitmapFromMemCache(url);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        // The view may be recycled for another URL before this one arrives: the tag tells.
        imageView.setTag(url);
        imageView.setImageBitmap(mLoadingBitmap);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = fetch(url);
                // On failure the view keeps the loading image and nothing is cached.
                if (bitmap == null) {
                    return;
                }
                mImageCache.addBitmapToMemCache(url, bitmap);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A recycled view now tagged with another URL keeps that URL's image.
                        if (url.equals(imageView.getTag())) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    /**
     * Runs on a worker thread. A file already on disk skips the network. A first pass reads only
     * the image's dimensions. The sample is doubled while both halved sides stay at least
     * mImageSize. For example, an 800 by 600 image with size 100 goes to 2 and then 4. At 8 the
     * height of 75 falls short, so it decodes at 200 by 150.
     */
    private Bitmap fetch(String url) {
        File file = mImageCache.getDiskCacheFile(url);
        try {
            if (!file.exists()) {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(5000);
                InputStream in = connection.getInputStream();
                // The body is streamed straight into the cache file, so later calls read it from
                // disk.
                FileOutputStream out = new FileOutputStream(file);
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                out.close();
                in.close();
                connection.disconnect();
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getPath(), options);
            int sample = 1;
            while (options.outWidth / (sample * 2) >= mImageSize && options.outHeight / (sample * 2) >= mImageSize) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            return BitmapFactory.decodeFile(file.getPath(), options);
        } catch (Exception e) {
            Logger.d("Image not loaded: " + url + " " + e);
            // Deleting the file keeps a partial download from being treated as cached on the next
            // call.
            file.delete();
            return null;
        }
    }
}
