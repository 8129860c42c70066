/*
 * Runs a full content sync for one ccLc value. It sends a bulk request whose last-sync time is the
 * epoch, or reads a stored offline response, and parses the JSON with Gson. Each channel's entries
 * are then written as product and file records, all tagged with one random id for the run, and the
 * adapter updates the status of files afterwards. Online syncs also download missing product
 * images and build a translucent white overlay for each. Progress broadcasts run from 0 to 100
 * along the way, and the news refresh at the end only logs its errors.
 */
package com.sonyericsson.insiderapp.rest;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.Log;

import com.google.gson.Gson;
import com.sonyericsson.insiderapp.GlobalContext;
import com.sonyericsson.insiderapp.Preferences;
import com.sonyericsson.insiderapp.R;
import com.sonyericsson.insiderapp.activity.ProfileLog;
import com.sonyericsson.insiderapp.assets.FileManager;
import com.sonyericsson.insiderapp.download.SyncDownloadBackgroundService;
import com.sonyericsson.insiderapp.exception.AuthenticationException;
import com.sonyericsson.insiderapp.exception.NetworkException;
import com.sonyericsson.insiderapp.exception.TechnicalException;
import com.sonyericsson.insiderapp.model.InsiderFile;
import com.sonyericsson.insiderapp.model.Product;
import com.sonyericsson.insiderapp.model.User;
import com.sonyericsson.insiderapp.model.request.SyncInfoRequest;
import com.sonyericsson.insiderapp.model.response.SyncInfoResponse;
import com.sonyericsson.insiderapp.provider.InsiderContentAdpater;
import com.sonyericsson.insiderapp.provider.SyncContentAdapter;
import com.sonyericsson.insiderapp.sync.SyncConstants;
import com.sonyericsson.insiderapp.sync.model.DefaultChannelInfo;
import com.sonyericsson.insiderapp.sync.model.MediaInfo;
import com.sonyericsson.insiderapp.sync.model.PhoneChannelInfo;
import com.sonyericsson.insiderapp.sync.model.TrainingChannelInfo;
import com.sonyericsson.insiderapp.utils.FileUtil;
import com.sonyericsson.insiderapp.utils.GsonUtil;
import com.sonyericsson.insiderapp.utils.LogHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Service which is getting the sync info from the backend.
 */
public class SyncInfoService extends BaseService {
    /**
     * Log tag shared by every log call in this class.
     */
    private static final String TAG = LogHelper.createTag(SyncInfoService.class);

    /**
     * Service path passed to executePost; the method, version and optional workspace query are
     * appended to it.
     */
    private static final String SNYC_SERVICE_NAME = "/Synch";
    /**
     * Compared against the lower-cased local URI, so "Guide.ZIP" and "guide.zip" both count as zip
     * files.
     */
    private static final String ZIP_SUFFIX = ".zip";
    /**
     * Used only in log messages about the test response.
     */
    private static final String SYNC_RESPONSE_FILE = "/mnt/sdcard/sync_response.json";
    
    /**
     * Broadcast action for progress updates; receivers read the percentage from the extra named by
     * the next constant.
     */
    public static final String BROADCAST_PRODUCT_IMAGE_DOWNLAOD = "product_image_download";
    public static final String BROADCAST_PRODUCT_IMAGE_DOWNLAOD_PROGRESS = "progress";

    /**
     * Start of the image-download part of the progress scale, matching the 20 sent just before
     * images are fetched.
     */
    private static final float PERCENT_OFFSET = 20f;
    
