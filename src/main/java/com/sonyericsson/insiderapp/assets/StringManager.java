/*
 * Loads the app's localized strings and content text from XML files in local storage into model
 * objects, mostly with XStream, and hands the full set to the global application context.
 * loadXmlContentFiles drives the main path. It reads the frame, add-on, incentive, xpert and
 * catalogue files in turn, passes them with the active products and country to GlobalContext, then
 * stores the ambassador strings. Most file loaders share one pattern: take a fresh XStream from
 * getXStream, open the file through a UnicodeBOMInputStream, register that file's element mapping,
 * parse, and close the stream in finally. Phone files go through XMLParserPhone, the tac text
 * through XPath, and the contact file is filtered by country-language code; caught I/O errors are
 * logged and give a default or null result.
 */
package com.sonyericsson.insiderapp.assets;

import android.content.Context;
import android.util.Log;

import com.sonyericsson.insiderapp.GlobalContext;
import com.sonyericsson.insiderapp.activity.ProfileLog;
import com.sonyericsson.insiderapp.assets.model.appframe.ApplicationStrings;
import com.sonyericsson.insiderapp.assets.model.appframe.Contact;
import com.sonyericsson.insiderapp.assets.model.appframe.ContactStrings;
import com.sonyericsson.insiderapp.assets.model.appframe.Content;
import com.sonyericsson.insiderapp.assets.model.appframe.Content2;
import com.sonyericsson.insiderapp.assets.model.appframe.Content3;
import com.sonyericsson.insiderapp.assets.model.appframe.Content4;
import com.sonyericsson.insiderapp.assets.model.appframe.Content5;
import com.sonyericsson.insiderapp.assets.model.appframe.Content6;
import com.sonyericsson.insiderapp.assets.model.appframe.Content7;
import com.sonyericsson.insiderapp.assets.model.appframe.Content8;
import com.sonyericsson.insiderapp.assets.model.appframe.FileInfo;
import com.sonyericsson.insiderapp.assets.model.appframe.ForgotPassword;
import com.sonyericsson.insiderapp.assets.model.appframe.Home;
import com.sonyericsson.insiderapp.assets.model.appframe.Login;
import com.sonyericsson.insiderapp.assets.model.appframe.Menu;
import com.sonyericsson.insiderapp.assets.model.appframe.Messages;
import com.sonyericsson.insiderapp.assets.model.appframe.MetaData;
import com.sonyericsson.insiderapp.assets.model.appframe.Navigation;
import com.sonyericsson.insiderapp.assets.model.appframe.Passed;
import com.sonyericsson.insiderapp.assets.model.appframe.PhoneNumber;
import com.sonyericsson.insiderapp.assets.model.appframe.Phones;
import com.sonyericsson.insiderapp.assets.model.appframe.Register;
import com.sonyericsson.insiderapp.assets.model.appframe.Settings;
import com.sonyericsson.insiderapp.assets.model.appframe.Sync;
import com.sonyericsson.insiderapp.assets.model.appframe.TrainingGlobal;
import com.sonyericsson.insiderapp.assets.model.appframe.VideoGlobal;
import com.sonyericsson.insiderapp.assets.model.phone.PhoneStrings;
import com.sonyericsson.insiderapp.assets.model.phone.UxCatalogueStrings;
import com.sonyericsson.insiderapp.model.Country;
import com.sonyericsson.insiderapp.model.Product;
import com.sonyericsson.insiderapp.provider.InsiderContentAdpater;
import com.sonyericsson.insiderapp.provider.SyncContentAdapter;
import com.sonyericsson.insiderapp.utils.FileUtil;
import com.sonyericsson.insiderapp.utils.LogHelper;
import com.sonyericsson.insiderapp.utils.UnicodeBOMInputStream;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.converters.basic.StringConverter;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;
import com.thoughtworks.xstream.mapper.MapperWrapper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.xml.sax.InputSource;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Holds no instance state: every method is static and the only field is the log tag. A mapping
 * method only affects the XStream passed to it, so each loader must register its mapping before
 * parsing.
 */
public class StringManager {

    /**
     * Log tag built by LogHelper from this class, shared by every error and debug message below.
     */
    private static final String TAG = LogHelper.createTag(StringManager.class);

    /**
     * Private; loadXmlContentFiles calls it after the add-on loads. It reads the catalogue file
     * when present, then sets the five categories' color, title and index to fixed values and
     * rebuilds categoryList, so those fields never come from the file. A missing or unreadable
     * file still yields an object carrying these fixed values.
     */
    private static UxCatalogueStrings loadUxCatalogueStrings(Context pContext) {
        UxCatalogueStrings content = new UxCatalogueStrings();

        // Checking existence first makes a missing file a normal case that skips parsing quietly,
        // instead of logging a FileNotFoundException.
        if (uxCatalogueStringsPresent(pContext)) {
            XStream pXstream = getXStream();

            UnicodeBOMInputStream is = null;
            try {
                String filePath = FileManager.getUxCatalogueXmlPath(pContext);
                is = new UnicodeBOMInputStream(new FileInputStream(new File(filePath)));
                // skipBOM is called on the fresh stream before anything reads it, so parsing
                // starts after whatever mark it consumed.
                is.skipBOM();
                // The mapping must be registered on this XStream before fromXML. Several loaders
                // alias the root element "content" to different classes, which is why each one
                // configures its own instance.
                initializeUxCatalogueXstreamMapping(pXstream);
                // A successful parse replaces the default object. After a caught exception the
                // default built above is kept, so the method does not return null on those paths.
                content = (UxCatalogueStrings)pXstream.fromXML(is);
            } catch (final FileNotFoundException e) {
                Log.e(TAG, "error in string manager", e);
            } catch (final IOException e) {
                Log.e(TAG, "error in string manager", e);
            } finally {
                // Runs on every path, including the exception paths, so the file handle is
                // released even when parsing fails part way.
                FileUtil.closeQuietly(is);
            }
        }

        // This assignment and the ones below run whether or not the file was parsed, overriding
        // any values it carried for these five categories.
        content.watch.color = "#c62a27";
        content.listen.color = "#95358b";
        content.create.color = "#e67127";
        content.play.color = "#36adce";
        content.connect.color = "#28599c";

        content.watch.title = "Watch";
        content.listen.title = "Listen";
        content.create.title = "Create";
        content.play.title = "Play";
        content.connect.title = "Connect";

        // Each index equals the category's position in categoryList built below: watch 0, listen
        // 1, create 2, play 3, connect 4.
        content.watch.index = 0;
        content.listen.index = 1;
        content.create.index = 2;
        content.play.index = 3;
        content.connect.index = 4;

        // categoryList is always replaced by a new list, so it ends up holding exactly these five
        // categories in this order, whatever the file held.
        content.categoryList = new ArrayList<UxCatalogueStrings.Category>();

        content.categoryList.add(content.watch);
        content.categoryList.add(content.listen);
        content.categoryList.add(content.create);
        content.categoryList.add(content.play);
        content.categoryList.add(content.connect);

        // FIRST COLOR : #c62a27
        // SECOND COLOR : #95358b
        // THIRD COLOR : #e67127
        // FOURTH COLOR : #36adce
        // FIFTH COLOR : #28599c

        return content;
    }

