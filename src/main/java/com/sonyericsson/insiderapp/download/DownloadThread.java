/*
 * Works through a stored download queue on a background thread, fetching each queued file over
 * HTTP into the app's files directory and reporting progress, per-file completion, errors,
 * cancellation and overall completion to a Handler. run pulls entries one at a time from
 * SyncContentAdapter and passes each to downloadAndHandle. That method either streams the file
 * directly through executeGetAndSaveToFile, or first posts a JSON request through
 * executeCreateFileRequest to get a list of zip parts, then streams and unzips each part. Streamed
 * bytes pass through ProgressOutputStream, which posts progress messages using the shared
 * overallSize. stopDownload, called from another thread, sets mStopped, interrupts the thread and
 * aborts whatever request is held in currentMethod under lock; the request methods check mStopped
 * before and after executing.
 */
package com.sonyericsson.insiderapp.download;

import android.content.Context;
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
 * Messages sent to the handler carry their payload in obj: DownloadProgress for connecting and
 * progress, InsiderFile for a finished file, the exception for an error, appRestartRequired as a
 * Boolean for overall completion, and nothing for cancellation.
 */
public class DownloadThread extends Thread {

    final private static String TAG = LogHelper.createTag(DownloadThread.class);

    /**
     * Read timeout in milliseconds, applied through setSoTimeout to both the GET and the POST
     * client; no connect timeout is set.
     */
    int timeoutSocket = 30 * 1000; // 30 sec

    private Handler handler;

    private Context context;

    /**
     * Decides whether a downloaded PRODUCT-channel file marks its product active (true) or
     * inactive (false) in the content adapter.
     */
    private boolean activateProdcuts = true;

    /**
     * Request that is currently executing, so stopDownload can abort a blocked execute or read; it
     * is set just before execute and reset to null in the request's finally block.
     */
    private HttpRequestBase currentMethod;

    /**
     * Guards currentMethod between the download thread and the thread calling stopDownload.
     */
    private Object lock = new Object();

    /**
     * volatile so the flag set by stopDownload on another thread is seen by the checks around each
     * request without locking.
     */
    protected volatile boolean mStopped = false;

    public static final int MESSAGE_OVERALL_DOWNLOAD_PROGRESS = 1002;

    public static final int MESSAGE_OVERALL_DOWNLOAD_COMPLETE = 1001;

    public static final int MESSAGE_DOWNLOAD_CANCELED = 1003;

    public static final int MESSAGE_CONNECTING_STARTED = 1004;

    public static final int MESSAGE_ENCOUNTERED_ERROR = 1005;

    public static final int MESSAGE_FILE_DOWNLOAD_COMPLETE = 1006;

    /**
     * Becomes true once any FRAMEDATA or AMBASSADOR file is downloaded in this run, and is sent
     * with the overall completion message.
     */
    private boolean appRestartRequired;

    private boolean offlineMode = false;

    /**
     * Total queue size, used as the denominator of progress messages; run re-reads it on each loop
     * pass, updateOverallSize refreshes it on demand, and ProgressOutputStream reads it.
     */
    private long overallSize;

    public DownloadThread(Handler handler, Context context, boolean activateProdcuts, boolean offlineMode) {
        this.handler = handler;
        this.context = context;
        this.activateProdcuts = activateProdcuts;
        this.offlineMode = offlineMode;
    }

