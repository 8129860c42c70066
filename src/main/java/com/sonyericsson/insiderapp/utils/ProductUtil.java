package com.sonyericsson.insiderapp.utils;

import android.content.Context;
import android.util.Log;

import com.sonyericsson.insiderapp.GlobalContext;
import com.sonyericsson.insiderapp.assets.model.appframe.Phones;
import com.sonyericsson.insiderapp.assets.model.appframe.TrainingGlobal;
import com.sonyericsson.insiderapp.assets.model.phone.PhoneStrings;
import com.sonyericsson.insiderapp.model.InsiderFile;
import com.sonyericsson.insiderapp.model.Product;
import com.sonyericsson.insiderapp.model.User;
import com.sonyericsson.insiderapp.model.response.TrainingInfo;
import com.sonyericsson.insiderapp.provider.SyncContentAdapter;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Utility class for translation and product start and stop date and time decisions.
 * This is also the class responsible to choose texts for Home Screen Product Cards.
 */
public class ProductUtil {

    private static final String TAG = LogHelper.createTag(ProductUtil.class);

    /**
     * A product counts as new for 3 calendar months after its new date.
     */
    private static final int PRODUCT_NEW_MONTH = 3;

    /**
     * The ending window lies inside the mid window, so getRaffleTextType checks ending first.
     */
    private static final int RAFFLE_ENDING_WEEK = 1;

    /**
     * Any raffle ending within 4 weeks is mid-running, including those also ending within 1 week.
     */
    private static final int MID_RAFFLE_WEEKS = 4;

    /**
     * Enum for choosing product texts
     * on the in the ProductCards on the Home Screen
     */
    public enum ProductTeaserType {
        NEW_PRODUCT_RETAILER,
        OLD_PRODUCT_RETAILER,
        OLD_PRODUCT_RAFFLE_RUNNING,
        NEW_PRODUCT_RAFFLE_RUNNING,
        RAFFLE_ENDING_NOT_YET_COMPLETED,
        RAFFLE_MIDDLE_NOT_YET_COMPLETED,
        NEW_PRODUCT_NON_RETAILER,
        NONE
    }

    /**
     * Utility mehod to check if the current date is between start and stop date
     * 
     * @param product
     *            the product to check
     * @return true only if it have a valid end and start date and current date isBetween the dates
     */
    public static boolean isRaffleRunning(Product product) {
        boolean isBetween = false;
        Date today = new Date();
        Date end = product.getRaffleEnd();
        Date start = product.getRaffleStart();
        // Both comparisons are strict, so at the exact start or end instant the raffle is not
        // running. A missing start or end date also means not running.
        if (end != null && end.after(today) && start != null && start.before(today)) {
            isBetween = true;
        }
        return isBetween;
    }

    /**
     * Utility method to check if the raffle is about to end
     * 
     * @param product
     *            product with raffledate
     * @return true if the current product raffle is a week from ending or earlier
     */
    public static boolean isRaffleEnding(Product product) {
        boolean ending = false;
        if (isRaffleRunning(product)) {
            Date endingDate = product.getRaffleEnd();

            Calendar plus7 = Calendar.getInstance();
            plus7.setTime(endingDate);

            Calendar current = Calendar.getInstance();
            current.setTime(new Date());
            // If the raffle ends on the 10th and today is the 4th, today plus one week is the
            // 11th, which is after the end, so it is ending. On the 2nd it is not.
            current.add(Calendar.WEEK_OF_YEAR, RAFFLE_ENDING_WEEK);

            if (current.after(plus7)) {
                ending = true;
            }
        }
        return ending;
    }

    /**
     * Check if this product should be regarded as a new product.
     * 
     * @param product
     *            product to check
     * @return true if today is before (3 month after onsale)
     */
    public static boolean isNewProduct(Product product) {
        Date newDate = product.getNewDate();
        boolean isNew = false;
        // Without a new date the product is never new.
        if (newDate != null) {// if no date loaded, use old date
            Calendar current = Calendar.getInstance();
            current.setTime(new Date());

            Calendar plus3Month = Calendar.getInstance();
            plus3Month.setTime(newDate);
            // Adding months clamps the day to the target month's length. For example, 30 November
            // plus 3 months gives the last day of February.
            plus3Month.add(Calendar.MONTH, PRODUCT_NEW_MONTH);

            if (current.before(plus3Month)) {
                isNew = true;
            }
        }
        return isNew;
    }