    /**
     * Parses one XML file per product in the given list and returns the strings keyed by product
     * key; the TreeMap keeps the keys sorted for iteration. A product whose file is missing or
     * fails to parse is logged and left out, so the map can have fewer entries than there are
     * products. An empty list gives an empty map.
     */
    public static Map<String, PhoneStrings> loadPhonesStrings(
            Context pContext,
            List<Product> phones) {
        Map<String, PhoneStrings> arr = new TreeMap<String, PhoneStrings>();

        XStream pXstream = getXStream();
        initializePhoneXstreamMapping(pXstream);

        // The ProfileLog start and end calls use matching labels, one pair around the whole loop
        // and one per product, so the timings can be paired.
        ProfileLog.start(StringManager.class, "loadPhonesStrings XMLParser");

        for (int i = 0; i < phones.size(); i++) {
            String phoneId = phones.get(i).getProductKey();
            ProfileLog.start(StringManager.class, "phoneId " + phoneId);

            // A fresh PhoneStrings for each product. If parsing throws, nothing is put in the map
            // for this product.
            PhoneStrings ph = new PhoneStrings();
            UnicodeBOMInputStream is = null;
            try {
                String filepath = FileManager.getPhoneXmlPath(pContext, phoneId);
                XMLParserPhone parser = new XMLParserPhone();
                // XMLParserPhone's run can throw XmlPullParserException, which is caught below
                // together with the I/O errors.
                ph = (PhoneStrings)parser.run(new FileInputStream(new File(filepath)));

                // Builds a lookup from glossary feature id to feature. Ids are upper-cased with
                // Locale.ENGLISH so the key is the same under any device locale, for instance
                // Turkish, where the default upper case of i differs. Lookups must upper-case the
                // id the same way. Two ids that differ only in case collapse into one key, and the
                // later feature wins.
                List<PhoneStrings.Feature> glossList = ph.glossary;
                Map<String, PhoneStrings.Feature> glossaryMap = new HashMap<String, PhoneStrings.Feature>();
                for (PhoneStrings.Feature g : glossList) {
                    glossaryMap.put(g.id.toUpperCase(Locale.ENGLISH), g);
                }
                ph.glossaryMap = glossaryMap;

                // Extra details are indexed by their id as written, with no case folding. A
                // repeated id keeps the last detail.
                List<PhoneStrings.Detail> extraDetails = ph.phone.extras.details;
                Map<String, PhoneStrings.Detail> extraDetailsMap = new HashMap<String, PhoneStrings.Detail>();
                for (PhoneStrings.Detail d : extraDetails) {
                    extraDetailsMap.put(d.id, d);
                }
                ph.extraDetailsMap = extraDetailsMap;

                // The product is stored only after both lookups are built, so every entry in the
                // map has glossaryMap and extraDetailsMap set.
                arr.put(phoneId, ph);

            } catch (FileNotFoundException e) {
                // A failing product is logged and the loop moves on to the next one. The
                // per-product profiling end call after the try still runs.
                Log.e(TAG, "error in string manager", e);
            } catch (IOException e) {
                Log.e(TAG, "error in string manager", e);
            } catch (XmlPullParserException e) {
                Log.e(TAG, "error in string manager", e);
            } finally {
                FileUtil.closeQuietly(is);
            }
            ProfileLog.end(StringManager.class, "phoneId " + phoneId);
        }

        ProfileLog.end(StringManager.class, "loadPhonesStrings XMLParser");

        return arr;
    }

    /**
     * Returns the tac text from the file for the given country-language code, with date
     * placeholders filled from the two dates. It returns null if the file is missing or unreadable
     * or the XPath fails. If a null date makes setTime throw, the raw text is returned with its
     * placeholders left in place, because retVal is assigned before the dates are used.
     */
    public static String loadTacString(final Context pContext, final String ccLc,
            final Date pStartDate, final Date pEndDate) {
        String retVal = null;
        UnicodeBOMInputStream pInputStream = null;
        try {
            final String filepath = FileManager.getTacXmlPath(pContext, ccLc);
            pInputStream = new UnicodeBOMInputStream(new FileInputStream(new File(filepath)));
            pInputStream.skipBOM();
            // Reads the whole file into a string so the br tags can be rewritten before the XML is
            // parsed.
            String tempTAC = FileUtil.getStreamString(pInputStream);
            // Closes the stream as soon as its text is read. The finally block closes it again on
            // every path, which also covers errors before this point.
            FileUtil.closeQuietly(pInputStream);
            // XPath's string value of the item element keeps only text nodes, so a br child
            // element would vanish from the result. Turning each br tag into the text marker
            // ##br## keeps the break positions through evaluation, and the last replaceAll
            // restores them. Only the exact spelling <br/> is matched.
            tempTAC = tempTAC.replaceAll("<br/>", "##br##");
            InputSource source = new InputSource(new StringReader(tempTAC));
            final XPathFactory factory = XPathFactory.newInstance();
            final XPath xpath = factory.newXPath();

            // Selects the item whose key attribute is tac under the Application root. If several
            // items match, XPath's string conversion uses the first in document order; if none
            // match, the result is an empty string.
            final String result = xpath.evaluate("/Application/item[@key='tac']", source);
            if (result != null) {
                retVal = result;
            } else {
                retVal = "";
            }
            // The start date fills the Begin placeholders and the end date fills the plain ones.
            Calendar pBeginDate = Calendar.getInstance();
            pBeginDate.setTime(pStartDate);
            Calendar pEndDate1 = Calendar.getInstance();
            pEndDate1.setTime(pEndDate);
            // The placeholders contain no regex metacharacters, so replaceAll matches them
            // literally. #day# cannot match inside #Beginday#, where the d is preceded by n rather
            // than #. Numbers are not zero-padded, so day 5 is written as 5.
            retVal = retVal.replaceAll("#day#", "" + pEndDate1.get(Calendar.DAY_OF_MONTH));
            // Calendar.MONTH counts from 0, so for a March date it gives 2 and the +1 writes 3
            // into #month#. The same applies to #Beginmonth#.
            retVal = retVal.replaceAll("#month#", "" + (pEndDate1.get(Calendar.MONTH) + 1));
            retVal = retVal.replaceAll("#year#", "" + pEndDate1.get(Calendar.YEAR));
            retVal = retVal.replaceAll("#Beginday#", "" + pBeginDate.get(Calendar.DAY_OF_MONTH));
            retVal = retVal.replaceAll("#Beginmonth#", "" + (pBeginDate.get(Calendar.MONTH) + 1));
            retVal = retVal.replaceAll("#Beginyear#", "" + pBeginDate.get(Calendar.YEAR));
            // Restores the br tags protected before the XPath evaluation, so the returned text
            // carries the same line markup as the file.
            retVal = retVal.replaceAll("##br##", "<br/>");

        } catch (final FileNotFoundException e) {
            Log.e(TAG, "error in string manager", e);
        } catch (final XPathExpressionException e) {
            Log.e(TAG, "error in string manager", e);
        } catch (final NullPointerException e) {
            // Covers a null date passed to setTime, among other things. It is logged, and whatever
            // retVal held at that point is returned.
            Log.e(TAG, "error in string manager", e);
        } catch (final IOException e) {
            Log.e(TAG, "error in string manager", e);
        } finally {
            FileUtil.closeQuietly(pInputStream);
        }

        return retVal;
    }

    /**
     * Parses the add-on file into Content. There is no existence check, so a missing file is
     * logged as a FileNotFoundException. In that case, or on an IOException, the default Content
     * created here is returned rather than null.
     */
    public static Content loadAddOnStrings(Context pContext) {

        Content content = new Content();
        XStream pXstream = getXStream();

        UnicodeBOMInputStream is = null;
        try {
            String filePath = FileManager.getAddOnXmlPath(pContext);
            is = new UnicodeBOMInputStream(new FileInputStream(new File(filePath)));
            is.skipBOM();
            // Registers the Content mapping; it has to come before fromXML so that the root
            // element resolves to Content.
            initializeAddOnXstreamMapping(pXstream);
            content = (Content)pXstream.fromXML(is);
        } catch (final FileNotFoundException e) {
            Log.e(TAG, "error in string manager", e);
        } catch (final IOException e) {
            Log.e(TAG, "error in string manager", e);
        } finally {
            FileUtil.closeQuietly(is);
        }

        return content;
    }

    /**
     * Same flow as loadAddOnStrings for the second add-on file and Content2. After a logged I/O
     * failure, the default Content2 is returned.
     */
    public static Content2 loadAddOn2Strings(Context pContext) {

        Content2 content = new Content2();
        XStream pXstream = getXStream();

        UnicodeBOMInputStream is = null;
        try {
            String filePath = FileManager.getAddOn2XmlPath(pContext);
            is = new UnicodeBOMInputStream(new FileInputStream(new File(filePath)));
            is.skipBOM();
            initializeAddOn2XstreamMapping(pXstream);
            content = (Content2)pXstream.fromXML(is);
        } catch (final FileNotFoundException e) {
            Log.e(TAG, "error in string manager", e);
        } catch (final IOException e) {
            Log.e(TAG, "error in string manager", e);
        } finally {
            FileUtil.closeQuietly(is);
        }

        return content;
    }