    @Override
    public void run() {
        // The global flag is checked and then set in two separate steps; a second run returns here
        // without touching the queue while the flag is set.
        if (GlobalContext.INSTANCE.isDownloadInProgress()) {
            Log.w(TAG, "download thead start canceled, already in progress");
            return;
        }

        // Cleared again in the finally block on every exit path, including errors and
        // cancellation.
        GlobalContext.INSTANCE.setDownloadInProgress(true);
        SyncContentAdapter adapter = new SyncContentAdapter(context);
        // True only after an error message has actually been sent; it suppresses the cancel
        // message and selects the error cleanup in finally.
        boolean error = false;
        try {
            int filecount = 0;
            appRestartRequired = false;
            // Bytes of files already finished in this run, handed to each download as the base for
            // its overall progress figure.
            long overallTransfered = 0;

            // The queue is re-queried after each entry instead of being loaded once, so the loop
            // ends only when the adapter returns null.
            DownloadQueueEntity nextDownloadQueueFile = adapter.getNextDownloadQueueFile();
            while (nextDownloadQueueFile != null) {
                // Re-read on every pass so progress totals follow any change to the queue during
                // the run.
                overallSize = adapter.getDownloadQueueSize();
                // Only before the first entry, so the UI gets a single "connecting" message with
                // zero progress.
                if (filecount == 0) {
                    DownloadProgress progress = new DownloadProgress();
                    progress.setFile(nextDownloadQueueFile.getInsiderFile());
                    progress.setOverallSize(overallSize);
                    progress.setOverallTransfered(0);
                    progress.setProgress(0);
                    Message msg = Message.obtain(handler, MESSAGE_CONNECTING_STARTED, 0, 0, progress);
                    handler.sendMessage(msg);
                }

                InsiderFile insiderFile = nextDownloadQueueFile.getInsiderFile();

                if (insiderFile != null) {
                    Log.d(TAG, "file to download: " + insiderFile.getLocalUri());

                    if (SyncConstants.Channel.FRAMEDATA.equals(insiderFile.getChannel())
                            || SyncConstants.Channel.AMBASSADOR.equals(insiderFile.getChannel())) {

                        appRestartRequired = true;
                    }

                    // Network and technical failures both end the whole run. An error is reported
                    // only when the run was not stopped, because aborting a request in
                    // stopDownload surfaces as one of these exceptions. Either way the failure is
                    // turned into an InterruptedException so control leaves the loop through the
                    // catch below.
                    try {
                        downloadAndHandle(context, insiderFile, overallTransfered);
                    } catch (NetworkException e) {
                        if (!mStopped) {
                            Log.e(TAG, "error during download", e);

                            Message msg = Message.obtain(handler, MESSAGE_ENCOUNTERED_ERROR, 0, 0, e);
                            handler.sendMessage(msg);
                            error = true;
                        }
                        throw new InterruptedException();
                    } catch (TechnicalException e) {
                        if (!mStopped) {
                            Log.e(TAG, "error during download", e);

                            Message msg = Message.obtain(handler, MESSAGE_ENCOUNTERED_ERROR, 0, 0, e);
                            handler.sendMessage(msg);
                            error = true;
                        }
                        throw new InterruptedException();
                    }

                    // Product activation happens only after the file was fetched and handled
                    // without an exception.
                    if (SyncConstants.Channel.PRODUCT.equals(insiderFile.getChannel())) {
                        String productKey = insiderFile.getProductKey();
                        SyncContentAdapter contentAdapter = new SyncContentAdapter(context);
                        if (activateProdcuts) {
                            contentAdapter.updateProductActiveStatus(insiderFile.getCcLc(), productKey, true);
                        } else {
                            contentAdapter.updateProductActiveStatus(insiderFile.getCcLc(), productKey, false);
                        }
                    }

                    // The entry is marked as succeeded only after all handling for it is done, so
                    // a failure leaves it unmarked for the error cleanup.
                    adapter.updateFileOnDownloadSuccess(nextDownloadQueueFile);

                    // Adds the file's declared size, not the bytes received; for example, after
                    // files of 2000 and 3000 bytes, the next file's progress starts from 5000.
                    overallTransfered += insiderFile.getSize();

                    Message msg = Message.obtain(handler, MESSAGE_FILE_DOWNLOAD_COMPLETE, 0, 0, insiderFile);
                    handler.sendMessage(msg);

                }

                // queue entries without a file are just marked as finished
                else {
                    adapter.updateDownloadQueueFileStatus(nextDownloadQueueFile,
                            DownloadQueueEntity.DownloadQueueStatus.DOWNLOAD_FINISHED);
                }

                nextDownloadQueueFile = adapter.getNextDownloadQueueFile();
                // filecount is only used to detect the first pass.
                filecount++;
            }

            // The loop only exits normally when the queue is exhausted, so error is false here
            // unless set without a throw.
            if (!error) {
                adapter.clearDownloadQueue();

                Message msg = Message.obtain(handler, MESSAGE_OVERALL_DOWNLOAD_COMPLETE, appRestartRequired);
                handler.sendMessage(msg);

                Log.d(TAG, "download success");
            }
        } catch (InterruptedException e) {
            if (!error) {
                adapter.clearDownloadQueue();

                Message msg = Message.obtain(handler, MESSAGE_DOWNLOAD_CANCELED);
                handler.sendMessage(msg);
            }
            Log.w(TAG, "download was interrupted, because of error tech/network: " + error);
        } finally {
            // Cleanup differs for success and cancellation versus failure; both variants run
            // before the global in-progress flag is released.
            if (!error) {
                adapter.cleanupDownloadQueue();
            } else {
                adapter.cleanupDownloadQueueOnError();
            }

            GlobalContext.INSTANCE.setDownloadInProgress(false);
        }
    }