    /**
     * Picks the news overwrite string for the product's teaser type. OLD_PRODUCT_RETAILER and NONE
     * give null, as does a null product or user.
     */
    public static String getNewsText(Product product, User user) {
        String text = null;
        if (product != null && user != null) {
            PhoneStrings.NewsOverwrite s = GlobalContext.INSTANCE
                    .getPhoneStringsForProduct(product.getProductKey()).phone.newsOverwrite;
            ProductTeaserType raffleTextType = getRaffleTextType(product, user);

            switch (raffleTextType) {
                case NEW_PRODUCT_RETAILER:
                    text = s.norafflelaunch;
                    break;
                case OLD_PRODUCT_RETAILER:
                    break;
                case OLD_PRODUCT_RAFFLE_RUNNING:
                    text = s.rafflemidruntimekick;
                    break;
                case NEW_PRODUCT_RAFFLE_RUNNING:
                    text = s.winitlaunch;
                    break;
                case RAFFLE_ENDING_NOT_YET_COMPLETED:
                    text = s.rafflerunningout;
                    break;
                case RAFFLE_MIDDLE_NOT_YET_COMPLETED:
                    text = s.rafflemidruntimekick;
                    break;
                case NEW_PRODUCT_NON_RETAILER:
                    text = s.norafflenoretailerlaunch;
                    break;
                default:
                    break;
            }
        }
        return text;
    }

    /**
     * Get the short teaser text for a product depending on state.
     * 
     * @param product the product
     * @param user the user
     * @return formated string
     */
    public static String getShortTeaserText(Product product, User user) {
        String teaserText = null;

        Phones.Product productStrings = GlobalContext.INSTANCE.getApplicationStrings()
                .getPhones().getProduct();

        ProductTeaserType raffleTextType = ProductUtil.getRaffleTextType(product, user);
        switch (raffleTextType) {
            case NEW_PRODUCT_RETAILER:
                teaserText = productStrings.getTeaserNew();
                break;
            case OLD_PRODUCT_RETAILER:
                break;
            case OLD_PRODUCT_RAFFLE_RUNNING:
                break;
            case NEW_PRODUCT_RAFFLE_RUNNING:
                teaserText = productStrings.getTeaserWin();
                break;
            case RAFFLE_ENDING_NOT_YET_COMPLETED:
                teaserText = productStrings.getTeaserRaffleend();
                break;
            case RAFFLE_MIDDLE_NOT_YET_COMPLETED:
                teaserText = productStrings.getTeaserRaffleend();
                break;
            case NEW_PRODUCT_NON_RETAILER:
                teaserText = productStrings.getTeaserNew();
                break;
            default:
                break;
        }
        if (teaserText != null) {
            // Padded with one space on each side. No text for the state stays null.
            teaserText = " " + teaserText + " ";
        }
        return teaserText;
    }

    /**
     * Utility class to choose correct ProductTeaser text for the home screen.
     * 
     * @param product product item on homescreen
     * @param user current user
     * @return ProductTeaserType to choose
     */
    public static ProductTeaserType getRaffleTextType(Product product, User user) {
        // NONE remains for a non-retailer with an old product. It also remains for a retailer
        // whose raffle is running, whose training is completed and whose product is not new.
        ProductTeaserType savedDate = ProductTeaserType.NONE;

        TrainingInfo trainingInfo = GlobalContext.INSTANCE.getTrainingInfo(product.getProductKey());

        // A missing training info is replaced by a default instance, so the completion checks
        // below still have an object to read.
        if (trainingInfo == null) {
            trainingInfo = new TrainingInfo();
        }

        if (user.isRetailer()) {
            if (isRaffleRunning(product)) {
                // Order matters here. Ending is tested before mid-running because every ending
                // raffle is also mid-running.
                if (isRaffleEnding(product)) {
                    if (!trainingInfo.isSucessfullyCompleted()) {
                        savedDate = ProductTeaserType.RAFFLE_ENDING_NOT_YET_COMPLETED;
                    } else if (isNewProduct(product)) {
                        savedDate = ProductTeaserType.NEW_PRODUCT_RETAILER;
                    }
                } else if (isRaffleMidRunning(product)) {
                    if (!trainingInfo.isSucessfullyCompleted()) {
                        savedDate = ProductTeaserType.RAFFLE_MIDDLE_NOT_YET_COMPLETED;
                    } else if (isNewProduct(product)) {
                        savedDate = ProductTeaserType.NEW_PRODUCT_RETAILER;
                    }
                } else {
                    // Running raffle, more than 4 weeks before its end.
                    if (isNewProduct(product)) {
                        if (trainingInfo.isSucessfullyCompleted()) {
                            savedDate = ProductTeaserType.NEW_PRODUCT_RETAILER;
                        } else {
                            savedDate = ProductTeaserType.NEW_PRODUCT_RAFFLE_RUNNING;
                        }
                    } else {
                        if (!trainingInfo.isSucessfullyCompleted()) {
                            savedDate = ProductTeaserType.OLD_PRODUCT_RAFFLE_RUNNING;
                        }
                    }
                }
            } else {
                if (isNewProduct(product)) {
                    savedDate = ProductTeaserType.NEW_PRODUCT_RETAILER;
                } else {
                    savedDate = ProductTeaserType.OLD_PRODUCT_RETAILER;
                }
            }
        } else {
            if (isNewProduct(product)) {
                savedDate = ProductTeaserType.NEW_PRODUCT_NON_RETAILER;
            }
        }

        Log.d(TAG, "raffle text type for " + product.getProductKey() + " is: "
                + savedDate.name());

        return savedDate;
    }