    /**
     * Retrieves sync info from the server, creates / updates the local database and updates the news.
     * 
     * @param context
     *            application context
     * @param ccLc
     *            given language
     * @param isOfflineRequest Whether this is a request for offline sync info
     * @throws NetworkException
     *             if there is a network problem
     * @throws TechnicalException
     *             if there is a technical problem
     */
    public static void updateSyncInfoAndNews(Context context, final int ccLc, final boolean isOfflineRequest)
            throws NetworkException, TechnicalException {
        // The matching end call is only reached when no exception leaves the method.
        ProfileLog.start(SyncInfoService.class, "updateSyncInfoAndNews");
        InsiderContentAdpater insiderContentAdpater = new InsiderContentAdpater(context);
        final User user = insiderContentAdpater.getCurrentUser();

        // include the user id if a user is logged in
        SyncInfoRequest syncInfoRequest = new SyncInfoRequest(context, ccLc, 1);
        // A logged-in user's primary key is sent as a string; otherwise the request carries no
        // user id.
        if (user != null && user.isLoggedIn()) {
            syncInfoRequest = new SyncInfoRequest(context, ccLc, 1, "" + user.getUserPk());
        }
        
        // Send initial progress broadcast
        sendImageDownloadProgress(0, context);
        
        // BULK together with an epoch last-sync time asks for the complete data set rather than
        // changes since a previous run.
        syncInfoRequest.setSyncType("BULK");
        Calendar lastSync = Calendar.getInstance();
        lastSync.setTime(new Date(0));
        syncInfoRequest.setLastSync(lastSync);

        // The same Gson instance serialises the request and parses the response, so both use the
        // same configuration.
        Gson gson = GsonUtil.INSTANCE.buildGson();
        String requestBody = gson.toJson(syncInfoRequest);

        try {

            SyncContentAdapter contentAdpater = new SyncContentAdapter(context);
            SyncInfoResponse syncInfoResponse = null;
            // The response stays null here unless the test branch loads one, and a null response
            // leads to the network or offline path below.
            if (GlobalContext.IS_DEBUG_MODE && Boolean.FALSE) {
                syncInfoResponse = retrieveTestSyncResponse(gson, context);
            }
            
            String json = "";
            // A test response skips both the network request and the offline file.
            if (syncInfoResponse != null) {
                Log.w(TAG, "found test sync response, using: " + SYNC_RESPONSE_FILE);
            } else {
                if (isOfflineRequest) {
                    // The offline file name ends in the ccLc value, e.g. ccLc 49 reads
                    // "SyncInfoResponse.json49".
                    json = FileUtil.getOfflineFileContent(context, "SyncInfoResponse.json" + ccLc);
                } else {
                    ProfileLog.start(SyncInfoService.class, "syncInfoRequest");
                    String workspaceId = Preferences.getWorkspaceId(context);
                    // A workspace id is used only in workspace mode and when it is non-empty; e.g.
                    // " abc " becomes "?ADMCMD_prev=abc". Otherwise nothing is appended to the
                    // path.
                    if (GlobalContext.IS_WORKSPACE_MODE && workspaceId.length() > 0) {
                        workspaceId = "?ADMCMD_prev=" + workspaceId.trim();
                    } else {
                        workspaceId = "";
                    }
                    // The path is "/" + method + "/" + version + "/" plus the optional workspace
                    // query, posted with the JSON request body.
                    json = executePost(context, SNYC_SERVICE_NAME, "/" + syncInfoRequest.getMethod() + "/"
                            + syncInfoRequest.getVersion() + "/" + workspaceId, requestBody, false, null).getJson();
                    ProfileLog.end(SyncInfoService.class, "syncInfoRequest");
               }
                syncInfoResponse = gson.fromJson(json, SyncInfoResponse.class);
            }
            
            // Throwing here happens before any channel is written and before the removal step
            // runs, so this method leaves the database unchanged when frame or phone data is
            // empty.
            if (syncInfoResponse.getFrameInfos().size() == 0 || syncInfoResponse.getPhoneInfos().size() == 0) {
                throw new TechnicalException("frame data or phone data is empty, can't contiune sync: " + json);
            }

            // create a unique id for this sync run
            final String syncId = UUID.randomUUID().toString();
            
            // Current progress
            int progress = 10;
            // 10 marks a parsed response, before any database work.
            sendImageDownloadProgress(progress, context);

            // Frame and phone lists are known to be non-empty at this point; the other four
            // channels may be null, and handleChannel skips null lists.
            ProfileLog.start(SyncInfoService.class, "handleChannels");
            // a.) processing each channel of the response
            handleChannel(contentAdpater, ccLc, syncInfoResponse.getFrameInfos(), SyncConstants.Channel.FRAMEDATA, syncId);
            handleChannel(contentAdpater, ccLc, syncInfoResponse.getPhoneInfos(), SyncConstants.Channel.PRODUCT, syncId);
            handleChannel(contentAdpater, ccLc, syncInfoResponse.getAmbassador(), SyncConstants.Channel.AMBASSADOR, syncId);
            handleChannel(contentAdpater, ccLc, syncInfoResponse.getTrainingInfos(), SyncConstants.Channel.TRAINING, syncId);
            handleChannel(contentAdpater, ccLc, syncInfoResponse.getVideoInfos(), SyncConstants.Channel.VIDEO, syncId);
            handleChannel(contentAdpater, ccLc, syncInfoResponse.getKeybenefitsVideoInfos(), SyncConstants.Channel.KEY_BENEFITS_VIDEO,
                    syncId);

            // b.) removal of the old content from the previous sync
            handleRemovedFiles(contentAdpater, ccLc, syncId);
            
            // Send broadcast with updated progress value
            progress = 20;
            // 20 equals PERCENT_OFFSET, so the image download continues the scale from here.
            sendImageDownloadProgress(progress, context);

            // Product images are only downloaded for online syncs
            if (!isOfflineRequest) {
                // The phone list is non-empty here, which keeps the per-product percentage in
                // downloadProductImages free of a division by zero.
                downloadProductImages(syncInfoResponse.getPhoneInfos(), context);
            }
            
            // Runs after the training channel has been written in this sync.
            GlobalContext.INSTANCE.updateTrainingInfos(context);
            
            // Send final progress broadcast
            progress = 100;
            sendImageDownloadProgress(progress, context);
            
            ProfileLog.end(SyncInfoService.class, "handleChannels");
            
            // d) Update InsiderNews DB
            ProfileLog.start(SyncInfoService.class, "updateNews");
            try {
            	// News errors are only logged, so a failed news request does not fail a sync whose
            	// content has already been stored.
            	insiderContentAdpater.updateNews(SyncService.getNews(context, user).getOtherNews(), ccLc);
            } 
            catch(NetworkException e) {
            	//Eat it
            	Log.e(TAG, "Error during news request", e);
            }
            catch(TechnicalException e) {
            	Log.e(TAG, "Error during news request", e);
            //Eat it
            }
            
            // Ambassador news is fetched only for a logged-in user whose ambassador flag is 1.
            if (user != null && user.isLoggedIn() && user.getAmbassador() == 1) {
                try {
                	insiderContentAdpater.updateAmbaNews(AmbaService.getNews(context).getNewsList(), ccLc);
                } 
                catch(NetworkException e) {
                	//Eat it
                	Log.e(TAG, "Error during news request", e);
                }
                catch(TechnicalException e) {
                	Log.e(TAG, "Error during news request", e);
                //Eat it
                }            	
            }
            ProfileLog.end(SyncInfoService.class, "updateNews");
        } catch (TechnicalException te) {
            Log.e(TAG, "getSyncInfo threw technical exception", te);
            throw te;
        } catch (AuthenticationException ae) {
            // authentication problems are reported as TechnicalException
            throw new TechnicalException(ae);
        }
        ProfileLog.end(SyncInfoService.class, "updateSyncInfoAndNews");
    }
    