    /**
     * This check and the similar ones below only build the file's path through FileManager and ask
     * whether it exists. They do not test readability or contents, so a load after a true answer
     * can still fail and log.
     */
    public static boolean addOn3StringsPresent(Context pContext) {
        String filePath = FileManager.getAddOn3XmlPath(pContext);
        File file = new File(filePath);
        return file.exists();
    }

    /**
     * Used by loadAddOn6Strings to decide whether to parse the incentive file at all.
     */
    public static boolean incentiveStringsPresent(Context pContext) {
        String filePath = FileManager.getIncentivePath(pContext);
        File file = new File(filePath);
        return file.exists();
    }

    /**
     * Used by loadAddOn7Strings, which logs the path when this returns false.
     */
    public static boolean xpertStringsPresent(Context pContext) {
        String filePath = FileManager.getXpertPath(pContext);
        File file = new File(filePath);
        return file.exists();
    }

    /**
     * Guards loadAddOn4Strings.
     */
    public static boolean addOn4StringsPresent(Context pContext) {
        String filePath = FileManager.getAddOn4XmlPath(pContext);
        File file = new File(filePath);
        return file.exists();
    }

    /**
     * Guards loadAddOn8Strings.
     */
    public static boolean addOn8StringsPresent(Context pContext) {
        String filePath = FileManager.getAddOn8XmlPath(pContext);
        File file = new File(filePath);
        return file.exists();
    }

    /**
     * Guards loadUxCatalogueStrings, which calls it before building its XStream.
     */
    public static boolean uxCatalogueStringsPresent(Context pContext) {
        String filePath = FileManager.getUxCatalogueXmlPath(pContext);
        File file = new File(filePath);
        return file.exists();
    }

    /**
     * Guards loadAmbaStrings.
     */
    public static boolean ambaStringsPresent(Context pContext) {
        String filePath = FileManager.getAmbassadorXmlPath(pContext);
        File file = new File(filePath);
        return file.exists();
    }

    /**
     * Reads the third add-on file into Content3 only when it exists. When it does not exist, or
     * after a logged I/O error, the default Content3 is returned, so callers always get an object.
     */
    public static Content3 loadAddOn3Strings(Context pContext) {

        Content3 content = new Content3();

        if (addOn3StringsPresent(pContext)) {
            XStream pXstream = getXStream();

            UnicodeBOMInputStream is = null;
            try {
                String filePath = FileManager.getAddOn3XmlPath(pContext);
                is = new UnicodeBOMInputStream(new FileInputStream(new File(filePath)));
                is.skipBOM();
                initializeAddOn3XstreamMapping(pXstream);
                content = (Content3)pXstream.fromXML(is);
            } catch (final FileNotFoundException e) {
                Log.e(TAG, "error in string manager", e);
            } catch (final IOException e) {
                Log.e(TAG, "error in string manager", e);
            } finally {
                FileUtil.closeQuietly(is);
            }
        }

        return content;
    }

    /**
     * Same guarded flow for the eighth add-on file and Content8.
     */
    public static Content8 loadAddOn8Strings(Context pContext) {

        Content8 content = new Content8();

        if (addOn8StringsPresent(pContext)) {
            XStream pXstream = getXStream();

            UnicodeBOMInputStream is = null;
            try {
                String filePath = FileManager.getAddOn8XmlPath(pContext);
                is = new UnicodeBOMInputStream(new FileInputStream(new File(filePath)));
                is.skipBOM();
                initializeAddOn8XstreamMapping(pXstream);
                content = (Content8)pXstream.fromXML(is);
            } catch (final FileNotFoundException e) {
                Log.e(TAG, "error in string manager", e);
            } catch (final IOException e) {
                Log.e(TAG, "error in string manager", e);
            } finally {
                FileUtil.closeQuietly(is);
            }
        }

        return content;
    }

    /**
     * The fourth add-on file is read into Content5, not Content4; Content4 holds the ambassador
     * strings loaded below.
     */
    public static Content5 loadAddOn4Strings(Context pContext) {

        Content5 content = new Content5();

        if (addOn4StringsPresent(pContext)) {
            XStream pXstream = getXStream();

            UnicodeBOMInputStream is = null;
            try {
                String filePath = FileManager.getAddOn4XmlPath(pContext);
                is = new UnicodeBOMInputStream(new FileInputStream(new File(filePath)));
                is.skipBOM();
                initializeAddOn4XstreamMapping(pXstream);
                content = (Content5)pXstream.fromXML(is);
            } catch (final FileNotFoundException e) {
                Log.e(TAG, "error in string manager", e);
            } catch (final IOException e) {
                Log.e(TAG, "error in string manager", e);
            } finally {
                FileUtil.closeQuietly(is);
            }
        }

        return content;
    }

    /*
     * returns the Content4 strings of the ambassador file, if present
     */
    public static Content4 loadAmbaStrings(Context pContext) {

        // The default is kept when the file is absent or fails to read, so setAmbaStrings in
        // loadXmlContentFiles always receives an object.
        Content4 content = new Content4();
        if (ambaStringsPresent(pContext)) {
            XStream pXstream = getXStream();

            UnicodeBOMInputStream is = null;
            try {
                String filePath = FileManager.getAmbassadorXmlPath(pContext);
                is = new UnicodeBOMInputStream(new FileInputStream(new File(filePath)));
                is.skipBOM();
                initializeAmbaXstreamMapping(pXstream);
                content = (Content4)pXstream.fromXML(is);
            } catch (final FileNotFoundException e) {
                Log.e(TAG, "error in string manager", e);
            } catch (final IOException e) {
                Log.e(TAG, "error in string manager", e);
            } finally {
                FileUtil.closeQuietly(is);
            }
        }

        return content;
    }

    /**
     * Reads the incentive file into Content6; it is private and called from loadXmlContentFiles. A
     * missing file returns the default without any log line, unlike loadAddOn7Strings.
     */
    private static Content6 loadAddOn6Strings(Context pContext) {
        Content6 content = new Content6();

        if (incentiveStringsPresent(pContext)) {
            XStream pXstream = getXStream();

            UnicodeBOMInputStream is = null;
            try {
                String filePath = FileManager.getIncentivePath(pContext);
                is = new UnicodeBOMInputStream(new FileInputStream(new File(filePath)));
                is.skipBOM();
                initializeIncentiveStreamMapping(pXstream);
                content = (Content6)pXstream.fromXML(is);
            } catch (final FileNotFoundException e) {
                Log.e(TAG, "error in string manager", e);
            } catch (final IOException e) {
                Log.e(TAG, "error in string manager", e);
            } finally {
                FileUtil.closeQuietly(is);
            }
        }

        return content;
    }

    /**
     * Reads the xpert file into Content7. Unlike the other guarded loaders, a missing file is
     * reported with a debug log.
     */
    private static Content7 loadAddOn7Strings(Context pContext) {
        Content7 content = new Content7();

        if (xpertStringsPresent(pContext)) {
            XStream pXstream = getXStream();

            UnicodeBOMInputStream is = null;
            try {
                String filePath = FileManager.getXpertPath(pContext);
                is = new UnicodeBOMInputStream(new FileInputStream(new File(filePath)));
                is.skipBOM();
                initializeXpertStreamMapping(pXstream);
                content = (Content7)pXstream.fromXML(is);
            } catch (final FileNotFoundException e) {
                Log.e(TAG, "error in string manager", e);
            } catch (final IOException e) {
                Log.e(TAG, "error in string manager", e);
            } finally {
                FileUtil.closeQuietly(is);
            }
        } else {
            // Logs the path that was checked rather than an exception, since no open was
            // attempted.
            Log.d(TAG, "xpert strings missing: " + FileManager.getXpertPath(pContext));
        }

        return content;
    }

    /**
     * Maps the root content element to Content6 and reads its img field from an attribute rather
     * than a child element.
     */
    private static void initializeIncentiveStreamMapping(XStream pXstream) {
        pXstream.alias("content", Content6.class);
        pXstream.useAttributeFor(Content6.class, "img");
    }