    /**
     * Check if a raffle is mid running;
     * 
     * @param product
     *            product with a raffleenddate.
     * @return true if the running raffle ends within the mid raffle weeks
     */
    public static boolean isRaffleMidRunning(Product product) {
        boolean ending = false;
        if (isRaffleRunning(product)) {
            Date endingDate = product.getRaffleEnd();

            Calendar plus7 = Calendar.getInstance();
            plus7.setTime(endingDate);

            Calendar current = Calendar.getInstance();
            current.setTime(new Date());
            // With 4 weeks ahead, this is true whenever the end falls within the next 4 weeks.
            current.add(Calendar.WEEK_OF_YEAR, MID_RAFFLE_WEEKS);

            if (current.after(plus7)) {
                ending = true;
            }
        }
        return ending;
    }

    /**
     * Get raffle end date text.
     * 
     * @param trainingInfo
     *            The trainingInfo
     * @return The formatted String message
     */
    public static String getRaffleEndDateText(TrainingInfo trainingInfo, User user) {
        // The date is formatted even when the result is null, for non-retailers or when there is
        // no raffle.
        String endDate = DateFormat.format(trainingInfo.getRaffleEnd());
        String endDateText = null;
        if (user.isRetailer()) {
            TrainingGlobal trainingGlobal = GlobalContext.INSTANCE.getApplicationStrings()
                    .getTrainingGlobal();
            if (trainingInfo.hasRaffle()) {
                if (trainingInfo.isRaffleRunning()) {
                    // replaceAll reads its first argument as a regex and the second as a
                    // replacement string, so a '$' or backslash in the date text is treated
                    // specially.
                    endDateText = trainingGlobal.getRaffleends().replaceAll(
                            "##RAFFLEENDDATE##", endDate);
                } else {
                    endDateText = trainingGlobal.getRaffleended().replaceAll(
                            "##RAFFLEENDDATE##", endDate);
                }
                // Padding is applied only when a raffle text was chosen.
                endDateText = " "+endDateText+" ";
            }
        }
        return endDateText;
    }

    /**
     * Get training headline text, depending on state.
     * 
     * @param trainingInfo trainingInfo, containing state and info
     * @param user user
     * @param phoneStrings phone strings
     * @return the training headline text
     */
    public static String getTrainingHeadlineText(TrainingInfo trainingInfo, User user,
                                                 PhoneStrings.Phone phoneStrings) {
        String headlinText = null;

        if (user.isRetailer()) {
            // A completed training overrides the raffle state for retailers.
            if (trainingInfo.isSucessfullyCompleted()) {
                headlinText = phoneStrings.training.completed.headline;
            } else {
                if (trainingInfo.isRaffleRunning()) {
                    headlinText = phoneStrings.training.raffle.headline;
                } else {
                    headlinText = phoneStrings.training.noraffle.headline;
                }
            }
        } else {
            headlinText = phoneStrings.training.nonretailer.headline;
        }

        return headlinText;
    }

    /**
     * Get training headline sub text, depending on state.
     * 
     * @param trainingInfo trainingInfo, containing state and info
     * @param user user
     * @param phoneStrings phone strings
     * @return the training subtext
     */
    public static String getTrainingHeadlineSubText(TrainingInfo trainingInfo, User user,
                                                    PhoneStrings.Phone phoneStrings) {
        String subText = null;

        if (user.isRetailer()) {
            if (trainingInfo.isSucessfullyCompleted()) {
                subText = phoneStrings.training.completed.text;
            } else {
                if (trainingInfo.isRaffleRunning()) {
                    subText = phoneStrings.training.raffle.text;
                } else {
                    subText = phoneStrings.training.noraffle.text;
                }
            }
        } else {
            subText = phoneStrings.training.nonretailer.text;
        }
        return subText;
    }