    /**
     * Sends broadcast with current sync progress in percent
     * @param progress
     * @param context
     */
    private static void sendImageDownloadProgress(int progress, Context context) {
        // Builds the broadcast with the product image action and the percentage as an int extra,
        // and sends it through the given context.
        Intent sendBC = new Intent();
        Log.d(TAG, "sending broadcast: " + SyncDownloadBackgroundService.BROADCAST_ACTION_FILE_DOWNLOAD_VIDEO_FINISHED);
        sendBC.setAction(BROADCAST_PRODUCT_IMAGE_DOWNLAOD);
        sendBC.putExtra(BROADCAST_PRODUCT_IMAGE_DOWNLAOD_PROGRESS, progress);
        context.sendBroadcast(sendBC);
    }
    
    /**
     * Fetches the large and small image of each phone that is not yet on disk, and sends progress
     * after each phone. The caller passes a non-empty list.
     */
    private static void downloadProductImages(List<PhoneChannelInfo> phoneInfos, Context context) {
        int count = 0;

        for (PhoneChannelInfo phoneChannelInfo : phoneInfos) {
            String productKey = phoneChannelInfo.getProductKey();

            // The image file names come from FileManager by product key; the absolute paths below
            // are used to check whether the files already exist.
            String productImageLargeFileName = FileManager.getPhoneImageLarge(productKey, context, true);
            String productImageSmallFileName = FileManager.getPhoneImageSmall(productKey, context, true);

            String productImageLargeAbsolutePath = FileManager.getAbsolutePath(context, productImageLargeFileName);
            String productImageSmallAbsolutePath = FileManager.getAbsolutePath(context, productImageSmallFileName);

            // File names of the alpha images
            String productImageLargeAlpha = FileManager.getAlphaImageLarge(productKey, context);
            String productImageSmallAlpha = FileManager.getAlphaImageSmall(productKey, context);
            
            downloadProductImageIfNotExists(productKey, productImageLargeFileName, productImageLargeAbsolutePath, productImageLargeAlpha, context);
            downloadProductImageIfNotExists(productKey, productImageSmallFileName, productImageSmallAbsolutePath, productImageSmallAlpha, context);
            
            // Calculate percent
            count += 1;
            // Spreads 100/120 of the remaining scale over the phones and adds 20. With 3 of 6
            // done: 0.5 × 100 / 120 × 100 = 41.67, plus 20 gives 61.67, which rounds to 62. After
            // the last phone: 83.33 + 20 = 103.33, which rounds to 103.
            int p = Math.round((float)count / (float)phoneInfos.size() * 100f / 120f * 100f + SyncInfoService.PERCENT_OFFSET);
            // Clamps values above 100, such as the 103 of the last phone.
            if (p > 100) {
                p = 100;
            }
            
            // Send broadcast with current progress
            sendImageDownloadProgress(p, context);
        }
    }

