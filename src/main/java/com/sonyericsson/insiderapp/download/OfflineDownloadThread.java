/*
 * Copies queued offline content from the app's bundled assets into the insider files directory on
 * a background thread, and reports progress and the outcome to a Handler. run claims a global
 * in-progress flag and walks the download queue through SyncContentAdapter one entry at a time. It
 * hands each file to downloadAndHandle, which unzips or copies assets by channel, then marks the
 * entry done and posts progress. stopDownload is called from another thread: it sets a volatile
 * flag, interrupts this thread and aborts whichever HTTP request is registered under lock. Any
 * failure or stop leaves the loop through an InterruptedException, and the error flag then picks
 * between an error report and a cancel. Other methods fetch single files or server-built ZIPs from
 * the stream host, feeding the bytes through ProgressOutputStream so progress is posted about
 * every 100 KiB.
 */
package com.sonyericsson.insiderapp.download;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.sonyericsson.insiderapp.GlobalContext;
import com.sonyericsson.insiderapp.activity.AbstractActivity;
import com.sonyericsson.insiderapp.assets.FileManager;
import com.sonyericsson.insiderapp.exception.AuthenticationException;
import com.sonyericsson.insiderapp.exception.NetworkException;
import com.sonyericsson.insiderapp.exception.TechnicalException;
import com.sonyericsson.insiderapp.model.DownloadQueueEntity;
import com.sonyericsson.insiderapp.model.InsiderFile;
import com.sonyericsson.insiderapp.model.ZipFile;
import com.sonyericsson.insiderapp.model.request.CreateFileRequest;
import com.sonyericsson.insiderapp.model.response.CreateFileReponse;
import com.sonyericsson.insiderapp.provider.SyncContentAdapter;
import com.sonyericsson.insiderapp.rest.BaseService;
import com.sonyericsson.insiderapp.rest.RESTResponse;
import com.sonyericsson.insiderapp.sync.SyncConstants;
import com.sonyericsson.insiderapp.utils.FileUtil;
import com.sonyericsson.insiderapp.utils.GsonUtil;
import com.sonyericsson.insiderapp.utils.LogHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.UnknownHostException;
import java.util.UUID;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

/**
 * Downloads all files currently queued.
 */
public class OfflineDownloadThread extends Thread {

    private static final String TAG = LogHelper.createTag(OfflineDownloadThread.class);

    /**
     * Download thread finished.
     */
    public static final int MESSAGE_OVERALL_DOWNLOAD_COMPLETE = 1001;
    /**
     * Download progress value changed.
     */
    public static final int MESSAGE_OVERALL_DOWNLOAD_PROGRESS = 1002;
    /**
     * Download thread has been canceled.
     */
    public static final int MESSAGE_DOWNLOAD_CANCELED = 1003;
    /**
     * Download thread started downloading.
     */
    public static final int MESSAGE_CONNECTING_STARTED = 1004;
    /**
     * Thread encountered an error and can not recover.
     */
    public static final int MESSAGE_ENCOUNTERED_ERROR = 1005;
    /**
     * Thread finished downloading a file.
     */
    public static final int MESSAGE_FILE_DOWNLOAD_COMPLETE = 1006;

    /**
     * Total size of the download queue as the adapter reports it; run refreshes it before each
     * entry, updateOverallSize can refresh it too, and ProgressOutputStream copies it into every
     * progress message.
     */
    private long overallSize;
    /**
     * Receiver of every status message; sendMessage only queues the message, so the listener runs
     * on the handler's own thread, not on this one.
     */
    private Handler handler;
    private Context context;
    /**
     * Monitor guarding currentMethod, so stopDownload never aborts a request while an execute
     * method is swapping it in or clearing it.
     */
    private Object lock = new Object();
    /**
     * The HTTP request in flight, if any; it is set just before execute and reset to null in
     * finally so stopDownload can abort a blocked network call.
     */
    private HttpRequestBase currentMethod;
    /**
     * Set once by stopDownload from another thread; volatile so the checks in run and in the
     * execute methods see it without locking. Once true, failures are reported as a cancel instead
     * of an error.
     */
    protected volatile boolean mStopped = false;
    /**
     * Active state written for each PRODUCT file after it has been copied.
     */
    private boolean activateProdcuts;
    private boolean offlineMode;
    /**
     * Set when any processed file belongs to the FRAMEDATA, PRODUCT or AMBASSADOR channel, and
     * sent as the payload of the final completion message.
     */
    private boolean appRestartRequired;

    /**
     * Create a new DownloadThread instance.
     * 
     * @param handler
     *            messages are posted to
     * @param context
     *            application context
     * @param activateProducts
     *            activate products directly after download
     * @param offlineMode
     *            offline mode flag
     */
    public OfflineDownloadThread(Handler handler, Context context, boolean activateProducts, boolean offlineMode) {
        // Only stores the arguments; no work starts until start() runs run on the new thread.
        this.handler = handler;
        this.context = context;
        this.activateProdcuts = activateProducts;
        this.offlineMode = offlineMode;
    }