    /**
     * Only the root alias is set, so Content7's fields bind to child elements of the same name.
     */
    private static void initializeXpertStreamMapping(XStream pXstream) {
        pXstream.alias("content", Content7.class);
    }

    /**
     * The img attribute is read on the nested Tablet elements, not on the root.
     */
    private static void initializeAddOn3XstreamMapping(XStream pXstream) {
        pXstream.alias("content", Content3.class);
        pXstream.useAttributeFor(Content3.Tablet.class, "img");
    }

    /**
     * Element names with hyphens cannot be Java field names, so aliasField ties each hyphenated
     * element to its Content5 field. The element names must match the XML exactly as written here.
     */
    private static void initializeAddOn4XstreamMapping(XStream pXstream) {
        pXstream.alias("content", Content5.class);
        pXstream.aliasField("registered-longprofile-raffle", Content5.class,
                "registeredlongprofileraffle");
        pXstream.aliasField("registered-longprofile-noraffle", Content5.class,
                "registeredlongprofilenoraffle");

        pXstream.aliasField("retailer-question-text", Content5.class, "retailerquestiontext");
        pXstream.aliasField("reatiler-signin-question", Content5.class, "reatilersigninquestion");
    }

    /**
     * Only the root alias; Content8's fields bind to elements with the same names.
     */
    private static void initializeAddOn8XstreamMapping(XStream pXstream) {
        pXstream.alias("content", Content8.class);

    }

    /**
     * Only the root alias for the ambassador file's Content4.
     */
    private static void initializeAmbaXstreamMapping(XStream pXstream) {

        pXstream.alias("content", Content4.class);
    }

    /**
     * Maps the catalogue XML. Each of the five category element names maps to the one Category
     * class. The media values img, urloffline, urlonline and duration are read as attributes on
     * categories and features.
     */
    private static void initializeUxCatalogueXstreamMapping(XStream pXstream) {

        pXstream.alias("content", UxCatalogueStrings.class);
        pXstream.alias("feature", UxCatalogueStrings.Feature.class);
        pXstream.alias("detail", UxCatalogueStrings.Detail.class);
        // Because all five aliases point at Category, the element name alone decides which field
        // of the root receives each category.
        pXstream.alias("watch", UxCatalogueStrings.Category.class);
        pXstream.alias("listen", UxCatalogueStrings.Category.class);
        pXstream.alias("play", UxCatalogueStrings.Category.class);
        pXstream.alias("create", UxCatalogueStrings.Category.class);
        pXstream.alias("connect", UxCatalogueStrings.Category.class);
        pXstream.alias("home", UxCatalogueStrings.Home.class);

        // Intro, List, Detail and Home elements take only their image from an attribute.
        pXstream.useAttributeFor(UxCatalogueStrings.Intro.class, "img");
        pXstream.useAttributeFor(UxCatalogueStrings.Category.class, "img");
        pXstream.useAttributeFor(UxCatalogueStrings.Category.class, "urloffline");
        pXstream.useAttributeFor(UxCatalogueStrings.Category.class, "urlonline");
        pXstream.useAttributeFor(UxCatalogueStrings.Category.class, "duration");

        pXstream.useAttributeFor(UxCatalogueStrings.Feature.class, "img");
        pXstream.useAttributeFor(UxCatalogueStrings.Feature.class, "urloffline");
        pXstream.useAttributeFor(UxCatalogueStrings.Feature.class, "urlonline");
        pXstream.useAttributeFor(UxCatalogueStrings.Feature.class, "duration");

        pXstream.useAttributeFor(UxCatalogueStrings.List.class, "img");
        pXstream.useAttributeFor(UxCatalogueStrings.Detail.class, "img");
        pXstream.useAttributeFor(UxCatalogueStrings.Home.class, "img");

    }

    /**
     * Maps the first add-on file. For lost-locale and news-winning-conditions, alias names the
     * class of the nested element and aliasField names the parent field that receives it, since
     * the element and field names differ.
     */
    private static void initializeAddOnXstreamMapping(XStream pXstream) {

        pXstream.alias("content", Content.class);
        pXstream.alias("lost-locale", Content.LostLocale.class);
        pXstream.alias("news-winning-conditions", Content.NewsWinningConditions.class);
        pXstream.aliasField("lost-locale", Content.class, "lostLocale");
        pXstream.aliasField("news-winning-conditions", Content.class, "newsWinningConditions");
        pXstream.aliasField("lost-locale-headline", Content.LostLocale.class, "lostLocaleHeadline");
        pXstream.aliasField("lost-locale-copy", Content.LostLocale.class, "lostLocaleCopy");
        // button_1 and button_2 fill button1 and button2.
        pXstream.aliasField("button_1", Content.LostLocale.class, "button1");
        pXstream.aliasField("button_2", Content.LostLocale.class, "button2");
        // NewsWinningConditions reuses the lost-locale-headline element name for its own headline
        // field; the binding is separate because aliasField is keyed by class.
        pXstream.aliasField("lost-locale-headline", Content.NewsWinningConditions.class,
                "lostLocaleHeadline");

    }

    /**
     * Only the root alias; Content2 needs no renamed elements.
     */
    private static void initializeAddOn2XstreamMapping(XStream pXstream) {

        pXstream.alias("content", Content2.class);
    }

    /**
     * Maps the contact file. The Application root becomes ContactStrings, each contact element
     * becomes a Contact whose cclc and img come from attributes, and phone-number elements become
     * PhoneNumber.
     */
    private static void initializeContactXstreamMapping(XStream pXStream) {

        pXStream.alias("Application", ContactStrings.class);
        // The cclc attribute is the value loadContactString compares against the requested code.
        pXStream.useAttributeFor(Contact.class, "cclc");
        pXStream.useAttributeFor(Contact.class, "img");
        pXStream.alias("contact", Contact.class);
        pXStream.alias("phone-number", PhoneNumber.class);
        pXStream.aliasField("contact-headline", Contact.class, "contactHeadline");
        pXStream.aliasField("contact-text", Contact.class, "contactText");
        pXStream.aliasField("email-headline", Contact.class, "emailHeadline");
        pXStream.aliasField("phone-headline", Contact.class, "phoneHeadline");
        pXStream.aliasField("phone-numbers", Contact.class, "phoneNumbers");
        pXStream.aliasField("app-contact-headline", Contact.class, "appContactHeadline");
        pXStream.aliasField("app-contact-text", Contact.class, "appContactText");
        pXStream.aliasField("app-contact-text-email", Contact.class, "appContactTextEmail");
        pXStream.aliasField("web-headline", Contact.class, "webheadline");
        pXStream.aliasField("web", Contact.class, "web");
        pXStream.aliasField("webtext", Contact.class, "webtext");
        pXStream.aliasField("facebook-headline", Contact.class, "facebookheadline");
        pXStream.aliasField("facebook", Contact.class, "facebook");
        pXStream.aliasField("facebook-text", Contact.class, "facebooktext");
        pXStream.aliasField("product-blog-headline", Contact.class, "productblogheadline");
        pXStream.aliasField("product-blog", Contact.class, "productblog");
        pXStream.aliasField("product-blog-text", Contact.class, "productblogtext");

        pXStream.aliasField("consumer-headline", Contact.class, "consumerHeadline");
        pXStream.aliasField("consumer-headline-text", Contact.class, "consumerHeadlineText");

        pXStream.aliasField("consumer-contact-headline", Contact.class, "consumerContactHeadline");
        pXStream.aliasField("consumer-contact-link", Contact.class, "consumerContactLink");
        pXStream.aliasField("consumer-contact-text", Contact.class, "consumerContactText");
        pXStream.aliasField("email-support-headline", Contact.class, "emailSupportHeadline");
        pXStream.aliasField("email-link", Contact.class, "emailLink");
        pXStream.aliasField("email-text", Contact.class, "emailText");

    }

