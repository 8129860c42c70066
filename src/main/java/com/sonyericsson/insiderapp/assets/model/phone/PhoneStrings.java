/*
 * Models the text content for one phone as a tree of serializable holder classes with public
 * fields. A Phone root carries sections for specs, extras, key benefits, videos, video links,
 * training, product images, news texts and headlines, and the outer class adds a glossary list and
 * two string-keyed maps. The classes have no behavior besides toString, which builds its text by
 * string concatenation, so printing the outer object prints every nested holder and list inside
 * it. Callers fill the fields directly, and the field initializers give each new instance its own
 * strings, lists, maps and child objects, so no default object is shared between instances.
 */
package com.sonyericsson.insiderapp.assets.model.phone;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Class representing the phone strings.
 * <p>
 * String fields default to empty strings and lists to empty lists, so values can be read and
 * iterated without null checks.
 * </p>
 */
public class PhoneStrings implements Serializable {

    /**
     * The fixed id lets a stream written while a field was absent still load, but that field then
     * comes back null or zero rather than its default here. Deserialization restores fields from
     * the stream and does not run these initializers. The nested classes declare no id of their
     * own, so theirs is computed from their structure, and adding or removing one of their fields
     * makes older streams fail to load.
     */
    private static final long serialVersionUID = 1L;

    /**
     * These are compile-time constants, so code that reads them gets the value copied in when it
     * is compiled, and changing a value needs those callers recompiled too.
     */
    public static final String VIDEO_TYPE_FEATURE_VIDEO = "Featurevideo";
    public static final String VIDEO_TYPE_PRODUCT_VIDEO = "Productvideo";

    public static final String LINK_TYPE_HTTP = "Http";
    public static final String LINK_TYPE_VIDEO = "Video";
    /**
     * The constant named for details holds the text Glossary, so any code matching against it must
     * use that value as it stands.
     */
    public static final String LINK_TYPE_DETAILS = "Glossary";

    public Phone phone = new Phone();
    /**
     * The glossary list and glossaryMap both hold Feature objects, but nothing in this class links
     * the two, so whoever fills one must fill the other to keep them consistent.
     */
    public List<Feature> glossary = new ArrayList<Feature>();
    public Map<String, Feature> glossaryMap = new HashMap<String, Feature>();
    /**
     * Keyed by plain strings, and it starts empty like the other collections here.
     */
    public Map<String, Detail> extraDetailsMap = new HashMap<String, Detail>();

    public static class Phone implements Serializable {
        public String model = "";
        public Specs specs = new Specs();
        public Extras extras = new Extras();
        public Keybenefits keybenefits = new Keybenefits();
        public Videos videos = new Videos();
        public List<VideoLink> videolinks = new ArrayList<VideoLink>();
        public Training training = new Training();
        public ProductsOverview productsOverview = new ProductsOverview();
        public NewsOverwrite newsOverwrite = new NewsOverwrite();
        public Headline headline = new Headline();

        /**
         * Each child's own toString starts with a newline, so the nested sections print on
         * separate lines under the Phone line.
         */
        @Override
        public String toString() {
            return "\nPhone [model=" + model + ", specs=" + specs + ", extras=" + extras
                    + ", keybenefits=" + keybenefits + ", videos=" + videos + ", videolinks="
                    + videolinks + ", training=" + training + ", productsOverview="
                    + productsOverview
                    + ", newsOverwrite=" + newsOverwrite + ", headline=" + headline
                    + "]";
        }
    }

    public static class Specs implements Serializable {
        public String specsHeadline = "";
        public String footer = "";
        public String img = "";
        public List<Spec> speclist = new ArrayList<Spec>();

        @Override
        public String toString() {
            // The speclist part uses the ArrayList format of square brackets with entries joined
            // by a comma and a space, so one Spec inside gives speclist=[ followed by that Spec's
            // text on a new line.
            return "\nSpecs [specsHeadline=" + specsHeadline + ", footer=" + footer + ", img=" + img
                    + ", speclist=" + speclist + "]";
        }
    }

    public static class Spec implements Serializable {
        public String headline = "";
        public String img = "";
        public String copy = "";
        public String footer = "";
        public List<Specli> list = new ArrayList<Specli>();