    @Override
    public void run() {

        // Check-and-set under the shared GlobalContext monitor, so of two threads started together
        // only one proceeds and the other returns here without touching the queue. The early
        // return sits before the try, so the finally below never clears a flag owned by the thread
        // that is running.
        synchronized (GlobalContext.INSTANCE) {
            if (GlobalContext.INSTANCE.isDownloadInProgress()) {
                Log.w(TAG, "download thead start canceled, already in progress");
                return;
            } else {
                /* Start download progess */
                GlobalContext.INSTANCE.setDownloadInProgress(true);
            }
        }

        // One adapter serves the whole loop; a second one is created per PRODUCT file for the
        // activation update.
        SyncContentAdapter adapter = new SyncContentAdapter(context);
        // True only when a failure happened while not stopped; in the catch below it chooses the
        // error outcome over the cancel outcome, and it keeps the queue from being cleared.
        boolean error = false;

        try {
            appRestartRequired = false;
            // Sum of getSize over the files finished so far; passed on as the baseline for
            // progress inside the next file.
            long overallTransfered = 0L;
            // The first entry is read before the loop; null here means an empty queue and the loop
            // body never runs.
            DownloadQueueEntity entity = adapter.getNextDownloadQueueFile();

            int filecount = 0;

            while (entity != null) {

                // Re-read on every pass, so entries added to the queue while the loop runs are
                // counted in the totals that progress messages carry.
                overallSize = adapter.getDownloadQueueSize();

                // Fires once, before the first entry is handled, with zero transferred, so a
                // listener can show the first file and the total size.
                if (filecount == 0) {
                    // notify first download
                        DownloadProgress progress = new DownloadProgress();
                        progress.setFile(entity.getInsiderFile());
                        progress.setOverallSize(overallSize);
                        progress.setOverallTransfered(0L);
                        progress.setProgress(0L);
                        
                        Message msg = Message.obtain(handler, MESSAGE_CONNECTING_STARTED, 0, 0,
                                progress);
                        handler.sendMessage(msg);
                }

                InsiderFile insiderFile = entity.getInsiderFile();

                if (insiderFile != null) {

                    Log.d(TAG, "file to download: " + insiderFile.getLocalUri());

                    // Files on these channels mark the run as needing an app restart; the flag is
                    // read only by the completion message after the loop.
                    if (SyncConstants.Channel.FRAMEDATA.equals(insiderFile.getChannel())
                            || SyncConstants.Channel.PRODUCT.equals(insiderFile.getChannel())
                            || SyncConstants.Channel.AMBASSADOR.equals(insiderFile.getChannel())) {

                        appRestartRequired = true;

                    }

                    // could throw InterruptedException
                    try {

                        // Blocks until the file's assets are copied or unzipped; any exception it
                        // throws ends the whole loop.
                        downloadAndHandle(context, insiderFile, overallTransfered);

                    } catch (NetworkException e) {
                        // While not stopped, a network failure is reported with the exception as
                        // the message object and error is set. After stopDownload, the abort or
                        // interrupt it caused lands here too and is passed on silently as a
                        // cancel.
                        if (!mStopped) {
                            Log.e(TAG, "error during download", e);
                            Message msg = Message.obtain(handler, MESSAGE_ENCOUNTERED_ERROR, 0, 0, e);
                            handler.sendMessage(msg);
                            error = true;
                        }
                        // Rethrowing as InterruptedException leaves the loop through the single
                        // outer handler, so no later queue entry is attempted after a failure.
                        throw new InterruptedException();
                    } catch (Exception e) {
                        // Same treatment for every other failure, including TechnicalException,
                        // IOException and the InterruptedException that downloadAndHandle throws
                        // when the thread's interrupt flag is set.
                        if (!mStopped) {
                            Log.e(TAG, "error during download", e);
                            Message msg = Message.obtain(handler, MESSAGE_ENCOUNTERED_ERROR, 0, 0, e);
                            handler.sendMessage(msg);
                            error = true;
                        }
                        throw new InterruptedException();
                    }

                    // After a successful copy, the product entry for this file's cclc and key is
                    // set active or inactive according to activateProdcuts.
                    if (SyncConstants.Channel.PRODUCT.equals(insiderFile.getChannel())) {
                        // activate product image

                        String productKey = insiderFile.getProductKey();
                        SyncContentAdapter contentAdapter = new SyncContentAdapter(context);
                        if (activateProdcuts) {
                            contentAdapter.updateProductActiveStatus(insiderFile.getCcLc(), productKey, true);
                        } else {
                            contentAdapter.updateProductActiveStatus(insiderFile.getCcLc(), productKey, false);
                        }
                    }

                    // mark as downloaded
                    adapter.updateFileOnDownloadSuccess(entity);

                    // Counted after the copy, so this message reports whole files: after files of
                    // 300 and 500 bytes it carries 800 against overallSize, with per-file progress
                    // 0.
                    overallTransfered += insiderFile.getSize();
                    DownloadProgress progress = new DownloadProgress();
                    progress.setFile(insiderFile);
                    progress.setOverallSize(overallSize);
                    progress.setOverallTransfered(overallTransfered);
                    progress.setProgress(0L);
                    
                    Message msg = Message.obtain(handler, MESSAGE_OVERALL_DOWNLOAD_PROGRESS, 0, 0,
                            progress);
                    handler.sendMessage(msg);
                    
                    // Sent after the progress message for the same file, carrying the InsiderFile
                    // itself as obj.
                    msg = Message.obtain(handler, MESSAGE_FILE_DOWNLOAD_COMPLETE, 0, 0,
                                                insiderFile);
                    handler.sendMessage(msg);
                        
                } else {
                    // mark as finished
                    adapter.updateDownloadQueueFileStatus(entity,
                            DownloadQueueEntity.DownloadQueueStatus.DOWNLOAD_FINISHED);
                }

                // Entries without an InsiderFile were marked finished in the else branch and
                // skipped without any progress message. The loop ends only when the adapter
                // returns null here; filecount only tells the first pass apart from later ones.
                entity = adapter.getNextDownloadQueueFile();
                
                filecount++;

            }

            // Reached only when the loop ran out of entries; error is still false here because
            // every failure leaves through the InterruptedException path. An empty queue at start
            // also lands here and sends completion without any CONNECTING_STARTED message before
            // it.
            if (!error) {
                // all downloaded, cleanup db
                adapter.clearDownloadQueue();
                // This obtain overload puts the restart flag in obj and leaves arg1 and arg2 at
                // zero.
                Message msg = Message.obtain(handler, MESSAGE_OVERALL_DOWNLOAD_COMPLETE, Boolean
                        .valueOf(appRestartRequired));
                handler.sendMessage(msg);

                Log.d(TAG, "download success");
            }

        } catch (InterruptedException e) {

            // Without error this is a user stop: the queue is emptied and a cancel message with no
            // payload is sent. With error the queue is not cleared here, and the listener has
            // already received the error message.
            if (!error) {
                // cancel, cleanup db
                adapter.clearDownloadQueue();
                Message msg = Message.obtain(handler, MESSAGE_DOWNLOAD_CANCELED);
                handler.sendMessage(msg);

            }

            Log.w(TAG, "download was interrupted, because of error tech/network: " + error);

        } finally {

            // Runs on every outcome (success, cancel or error), and the global in-progress flag is
            // released last so another thread can start.
            adapter.cleanupDownloadQueue();

            // end download progress
            GlobalContext.INSTANCE.setDownloadInProgress(false);
        }
    }