    /**
     * Only the first call has an effect. The flag is set before the abort so the checks after
     * execute see it; interrupt() trips the interrupted() check in downloadAndHandle; abort
     * unblocks a request that is already executing. Between requests currentMethod is null, and
     * the next mStopped check stops the run.
     */
    public void stopDownload() {
        if (!mStopped) {
            mStopped = true;
            interrupt();
            synchronized (lock) {
                if (currentMethod != null) {
                    currentMethod.abort();
                } else {
                    Log.d(TAG, "can't abort downlaod - currentMethod is null");
                }
            }
        }
    }

    /**
     * interrupted() also clears the interrupt status. Training zips are fetched as one file and
     * unzipped later into their product folder; other zips go through the create-file request;
     * everything else is fetched directly.
     */
    public void downloadAndHandle(Context context, InsiderFile insiderFile, long overallTransfered) throws NetworkException,
            TechnicalException, InterruptedException {
        if (interrupted()) {
            throw new InterruptedException();
        }

        if (SyncConstants.Channel.TRAINING.equals(insiderFile.getChannel()) && insiderFile.isZipFile()) {
            downloadAndHandleFile(insiderFile, context, overallTransfered);
        } else if (insiderFile.isZipFile()) {
            downloadAndHandleZip(insiderFile, context, overallTransfered);
        } else {
            downloadAndHandleFile(insiderFile, context, overallTransfered);
        }



    }

    /**
     * A null create-file response makes this return without error. Otherwise each listed part is
     * streamed to a randomly named .tmp file in the files dir, unzipped into the files dir, and
     * deleted. An empty part list leaves success false and raises TechnicalException; any
     * IOException while unzipping stops at that part.
     */
    public void downloadAndHandleZip(InsiderFile file, Context context, long overallTransfered) throws TechnicalException, NetworkException,
            InterruptedException {

        CreateFileReponse createFileResponse = executeCreateFileRequest(file, context);
        if (createFileResponse != null) {

            boolean success = false;

            for(ZipFile zipFile : createFileResponse.getFiles()) {

                // converting backslash to /
                String zipFileUrl = zipFile.getLocalUri().replaceAll("\\\\", "/");

                FileInputStream zipFis = null;
                // A random name keeps successive parts from overwriting each other's temp file.
                final File tmpZipFile = new File(FileUtil.getInsiderFilesDir(context), UUID.randomUUID() + ".tmp");

                try {

                    // Streaming goes to tmpZipFile plus ".part" and is renamed to tmpZipFile only
                    // after a complete body.
                    executeGetAndSaveToFile("/" + zipFileUrl, tmpZipFile, false, file, overallTransfered);
                    zipFis = new FileInputStream(tmpZipFile);
                    FileUtil.unzip(zipFis, FileUtil.getInsiderFilesDir(context));
                    success = true;
                    // Deleted here on success; the finally block repeats the delete for failure
                    // paths, where the stream is closed first.
                    tmpZipFile.delete();
                }
                catch (IOException e) {
                    Log.e(TAG, "could not download zip file " + zipFile, e);
                    throw new TechnicalException(e);
                }
                finally {
                    FileUtil.closeQuietly(zipFis);
                    tmpZipFile.delete();
                }
            }

            if (success == false) {
                Log.e(TAG, "could not download zip file " + file.getLocalUri());
                throw new TechnicalException("missing zip file in response data for : " + file.getLocalUri());
            }
        }
    }