    /**
     * Maps a product's content XML onto PhoneStrings and its nested types. loadPhonesStrings calls
     * it on the XStream it creates, and since it is public, callers outside this class can
     * configure an instance the same way.
     */
    public static void initializePhoneXstreamMapping(XStream pXstream) {
        pXstream.alias("content", PhoneStrings.class);
        pXstream.aliasField("specs-headline", PhoneStrings.Specs.class, "specsHeadline");
        pXstream.aliasField("specs-Product-img", PhoneStrings.Specs.class, "specsProductImg");
        pXstream.alias("products-overview", PhoneStrings.ProductsOverview.class);
        pXstream.aliasField("phone-left-img", PhoneStrings.ProductsOverview.class, "phoneLeftImg");
        pXstream.aliasField("phone-right-img", PhoneStrings.ProductsOverview.class, "phoneRightImg");
        pXstream.aliasField("phonethumb-img", PhoneStrings.ProductsOverview.class, "phonethumbImg");
        pXstream.alias("spec", PhoneStrings.Spec.class);
        pXstream.alias("li", PhoneStrings.Specli.class);
        pXstream.alias("feature", PhoneStrings.Feature.class);
        pXstream.alias("detail", PhoneStrings.Detail.class);
        pXstream.alias("extra", PhoneStrings.Extra.class);

        pXstream.alias("video", PhoneStrings.Video.class);
        pXstream.alias("videolink", PhoneStrings.VideoLink.class);
        pXstream.alias("textitem", PhoneStrings.Textitem.class);

        // VideoLink's link address, both URLs and its duration come from attributes.
        pXstream.useAttributeFor(PhoneStrings.VideoLink.class, "linkaddress");
        pXstream.useAttributeFor(PhoneStrings.VideoLink.class, "urlonline");
        pXstream.useAttributeFor(PhoneStrings.VideoLink.class, "urloffline");
        pXstream.useAttributeFor(PhoneStrings.VideoLink.class, "duration");

        pXstream.useAttributeFor(PhoneStrings.Spec.class, "img");

        // Feature, Extra and Detail elements carry their id and image as attributes.
        pXstream.useAttributeFor(PhoneStrings.Feature.class, "id");
        pXstream.useAttributeFor(PhoneStrings.Feature.class, "img");

        pXstream.useAttributeFor(PhoneStrings.Extra.class, "img");
        pXstream.useAttributeFor(PhoneStrings.Extra.class, "id");

        pXstream.useAttributeFor(PhoneStrings.Extras.class, "img");

        pXstream.useAttributeFor(PhoneStrings.Detail.class, "img");
        pXstream.useAttributeFor(PhoneStrings.Detail.class, "id");

        pXstream.useAttributeFor(PhoneStrings.Specs.class, "img");

        pXstream.useAttributeFor(PhoneStrings.Keybenefit.class, "img");
        pXstream.useAttributeFor(PhoneStrings.Keybenefit.class, "linktype");
        pXstream.useAttributeFor(PhoneStrings.Keybenefit.class, "linkaddress");
        pXstream.useAttributeFor(PhoneStrings.Keybenefits.class, "img");

        pXstream.useAttributeFor(PhoneStrings.Video.class, "img");
        pXstream.useAttributeFor(PhoneStrings.Video.class, "linkaddress");
        pXstream.useAttributeFor(PhoneStrings.Video.class, "videotype");

        pXstream.aliasField("videotype", PhoneStrings.Video.class, "videotype");
        pXstream.useAttributeFor(PhoneStrings.Videos.class, "img");

        pXstream.useAttributeFor(PhoneStrings.Training.class, "img");
        pXstream.useAttributeFor(PhoneStrings.Training.class, "thumbnail");
        pXstream.useAttributeFor(PhoneStrings.Training.class, "file");
        pXstream.aliasField("creativequestion-text", PhoneStrings.Training.class, "creativequestiontext");
        pXstream.aliasField("raffle_disclaimer", PhoneStrings.Training.class, "raffledisclaimer");

        pXstream.useAttributeFor(PhoneStrings.ProductImage.class, "img");

        // The glossary attribute on li is also read directly by SpecliConverter, which is
        // registered at the end of this method.
        pXstream.useAttributeFor(PhoneStrings.Specli.class, "glossary");
        pXstream.aliasField("product-img", PhoneStrings.Extras.class, "productImg");
        // Nested phone sections bind from hyphenated element names to camel-case fields, each
        // binding scoped to its declaring class.
        pXstream.aliasField("products-overview", PhoneStrings.Phone.class, "productsOverview");
        pXstream.aliasField("news-overwrite", PhoneStrings.Phone.class, "newsOverwrite");
        pXstream.aliasField("product-img", PhoneStrings.Extras.class, "productImg");
        pXstream.aliasField("product-img", PhoneStrings.Keybenefits.class, "productImg");
        pXstream.aliasField("product-img", PhoneStrings.Videos.class, "productImg");
        pXstream.aliasField("product-img", PhoneStrings.Training.class, "productImg");
        pXstream.aliasField("keybenefits-list", PhoneStrings.Keybenefits.class, "keybenefitsList");
        pXstream.aliasField("extra-id", PhoneStrings.Extra.class, "extraId");
        pXstream.aliasField("extra-id", PhoneStrings.Detail.class, "extraId");
        pXstream.aliasField("phone-left-img-optional", PhoneStrings.ProductsOverview.class,
                "phoneLeftImgOptional");
        pXstream.aliasField("phone-right-img-required", PhoneStrings.ProductsOverview.class,
                "phoneRightImgRequired");
        pXstream.aliasField("phonethumb-img", PhoneStrings.ProductsOverview.class, "phonethumbImg");
        pXstream.aliasField("teaser-raffle-active", PhoneStrings.Keybenefits.class, "teaserRaffleActive");
        pXstream.aliasField("teaser-raffle-inactive", PhoneStrings.Keybenefits.class, "teaserRaffleInactive");

        pXstream.alias("keybenefit", PhoneStrings.Keybenefit.class);

        pXstream.alias("products-overview", PhoneStrings.ProductsOverview.class);
        pXstream.alias("news-overwrite", PhoneStrings.NewsOverwrite.class);
        // Headline's Raffle and NoRaffle elements start with capitals in the XML and fill
        // lower-case fields.
        pXstream.aliasField("Raffle", PhoneStrings.Headline.class, "raffle");
        pXstream.aliasField("NoRaffle", PhoneStrings.Headline.class, "noRaffle");

        // A registered converter takes priority over XStream's reflection-based handling. As a
        // result, every Specli parsed with this XStream goes through SpecliConverter and gets its
        // ##BR## handling.
        pXstream.registerConverter(new SpecliConverter());
    }