    /**
     * Notify thread to stop the download. Thread will remove all queued files
     * from database.
     */
    public void stopDownload() {

        // The guard makes repeat calls no-ops. mStopped is set before the interrupt and the abort,
        // so the exception they cause in run is already seen as a stop and turned into a cancel,
        // not an error.
        if (!mStopped) {
            mStopped = true;

            // Sets this thread's interrupt flag, which downloadAndHandle checks with interrupted()
            // before copying.
            interrupt();

            // Aborting the registered request makes a blocked execute or read fail with an
            // IOException, which the execute methods wrap as NetworkException.
            synchronized (lock) {
                if (currentMethod != null) {
                    currentMethod.abort();
                }
            }

        }

    }

    /**
     * Copies the offline asset data of the given file into the insider files
     * directory.
     * 
     * @param context
     * @param insiderFile
     * @param overallTransfered
     * @throws NetworkException
     * @throws TechnicalException
     * @throws InterruptedException
     * @throws IOException
     */
    public void downloadAndHandle(Context context, InsiderFile insiderFile, long overallTransfered)
    throws NetworkException, TechnicalException,
    InterruptedException, IOException {

        // determine target folder
        File targetFolder = FileUtil.getInsiderFilesDir(context);
        System.out.println("offline target: " + targetFolder.getAbsolutePath());

        // interrupted() also clears the flag, so a single interrupt from stopDownload is used up
        // by the first check that sees it.
        if (interrupted()) {
            throw new InterruptedException();
        }
        
        System.out.println("offline downlaod: " + insiderFile.getLocalUri());

        // cclc only selects the asset source folder offline/<cclc> below; the targets are always
        // under the insider files dir without it.
        int cclc = insiderFile.getCcLc();
        // Videos are copied unchanged from offline/<localUri> to the same relative path under the
        // insider files dir.
        if (insiderFile.getChannel().equals(SyncConstants.Channel.VIDEO)
                || insiderFile.getChannel().equals(SyncConstants.Channel.KEY_BENEFITS_VIDEO)) {
            copyAsset(context, "/" + insiderFile.getLocalUri(), "");
        } else if (SyncConstants.Channel.TRAINING.equals(insiderFile.getChannel())) {
                // Training ZIPs unzip into the product's training folder rather than into the root
                // of the insider files dir.
                InputStream in = context.getAssets().open("offline/" + insiderFile.getLocalUri());
                // get target
                String trainingFolderForProduct = FileManager.getTrainingLocalUriForPhone(insiderFile
                        .getProductKey());
                String outUnzipFolder = FileUtil.getInsiderFilesDir(context).getAbsolutePath() + "/"
                        + trainingFolderForProduct;

                // could throw IOException
                FileUtil.unzip(in, new File(outUnzipFolder));
        } else if (SyncConstants.Channel.PRODUCT.equals(insiderFile.getChannel())) {
                // Product ZIPs unzip into the root, then the language tree for this cclc is
                // copied. For cclc 5 and key K the source is offline/5/Activities/K/Languages and
                // the target is Activities/K/Languages.
                InputStream in = context.getAssets().open("offline/" + insiderFile.getLocalUri());
                // could throw IOException
                FileUtil.unzip(in, FileUtil.getInsiderFilesDir(context));
                copyAsset(context, "/Activities/" + insiderFile.getProductKey() + "/Languages", "/"+cclc);
        } else if (SyncConstants.Channel.FRAMEDATA.equals(insiderFile.getChannel())) {
                // Frame data works the same way, using the img and Languages trees of
                // offline/<cclc>. Channels that match no branch, AMBASSADOR among them, copy
                // nothing here and still count as done in run.
                InputStream in = context.getAssets().open("offline/" + insiderFile.getLocalUri());
                FileUtil.unzip(in, FileUtil.getInsiderFilesDir(context)); 
                copyAsset(context, "/img", "/"+cclc);
                copyAsset(context, "/Languages", "/"+cclc);
        }
        
    }