    /**
     * Is video downloaded.
     * 
     * @param videoKey video key
     * @param phoneKey phone key
     * @param cclc cclc variable
     * @param context context
     * @return true is the video is downlaoded;
     */
    public static boolean isVideoDownloaded(String videoKey, String phoneKey, int cclc,
                                            Context context) {
        boolean downloaded = false;
        List<PhoneStrings.VideoLink> list = GlobalContext.INSTANCE.getPhoneStringsForProduct(phoneKey).phone.videolinks;
        PhoneStrings.VideoLink v = null;
        // The loop does not stop at the first match, so with duplicate link addresses the last one
        // wins.
        for (PhoneStrings.VideoLink videoLink : list) {
            if (videoLink.linkaddress.equals(videoKey)) {
                v = videoLink;
            }
        }
        if (v != null) {
            SyncContentAdapter dbAdapter = new SyncContentAdapter(context);
            InsiderFile insiderFile = dbAdapter
                    .getInsiderFile(cclc, v.urloffline);
            if (insiderFile != null) {
                downloaded = dbAdapter.isInLocalStoreage(insiderFile);
            }
        }
        return downloaded;
    }

    /**
     * Get the date for when the text should have come. For sorting in news snake.
     * 
     * @param product
     *            the product object
     * @param user
     *            current user observer
     * @return the date object
     */
    public static Date getNewsDate(Product product, User user) {
        // The date this news item is sorted by.
        Date date;
        if (product != null && user != null) {
            // The default is now. OLD_PRODUCT_RETAILER and NONE keep it, so they sort as current.
            date = new Date();
            ProductTeaserType raffleTextType = getRaffleTextType(product, user);
            switch (raffleTextType) {
                case NEW_PRODUCT_RETAILER:
                    // Not null, because this type is only reached when isNewProduct found a new
                    // date.
                    date = getNewProductDate(product);
                    break;
                case OLD_PRODUCT_RETAILER:
                    break;
                case OLD_PRODUCT_RAFFLE_RUNNING:
                    // Not null, because the raffle-running types require isRaffleRunning, which
                    // checks the start date.
                    date = getRaffleStartDate(product);
                    break;
                case NEW_PRODUCT_RAFFLE_RUNNING:
                    date = getRaffleStartDate(product);
                    break;
                case RAFFLE_ENDING_NOT_YET_COMPLETED:
                    // The moment the raffle entered its last week, when the ending text became
                    // due.
                    date = getEndingRaffleDate(product);
                    break;
                case RAFFLE_MIDDLE_NOT_YET_COMPLETED:
                    date = getMidRaffleDate(product);
                    break;
                case NEW_PRODUCT_NON_RETAILER:
                    date = getNewProductDate(product);
                    break;
                default:
                    break;
            }
        } else {
            date = new Date();
        }
        return date;
    }

    /**
     * Get mid-raffle date - 4w before actual end.
     * 
     * @param product product
     * @return date
     */
    private static Date getMidRaffleDate(Product product) {
        Date d;
        Calendar current = Calendar.getInstance();
        current.setTime(product.getRaffleEnd());
        // Example: a raffle ending 29 May gives 1 May.
        current.add(Calendar.WEEK_OF_YEAR, -MID_RAFFLE_WEEKS);
        d = current.getTime();
        return d;
    }

    /**
     * Get ending raffle date - 1w before actual end.
     * 
     * @param product product
     * @return date
     */
    private static Date getEndingRaffleDate(Product product) {
        Date d;
        Calendar current = Calendar.getInstance();
        current.setTime(product.getRaffleEnd());
        // Example: a raffle ending 29 May gives 22 May.
        current.add(Calendar.WEEK_OF_YEAR, -RAFFLE_ENDING_WEEK);
        d = current.getTime();
        return d;
    }

    /**
     * Get new product date, when the product was launched to retailers.
     * 
     * @param product product for launch
     * @return the date for launch of product
     */
    private static Date getNewProductDate(Product product) {
        return product.getNewDate();
    }

    /**
     * Get raffle start date.
     * 
     * @param product
     *            the product
     * @return the date
     */
    private static Date getRaffleStartDate(Product product) {
        return product.getRaffleStart();
    }

}