        @Override
        public String toString() {
            return "\nSpec [headline=" + headline + ", img=" + img + ", copy=" + copy + ", footer="
                    + footer + ", list=" + list + "]";
        }
    }

    public static class Specli implements Serializable {
        public String text = "";
        public String glossary = "";

        @Override
        public String toString() {
            // Worked example: text a and glossary b print as a newline followed by Specli [text=a,
            // glossary=b], and empty defaults print as text=, glossary= with nothing after the
            // equals signs.
            return "\nSpecli [text=" + text + ", glossary=" + glossary + "]";
        }
    }

    public static class Extras implements Serializable {
        public String headline = "";
        public String img = "";
        public List<Extra> overview = new ArrayList<Extra>();
        public List<Detail> details = new ArrayList<Detail>();
        public String footer;

        @Override
        public String toString() {
            return "\nExtras [headline=" + headline + ", img=" + img + ", overview=" + overview
                    + ", details=" + details + ", footer=" + footer
                    + "]";
        }
    }

    public static class Extra implements Serializable {
        public String img = "";
        public String headline = "";
        public String copy = "";
        public String id = "";
        public String footer = "";

        @Override
        public String toString() {
            return "\nExtra [img=" + img + ", headline=" + headline + ", copy=" + copy + ", id="
                    + id
                    + ", footer=" + footer + "]";
        }
    }

    public static class Detail implements Serializable {
        public String id = "";
        public String title = "";
        public String headline = "";
        public String copy = "";
        public String img = "";

        @Override
        public String toString() {
            return "\nDetail [id=" + id + ", title=" + title + ", headline=" + headline + ", copy="
                    + copy + ", img="
                    + img + "]";
        }
    }

    public static class Keybenefits implements Serializable {
        public String killerstatement = "";
        public String img = "";
        public String headline = "";
        public String teaserRaffleActive = "";
        public String teaserRaffleInactive = "";
        public String footer = "";
        public List<Keybenefit> keybenefitsList = new ArrayList<Keybenefit>();

        @Override
        public String toString() {
            return "\nKeybenefits [killerstatement=" + killerstatement + ", img=" + img
                    + ", headline=" + headline + ", teaserRaffleActive=" + teaserRaffleActive
                    + ", teaserRaffleInactive="
                    + teaserRaffleInactive + ", footer=" + footer + ", keybenefitsList="
                    + keybenefitsList + "]";
        }
    }

    public static class Keybenefit implements Serializable {
        public String img = "";
        public String headline = "";
        public String copy = "";
        public String footer = "";
        public String linktype = "";
        public String linkaddress = "";

        @Override
        public String toString() {
            return "\nKeybenefit [img=" + img + ", headline=" + headline + ", copy=" + copy
                    + ", footer="
                    + footer + ", linktype=" + linktype + ", linkaddress=" + linkaddress + "]";
        }
    }

    public static class Videos implements Serializable {
        public String headline = "";
        public String img = "";
        public List<Video> videolist = new ArrayList<Video>();
        /**
         * Unlike the other sections, whose footer is a plain string, the footer here is a Footer
         * object with its own headline and copy.
         */
        public Footer footer = new Footer();

        @Override
        public String toString() {
            return "\nVideos [headline=" + headline + ", img=" + img + ", videolist=" + videolist
                    + ", footer=" + footer + "]";
        }
    }

    public static class Video implements Serializable {
        public String videotype = "";
        public String title = "";
        public String linkaddress = "";
        public String img = "";
        public String copy = "";

        @Override
        public String toString() {
            return "\nVideo [videotype=" + videotype + ", title=" + title + ", linkaddress="
                    + linkaddress
                    + ", img=" + img + ", copy=" + copy + "]";
        }
    }

    public static class Footer implements Serializable {
        public String headline = "";
        public String copy = "";

        @Override
        public String toString() {
            return "\nFooter [headline=" + headline + ", copy=" + copy + "]";
        }
    }

    public static class VideoLink implements Serializable {
        public String linkaddress = "";
        public String urlonline = "";
        public String urloffline = "";
        public String duration = "";

        @Override
        public String toString() {
            return "\nVideoLink [linkaddress=" + linkaddress + ", urlonline=" + urlonline
                    + ", urloffline="
                    + urloffline + ", duration=" + duration + "]";
        }
    }