    /**
     * Copies the asset tree at offline+cclc+path into the insider files dir at path, recursing
     * through directories. cclc is either empty or a folder with a leading slash such as /5, so
     * with path /img it lists offline/5/img.
     */
    private void copyAsset(Context context, String path, String cclc) throws TechnicalException {

        AssetManager assetManager = context.getAssets();
        String[] files = null;
        File dir = null;

        // if it is a directory
        try {            
            // AssetManager.list returns an empty array for a plain file, so an empty or null
            // listing is treated as a file and sent on to copyFileAsset through the IOException
            // below.
            files = assetManager.list("offline"+cclc + path);
            
            if (files == null || files.length == 0) {
                throw new IOException();
            }

            // A path that would leave the target folder also raises IOException here and falls
            // through to copyFileAsset, which rejects it again and throws TechnicalException.
            dir = resolveInsideDir(FileUtil.getInsiderFilesDir(context), path);
            dir.mkdirs();
            
            // Children reuse the same cclc, so the whole tree is read from one source folder.
            for (String file : files) {
                copyAsset(context, path + "/" + file, cclc);
            }
            
        } catch (IOException e) {
            // if not, try to copy file
            copyFileAsset(context, path, cclc);
        }
    }
    
    /**
     * Streams one asset to the same relative path under the insider files dir; any IOException,
     * including a path outside that dir, becomes TechnicalException.
     */
    private void copyFileAsset(Context context, String path, String cclc) throws TechnicalException {

        File out;
        try {
            out = resolveInsideDir(FileUtil.getInsiderFilesDir(context), path);
        } catch (IOException e) {
            throw new TechnicalException(e);
        }
        System.out.println("offline copy: "+out.getAbsolutePath());
        
        // Needed when copyAsset is called directly with a file path, such as a video's localUri,
        // whose folders no directory pass has created.
        out.getParentFile().mkdirs();
        InputStream in = null;
        OutputStream fos = null;
        try {
            in = context.getAssets().open("offline" +cclc+ path);
        
        fos = new FileOutputStream(out);

        // Copies in 1024-byte chunks until read returns -1; an empty asset yields an empty file.
        byte[] buf = new byte[1024];
        int len = in.read(buf);
        while (len != -1) {
            fos.write(buf, 0, len);
            len = in.read(buf);
        }

        // The explicit closes report write errors as TechnicalException on the normal path; the
        // finally still closes both streams when an exception skipped these lines.
        fos.close();
        in.close();
        
        } catch (IOException e) {
            throw new TechnicalException(e);
        } finally {
            FileUtil.closeQuietly(fos);
            FileUtil.closeQuietly(in);
        }

    }

    /**
     * Joins path onto baseDir and accepts the result only if its canonical form is baseDir itself
     * or lies below it. A leading slash in path still resolves under baseDir, since java.io.File
     * joins the two. With base /files, /img passes as /files/img, while /../x becomes /x and is
     * rejected.
     */
    private static File resolveInsideDir(File baseDir, String path) throws IOException {
        File file = new File(baseDir, path);
        String basePath = baseDir.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        // The separator is appended so that a sibling such as /files2 does not pass the prefix
        // test against /files.
        if (!filePath.equals(basePath) && !filePath.startsWith(basePath + File.separator)) {
            throw new IOException("path outside of target directory: " + path);
        }
        return file;
    }
    