    /**
     * Maps the frame file's Application root onto ApplicationStrings and the many nested string
     * groups below it. aliasField binds per declaring class, so the same element name, such as
     * sign-in, logged-out or forgot-password, can fill a field in several classes without
     * conflict.
     */
    private static void initializeAppXstreamMapping(XStream pXstream) {

        pXstream.alias("Application", ApplicationStrings.class);

        pXstream.alias("metadata", MetaData.class);

        // The Home line and news images come from img attributes.
        pXstream.useAttributeFor(Home.Line1.class, "img");
        pXstream.useAttributeFor(Home.Line2Left.class, "img");
        pXstream.useAttributeFor(Home.Line2Right.class, "img");
        pXstream.useAttributeFor(Home.News.class, "img");

        // Maps the metadata fields, followed by the Messages group of error, update and dialog
        // texts.
        pXstream.aliasField("lastupdate-utc", MetaData.class, "lastUpdateUtc");
        pXstream.aliasField("structure-version", MetaData.class, "structureVersion");
        pXstream.aliasField("network-error", Messages.class, "networkError");
        pXstream.aliasField("technical-error", Messages.class, "technicalError");
        pXstream.aliasField("error-title", Messages.class, "errorTitle");
        pXstream.aliasField("new-updates-title", Messages.class, "newUpdatesTitle");
        pXstream.aliasField("new-updates-text", Messages.class, "newUpdatesText");
        pXstream.aliasField("update-downloaded", Messages.class, "updateDownloaded");
        pXstream.aliasField("check-for-update", Messages.class, "checkForUpdate");
        pXstream.aliasField("missing-flash", Messages.class, "missingFlash");
        pXstream.aliasField("missing-youtube", Messages.class, "missingYoutube");
        pXstream.aliasField("download-additional-costs-title", Messages.class,
                "downloadAdditionalCostsTitle");
        pXstream.aliasField("download-additional-costs-text", Messages.class,
                "downloadAdditionalCostsText");
        pXstream.aliasField("download-wifi-title", Messages.class, "downloadWifiTitle");
        pXstream.aliasField("download-wifi-text", Messages.class, "downloadWifiText");
        pXstream.aliasField("retailer-question-title", Messages.class, "retailerQuestionTitle");
        pXstream.aliasField("retailer-question-text", Messages.class, "retailerQuestionText");
        // In Messages this element fills retailerSignInQuestionText, while in Content5 the same
        // element name fills reatilersigninquestion. Each class keeps its own binding.
        pXstream.aliasField("reatiler-signin-question", Messages.class,
                "retailerSignInQuestionText");
        pXstream.aliasField("raffle-ends-go-online", Messages.class, "raffleendsgoonline");
        pXstream.aliasField("settings-hint-headline", Messages.class, "settingshintheadline");
        pXstream.aliasField("settings-hint", Messages.class, "settingshint");
        pXstream.aliasField("settings-hint-agree", Messages.class, "settingshintagree");
        pXstream.aliasField("update-available", Messages.class, "updateAvailable");
        pXstream.aliasField("updates-available", Messages.class, "updatesAvailable");
        pXstream.aliasField("update-headline", Messages.class, "updateHeadline");
        pXstream.aliasField("no-updates-available", Messages.class, "noUpdatesAvailable");
        pXstream.aliasField("update-check-started", Messages.class, "updateCheckStarted");

        /* Update Strings Messages */
        pXstream.aliasField("sync-button", Settings.Menu.DownloadMenu.Options.class, "syncbutton");
        // Download dialog strings of Sync. The product-selection, storage, warning and progress
        // groups below share the same class.
        pXstream.aliasField("downloadquestion-title", Sync.class, "downloadquestionTitle");
        pXstream.aliasField("downloadquestion-text", Sync.class, "downloadquestionText");
        pXstream.aliasField("download-all", Sync.class, "downloadAll");
        pXstream.aliasField("download-selected", Sync.class, "downloadSelected");
        pXstream.aliasField("download-selected-button", Sync.class, "downloadSelectedButton");
        pXstream.aliasField("download-cancel", Sync.class, "downloadCancel");

        /* Update Strings Select Phone */
        pXstream.aliasField("downloadquestion-title", Sync.class, "downloadquestionTitle");
        // Product-selection dialog strings, also on Sync.
        pXstream.aliasField("select-title", Sync.class, "selectTitle");
        pXstream.aliasField("select-product", Sync.class, "selectProduct");
        pXstream.aliasField("select-button", Sync.class, "selectButton");

        /* Update Strings Free Storage */
        pXstream.aliasField("freememory", Sync.class, "freememory");
        // Free-storage strings; the element and field names are the same.
        pXstream.aliasField("freememoryheadline", Sync.class, "freememoryheadline");

        /* Update Strings Download Warning */
        pXstream.aliasField("download-warning-headline", Sync.class, "downloadWarningHeadline");
        // Download warning texts, bound with the field names exactly as spelled.
        pXstream.aliasField("download-warning", Sync.class, "downloadWarning");
        pXstream.aliasField("download-warninig-ok", Sync.class, "downloadWarninigOk");

        /* Update Strings Downloading, Installing, Errors */

        pXstream.aliasField("download-running", Sync.class, "downloadRunning");
        pXstream.aliasField("download-finished", Sync.class, "downloadFinished");
        pXstream.aliasField("download-finished-install", Sync.class, "downloadFinishedInstall");

        pXstream.aliasField("download-notification-headline", Sync.class,
                "downloadNotificationHeadline");
        pXstream.aliasField("download-failed", Sync.class, "downloadFailed");

        /* Update FileInfo Strings */
        pXstream.aliasField("iconTraining-img", FileInfo.class, "iconTrainingImg");
        pXstream.aliasField("iconVideo-img", FileInfo.class, "iconVideoImg");
        /* login-strings */
        pXstream.aliasField("forgot-password", Login.class, "forgotPassword");
        pXstream.aliasField("signup-text", Login.class, "signupText");
        pXstream.aliasField("authentication-failed-text", Login.class, "authenticationFailedText");
        pXstream
                .aliasField("authentication-failed-title", Login.class, "authenticationFailedTitle");

        /* register strings */
        pXstream.aliasField("dialog-title", Register.class, "dialogTitle");
        // Registration dialog hints, store selection and validation messages, all on Register.
        pXstream.aliasField("dialog-text", Register.class, "dialogText");
        pXstream.aliasField("email-hint", Register.class, "emailHint");
        pXstream.aliasField("password-hint", Register.class, "passwordHint");
        pXstream.aliasField("password-repeat-hint", Register.class, "passwordRepeatHint");
        pXstream.aliasField("store-selection-dialog-title", Register.class,
                "storeSelectionDialogTitle");
        pXstream.aliasField("store-selection-dialog-text", Register.class,
                "storeSelectionDialogText");
        pXstream.aliasField("store-selection-button-hint", Register.class,
                "storeSelectionButtonHint");
        pXstream.aliasField("button-sign-up", Register.class, "buttonSignUp");
        pXstream.aliasField("validation-required-field-missing", Register.class,
                "validationRequiredFieldMissing");
        pXstream.aliasField("validation-invalid-email", Register.class, "validationInvalidEmail");
        pXstream.aliasField("validation-invalid-password", Register.class,
                "validationInvalidPassword");
        pXstream.aliasField("validation-passwords-strength", Register.class,
                "validationPasswordsStrength");
        pXstream.aliasField("error-user-exists-title", Register.class, "errorUserExistsTitle");
        pXstream.aliasField("error-user-exists-text", Register.class, "errorUserExistsText");
        pXstream
                .aliasField("validation-error-title", Register.class, "validationErrorTitle");
        pXstream
                .aliasField("successfull-text", Register.class, "successfulltext");

        /* forgotPassword strings */
        pXstream.aliasField("validation-required-field-missing", ForgotPassword.class,
                "validationRequiredFieldMissing");
        /* menu strings */
        pXstream.aliasField("line1-left", Menu.class, "line1Left");
        pXstream.aliasField("line1-right", Menu.class, "line1Right");
        pXstream.aliasField("line2-left", Menu.class, "line2Left");
        pXstream.aliasField("line2-right", Menu.class, "line2Right");
        /* Navigation strings */
        pXstream.aliasField("product-tabs", Navigation.class, "productTabs");
        /* Home strings */
        pXstream.aliasField("line-1", Home.class, "line1");
        pXstream.aliasField("line-2-left", Home.class, "line2Left");
        pXstream.aliasField("line-2-right", Home.class, "line2Right");

        pXstream.aliasField("newsdefaults", ApplicationStrings.class, "newsDefaults");

        /* settings strings */
        pXstream.aliasField("checkbox-checked", Settings.class, "checkboxChecked");
        // Settings checkbox labels. The nested menu classes get their own bindings below, each
        // keyed by its nested class.
        pXstream.aliasField("checkbox-unchecked", Settings.class, "checkboxUnchecked");
        // download-menu, profile-menu, login-menu, memory-menu and notification-menu each fill a
        // field of Settings.Menu, and their children map through the matching nested class.
        pXstream.aliasField("download-menu", Settings.Menu.class, "downloadMenu");
        pXstream.aliasField("option-always-download", Settings.Menu.DownloadMenu.Options.class,
                "optionAlwaysDownload");
        pXstream.aliasField("option-wifi-only", Settings.Menu.DownloadMenu.Options.class,
                "optionWifiOnly");
        pXstream.aliasField("option-manual", Settings.Menu.DownloadMenu.Options.class,
                "optionManual");
        pXstream.aliasField("option-offline", Settings.Menu.DownloadMenu.Options.class,
                "optionOffline");

        pXstream.aliasField("profile-menu", Settings.Menu.class, "profileMenu");
        pXstream.aliasField("option-auto-download", Settings.Menu.ProfileMenu.Options.class,
                "optionAutoDownload");
        pXstream.aliasField("logged-out", Settings.Menu.ProfileMenu.class, "loggedOut");

        // Field names are used as they stand: last-name fills lastname and email-address fills
        // emailAdress. Renaming a field therefore also requires changing its alias here.
        pXstream.aliasField("last-name", Settings.Menu.ProfileMenu.class, "lastname");
        pXstream.aliasField("email-address", Settings.Menu.ProfileMenu.class, "emailAdress");
        // get-new-password fills getNewPassword in ProfileMenu, and get-new-password-button fills
        // a field of the same name in LoginMenu.
        pXstream.aliasField("get-new-password", Settings.Menu.ProfileMenu.class, "getNewPassword");
        pXstream.aliasField("save-profile", Settings.Menu.ProfileMenu.class, "saveProfile");
        pXstream.aliasField("non-retailer", Settings.Menu.ProfileMenu.class, "nonRetailer");
        pXstream.aliasField("sign-in", Settings.Menu.ProfileMenu.class, "signIn");
        pXstream.aliasField("change-password-headline", Settings.Menu.ProfileMenu.class,
                "changePasswordHeadline");
        pXstream.aliasField("change-password-text", Settings.Menu.ProfileMenu.class,
                "changePasswordText");
        pXstream.aliasField("change-password-new-field", Settings.Menu.ProfileMenu.class,
                "changePasswordNewField");
        pXstream.aliasField("change-password-new-field-repeat", Settings.Menu.ProfileMenu.class,
                "changePasswordNewFieldRepeat");
        pXstream.aliasField("change-password-old-field", Settings.Menu.ProfileMenu.class,
                "changePasswordOldField");
        pXstream.aliasField("change-password-save", Settings.Menu.ProfileMenu.class,
                "changePasswordSave");
        pXstream.aliasField("change-password-cancel", Settings.Menu.ProfileMenu.class,
                "changePasswordCancel");
        pXstream.aliasField("change-password-success", Settings.Menu.ProfileMenu.class,
                "changePasswordSuccess");

        // Login and memory menu containers; the memory options nest further into AppDataLocation
        // and DeleteVideos below.
        pXstream.aliasField("login-menu", Settings.Menu.class, "loginMenu");
        pXstream.aliasField("memory-menu", Settings.Menu.class, "memoryMenu");
        pXstream.aliasField("app-data-location", Settings.Menu.MemoryMenu.Options.class,
                "appDataLocation");
        pXstream.aliasField("sd-card", Settings.Menu.MemoryMenu.Options.AppDataLocation.class,
                "sdCard");
        pXstream.aliasField("internal-memory",
                Settings.Menu.MemoryMenu.Options.AppDataLocation.class, "internalMemory");
        pXstream.aliasField("space-used-by-the-app", Settings.Menu.MemoryMenu.Options.class,
                "spaceUsedByTheApp");
        pXstream.aliasField("delete-videos", Settings.Menu.MemoryMenu.Options.class, "deleteVideos");
        pXstream.aliasField("delete-selection",
                Settings.Menu.MemoryMenu.Options.DeleteVideos.class, "deleteSelection");
        pXstream.aliasField("headline-notloggedin", Settings.Menu.LoginMenu.class,
                "headlineNotloggedin");
        pXstream.aliasField("headline-loggedin", Settings.Menu.LoginMenu.class, "headlineLoggedin");
        pXstream.aliasField("logged-out", Settings.Menu.LoginMenu.class, "loggedOut");
        pXstream.aliasField("logged-in", Settings.Menu.LoginMenu.class, "loggedIn");
        pXstream.aliasField("log-out", Settings.Menu.LoginMenu.class, "logOut");
        pXstream.aliasField("logged-in-note", Settings.Menu.LoginMenu.class, "loggedInNote");
        pXstream.aliasField("forgot-password", Settings.Menu.LoginMenu.class, "forgotPassword");
        pXstream.aliasField("get-new-password-button", Settings.Menu.LoginMenu.class,
                "getNewPassword");
        pXstream.aliasField("not-registered", Settings.Menu.LoginMenu.class, "notRegistered");
        pXstream.aliasField("register-now-button", Settings.Menu.LoginMenu.class,
                "registerNowButton");
        pXstream.aliasField("sign-in", Settings.Menu.LoginMenu.class, "signIn");
        pXstream.aliasField("notification-menu", Settings.Menu.class, "notificationMenu");
        /* product strings */
        pXstream.aliasField("products", Phones.class, "product");

        // These aliases let the frame file's phone-number and li elements resolve to PhoneNumber
        // and Specli. This XStream has no SpecliConverter registered, so li here is read by
        // reflection.
        pXstream.alias("phone-number", PhoneNumber.class);
        pXstream.alias("li", PhoneStrings.Specli.class);

        // Per-product slideview images and teaser texts inside the Phones product list.
        pXstream.aliasField("slideview-background-img1", Phones.Product.class,
                "slideviewBackgroundImg1");
        pXstream.aliasField("slideview-background-img2", Phones.Product.class,
                "slideviewBackgroundImg2");
        pXstream.aliasField("teaser-new", Phones.Product.class, "teaserNew");
        pXstream.aliasField("teaser-win", Phones.Product.class, "teaserWin");
        pXstream.aliasField("teaser-raffleend", Phones.Product.class, "teaserRaffleend");

        // training-global fills ApplicationStrings.trainingGlobal, and its children map onto
        // TrainingGlobal.
        pXstream.aliasField("training-global", ApplicationStrings.class, "trainingGlobal");
        pXstream.aliasField("downloadinfo", TrainingGlobal.class, "downloadinfo");
        pXstream.aliasField("passed", TrainingGlobal.class, "passed");
        pXstream.aliasField("notpassed", TrainingGlobal.class, "notpassed");
        pXstream.aliasField("creativequestion", TrainingGlobal.class, "creativequestion");
        pXstream.aliasField("toc", TrainingGlobal.class, "toc");

        // Passed texts for the offline, registered and anonymous cases, each with raffle and
        // no-raffle variants.
        pXstream.aliasField("offline-toast", Passed.class, "offlinetoast");
        pXstream.aliasField("button-register", Passed.class, "buttonregister");
        pXstream.aliasField("registered-headline", Passed.class, "registeredheadline");
        pXstream.aliasField("registered", Passed.class, "registered");
        pXstream.aliasField("registered-shortprofile-raffle", Passed.class,
                "registeredshortprofileraffle");
        pXstream.aliasField("registered-shortprofile-noraffle", Passed.class,
                "registeredshortprofilenoraffle");
        pXstream.aliasField("registered-longprofile-raffle", Passed.class,
                "registeredlongprofileraffle");
        pXstream.aliasField("registered-longprofile-noraffle", Passed.class,
                "registeredlongprofilenoraffle");
        pXstream.aliasField("registered-offline-raffle", Passed.class, "registeredofflineraffle");
        pXstream.aliasField("registered-offline-noraffle", Passed.class,
                "registeredofflinenoraffle");
        pXstream
                .aliasField("anonymous-raffle", Passed.class, "anonymousraffle");
        pXstream
                .aliasField("anonymous-noraffle", Passed.class, "anonymousnoraffle");

        // sdcard-img is bound separately for TrainingGlobal and for VideoGlobal, since each
        // binding belongs to one class.
        pXstream.aliasField("sdcard-img", TrainingGlobal.class, "sdcardImg");

        // video-global fills ApplicationStrings.videoGlobal, with the singular and plural count
        // texts and its images.
        pXstream.aliasField("video-global", ApplicationStrings.class, "videoGlobal");
        pXstream.aliasField("videocount-plural", VideoGlobal.class, "videocountPlural");
        pXstream.aliasField("videocount-singular", VideoGlobal.class, "videocountSingular");
        pXstream.aliasField("sdcard-img", VideoGlobal.class, "sdcardImg");
        pXstream.aliasField("sdcard2-img", VideoGlobal.class, "sdcard2Img");
        pXstream.aliasField("youtube-img", VideoGlobal.class, "youtubeImg");

        pXstream.aliasField("termsandconditions", ApplicationStrings.class, "termsAndConditions");

    }