    public void downloadAndHandleFile(InsiderFile file, Context context, long overallTransfered) throws NetworkException,
            TechnicalException, InterruptedException {

        String filename = file.getLocalUri();

        File filesDir = FileUtil.getInsiderFilesDir(context);
        File outfile = new File(filesDir, filename);
        // Rejects a local URI that resolves outside the files dir, for example one containing
        // "../", before anything is written.
        ensureInsideDir(filesDir, outfile);

        String requestFilename = filename;
        // only for video oder key_benefits_video channel
        if (SyncConstants.Channel.VIDEO.equals(file.getChannel())
                || SyncConstants.Channel.KEY_BENEFITS_VIDEO.equals(file.getChannel())) {
            int lastIndexOf = requestFilename.lastIndexOf(".");
            if (lastIndexOf > -1) {
                GlobalContext.ServerImageSize phoneSize = FileManager.getPhoneSize(context);
                if (AbstractActivity.isTablet(context)) {
                    // use XL video for tablets
                    phoneSize = GlobalContext.ServerImageSize.XL;
                }
                requestFilename = requestFilename.substring(0, lastIndexOf) + "_"
                        + phoneSize.name().toLowerCase() + requestFilename.substring(lastIndexOf, requestFilename.length());
            }
        }
        Log.d(TAG, "download file to path: " + outfile.getAbsolutePath());
        executeGetAndSaveToFile("/" + requestFilename, outfile, false, file, overallTransfered);

        // The downloaded training archive is unzipped into the product's training folder and then
        // deleted. The folder gets the same inside-files-dir check as the download target.
        if (SyncConstants.Channel.TRAINING.equals(file.getChannel())) {
            String trainingFolderForProduct = FileManager.getTrainingLocalUriForPhone(file.getProductKey());
            String outUnzipFolder = FileUtil.getInsiderFilesDir(context).getAbsolutePath() + "/" + trainingFolderForProduct;
            ensureInsideDir(filesDir, new File(outUnzipFolder));
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(outfile);
                FileUtil.unzip(fis, new File(outUnzipFolder));
                outfile.delete();
            } catch (IOException e) {
                Log.e(TAG, "could unzip file " + outfile.getAbsolutePath(), e);
                throw new TechnicalException(e);
            } finally {
                FileUtil.closeQuietly(fis);
            }

        }
    }

    /**
     * Canonical paths resolve ".." and symbolic links before comparing. The separator suffix stops
     * a sibling such as "files2" from passing as inside "files". A target equal to the base dir is
     * accepted. A failure to canonicalize becomes a TechnicalException.
     */
    private static void ensureInsideDir(File baseDir, File target) throws TechnicalException {
        try {
            String basePath = baseDir.getCanonicalPath();
            String targetPath = target.getCanonicalPath();
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            if (!targetPath.equals(basePath) && !targetPath.startsWith(prefix)) {
                throw new TechnicalException("file path outside of files dir: " + target.getPath());
            }
        } catch (IOException e) {
            throw new TechnicalException(e);
        }
    }

    /**
     * Executes a GET request and streams result directly to file on the disk,
     * so this method is suitable for big files.
     * 
     * @param localUri
     * @param outputFile
     * @param secure
     * @throws NetworkException
     *             if there was a connection problem with the server.
     * @throws TechnicalException
     *             if there was a server error
     * @throws InterruptedException
     */
    public void executeGetAndSaveToFile(final String localUri, final File outputFile, final boolean secure, InsiderFile file,
            long overallTransfered) throws NetworkException, TechnicalException, InterruptedException {
        int status;
        DefaultHttpClient httpClient = null;

        // Callers pass localUri with a leading "/", so it is appended directly to the stream base
        // URL.
        final String url = BaseService.STREAM_BASE_URL + localUri;
        InputStream inputStream = null;
        ProgressOutputStream out = null;
        ByteArrayOutputStream baos = null;
        // Bytes go to "<output>.part" and are renamed only after a complete response, so a broken
        // download never sits under the final name.
        final File partFile = new File(outputFile.getPath() + ".part");
        boolean completed = false;

        long start = System.currentTimeMillis();
        try {
            // Parent folders and the no-media marker are created before the stream opens, so
            // nested local URIs can be written.
            if (outputFile.getParentFile() != null && !outputFile.getParentFile().exists()) {
                outputFile.getParentFile().mkdirs();
            }
            FileUtil.createNoMediaFile(outputFile.getParentFile());
            // The part file is opened before the request is sent; a failure to open it surfaces as
            // an IOException and therefore as a NetworkException.
            out = new ProgressOutputStream(new FileOutputStream(partFile), file, overallTransfered);

            Log.d(TAG, "executeGetAndSaveToFile for: " + url);

            HttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
            HttpProtocolParams.setUseExpectContinue(params, true);
            HttpConnectionParams.setSoTimeout(params, timeoutSocket);

            SchemeRegistry schReg = new SchemeRegistry();
            schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            schReg.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
            ClientConnectionManager conMgr = new ThreadSafeClientConnManager(params, schReg);

            // A new client and connection manager are built on each call and shut down in finally.
            // The retry handler is installed only on this GET client.
            httpClient = new DefaultHttpClient(conMgr, params);
            httpClient.setHttpRequestRetryHandler(getRetryHandler());

            HttpGet httpGet = new HttpGet();

            httpGet.setURI(new URI(url));

            // Stops before publishing currentMethod when stopDownload already ran, since there
            // would be nothing for it to abort.
            if (mStopped) {
                throw new InterruptedException();
            }

            // Published under lock so stopDownload can abort this request while execute or the
            // body read is blocked.
            synchronized (lock) {
                currentMethod = httpGet;
            }
            HttpResponse response = httpClient.execute(httpGet);

            // do here, to make sure not to continue in case stopDownload is
            // called already.
            if (mStopped) {
                throw new InterruptedException();
            }
            status = response.getStatusLine().getStatusCode();

            switch (status) {
            case HttpStatus.SC_OK:
                inputStream = response.getEntity().getContent();

                // Each chunk of at most 1024 bytes is copied through baos into an exact-length
                // array and written with write(byte[]). That way ProgressOutputStream counts
                // exactly the bytes read and never the unused tail of b.
                baos = new ByteArrayOutputStream();
                byte[] b = new byte[1024];
                int read;
                while ((read = inputStream.read(b)) != -1) {
                    baos.write(b, 0, read);
                    byte[] byteArray = baos.toByteArray();
                    out.write(byteArray);
                    baos.reset();
                }
                completed = true;
                break;
            // A 401 is wrapped as a TechnicalException around AuthenticationException; any other
            // non-200 status becomes TechnicalException(status). completed stays false, so the
            // part file is deleted.
            case HttpStatus.SC_UNAUTHORIZED:
                throw new TechnicalException(new AuthenticationException());
            // $CASES-OMITTED$
            default:
                throw new TechnicalException(status);
            }
        } catch (SocketException e) {
            throw new NetworkException(e);
        } catch (UnknownHostException e) {
            throw new NetworkException(e);
        } catch (IOException e) {
            throw new NetworkException(e);
        } catch (URISyntaxException e) {
            throw new NetworkException(e);
        } finally {
            // Runs on every path: currentMethod is cleared so a later stop cannot abort a finished
            // request, the streams are closed so the part file is flushed before the rename, and
            // an incomplete part file is removed.
            synchronized (lock) {
                currentMethod = null;
            }
            FileUtil.closeQuietly(inputStream);
            FileUtil.closeQuietly(out);
            FileUtil.closeQuietly(baos);
            if (!completed) {
                partFile.delete();
            }

            if (httpClient != null && httpClient.getConnectionManager() != null) {
                httpClient.getConnectionManager().shutdown();
            }
        }

        // Reached only after a 200 with a fully read body, since every other path has thrown. On a
        // failed rename the part file is removed and the failure is raised as technical.
        if (!partFile.renameTo(outputFile)) {
            partFile.delete();
            throw new TechnicalException("could not move downloaded file to: " + outputFile.getPath());
        }

        // A stop during the transfer still leaves the renamed file in place, but the
        // InterruptedException keeps run from marking the entry as succeeded.
        if (mStopped) {
            throw new InterruptedException();
        }

        long duration = System.currentTimeMillis() - start;
        Log.d(TAG, "stream call finished, executeGet: " + localUri + " in " + duration + " ms");
    }

    // Retries up to the second execution on missing responses and for
    // idempotent requests, never on SSL handshake failures.
    private HttpRequestRetryHandler getRetryHandler() {
        HttpRequestRetryHandler myRetryHandler = new HttpRequestRetryHandler() {
            public boolean retryRequest(IOException exception, int executionCount, HttpContext context) {
                Log.d(TAG, "retryRequest -> exception: " + exception);
                boolean retry = false;
                // With the count limited to 1, at most one retry follows the first attempt.
                if (executionCount < 2) {
                    if (exception instanceof NoHttpResponseException) {
                        Log.d(TAG, "NoHttpResponseException -> retry connection count: " + executionCount);
                        retry = true;
                    } else if (!(exception instanceof SSLHandshakeException)) {
                        // Only requests without a body count as idempotent, so a GET qualifies; an
                        // entity-enclosing request such as a POST would be retried only after
                        // NoHttpResponseException.
                        HttpRequest request = (HttpRequest) context.getAttribute(ExecutionContext.HTTP_REQUEST);
                        boolean idempotent = !(request instanceof HttpEntityEnclosingRequest);
                        if (idempotent) {
                            // Retry if the request is considered idempotent
                            Log.d(TAG, "idempotent -> retry connection count: " + executionCount);
                            retry = true;
                        }
                    }
                }
                return retry;
            }
        };
        return myRetryHandler;
    }

    /**
     * Builds a POST request with a JSON String representing the create file
     * request for the given file and executes it against the backend.
     * 
     * @param baseRequestfile
     * @param context
     * @return the parsed response
     * @throws NetworkException
     * @throws TechnicalException
     * @throws InterruptedException
     */
    public CreateFileReponse executeCreateFileRequest(InsiderFile baseRequestfile, Context context) throws NetworkException,
            TechnicalException, InterruptedException {
        // The request carries exactly one URL, the local URI of the queued zip file.
        CreateFileRequest request = new CreateFileRequest(context);
        request.addUrl(baseRequestfile.getLocalUri());

        Gson gson = GsonUtil.INSTANCE.buildGson();
        String requestBody = gson.toJson(request);
        // The endpoint is built from the request's own method name and version, for example
        // "/Synch/<method>/<version>/", and always uses plain http.
        String url = "http://" + BaseService.SERVICE_BASE_URL + "/Synch/" + request.getMethod() + "/" + request.getVersion()
                + "/";
        long start = System.currentTimeMillis();
        Log.d(TAG, "REST call start, executePost: " + url);
        Log.d(TAG, "REST call body: " + requestBody);

        RESTResponse result = new RESTResponse();

        int status;

        DefaultHttpClient httpClient = null;
        HttpPost httpPost = null;

        CreateFileReponse created = null;

        try {
            HttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
            HttpProtocolParams.setUseExpectContinue(params, true);
            HttpConnectionParams.setSoTimeout(params, timeoutSocket);

            SchemeRegistry schReg = new SchemeRegistry();
            schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            schReg.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
            ClientConnectionManager conMgr = new ThreadSafeClientConnManager(params, schReg);

            httpClient = new DefaultHttpClient(conMgr, params);

            httpPost = new HttpPost();

            httpPost.setURI(new URI(url));
            httpPost.setHeader("Content-Type", "application/json");
            StringEntity body = new StringEntity(requestBody, HTTP.UTF_8);
            httpPost.setEntity(body);

            // Same stop pattern as the GET: check, publish the request under lock for abort,
            // execute, check again.
            if (mStopped) {
                throw new InterruptedException();
            }

            synchronized (lock) {
                currentMethod = httpPost;
            }
            HttpResponse response = httpClient.execute(httpPost);

            // do here, to make sure not to continue in case stopDownload is
            // called already.
            if (mStopped) {
                throw new InterruptedException();
            }
            status = response.getStatusLine().getStatusCode();

            switch (status) {
            case HttpStatus.SC_OK:
                HttpEntity entity = response.getEntity();
                // The whole body is read as a string and parsed with the same Gson instance used
                // for the request; the headers stored in result are not returned, only the parsed
                // response.
                String json = EntityUtils.toString(entity);
                result.setJson(json);
                entity.consumeContent();

                result.setHeaders(response.getAllHeaders());
                created = gson.fromJson(result.getJson(), CreateFileReponse.class);

                break;
            case HttpStatus.SC_UNAUTHORIZED:
                // Thrown here and caught below, where it is wrapped in a TechnicalException like
                // other server-side failures.
                throw new AuthenticationException();
            // $CASES-OMITTED$
            default:
                throw new TechnicalException(status);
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
            // This client is never published outside the method, so its connection manager is
            // always shut down here.
            if (httpClient != null && httpClient.getConnectionManager() != null) {
                httpClient.getConnectionManager().shutdown();
            }
        }

        long duration = System.currentTimeMillis() - start;
        Log.d(TAG, "REST call finished, executePost: " + url + " in " + duration + " ms");

        return created;
    }

    /**
     * An inner class so it can read the outer handler and the current overallSize each time it
     * publishes. A message is posted once more than MIN_SIZE bytes have arrived since the last
     * one. With 1024-byte writes, the first message follows the 101st write (103424 > 102400) and
     * the next follows the 201st. Bytes after the last threshold crossing produce no progress
     * message; the file's end is signalled by MESSAGE_FILE_DOWNLOAD_COMPLETE from run.
     */
    public class ProgressOutputStream extends FilterOutputStream {

        /**
         * Bytes written to this stream, which covers one file's download.
         */
        private long transferred = 0;

        /**
         * Value of transferred at the last published message, the base for the next threshold
         * test.
         */
        private long lastProgress = 0;

        private static final int MIN_SIZE = 1024 * 100;

        private InsiderFile insiderFile;

        private long overallTransfered;

        public ProgressOutputStream(OutputStream out, InsiderFile file, long overallTransfered) {
            super(out);
            this.insiderFile = file;
            this.overallTransfered = overallTransfered;
        }

        @Override
        public void write(byte[] buffer, int offset, int count) throws IOException {
            // Writes straight to the wrapped stream instead of using FilterOutputStream's default,
            // which would write byte by byte.
            out.write(buffer, offset, count);
            transferred += count;
            if (lastProgress + MIN_SIZE < transferred) {
                lastProgress = transferred;
                publishProgress();
            }
        }

        @Override
        public void write(int oneByte) throws IOException {
            out.write(oneByte);
            transferred += 1;
            if (lastProgress + MIN_SIZE < transferred) {
                lastProgress = transferred;
                publishProgress();
            }
        }

        @Override
        public void close() throws IOException {
            out.close();
        }

        @Override
        public void flush() throws IOException {
            out.flush();
        }

        @Override
        public void write(byte[] buffer) throws IOException {
            // This overload is the one executeGetAndSaveToFile calls for every chunk.
            out.write(buffer);
            transferred += buffer.length;
            if (lastProgress + MIN_SIZE < transferred) {
                lastProgress = transferred;
                publishProgress();
            }
        }

        /**
         * Called on the download thread; the handler delivers the message on its own looper. The
         * overall figure is the base for earlier files plus this file's bytes, measured against
         * the latest overallSize.
         */
        private void publishProgress() {
            DownloadProgress progress = new DownloadProgress();
            progress.setFile(insiderFile);
            progress.setOverallSize(overallSize);
            progress.setOverallTransfered(overallTransfered + transferred);
            progress.setProgress(transferred);
            Message msg = Message.obtain(handler, MESSAGE_OVERALL_DOWNLOAD_PROGRESS, 0, 0, progress);
            handler.sendMessage(msg);
        }

    }

    /**
     * Recomputes the total from the queue so later progress messages use the new size; run also
     * overwrites it at the start of each loop pass.
     */
    public void updateOverallSize() {
        SyncContentAdapter adapter = new SyncContentAdapter(context);
        overallSize = adapter.getDownloadQueueSize();
    }
}