    /**
     * Downloads an insider file as a ZIP file via the createfile service.
     * 
     * @param insiderFile
     *            to download
     * @param context
     * @throws TechnicalException
     * @throws NetworkException
     * @throws InterruptedException
     */
    public void downloadAndHandleZip(InsiderFile insiderFile, Context context, long overallTransfered)
            throws TechnicalException, NetworkException, InterruptedException {

        // Asks the service to prepare ZIPs for this file; a null response means there is nothing
        // to fetch, and the method returns quietly.
        CreateFileReponse createFileReponse = executeCreateFileRequest(insiderFile, context);

        if (createFileReponse != null) {
            for (ZipFile zipFile : createFileReponse.getFiles()) {

                FileInputStream zipIn = null;

                // The replaceAll pattern matches one backslash, so a path a\b\c.zip becomes
                // a/b/c.zip and is requested as /a/b/c.zip from the stream host.
                try {

                    /*
                     * replace backward slashes with forward slashes in cdn
                     * path.
                     */
                    String url = zipFile.getLocalUri().replaceAll("\\\\", "/");

                    // A random UUID name keeps ZIPs from colliding with each other or with real
                    // content; the temp file sits in the insider files dir and is deleted after a
                    // successful unzip.
                    File tempZipFile = new File(FileUtil.getInsiderFilesDir(context), UUID
                            .randomUUID() + ".tmp");
                    // Each ZIP reuses the same overallTransfered baseline, so progress for a
                    // second ZIP starts again from that baseline.
                    executeGetAndSaveToFile("/" + url, tempZipFile, false, insiderFile,
                            overallTransfered);

                    zipIn = new FileInputStream(tempZipFile);

                    // could throw IOException
                    FileUtil.unzip(zipIn, FileUtil.getInsiderFilesDir(context));

                    tempZipFile.delete();

                } catch (IOException e) {
                    // A failure opening or unzipping the temp file ends the loop, so later ZIPs in
                    // the response are not fetched.
                    Log.e(TAG, "could not download zip file " + zipFile, e);
                    throw new TechnicalException(e);
                } finally {
                    FileUtil.closeQuietly(zipIn);
                }
            }

        }

    }

    /**
     * Downloads the file and stores it.
     * 
     * @param insiderFile
     *            to download.
     * @param context
     *            needs to be applied to get the file's download directory.
     * @throws NetworkException
     * @throws TechnicalException
     * @throws InterruptedException
     */
    public void downloadAndHandleFile(InsiderFile insiderFile, Context context,
            long overallTransfered) throws NetworkException, TechnicalException,
            InterruptedException {

        // localUri serves both as the local target path and as the URL path on the stream host.
        String localUriForPhone = insiderFile.getLocalUri();

        File outfile;
        try {
            // Rejected before any network work if the path would land outside the insider files
            // dir.
            outfile = resolveInsideDir(FileUtil.getInsiderFilesDir(context), localUriForPhone);
        } catch (IOException e) {
            throw new TechnicalException(e);
        }

        String url = localUriForPhone;

        if (SyncConstants.Channel.VIDEO.equals(insiderFile.getChannel())
                || SyncConstants.Channel.KEY_BENEFITS_VIDEO.equals(insiderFile.getChannel())) {

            // append video download size as postfix to file url
            int index = url.lastIndexOf(".");
            // The size suffix goes before the last dot: intro.mp4 with size XL is requested as
            // intro_xl.mp4, while the local file keeps the name intro.mp4. A path without a dot is
            // requested unchanged.
            if (index > -1) {
                GlobalContext.ServerImageSize size = FileManager.getPhoneSize(context);
                // for tablet always use the largest video size
                if (AbstractActivity.isTablet(context)) {
                    size = GlobalContext.ServerImageSize.XL;
                }

                url = url.substring(0, index) + "_" + size.name().toLowerCase()
                        + url.substring(index, url.length());
            }

        }

        Log.d(TAG, "download file to path: " + outfile.getAbsolutePath());
        // Bytes go directly to outfile, which is created before the request is sent; progress is
        // counted on top of overallTransfered.
        executeGetAndSaveToFile("/" + url, outfile, false, insiderFile, overallTransfered);

        // Training downloads are ZIPs. After unzipping into the product's training folder the
        // archive is deleted, so only the extracted tree remains.
        if (SyncConstants.Channel.TRAINING.equals(insiderFile.getChannel())) {
            // extract training zip

            // get target
            String trainingFolderForProduct = FileManager.getTrainingLocalUriForPhone(insiderFile
                    .getProductKey());
            String outUnzipFolder = FileUtil.getInsiderFilesDir(context).getAbsolutePath() + "/"
                    + trainingFolderForProduct;

            FileInputStream in = null;

            try {

                in = new FileInputStream(outfile);

                // could throw IOException
                FileUtil.unzip(in, new File(outUnzipFolder));

                // Reached only after a successful unzip; on failure the archive stays at outfile
                // and TechnicalException is thrown.
                outfile.delete();

            } catch (IOException e) {
                Log.e(TAG, "could unzip file " + outfile.getAbsolutePath(), e);
                throw new TechnicalException(e);
            } finally {
                FileUtil.closeQuietly(in);
            }
        }
    }