    /**
     * Work happens only when the image file is missing, so images already on disk keep their
     * existing overlay. A failed download is logged and the overlay step still runs. If the file
     * then cannot be decoded, the outer catch logs the error and nothing is written.
     */
    private static void downloadProductImageIfNotExists(String productKey, String url, String absolutePath, String alphaUrl, Context context) {
        // download product image if download not yet finished or failed previously
        File phoneFile = new File(absolutePath);
        if (!phoneFile.exists()) {
            Log.d(TAG, "missing product image, downloading: " + productKey);
            try {
                executeGetAndSaveToFile(url, new File(absolutePath));
            } catch (Exception e) {
                Log.e(TAG, "error while downloading product image for: " + productKey, e);
            }
            
            // Generate alpha images
        	try {
        		// Create options
        		BitmapFactory.Options options = new BitmapFactory.Options();

        		// Resolves the same file name passed as url back to its absolute path so the
        		// downloaded image can be decoded.
        		String absoluteFilePath = FileManager.getAbsolutePath(context, url);
        		Bitmap originalBitmap = BitmapFactory.decodeFile(absoluteFilePath, options);

        		// a copy of the original bitmap is made, to use it for creation of the grey image
        		Bitmap workingBitmap = Bitmap.createBitmap(originalBitmap);
        		// A mutable ARGB_8888 copy is needed so extractAlpha has a full alpha channel to
        		// work from.
        		Bitmap grayBitmap = workingBitmap.copy(Bitmap.Config.ARGB_8888, true);
        		
        		// this will create a grey image of the alpha channel of the original image
        		grayBitmap = grayBitmap.extractAlpha();

        		// create an empty bitmap to hold the new created alpha image
        		Bitmap resultImage = Bitmap.createBitmap(grayBitmap.getWidth(), grayBitmap.getHeight(), Bitmap.Config.ARGB_8888);

        		// The result bitmap has the same size as the alpha bitmap, and the original image
        		// is drawn unscaled at the origin.
        		Canvas resultCanvas = new Canvas(resultImage);
        		// draw the original image to the new bitmap
        		resultCanvas.drawBitmap(originalBitmap, new Matrix(), null);

        		// transfer visibility of original image to the image of the alpha channel
        		Paint alphaPaint = new Paint();
        		// A LightingColorFilter multiplies each channel by mul and adds add, so an add of
        		// 0xFFFFFFFF turns every drawn pixel white while the alpha mask keeps its shape.
        		ColorFilter cm = new LightingColorFilter(0xFF000000, 0xFFFFFFFF); // Simple object to refill the Black color to white
        		alphaPaint.setColorFilter(cm); // apply the color filter
        		// 178 of 255 is about 70% opacity, so the original image still shows through the
        		// white layer.
        		alphaPaint.setAlpha(178); // add some alpha. This means that the drawn overlay will have 178 of 255 alpha = makes the drawn bitmap a little more transparent

        		// The white, partly transparent alpha mask covers only the opaque parts of the
        		// original, which gives the overlay image.
        		resultCanvas.drawBitmap(grayBitmap, 0, 0, alphaPaint); // draw the alpha channel on top in white color

        		FileOutputStream out = null;

        		// The alpha file path comes from FileManager for the same product key, separate
        		// from the downloaded image.
        		try {
        			// save the new images as PNG. When saved as JPG, the Alpha is gone again
        			out = new FileOutputStream(FileManager.getAbsolutePath(context, alphaUrl));
        			// PNG keeps the alpha channel. The bitmaps are recycled only after the
        			// compress call succeeds.
        			resultImage.compress(Bitmap.CompressFormat.PNG, 100, out);
        			resultImage.recycle();
        			originalBitmap.recycle();
        			workingBitmap.recycle();
        			grayBitmap.recycle();
        			Log.d(TAG, "successfully created alpha product image for: " + productKey);
        		} 
        		catch (Exception e) {
        			Log.e(TAG, "error creating alpha product image for: " + productKey, e);
        		}
        		finally {
        			// The stream is closed on both success and failure; an error while closing is
        			// only printed.
        			try {
        				if (out != null) {
        					out.close();
        				}
        			} catch (IOException e) { 
        				e.printStackTrace();
        			}
        		}
        	}
        	catch(Exception e) {
    			// Catches decode and drawing failures, including a missing or unreadable
    			// downloaded file.
    			Log.e(TAG, "error creating alpha product image for: " + productKey, e);
        	}
        }
    }