    /**
     * Shared configuration used for all the XStreams.
     */
    public static XStream getXStream() {
        // Each call returns a new, separately configured instance. Loaders rely on this because
        // several alias the same root element, content, to different classes; a shared instance
        // would let the last registration decide the class for every file.
        XStream pXstream = new XStream() {
            @Override
            protected MapperWrapper wrapMapper(MapperWrapper next) {
                // The wrapped mapper changes only shouldSerializeMember and passes every other
                // mapping decision to the default chain.
                return super.wrapMapper(new MapperWrapper(next) {
                    @Override
                    public boolean shouldSerializeMember(final Class definedIn,
                            final String fieldName) {
                        // For an XML element that matches no field, XStream asks with Object.class
                        // as the declaring class. Answering false makes it skip that element
                        // instead of failing, so files may carry elements that the model classes
                        // lack.
                        final boolean exists = definedIn != Object.class;

                        return exists;

                    }
                });
            }
        };

        pXstream.registerConverter(new StringConverter());
        // Permits deserialization of classes anywhere under the app's own package tree; the double
        // asterisk also covers subpackages.
        pXstream.allowTypesByWildcard(new String[] {"com.sonyericsson.insiderapp.**"});

        return pXstream;
    }

    /**
     * Unlike the add-on loaders, this returns null when the file is missing or unreadable, and
     * loadXmlContentFiles treats that null as failure.
     */
    public static ApplicationStrings loadAppframeStrings(Context pContext) {

        ApplicationStrings appStrings = null;
        XStream pXstream = getXStream();

        UnicodeBOMInputStream is = null;
        try {
            String filePath = FileManager.getFrameXmlPath(pContext);
            is = new UnicodeBOMInputStream(new FileInputStream(new File(filePath)));
            is.skipBOM();
            initializeAppXstreamMapping(pXstream);
            appStrings = (ApplicationStrings)pXstream.fromXML(is);
        } catch (final FileNotFoundException e) {
            Log.e(TAG, "error in string manager", e);

        } catch (final IOException e) {
            Log.e(TAG, "error in string manager", e);
        } finally {
            FileUtil.closeQuietly(is);
        }

        return appStrings;
    }