    /**
     * Downloads a file relative to the stream base url and stores it.
     * 
     * @param restUrl
     *            relative to base url.
     * @param outFile
     *            target file to be stored
     * @param secured
     *            not used
     * @param insiderFile
     * @throws NetworkException
     * @throws TechnicalException
     * @throws InterruptedException
     */
    public void executeGetAndSaveToFile(String restUrl, File outFile, boolean secured,
            InsiderFile insiderFile, long overallTransfered) throws NetworkException,
            TechnicalException, InterruptedException {

        // Full url
        String url = BaseService.STREAM_BASE_URL + restUrl;

        // Start time for the duration log, which is written only when the call finishes without an
        // exception.
        long start = System.currentTimeMillis();

        DefaultHttpClient httpClient = null;

        InputStream is = null;

        ProgressOutputStream fos = null;

        // cache
        ByteArrayOutputStream baos = null;

        try {

            if (outFile.getParentFile() != null && !outFile.getParentFile().exists()) {
                // make sure parent directory exists
                outFile.getParentFile().mkdirs();
            }

            // create no.media file
            FileUtil.createNoMediaFile(outFile.getParentFile());

            // The target file is opened, and so created or truncated, before the request is sent.
            // ProgressOutputStream counts bytes and posts progress for this file on top of
            // overallTransfered.
            fos = new ProgressOutputStream(new FileOutputStream(outFile), insiderFile,
                    overallTransfered);

            Log.d(TAG, "executeGetAndSaveToFile for: " + url);

            // Create and initialize HTTP parameters
            HttpParams params = new BasicHttpParams();

            // HTTP/1.1 with Expect: 100-continue and UTF-8 as the default content charset.
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
            HttpProtocolParams.setUseExpectContinue(params, true);

            // Used as the socket read timeout: a read that waits 30000 ms for data fails with an
            // IOException; no connect timeout is set.
            int timeoutConnection = 30000;
            HttpConnectionParams.setSoTimeout(params, timeoutConnection);

            // Create and initialize scheme registry
            SchemeRegistry schemeRegistry = new SchemeRegistry();
            // Default socket factories for both schemes; the ports apply only when the URL gives
            // none.
            schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

            // Create an HttpClient with the ThreadSafeClientConnManager.
            // This connection manager must be used if more than one thread will
            // be using the HttpClient.
            ClientConnectionManager cm = new ThreadSafeClientConnManager(params, schemeRegistry);

            // A fresh client and connection manager for each call, shut down in finally, so no
            // connection outlives the transfer.
            httpClient = new DefaultHttpClient(cm, params);

            // Retries follow getRetryHandler, which allows at most one extra attempt.
            httpClient.setHttpRequestRetryHandler(getRetryHandler());

            HttpGet httpMethod = new HttpGet();
            // new URI rejects a malformed URL with URISyntaxException, which becomes
            // NetworkException below.
            httpMethod.setURI(new URI(url));

            // if the user got interrupted by now, abort
            if (mStopped) {
                throw new InterruptedException();
            }

            // The stop check just before and the registration here let stopDownload abort the
            // request once it is in flight; a stop that came earlier has already ended the call
            // with InterruptedException.
            synchronized (lock) {
                currentMethod = httpMethod;
            }

            // could throw SocketTimeoutException etc.
            HttpResponse response = httpClient.execute(httpMethod);

            // if user got interrupted during download operation
            if (mStopped) {
                // A stop during execute usually surfaces as an IOException from the abort; this
                // check covers the case where the response still arrived.
                throw new InterruptedException();
            }

            // If status is OK 200, obtain all response headers and return
            // result
            int statusCode = response.getStatusLine().getStatusCode();
            // Only 200 writes the body. 401 becomes TechnicalException wrapping
            // AuthenticationException, and any other status becomes TechnicalException with that
            // code, leaving outFile empty.
            switch (statusCode) {
                case HttpStatus.SC_OK:

                    // obtain response body stream
                    HttpEntity responseEntity = response.getEntity();
                    is = responseEntity.getContent();
                    
                    // Each chunk passes through baos and is copied out by toByteArray, so
                    // fos.write(byte[]) receives exactly the len bytes read, for example 1024,
                    // 1024 and then 300 for a 2348-byte body; reset empties the cache before the
                    // next read.
                    baos = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];

                    // little cache 1024 byte
                    int len = is.read(buffer);
                    while (len != -1) {
                        
                        baos.write(buffer, 0, len);
                        byte[] target = baos.toByteArray();
                        fos.write(target);
                        
                        baos.reset();
                        
                        len = is.read(buffer);
                    }

                    // end of loop

                    break;
                case HttpStatus.SC_UNAUTHORIZED:
                    // notify invalidate access token
                    throw new TechnicalException(new AuthenticationException());
                default:
                    // download error
                    throw new TechnicalException(statusCode);
            }
        } catch (SocketException e) {
            // Every IOException subtype, including timeouts and an aborted request, and a
            // malformed URL become NetworkException; TechnicalException and InterruptedException
            // pass through unchanged.
            throw new NetworkException(e);
        } catch (UnknownHostException e) {
            throw new NetworkException(e);
        } catch (IOException e) {
            throw new NetworkException(e);
        } catch (URISyntaxException e) {
            throw new NetworkException(e);
        } finally {

            // Cleared first, so stopDownload cannot abort a request whose client is being shut
            // down.
            synchronized (lock) {
                currentMethod = null;
            }

            FileUtil.closeQuietly(is);
            // Closing fos closes the FileOutputStream beneath it and keeps whatever was already
            // written.
            FileUtil.closeQuietly(fos);
            FileUtil.closeQuietly(baos);

            if (httpClient != null && httpClient.getConnectionManager() != null) {
                // close not needed connections
                httpClient.getConnectionManager().shutdown();
            }
        }
        long end = System.currentTimeMillis();
        long duration = end - start;

