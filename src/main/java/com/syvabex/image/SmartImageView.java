package com.syvabex.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * ImageView that produces its bitmap from a {@link SmartImage} on a background thread and shows it
 * on the UI thread once it is ready. The setters must be called on the UI thread.
 */
public class SmartImageView extends ImageView {

	private static final String TAG = "SmartImageView";

	private static final int LOADING_THREADS = 4;
	private static final int CONNECT_TIMEOUT = 5000;
	private static final int READ_TIMEOUT = 10000;

	/**
	 * Shared by all instances, so at most LOADING_THREADS images load at the same time.
	 */
	private static final ExecutorService threadPool = Executors.newFixedThreadPool(LOADING_THREADS);
	private static final Handler uiHandler = new Handler(Looper.getMainLooper());

	/**
	 * The image last requested. A result that arrives for an older request is dropped, so a slow
	 * load never replaces a newer picture.
	 */
	private SmartImage currentImage;

	public SmartImageView(Context context) {
		super(context);
	}

	public SmartImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SmartImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Downloads the image at the given URL off the UI thread and shows it. The picture shown so far
	 * stays until the new one has loaded; it is also kept if the download fails.
	 */
	public void setImageUrl(String url) {
		setImage(new WebImage(url));
	}

	/**
	 * Loads the bitmap of the given image off the UI thread and shows it. Null clears the picture
	 * at once and cancels showing any load still running.
	 */
	public void setImage(final SmartImage image) {
		currentImage = image;
		if (image == null) {
			setImageDrawable(null);
			return;
		}

		final Context context = getContext();
		threadPool.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = image.getBitmap(context);
				uiHandler.post(new Runnable() {
					@Override
					public void run() {
						if (bitmap != null && image == currentImage) {
							setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	/**
	 * A SmartImage read from an http(s) URL. getBitmap blocks while downloading and returns null on
	 * any failure.
	 */
	private static class WebImage implements SmartImage {

		private final String url;

		public WebImage(String url) {
			this.url = url;
		}

		@Override
		public Bitmap getBitmap(Context context) {
			Bitmap bitmap = null;
			if (url != null) {
				HttpURLConnection connection = null;
				InputStream is = null;
				try {
					connection = (HttpURLConnection) new URL(url).openConnection();
					connection.setConnectTimeout(CONNECT_TIMEOUT);
					connection.setReadTimeout(READ_TIMEOUT);
					is = connection.getInputStream();
					bitmap = BitmapFactory.decodeStream(is);
					if (bitmap == null) {
						Log.w(TAG, "could not decode image " + url);
					}
				} catch (IOException e) {
					Log.e(TAG, "could not load image " + url, e);
				} finally {
					if (is != null) {
						try {
							is.close();
						} catch (IOException e) {
							// nothing left to do
						}
					}
					if (connection != null) {
						connection.disconnect();
					}
				}
			}
			return bitmap;
		}
	}
}
