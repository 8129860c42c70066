/*
 * Shows bitmaps from the filesystem in list-row image views through a soft-referenced cache keyed
 * by path. loadBitmap records which path each view currently wants and serves a cache hit at once.
 * On a miss it either loads inline or, when the subclass's loadImagesAsync returns true, gives the
 * load to a one-thread executor whose result is posted back through a Handler.
 * loadFilesystemBitmap is the only place that fills the cache. onDestroy stops the executor and
 * nulls both maps, and the null checks elsewhere then make later calls return early.
 */
package com.sonyericsson.insiderapp.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.sonyericsson.insiderapp.R;
import com.sonyericsson.insiderapp.assets.FileManager;
import com.sonyericsson.insiderapp.utils.LogHelper;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Base adapter class providing image cache handling.
 */
public abstract class AbstractImageCacheAdapter extends BaseAdapter {

	private static final String TAG = LogHelper.createTag(AbstractImageCacheAdapter.class);
	/**
	 * Holds the latest cache key requested for each view. Weak keys let dropped views be
	 * collected, and queued loads compare against this map to drop stale results.
	 */
	private Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	/**
	 * Soft references let the VM reclaim bitmaps under memory pressure; the lookup then yields
	 * null and the image is loaded again.
	 */
	private Map<String, SoftReference<Bitmap>> cache = Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());
	// single loader thread
	private ExecutorService pool = Executors.newFixedThreadPool(1);
	protected boolean useFadeIn;
	protected boolean useViewCache;

	private Bitmap getBitmapFromCache(String pPath) {
		// Returns null after onDestroy, when the key was never stored, or when the soft reference
		// was cleared.
		return cache == null || cache.containsKey(pPath) == false ? null : cache.get(pPath).get();
	}

	private void queueJob(final String pPhoneKey, final String pPath, final ImageView pImageView,
			final Context pContext) {

		// Built on the thread that calls queueJob, which needs a Looper, so handleMessage runs
		// there rather than on the worker thread.
		@SuppressLint("HandlerLeak")
		final Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				if (imageViews == null) {
					return;
				}

				final String tag = imageViews.get(pImageView);

				// skip if the image view has been reassigned to another path meanwhile
				if (tag == null || !tag.equals(getCacheKey(pPath))) {
					return;
				}

				if (pImageView != null) {
					// A null obj means the load returned no bitmap, so the view is cleared rather
					// than left showing an older image.
					if (msg.obj != null) {
						pImageView.startAnimation(AnimationUtils.loadAnimation(pContext, R.anim.dialog_fade_in));
						final Bitmap bmp = (Bitmap) msg.obj;
						pImageView.setImageBitmap(bmp);
						Log.d(TAG, "async setting bitmap in imageview: " + getCacheKey(pPath));
					} else {
						pImageView.setImageBitmap(null);
						Log.d(TAG, "failed to laod bitmap async: " + getCacheKey(pPath));
					}
				}
			}
		};

		// With one worker thread, loads run one at a time in submission order.
		pool.submit(new Runnable() {

			@Override
			public void run() {
				final Bitmap bmp = loadFilesystemBitmap(pPhoneKey, pPath, pContext);

				Message m = Message.obtain();
				m.obj = bmp;
				handler.sendMessage(m);
			}
		});
	}

	/**
	 * Warms the cache for a path without touching any view; the bitmap is stored only if loading
	 * returned one.
	 */
	protected void putInCache(final String pPhoneKey, final String pPath, final Context pContext) {
		loadFilesystemBitmap(pPhoneKey, pPath, pContext);
	}

	/**
	 * Shows the cached image for the given path in the image view, or loads it from the filesystem,
	 * asynchronously if {@link #loadImagesAsync()} returns true.
	 */
	protected void loadBitmap(String pPhoneKey, final String pPath, final ImageView pImageView,
			final Context pContext) {
		if (pPath == null || "".equals(pPath)) {
			Log.d(TAG, "found empty path, won't handle image");
			if (pImageView != null) {
				pImageView.setImageBitmap(null);
			}
			return;
		}

		// After onDestroy this map is null, so nothing is loaded or queued.
		if (imageViews == null) {
			return;
		}
		// Recorded before the lookup so that any earlier queued load for this view sees a
		// different key and is ignored.
		imageViews.put(pImageView, getCacheKey(pPath));
		pImageView.setTag(getCacheKey(pPath));
		Bitmap bitmap = getBitmapFromCache(getCacheKey(pPath));

		if (bitmap != null) {

			if (pImageView != null) {
				pImageView.setImageBitmap(bitmap);
			}
		} else {

			Log.d(TAG, "cache miss: " + getCacheKey(pPath));

			if (loadImagesAsync()) {
				queueJob(pPhoneKey, pPath, pImageView, pContext);
			} else {
				bitmap = loadFilesystemBitmap(pPhoneKey, pPath, pContext);
				if (pImageView != null) {
					pImageView.setImageBitmap(bitmap);
				}
			}
		}
	}

	protected abstract boolean loadImagesAsync();

	private Bitmap loadFilesystemBitmap(String pPhoneKey, final String pPath, final Context pContext) {
		Bitmap bmp = null;
		if (pPath != null && !"".equals(pPath)) {
			bmp = FileManager.getPhoneBitmap(pContext, pPhoneKey, pPath);
			Log.d(TAG, "image loaded from filesystem: " + getCacheKey(pPath) + " " + pPath);
		}
		// The field is read once, so the null check and the put use the same map even if onDestroy
		// nulls the field meanwhile.
		final Map<String, SoftReference<Bitmap>> currentCache = cache;
		if (bmp != null && currentCache != null) {
			Log.d(TAG, "cache put, new size: " + currentCache.size());
			currentCache.put(getCacheKey(pPath), new SoftReference<Bitmap>(bmp));
		}

		return bmp;
	}

	/**
	 * The key is the path unchanged; for example, path "a/b.png" is stored under "a/b.png".
	 */
	public static String getCacheKey(String pPath) {
		return pPath;
	}

	/**
	 * shutdownNow interrupts pending loads. A load that already finished may still post a message,
	 * which handleMessage drops because imageViews is then null.
	 */
	public void onDestroy() {
		Log.d(TAG, "on destroy, stop all threads");
		pool.shutdownNow();
		cache.clear();
		cache = null;
		imageViews.clear();
		imageViews = null;
		pool = null;
	}

	/**
	 * Releases the image cache adapter behind a list's adapter, also when header or footer rows
	 * wrap it. Any other adapter is left alone.
	 */
	public static void releaseFrom(ListAdapter adapter) {
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		if (adapter instanceof AbstractImageCacheAdapter) {
			((AbstractImageCacheAdapter) adapter).onDestroy();
		}
	}

	public boolean isUseViewCache() {
		return useViewCache;
	}

	public void setUseViewCache(boolean useViewCache) {
		this.useViewCache = useViewCache;
	}

}