        Log.d(TAG, "stream call finished, executeGet: " + restUrl + " in " + duration + " ms");

    }

    /**
     * Try resending the request if there was a failure. The number of retries
     * amount.
     * 
     * @return {@link HttpRequestRetryHandler} instance
     */
    private HttpRequestRetryHandler getRetryHandler() {

        // Decides whether HttpClient reruns a request after an IOException. executionCount is the
        // number of attempts so far, so the first failure (count 1) may retry and the second
        // (count 2) never does.
        HttpRequestRetryHandler myRetryHandler = new HttpRequestRetryHandler() {

            @Override
            public boolean retryRequest(IOException exception, int executionCount,
                    HttpContext context) {

                Log.d(TAG, "retryRequest -> exception: " + exception);

                if (executionCount >= 2) {
                    // Do not retry if over max retry count
                    return false;
                }
                // A dropped connection with no response is retried whatever the request method.
                if (exception instanceof NoHttpResponseException) {
                    // Retry if the server dropped connection on us

                    Log.d(TAG, "NoHttpResponseException -> retry connection count: "
                            + executionCount);

                    return true;
                }
                // Handshake failures are not retried.
                if (exception instanceof SSLHandshakeException) {
                    // SSL handshake exception
                    return false;
                }
                // Other errors are retried only for requests that carry no body; the GET sent here
                // qualifies, a POST would not.
                HttpRequest request = (HttpRequest) context.getAttribute(ExecutionContext.HTTP_REQUEST);
                boolean idempotent = !(request instanceof HttpEntityEnclosingRequest);
                if (idempotent) {
                    // Retry if the request is considered idempotent

                    Log.d(TAG, "idempotent -> retry connection count: " + executionCount);

                    return true;
                }
                return false;
            }
        };
        return myRetryHandler;
    }

    /**
     * Call the createfile rest service.
     * 
     * @param insiderFile
     *            to download
     * @param context
     * @return {@link CreateFileReponse} created request response
     * @throws NetworkException
     * @throws TechnicalException
     * @throws InterruptedException
     */
    public CreateFileReponse executeCreateFileRequest(InsiderFile insiderFile,
            Context context) throws NetworkException, TechnicalException,
            InterruptedException {

        // Builds a request that names this one file's localUri, POSTs it as JSON and parses the
        // reply into a CreateFileReponse.
        CreateFileRequest createFileRequest = new CreateFileRequest(context);

        // TODO what if list of files bigger than one?

        createFileRequest.addUrl(insiderFile.getLocalUri());

        Gson gson = GsonUtil.INSTANCE.buildGson();

        String body = gson.toJson(createFileRequest);

        // Plain http URL made of the service base plus /Synch/, then the request's method and
        // version, each followed by a slash.
        String url = "http://" + BaseService.SERVICE_BASE_URL + "/Synch/" + createFileRequest.getMethod()
                + "/" + createFileRequest.getVersion() + "/";

        long start = System.currentTimeMillis();
        Log.d(TAG, "REST call start, executePost: " + url);
        Log.d(TAG, "REST call body: " + body);

        // Holds the raw JSON and the headers of the reply; only the parsed response is returned.
        RESTResponse result = new RESTResponse();

        DefaultHttpClient httpClient = null;

        CreateFileReponse createFileReponse = null;

        try {

            // Create and initialize HTTP parameters
            HttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
            HttpProtocolParams.setUseExpectContinue(params, true);

            // Socket read timeout of 30000 ms, as in executeGetAndSaveToFile; no retry handler is
            // set on this client, so HttpClient's default applies.
            int timeoutConnection = 30000;
            HttpConnectionParams.setSoTimeout(params, timeoutConnection);

            // Create and initialize scheme registry
            SchemeRegistry schemeRegistry = new SchemeRegistry();
            schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

            // Create an HttpClient with the ThreadSafeClientConnManager.
            // This connection manager must be used if more than one thread will
            // be using the HttpClient.
            ClientConnectionManager cm = new ThreadSafeClientConnManager(params, schemeRegistry);

            httpClient = new DefaultHttpClient(cm, params);

            HttpPost httpMethod = new HttpPost();
            httpMethod.setURI(new URI(url));
            
            httpMethod.setHeader("Content-Type", "application/json");
            httpMethod.setEntity(new StringEntity(body, HTTP.UTF_8));

            // if the user got interrupted by now, abort
            if (mStopped) {
                throw new InterruptedException();
            }

            // Registered under lock so stopDownload can abort the POST while it waits.
            synchronized (lock) {
                currentMethod = httpMethod;
            }

            HttpResponse httpresponse = httpClient.execute(httpMethod);

            // if user got interrupted during download operation
            if (mStopped) {
                throw new InterruptedException();
            }

            // If status is OK 200, obtain all response headers and return
            // result
            int statusCode = httpresponse.getStatusLine().getStatusCode();
            switch (statusCode) {
                case HttpStatus.SC_OK:
                    // success

					HttpEntity entity = httpresponse.getEntity();
					// The whole body is read into memory as a string before parsing, and
					// consumeContent then releases the connection.
					String response = EntityUtils.toString(entity);
					entity.consumeContent();
					result.setJson(response);
					
                    result.setHeaders(httpresponse.getAllHeaders());
                    // Gson returns null for an empty body, which downloadAndHandleZip treats as no
                    // files.
                    createFileReponse = gson.fromJson(result.getJson(), CreateFileReponse.class);
                    break;
                // 401 throws AuthenticationException, which the catch below rethrows wrapped in
                // TechnicalException, matching the GET path.
                case HttpStatus.SC_UNAUTHORIZED:
                    // notify invalidate access token
                    throw new AuthenticationException();
                default:
                    // error
                    throw new TechnicalException(statusCode);
            }
        } catch (SocketException e) {
            throw new NetworkException(e);
        } catch (UnknownHostException e) {
            throw new NetworkException(e);
        } catch (IOException e) {
            throw new NetworkException(e);
        } catch (URISyntaxException e) {
            throw new NetworkException(e);
        } catch (AuthenticationException e) {
            throw new TechnicalException(e);
        } finally {
            if (httpClient != null && httpClient.getConnectionManager() != null) {
                // close not needed connections
                httpClient.getConnectionManager().shutdown();
            }
        }
        long end = System.currentTimeMillis();
        long duration = end - start;
        Log.d(TAG, "REST call finished, executePost: " + url + " in " + duration + " ms");

		return createFileReponse;
		
    }

    /**
     * OutputStream wrapper.
     * 
     * Posts download progress to {@link #handler}.
     */
    public class ProgressOutputStream extends FilterOutputStream {

        /**
         * Progress threshold in bytes, 102400.
         */
        private static final int MIN_SIZE = 1024 * 100;
        
        /**
         * Bytes written through this stream so far, that is, the current file's bytes.
         */
        private long transferred = 0;
        /**
         * Value of transferred at the last published update.
         */
        private long lastProgress = 0;
        private InsiderFile insiderFile;
        /**
         * Bytes of earlier files, added to transferred to give the overall figure.
         */
        private long overallTransfered;

        public ProgressOutputStream(OutputStream out, InsiderFile insiderFile, long overallTransfered) {
            super(out);
            this.insiderFile = insiderFile;
            this.overallTransfered = overallTransfered;
        }

        /*
         * (non-Javadoc)
         * 
         * avoid flush method from superclass to improve performance
         * 
         * @see java.io.OutputStream#write(byte[], int, int)
         */
        @Override
        public void write(byte[] buffer, int offset, int count) throws IOException {
            // Forwards the slice in one call; FilterOutputStream's own version would write it byte
            // by byte.
            out.write(buffer, offset, count);

            this.transferred += count;

            /*
             * perform update every MIN_SIZE bytes writes.
             */
            if (lastProgress + MIN_SIZE < transferred) {

                // Publishes once transferred is more than MIN_SIZE past the last mark. With
                // 1024-byte writes the first update comes at 103424 bytes (the 101st write) and
                // the next at 206848.
                lastProgress = transferred;

                publishProgress();
            }

        }

        /**
         * Single-byte writes count one each and use the same threshold.
         */
        public void write(int oneByte) throws IOException {
            out.write(oneByte);

            this.transferred++;

            /*
             * perform update every MIN_SIZE bytes writes.
             */
            if (lastProgress + MIN_SIZE < transferred) {

                lastProgress = transferred;

                publishProgress();
            }

        }

        /**
         * Closes without the flush that FilterOutputStream.close performs first.
         */
        public void close() throws IOException {
            out.close();
        }

        public void flush() throws IOException {
            out.flush();
        }

        /**
         * The overload that executeGetAndSaveToFile uses; it counts the whole array length.
         */
        public void write(byte[] buffer) throws IOException {
            out.write(buffer);
            this.transferred += buffer.length;

            /*
             * perform update every MIN_SIZE bytes writes.
             */
            if (lastProgress + MIN_SIZE < transferred) {

                lastProgress = transferred;

                publishProgress();
            }

        }


        /**
         * Builds a DownloadProgress from the outer thread's overallSize and handler. progress
         * carries this file's bytes and overallTransfered the running total; for example 800
         * earlier bytes plus 103424 now gives 104224.
         */
        private void publishProgress() {
            
            DownloadProgress progress = new DownloadProgress();
            progress.setFile(insiderFile);
            progress.setOverallSize(overallSize);
            progress.setOverallTransfered(overallTransfered + transferred);
            progress.setProgress(this.transferred);
            
            Message msg = Message.obtain(handler, MESSAGE_OVERALL_DOWNLOAD_PROGRESS, 0, 0,
                    progress);
            handler.sendMessage(msg);
        }
    }

    /**
     * Update overall size.
     */
    public void updateOverallSize() {
        
        // Reloads the queue total with a fresh adapter, so the next progress message reflects the
        // queue as it is now.
        SyncContentAdapter adapter = new SyncContentAdapter(context);
        overallSize = adapter.getDownloadQueueSize();
        
    }

}