    /***
     * Updates the status of the files after the sync with the given id
     * 
     * @param contentAdpater
     * @param ccLc
     * @param syncId
     */
    private static void handleRemovedFiles(SyncContentAdapter contentAdpater, Integer ccLc, String syncId) {
        // Passes the ccLc value and run id to the adapter, which updates file status for that
        // language after the sync.
        contentAdpater.updateFileStatusAfterSync(ccLc, syncId);
    }

    /**
     * Writes every entry in the list as a file record, and for the product and ambassador channels
     * first writes a product record. A null list is skipped.
     */
    private static void handleChannel(SyncContentAdapter contentAdpater, int ccLc,
            List<? extends DefaultChannelInfo> channelInfos, SyncConstants.Channel channel, String syncId) {
        if (channelInfos != null) {
            for (DefaultChannelInfo defaultChannelInfo : channelInfos) {
                // Phone entries become products only on the PRODUCT channel; both raffle dates and
                // the news date are read with getTime, so each phone entry is expected to carry
                // all three.
                if (SyncConstants.Channel.PRODUCT.equals(channel) && defaultChannelInfo instanceof PhoneChannelInfo) {
                    final PhoneChannelInfo phoneInfo = ((PhoneChannelInfo) defaultChannelInfo);
                    final Calendar endOfRaffle = phoneInfo.getEndOfRaffle();
                    final Calendar newDate = phoneInfo.getNewsDate();
                    final Calendar startOfRaffle = phoneInfo.getStartOfRaffle();
                    final String productName = phoneInfo.getPhoneName();
                    final String productKey = phoneInfo.getProductKey();
                    final String trainingId = phoneInfo.getTrainingId();

                    final Product product = new Product();
                    product.setName(productName);
                    product.setProductKey(productKey);
                    product.setRaffleEnd(endOfRaffle.getTime());
                    product.setRaffleStart(startOfRaffle.getTime());
                    product.setTrainingId(trainingId);
                    product.setCcLc(ccLc);
                    product.setNewDate(newDate.getTime());
                    product.setTablet(phoneInfo.isTablet());
                    product.setUxcatalogue(phoneInfo.isUxcatalogue());

                    contentAdpater.createOrUpdateProduct(product, syncId);
                } 
                else if (SyncConstants.Channel.AMBASSADOR.equals(channel)) {
                	MediaInfo mediaInfo = defaultChannelInfo.getMediaInfo();
                	Product product = new Product();
                    product.setName("Ambassador");
                    product.setProductKey("Ambassador");
                    product.setCcLc(ccLc);
                    product.setNewDate(mediaInfo.getLastModified().getTime());
                    product.setTablet(false);
                    product.setUxcatalogue(false);
                    product.setAmbassador(true);
                    contentAdpater.createOrUpdateProduct(product, syncId);
                }

                // Entries on all channels become file records, including phone and ambassador
                // entries after their product record is written.
                InsiderFile file = createInsiderFileFromMediaInfo(ccLc, defaultChannelInfo, channel);
                String productKey = defaultChannelInfo.getProductKey();
                // Ambassador files are linked to the synthetic "Ambassador" product key rather
                // than the entry's own key, matching the product written above.
                if (SyncConstants.Channel.AMBASSADOR.equals(channel)) {
                	productKey = "Ambassador";
                }
                contentAdpater.createOrUpdateFile(file, syncId, productKey);
            }
        }
    }