    /**
     * Loads every string file and installs the results in GlobalContext for the given
     * country-language code. Returns true only when the frame strings parsed. The add-on and
     * catalogue loaders return objects on the errors they catch, so they do not by themselves make
     * the result false.
     */
    public static boolean loadXmlContentFiles(Context pContext, int pCclc) {
        boolean success = false;
        // Active products and the country are read for pCclc before any file is parsed, and both
        // are passed to GlobalContext unchanged.
        SyncContentAdapter syncContentAdapter = new SyncContentAdapter(pContext);
        List<Product> products = syncContentAdapter.getActiveProducts(pCclc);
        InsiderContentAdpater contentAdpater = new InsiderContentAdpater(pContext);
        Country country = contentAdpater.findCountryByCcLc(pCclc);

        // Profiling brackets only the frame and add-on loads; the catalogue and ambassador loads
        // fall outside it.
        ProfileLog.start(StringManager.class, "loadAppStrings");
        ApplicationStrings applicationStrings = loadAppframeStrings(pContext);
        Content addonStrings = loadAddOnStrings(pContext);
        Content2 addonStrings2 = loadAddOn2Strings(pContext);
        Content3 addonStrings3 = loadAddOn3Strings(pContext);
        Content5 addonStrings4 = loadAddOn4Strings(pContext);
        Content6 addonStrings6 = loadAddOn6Strings(pContext);
        Content7 addonStrings7 = loadAddOn7Strings(pContext);
        Content8 addonStrings8 = loadAddOn8Strings(pContext);
        ProfileLog.end(StringManager.class, "loadAppStrings");

        UxCatalogueStrings catalogueStrings = loadUxCatalogueStrings(pContext);

        // Without frame strings, this call skips initXMLObjects and discards the other loaded
        // objects, apart from the ambassador strings set below.
        if (applicationStrings != null) {
            GlobalContext.ServerImageSize phoneSize = FileManager.getPhoneSize(pContext);
            // The argument order must match initXMLObjects: the first four add-on objects, then
            // the catalogue and the context, then the sixth, seventh and eighth add-on objects.
            GlobalContext.INSTANCE.initXMLObjects(applicationStrings, products, null, phoneSize,
                    country, addonStrings, addonStrings2, addonStrings3, addonStrings4,
                    catalogueStrings, pContext, addonStrings6, addonStrings7, addonStrings8);
            success = true;
        } else {
            Log.e(TAG, "error in loadXmlContentFiles, error while loading application strings from xml");
        }

        // Runs whatever happened above, so ambassador strings are stored even when initialization
        // was skipped.
        Content4 ambaStrings = loadAmbaStrings(pContext);
        GlobalContext.INSTANCE.setAmbaStrings(ambaStrings);

        return success;
    }

    /**
     * Converter for {@link PhoneStrings.Specli} entries that turns ##BR## markers into line breaks.
     */
    public static class SpecliConverter implements Converter {

        /**
         * Just forward the conversion if it is a {@link PhoneStrings.Specli} class, else it
         * shouldn't be used.
         */
        @Override
        public boolean canConvert(@SuppressWarnings("rawtypes") final Class clazz) {
            // Uses an exact class comparison, so subclasses of Specli are not handled by this
            // converter.
            return clazz.equals(PhoneStrings.Specli.class);
        }

        /**
         * Writes only the text of a {@link PhoneStrings.Specli}; the glossary attribute is not
         * written.
         */
        @Override
        public void marshal(Object instance, HierarchicalStreamWriter writer,
                MarshallingContext mc) {
            PhoneStrings.Specli holder = (PhoneStrings.Specli)instance;
            // Newlines that unmarshal produced are written as they are, not turned back into
            // ##BR##.
            writer.setValue(holder.text);
        }

        /**
         * Reads the text and glossary attribute into a {@link PhoneStrings.Specli}, using empty
         * strings for missing values and replacing ##BR## with a line break.
         */
        @Override
        public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext mc) {

            PhoneStrings.Specli result = new PhoneStrings.Specli();
            // A missing glossary attribute gives null, which is replaced with an empty string
            // below; a missing text is handled the same way.
            result.glossary = reader.getAttribute("glossary");
            result.text = reader.getValue();
            if (result.glossary == null) {
                result.glossary = "";
            }
            if (result.text == null) {
                result.text = "";
            }
            // ##BR## contains no regex metacharacters, so replaceAll matches it literally. For
            // example, "12 MP##BR##Autofocus" becomes "12 MP", a newline, then "Autofocus". Only
            // the upper-case marker is replaced.
            result.text = result.text.replaceAll("##BR##", "\n");
            // The glossary value gets the same marker replacement as the text.
            result.glossary = result.glossary.replaceAll("##BR##", "\n");
            return result;
        }
    }

    /**
     * Returns the contact entry whose cclc equals pCc, a dash and pLc, falling back to the xl-en
     * entry. It returns null when neither appears, or when the file is missing or unreadable. For
     * example, pCc "de" with pLc "de" looks for "de-de".
     */
    public static Contact loadContactString(Context pContext, String pCc, String pLc) {
        Contact retVal = null;
        final XStream pXstream = getXStream();
        UnicodeBOMInputStream is = null;
        try {
            final String filepath = FileManager.getContactXmlPath(pContext);
            is = new UnicodeBOMInputStream(new FileInputStream(new File(filepath)));
            is.skipBOM();
            initializeContactXstreamMapping(pXstream);
            final ContactStrings xmlContent = (ContactStrings)pXstream.fromXML(is);
            final List<Contact> contactCclcs = xmlContent.getContacts();
            // "xl-en" is the fallback; an exact country-language match wins and ends the search
            for (Contact contact : contactCclcs) {
                // If the exact entry comes before any xl-en entry, the break ends the loop before
                // the fallback is seen. With several xl-en entries before the match, the last of
                // them is kept.
                if ("xl-en".equals(contact.getCclc())) {
                    retVal = contact;
                }
                // The code is rebuilt on each pass and compared case-sensitively, so "DE-de" does
                // not match "de-de".
                if ((pCc + "-" + pLc).equals(contact.getCclc())) {
                    retVal = contact;
                    break;
                }
            }
        } catch (final FileNotFoundException e) {
            Log.e(TAG, "error in string manager", e);
        } catch (final IOException e) {
            Log.e(TAG, "error in string manager", e);
        } finally {
            FileUtil.closeQuietly(is);
        }

        return retVal;
    }

}
