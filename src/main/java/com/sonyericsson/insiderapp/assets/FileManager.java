/*
 * Resolves paths inside the app's insider files directory and decodes images from it, scaled to
 * the current screen. Screen metrics and the tablet check choose a server image size bucket
 * (getPhoneSize, getPhoneSizeOld), and that bucket becomes part of product image file names.
 * decodeBitmap rescales each image so that its server width fits the display width, or the shorter
 * side on a phone in landscape. The setImageView overloads decode by path and bind the result,
 * clearing the view when nothing decodes. Other methods build fixed XML paths, format byte counts
 * as megabytes, delete downloaded content per sync channel and report free storage.
 */
package com.sonyericsson.insiderapp.assets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Log;
import android.widget.ImageView;

import com.sonyericsson.insiderapp.GlobalContext;
import com.sonyericsson.insiderapp.GlobalContext.ServerImageSize;
import com.sonyericsson.insiderapp.Preferences;
import com.sonyericsson.insiderapp.activity.AbstractActivity;
import com.sonyericsson.insiderapp.model.InsiderFile;
import com.sonyericsson.insiderapp.sync.SyncConstants;
import com.sonyericsson.insiderapp.utils.FileUtil;
import com.sonyericsson.insiderapp.utils.LogHelper;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class FileManager
{

    private static final String TAG = LogHelper.createTag(FileManager.class);

    /**
     * Thresholds compared with densityDpi in the size checks below; a density equal to a threshold
     * counts as at or below it.
     */
    public static final int INSIDER_BITMAP_DENSITIY_XXL = 480; // 2.0x

    public static final int INSIDER_BITMAP_DENSITIY_L = 320; // 1.33x

    public static final int INSIDER_BITMAP_DENSITIY_M = 240; // 1.0x

    public static final int INSIDER_BITMAP_DENSITIY_S = 160; // 0.66x

    /**
     * The path is appended to the directory unchanged, with no separator added, unlike
     * getPhoneBitmap. A null path gives null without touching the file system.
     */
    private static Bitmap getFramedataImage(Context context, String file)
    {
        Bitmap bm = null;
        File cachDir = FileUtil.getInsiderFilesDir(context);
        if (file != null)
        {
            String filename = cachDir.getAbsolutePath() + file;
            bm = decodeBitmap(filename, context);
        }
        return bm;
    }

    /**
     * Only phones can return true. Example: densityDpi 240 and width 540 gives true, while width
     * 480 or densityDpi 320 gives false.
     */
    public static boolean useBigImagesForMedium(Context context)
    {
        boolean useBigImages = false;
        if (!AbstractActivity.isTablet(context))
        {
            int denisty = context.getResources().getDisplayMetrics().densityDpi;
            int width = context.getResources().getDisplayMetrics().widthPixels;
            if (denisty <= FileManager.INSIDER_BITMAP_DENSITIY_M && width > 480)
            {
                useBigImages = true;
            }
        }
        return useBigImages;
    }

    /**
     * The checks run in order and the first match wins. Example: densityDpi 240 with width 540
     * fails the second check because of the width and lands on L; densityDpi 640 falls through to
     * XXL_PHONE.
     */
    public static ServerImageSize getPhoneSizeOld(Context context)
    {
        ServerImageSize size = ServerImageSize.M;
        int screenwidth = context.getResources().getDisplayMetrics().widthPixels;
        int denisty = context.getResources().getDisplayMetrics().densityDpi;
        if (denisty <= FileManager.INSIDER_BITMAP_DENSITIY_S)
        {
            size = ServerImageSize.S; // Mdpi
        }
        else if (denisty <= FileManager.INSIDER_BITMAP_DENSITIY_M
                && screenwidth <= 480)
        {
            size = ServerImageSize.M; // Hdpi Hvga
        }
        else if (denisty <= FileManager.INSIDER_BITMAP_DENSITIY_XXL)
        {
            size = ServerImageSize.L;
        }
        else
        {
            size = ServerImageSize.XXL_PHONE;
        }
        return size;
    }

    /**
     * Chooses by pixel width alone. Examples: a tablet 1200 wide gives XL and one 1600 wide gives
     * XXL_TABLET; phones 480, 720 and 1080 wide give M, L and XXL_PHONE.
     */
    public static ServerImageSize getPhoneSize(Context context)
    {
        ServerImageSize size = ServerImageSize.M;
        int screenwidth = context.getResources().getDisplayMetrics().widthPixels;

        if (AbstractActivity.isTablet(context))
        {
            if (screenwidth <= 1280)
            {
                size = ServerImageSize.XL;
            }
            else
            {
                size = ServerImageSize.XXL_TABLET;
            }
        }
        else
        {
            if (screenwidth <= 480)
            {
                size = ServerImageSize.M;
            }
            else if (screenwidth <= 720)
            {
                size = ServerImageSize.L;
            }
            else
            {
                size = ServerImageSize.XXL_PHONE;
            }
        }
        return size;
    }


    /**
     * Returns null when neither the requested file nor its offline variant exists as a regular
     * file.
     */
    private static Bitmap decodeBitmap(String filename, Context context)
    {
        File file = new File(filename);
        boolean offline = false;
        // When the file is missing, the method falls back to the same name with an _offline suffix
        // before the extension and logs both names.
        if(!file.exists()) {
            String nameOffline = filename.replaceAll(".png", "_offline.png");
            Log.e(TAG, "bitmap file missing: " + filename);
            Log.e(TAG, "bitmap try offline:  " + nameOffline);
            offline = true;
            file = new File(nameOffline);

        }
        if (file.exists() && file.isFile())
        {
            // density of the files on the server
            float x = GlobalContext.INSTANCE.getServerImageDensity(context);
            // size of the image which is on the server
            float y = (float)GlobalContext.INSTANCE.getServerImageWidth(context);
            // Offline images are always treated as 720 pixels wide, whatever the configured server
            // width is.
            if(offline) {
                y = (float) 720;
            }
            float displayWidth = (float)context.getResources().getDisplayMetrics().widthPixels;
            float displayheight = (float)context.getResources().getDisplayMetrics().heightPixels;
            // On a phone in landscape the height is used instead, so an image decodes to the same
            // size in either orientation.
            if ((displayheight < displayWidth) && !AbstractActivity.isTablet(context)) {
                displayWidth = displayheight;
            }
            float z = y / displayWidth; // factor how much the image is too big
                                        // for the display
            // calculate the real density to be used for the display
            float scaledimageDensity = z * (float)context.getResources().getDisplayMetrics().densityDpi;
            // BitmapFactory scales by inTargetDensity / inDensity, which equals displayWidth /
            // serverWidth. Example: server width 1080, display 720 and densityDpi 320 give z 1.5
            // and inDensity 480, so the scale is 320/480 and 1080 pixels decode to 720.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inDensity = (int)scaledimageDensity; // image density
            options.inTargetDensity = context.getResources().getDisplayMetrics().densityDpi; // screen
                                                                                   // density
            return BitmapFactory.decodeFile(file.getAbsolutePath(), options);

        }
        return null;
    }

    /**
     * A leading slash is added when missing, so "a.png" and "/a.png" resolve to the same file.
     */
    public static Bitmap getPhoneBitmap(Context context, String phoneKey, String relativePath)
    {
        File cachDir = FileUtil.getInsiderFilesDir(context);
        if (!relativePath.startsWith("/"))
        {
            relativePath = "/" + relativePath;
        }
        String filename = cachDir.getAbsolutePath() + relativePath;
        return decodeBitmap(filename, context);
    }

    public static boolean setImageView(Context context, ImageView imageView, String path)
    {
        Bitmap bitmap = getFramedataImage(context, path);
        return setImageView(imageView, bitmap);
    }

    public static boolean setImageView(Context context,
            String phoneKey,
            ImageView imageView,
            String path)
    {
        Bitmap bitmap = getPhoneBitmap(context, phoneKey, path);
        return setImageView(imageView, bitmap);
    }

    /**
     * A null bitmap clears any earlier drawable and returns false, so a reused ImageView does not
     * keep showing an old picture.
     */
    public static boolean setImageView(ImageView imageView, Bitmap bitmap)
    {
        boolean imageLoaded = false;

        if (bitmap != null)
        {
            imageView.setImageBitmap(bitmap);
            imageView.setAdjustViewBounds(true);
            // On Android 6.0 and later, phones switch adjustViewBounds back off, so only tablets
            // and older releases keep it enabled.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                if (!AbstractActivity.isTablet(imageView.getContext()))
                {
                        imageView.setAdjustViewBounds(false);
                }
            }
            imageLoaded = true;
        }
        else
        {
            imageView.setImageDrawable(null);
        }
        return imageLoaded;
    }

    /**
     * A separator is added only when the URI lacks a leading slash. Example: "a/b.png" becomes the
     * files directory followed by "/a/b.png".
     */
    public static String getAbsolutePath(Context context, String relativeUri)
    {

        File cachDir = FileUtil.getInsiderFilesDir(context);
        String filename = cachDir.getAbsolutePath()
                + (relativeUri.startsWith("/") ? "" : "/") + relativeUri;
        return filename;
    }

    /**
     * These URIs are relative, with no leading slash; deleteInsiderFile and other callers resolve
     * them through getAbsolutePath.
     */
    public static String getTrainingLocalUriForPhone(String phoneId)
    {
        return "Activities/" + phoneId + "/Trainings/";
    }

    public static String getDiplomaLocalUriForPhone(String phoneId)
    {
        return "Activities/" + phoneId + "/Languages/diploma.jpg";
    }

    /**
     * The cclc value becomes a directory level between Languages and diploma.jpg, whereas the
     * local copy sits directly in Languages.
     */
    public static String getDiplomaRemoteUriForPhone(String phoneId, String cclc)
    {
        return "Activities/" + phoneId + "/Languages/" + cclc + "/diploma.jpg";
    }

    private static String getProductLocalUri(String productKey)
    {
        return "Activities/" + productKey;
    }

    /**
     * The product key appears twice: once as the folder and once as the file name prefix.
     */
    public static String getPhoneXmlPath(Context context, String productKey)
    {
        String cacheDirectory = FileUtil.getInsiderFilesDir(context).getAbsolutePath();
        return cacheDirectory + "/Activities/" + productKey + "/Languages/"
                + productKey + "_app.xml";
    }

    public static String getFrameXmlPath(Context context)
    {
        String cacheDirectory = FileUtil.getInsiderFilesDir(context).getAbsolutePath();
        return cacheDirectory + "/Languages/InsiderApp.xml";
    }

    public static String getContactXmlPath(Context context)
    {
        String cacheDirectory = FileUtil.getInsiderFilesDir(context).getAbsolutePath();
        return cacheDirectory + "/Languages/contact.xml";
    }

    public static String getAddOnXmlPath(Context context)
    {
        String cacheDirectory = FileUtil.getInsiderFilesDir(context).getAbsolutePath();
        return cacheDirectory + "/Languages/InsiderLanguageAppAddOn.xml";
    }

    public static String getAddOn2XmlPath(Context context)
    {
        String cacheDirectory = FileUtil.getInsiderFilesDir(context).getAbsolutePath();
        return cacheDirectory + "/Languages/InsiderLanguageAppAddOn2.xml";
    }

    public static String getAddOn3XmlPath(Context context)
    {
        String cacheDirectory = FileUtil.getInsiderFilesDir(context).getAbsolutePath();
        return cacheDirectory + "/Languages/InsiderLanguageAppAddOn3.xml";
    }

    public static String getAddOn4XmlPath(Context context)
    {
        String cacheDirectory = FileUtil.getInsiderFilesDir(context).getAbsolutePath();
        return cacheDirectory + "/Languages/InsiderLanguageAppAddOn4.xml";
    }

    public static String getIncentivePath(Context context)
    {
        String cacheDirectory = FileUtil.getInsiderFilesDir(context).getAbsolutePath();
        return cacheDirectory + "/Languages/Incentive_app.xml";
    }

    public static String getAddOn8XmlPath(Context context)
    {
        String cacheDirectory = FileUtil.getInsiderFilesDir(context).getAbsolutePath();
        return cacheDirectory + "/Languages/InsiderLanguageAppAddOn8.xml";
    }

    public static String getXpertPath(Context context)
    {
        String cacheDirectory = FileUtil.getInsiderFilesDir(context).getAbsolutePath();
        return cacheDirectory + "/Languages/Xpert_app.xml";
    }


    public static String getTacXmlPath(Context context, String phoneKey)
    {
        String cacheDirectory = FileUtil.getInsiderFilesDir(context).getAbsolutePath();
        return cacheDirectory + "/Activities/" + phoneKey + "/Languages/tac_" + phoneKey
                + ".xml";
    }

    /**
     * The regex "\\\\" matches one backslash. Example: "a\b\c.png" becomes "a/b/c.png".
     */
    public static String normalizeFileName(String insiderFileName)
    {
        String filename = insiderFileName.replaceAll("\\\\", "/");
        return filename;
    }

    /**
     * Adds up each file's getSize value, divides by 1024 twice and formats the result with one
     * decimal in the default locale. Example: sizes totalling 5,242,880 give "5.0"; an empty list
     * gives "0.0".
     */
    public static String getMegaBytesForFiles(List<InsiderFile> requiredAppFiles)
    {
        long kiloBytes = 0;
        for (InsiderFile insiderFile : requiredAppFiles)
        {
            kiloBytes = kiloBytes + insiderFile.getSize();
        }
        DecimalFormat formatter = new DecimalFormat("0.0");
        return formatter.format(kiloBytes / 1024.0 / 1024.0);
    }

    /**
     * Same formatting as getMegaBytesForFiles. Example: 1,572,864 gives "1.5".
     */
    public static String getMegaBytesForBytes(long size)
    {
        long bytes = size;
        // byte/1024.0/1024.0
        DecimalFormat formatter = new DecimalFormat("0.0");
        return formatter.format(bytes / 1024.0 / 1024.0);
    }

    public static String getMegaBytesForFile(InsiderFile insiderFile)
    {
        List<InsiderFile> files = new ArrayList<InsiderFile>();
        files.add(insiderFile);
        return getMegaBytesForFiles(files);
    }

    /**
     * The channel decides the target: trainings and products delete their whole product folder,
     * any other channel except framedata deletes the file's own local URI, and a framedata request
     * only logs a warning and returns false.
     */
    public static boolean deleteInsiderFile(final Context context,
            InsiderFile file,
            Set<String> excluding)
    {
        boolean success = false;

        String relativeTarget = null;
        if (file.getChannel().equals(SyncConstants.Channel.TRAINING))
        {
            relativeTarget = FileManager.getTrainingLocalUriForPhone(file.getProductKey());
        }
        else if (file.getChannel().equals(SyncConstants.Channel.PRODUCT))
        {
            relativeTarget = FileManager.getProductLocalUri(file.getProductKey());
        }
        else if (file.getChannel().equals(SyncConstants.Channel.FRAMEDATA))
        {
            Log.w(TAG, "request to delete framedata, it is not supported!!");
        }
        else
        {
            relativeTarget = file.getLocalUri();
        }

        if (relativeTarget != null)
        {
            final File target = new File(getAbsolutePath(context, relativeTarget));
            // A target that does not exist is not an error to delete; the method returns false and
            // still logs the attempt.
            if (target.exists())
            {
                // The excluded names are passed through, so FileUtil decides what inside the
                // directory survives.
                success = FileUtil.deleteFileOrDirectory(target, excluding);
            }
            Log.d(TAG, "delete file: " + target.getAbsolutePath() + " for channel "
                    + file.getChannel() + " success: " + success);
        }

        return success;
    }

    public static long getAvalibleStorageSpace(Context context)
    {
        long avalible;
        // The storage mode comes from stored preferences, so the result follows the user's current
        // storage choice.
        Preferences.InsiderFileStorageMode storageMode = Preferences.getInsiderFileStorageMode(context);

        avalible = getAvalibleStorageSpace(context, storageMode);
        return avalible;
    }

    public static long getAvalibleStorageSpace(Context context, Preferences.InsiderFileStorageMode storageMode)
    {
        long avalible;
        // Any mode other than INTERNAL, including null, is answered with the external storage
        // figure.
        if (Preferences.InsiderFileStorageMode.INTERNAL.equals(storageMode))
        {
            avalible = FileUtil.getInternalStorageMemory(context);
        }
        else
        {
            avalible = FileUtil.getExternalStorageMemory(context);
        }
        return avalible;
    }
    public static String getUxCatalogueXmlPath(Context context)
    {
        String cacheDirectory = FileUtil.getInsiderFilesDir(context).getAbsolutePath();
        return cacheDirectory + "/Activities/UXCatalogue/Languages/" + "UXCatalogue_app"
                + ".xml";
    }

    public static String getAmbassadorXmlPath(Context context) {
        String cacheDirectory = FileUtil.getInsiderFilesDir(context).getAbsolutePath();
        return cacheDirectory + "/Activities/Ambassador/Languages/" + "Ambassador_app"
                + ".xml";
    }

    /**
     * The bucket name is lowercased with Locale.US so that locale case rules cannot change file
     * names. Example: a phone 720 wide and product P give
     * "/Activities/P/CampaignImages/insiderApp/Product_Right_l.png"; without usePhonesize the name
     * is "Product_Right.png".
     */
    public static String getPhoneImageLarge(String productId, Context context, boolean usePhonesize) {
        String name = "";
        if (usePhonesize)
        {
            ServerImageSize size = FileManager.getPhoneSize(context);
            name = "_" + size.name().toLowerCase(Locale.US);
        }
        return "/Activities/" + productId + "/CampaignImages/insiderApp/"
        + "Product_Right" + name + ".png";
    }

    /**
     * Same naming as getPhoneImageLarge, with the Product_Thumb prefix; XXL_PHONE, for example,
     * becomes "_xxl_phone".
     */
    public static String getPhoneImageSmall(String productId, Context context, boolean usePhonesize) {
        String name = "";
        if (usePhonesize)
        {
            ServerImageSize size = FileManager.getPhoneSize(context);
            name = "_" + size.name().toLowerCase(Locale.US);
        }
        return "/Activities/" + productId + "/CampaignImages/insiderApp/"
                + "Product_Thumb" + name + ".png";
    }

    /**
     * Returns a bare file name with the product id inside it and no directory, unlike the two
     * methods above.
     */
    public static String getAlphaImageLarge(String productId, Context context) {
        return "Product_Right_"+productId+"_alpha.png";
    }

    public static String getAlphaImageSmall(String productId, Context context)
    {
        FileManager.getPhoneSize(context);
        return "Product_Thumb_"+productId+"_alpha.png";
    }

}