    /**
     * Copies media metadata into an InsiderFile. End-of-life, created and modified dates are
     * optional and left unset when null, while the media info and its local URI must be present.
     */
    private static InsiderFile createInsiderFileFromMediaInfo(Integer ccLc, DefaultChannelInfo channelInfo,
            SyncConstants.Channel channel) {
        final MediaInfo info = channelInfo.getMediaInfo();

        final Calendar endOfLife = info.getEndOfLife();
        final Calendar createdDate = info.getCreatedValue();
        final Calendar modifiedDate = info.getLastModified();
        final String hash = info.getHash();
        final boolean userDeletable = info.isUserDeletable();
        final String mediaInfo = info.getInfo().getLocalUri();
        final long size = info.getSize();

        InsiderFile inF = new InsiderFile();
        inF.setCcLc(ccLc);
        inF.setChannel(channel);
        if (endOfLife != null) {
            inF.setEol(endOfLife.getTime());
        }
        if (createdDate != null) {
            inF.setCreated(createdDate.getTime());
        }
        if (modifiedDate != null) {
            inF.setModified(modifiedDate.getTime());
        }
        inF.setHash(hash);
        // The zip flag is taken from the raw local URI before it is normalised.
        inF.setIsZipFile(mediaInfo.toLowerCase().endsWith(ZIP_SUFFIX));
        inF.setLocalUri(FileManager.normalizeFileName(mediaInfo));
        inF.setSize(size);
        inF.setUserDeletable(userDeletable);

        // Only training entries carry a training id; files on other channels leave it unset.
        if (channelInfo instanceof TrainingChannelInfo) {
            inF.setTrainingId(((TrainingChannelInfo)channelInfo).getTrainingId());
        }

        return inF;
    }

    
    /**
     * Parses the bundled raw resource test_response into a response, and returns null when reading
     * or parsing fails.
     */
    protected static SyncInfoResponse retrieveTestSyncResponse(Gson gson, Context context) {
        SyncInfoResponse response = null;
        try {
            InputStream is = context.getResources().openRawResource(R.raw.test_response);
            // The buffer is sized from available(), and the loop reads until the stream reports
            // its end.
            byte[] buffer = new byte[is.available()];
            while (is.read(buffer) != -1);
            String jsontext = new String(buffer);
            response = gson.fromJson(jsontext, SyncInfoResponse.class);
        } catch (Exception e) {
            Log.e(TAG, "could not retrieve " + SYNC_RESPONSE_FILE, e);
        }
        return response;
    }
}