    public static class Training implements Serializable {
        public String img = "";
        /**
         * Each of the four Raffletext fields gets its own instance, so changing the text of one
         * state leaves the others untouched.
         */
        public Raffletext raffle = new Raffletext();
        public Raffletext noraffle = new Raffletext();
        public Raffletext completed = new Raffletext();
        public Raffletext nonretailer = new Raffletext();
        public String title = "";
        public String file = "";
        public String thumbnail = "";
        public String creativequestiontext = "";
        public String raffledisclaimer = "";

        @Override
        public String toString() {
            return "\nTraining [img=" + img + ", raffle=" + raffle + ", noraffle=" + noraffle
                    + ", completed=" + completed + ", nonretailer=" + nonretailer + ", title="
                    + title + ", file=" + file + ", thumbnail=" + thumbnail
                    + ", creativequestiontext=" + creativequestiontext + ", raffledisclaimer="
                    + raffledisclaimer + "]";
        }
    }

    public static class Raffletext implements Serializable {
        public String headline = "";
        public String text = "";

        @Override
        public String toString() {
            return "\nRaffletext [headline=" + headline + ", text=" + text + "]";
        }
    }

    public static class NewsOverwrite implements Serializable {
        public String winitlaunch = "";
        public String norafflelaunch = "";
        public String rafflemidruntimekick = "";
        public String trainingmidruntimekick = "";
        public String rafflerunningout = "";
        public String norafflenoretailerlaunch = "";

        @Override
        public String toString() {
            return "\nNewsOverwrite [winitlaunch=" + winitlaunch + ", norafflelaunch="
                    + norafflelaunch + ", rafflemidruntimekick=" + rafflemidruntimekick
                    + ", trainingmidruntimekick=" + trainingmidruntimekick + ", rafflerunningout="
                    + rafflerunningout + ", norafflenoretailerlaunch=" + norafflenoretailerlaunch
                    + "]";
        }
    }

    public static class ProductImage implements Serializable {
        public String img = "";

        @Override
        public String toString() {
            // This and ProductsOverview put the newline after the class name, not before it, so
            // their output begins on the current line and their field list starts on the next one.
            return "ProductImage\n [img=" + img + "]";
        }
    }

    public static class ProductsOverview implements Serializable {
        /**
         * Each slot is a separate ProductImage, so an empty image shows up as img= with an empty
         * value, never as null.
         */
        public ProductImage phoneRightImgRequired = new ProductImage();
        public ProductImage phoneLeftImgOptional = new ProductImage();
        public ProductImage phonethumbImg = new ProductImage();

        @Override
        public String toString() {
            return "ProductsOverview\n [phoneRightImgRequired=" + phoneRightImgRequired
                    + ", phoneLeftImgOptional=" + phoneLeftImgOptional + ", phonethumbImg="
                    + phonethumbImg + "]";
        }

    }

    public static class Headline implements Serializable {
        public String raffle = "";
        public String noRaffle = "";

        @Override
        public String toString() {
            return "\nHeadline [raffle=" + raffle + ", noRaffle=" + noRaffle + "]";
        }
    }

    public static class Feature implements Serializable {
        public String id = "";
        public String headline = "";
        public String copy = "";
        public String img = "";
        public String footer = "";
        public List<Textitem> textlist = new ArrayList<Textitem>();

        @Override
        public String toString() {
            return "\nFeature [id=" + id + ", headline=" + headline + ", copy=" + copy + ", img="
                    + img + ", footer=" + footer + ", textlist=" + textlist + "]";
        }
    }

    public static class Textitem implements Serializable {
        public String copy = "";
        public List<Specli> list = new ArrayList<Specli>();

        @Override
        public String toString() {
            return "\nTextitem [copy=" + copy + ", list=" + list + "]";
        }
    }

    @Override
    public String toString() {
        // The two maps print in HashMap form, with braces around key=value pairs, and HashMap
        // gives no fixed order for those pairs, so two equal objects can print their entries in
        // different orders.
        return "PhoneStrings \n [phone=" + phone + ", glossary=" + glossary + ", glossaryMap="
                + glossaryMap + ", extraDetailsMap=" + extraDetailsMap + "]";
    }
}
