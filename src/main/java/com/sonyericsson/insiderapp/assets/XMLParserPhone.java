/*
 * Reads a phone-content XML stream with an XmlPullParser and fills one PhoneStrings object, which
 * run returns. run builds the parser, and parseXML loops over the parse events. Each start tag
 * goes to processStart, each text event to processText, and each end tag to processEnd. The three
 * handlers share the instance fields below as cursors. processStart points a cursor at the section
 * or element being filled. processText uses whichever cursors are non-null to decide where the
 * text goes. processEnd adds finished elements to their lists and nulls the cursors, so parses on
 * one instance must not overlap.
 */
package com.sonyericsson.insiderapp.assets;

import com.sonyericsson.insiderapp.assets.model.phone.PhoneStrings;
import com.sonyericsson.insiderapp.assets.model.phone.PhoneStrings.Detail;
import com.sonyericsson.insiderapp.assets.model.phone.PhoneStrings.Extra;
import com.sonyericsson.insiderapp.assets.model.phone.PhoneStrings.Extras;
import com.sonyericsson.insiderapp.assets.model.phone.PhoneStrings.Feature;
import com.sonyericsson.insiderapp.assets.model.phone.PhoneStrings.Footer;
import com.sonyericsson.insiderapp.assets.model.phone.PhoneStrings.Keybenefit;
import com.sonyericsson.insiderapp.assets.model.phone.PhoneStrings.Keybenefits;
import com.sonyericsson.insiderapp.assets.model.phone.PhoneStrings.Raffletext;
import com.sonyericsson.insiderapp.assets.model.phone.PhoneStrings.Spec;
import com.sonyericsson.insiderapp.assets.model.phone.PhoneStrings.Specli;
import com.sonyericsson.insiderapp.assets.model.phone.PhoneStrings.Specs;
import com.sonyericsson.insiderapp.assets.model.phone.PhoneStrings.Textitem;
import com.sonyericsson.insiderapp.assets.model.phone.PhoneStrings.Training;
import com.sonyericsson.insiderapp.assets.model.phone.PhoneStrings.Video;
import com.sonyericsson.insiderapp.assets.model.phone.PhoneStrings.VideoLink;
import com.sonyericsson.insiderapp.assets.model.phone.PhoneStrings.Videos;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class XMLParserPhone {

    private static final boolean DEBUG = false;

    private XmlPullParserFactory xmlFactoryObject;

    private XmlPullParser parser;

    private Pattern pattern;

    /**
     * Non-null only between the specs start and end tags, where it aliases the Specs already held
     * by the result. processText tests it before every other section cursor, so text inside specs
     * never reaches another section.
     */
    private Specs specs;
    private Extras extras;
    private Feature feature;
    private Videos videos;
    private Training training;
    /**
     * Aliases the result's speclist while a speclist element is open. processText only tests it
     * for null, to tell spec text apart from the section-level specs-headline and footer.
     */
    private List<Spec> specList;
    /**
     * Aliases newsStrings.glossary between the glossary tags, and a closing feature tag appends
     * the current feature to it.
     */
    private List<Feature> glossary;
    /**
     * Aliases extras.overview once an overview element starts, and each closing extra tag appends
     * to it.
     */
    private List<Extra> extrasListOverview;
    private Spec spec;
    private Specli specLi;
    /**
     * A list item inside a glossary textitem reuses the Specli type but is held apart from specLi,
     * so processEnd can append it to textitem.list instead of to a spec.
     */
    private Specli featureLi;
    private Extra extra;
    private List<Detail> extrasListDetails;
    private Detail detail;
    private Textitem textitem;

    private Keybenefits keybenefits;
    private Keybenefit keybenefit;
    private Video video;

    /**
     * Aliases videos.footer while a footer is open inside videos, so footer headline and copy go
     * there instead of to the videos section.
     */
    private Footer videoFooter;
    private List<VideoLink> videolinks;

    private Raffletext raffle;

    private Raffletext nonretailer;

    private Raffletext completed;

    private Raffletext noraffle;

    private boolean parsingComplete;

    // Main
    private final String PHONE = "phone";
    // Meta Data
    private final String METADATA = "metadata";
    /**
     * These constants are element or attribute names compared with equals, so matching is exact
     * and case-sensitive.
     */
    private final String MODEL = "model";

    private final String STRUCTURE_VERSION = "structure-version";
    private final String LASTUPDATE_UTC = "lastupdate-utc";
    // News overwrite
    private final String NEWS_OVERWRITE = "news-overwrite";
    /**
     * The news-overwrite branches in processText compare the same literal strings directly, so
     * editing one of these constants does not change that matching.
     */
    private final String NOTIFICATION = "notification";
    private final String WINITLAUNCH = "winitlaunch";
    private final String NORAFFLELAUNCH = "norafflelaunch";
    private final String NORAFFLENORETAILERLAUNCH = "norafflenoretailerlaunch";
    private final String RAFFLEMIDRUNTIMEKICK = "rafflemidruntimekick";
    private final String RAFFLERUNNINGOUT = "rafflerunningout";
    private final String TRAININGMIDRUNTIMEKICK = "trainingmidruntimekick";
    // Products Overview
    private final String PRODUCTS_OVERVIEW = "products-overview";
    private final String PHONE_LEFT_IMG_OPTIONAL = "phone-left-img-optional";
    private final String PHONE_RIGHT_IMG_REQUIRED = "phone-right-img-required";
    private final String PHONETHUMB_IMG = "phonethumb-img";
    // Specs
    private final String SPECS = "specs";
    private final String SPECS_HEADLINE = "specs-headline";
    private final String SPECLIST = "speclist";

    private final String SPEC = "spec";
    private final String HEADLINE = "headline";
    private final String COPY = "copy";

    private final String LI = "li";
    private final String LIST = "list";
    private final String FOOTER = "footer";
    // Extras
    private final String EXTRAS = "extras";
    private final String OVERVIEW = "overview";
    private final String DETAILS = "details";
    private final String EXTRA = "extra";
    private final String DETAIL = "detail";

    /**
     * Used as an attribute name, read through attribute() on specs, extras, features, key
     * benefits, videos, training and the product images.
     */
    private final String IMG = "img";
    private final String ID = "id";
    private final String TITLE = "title";
    // Glossary
    private final String GLOSSARY = "glossary";
    private final String FEATURE = "feature";
    private final String TEXTLIST = "textlist";
    private final String TEXTITEM = "textitem";
    private final String TEXT = "text";
    // Keybenefits
    private final String KEYBENEFITS = "keybenefits";
    private final String KILLERSTATEMENT = "killerstatement";
    private final String KEYBENEFITS_LIST = "keybenefits-list";
    private final String KEYBENEFIT = "keybenefit";
    /**
     * Key benefit and video elements carry their link data as attributes rather than child text.
     */
    private final String LINKTYPE = "linktype";
    private final String LINKADDRESS = "linkaddress";

    private final String TEASER_RAFFLE_ACTIVE = "teaser-raffle-active";

    private final String TEASER_RAFFLE_INACTIVE = "teaser-raffle-inactive";
    // Videos
    private final String VIDEOS = "videos";
    private final String VIDEOLIST = "videolist";

    private final String VIDEO = "video";
    private final String DURATION = "duration";

    private final String VIDEOTYPE = "videotype";

    private final String VIDEOLINKS = "videolinks";
    private final String VIDEOLINK = "videolink";

    private final String URLONLINE = "urlonline";
    private final String URLOFFLINE = "urloffline";

    private final String CREATIVEQUESTION_TEXT = "creativequestion-text";

    private final String RAFFLE_DISCLAIMER = "raffle_disclaimer";

    // Training
    private final String TRAINING = "training";

    private final String CONTENT = "content";

    private final String FILE = "file";
    private final String THUMBNAIL = "thumbnail";

    // Raffle
    private final String RAFFLE = "raffle";

    // Non Retailer
    private final String NONRETAILER = "nonretailer";

    // Completed
    private final String COMPLETED = "completed";

    // Noraffle
    private final String NORAFFLE = "noraffle";

    private final String RAFFLE_ENDS_TEXT = "raffle-ends-text";

    private final String RAFFLE_ENDS_TITLE = "raffle-ends-title";

    /**
     * Makes a fresh factory and parser on every call and always decodes the stream as UTF-8. The
     * result is declared as Object but is always the PhoneStrings built by parseXML.
     */
    public Object run(InputStream stream) throws XmlPullParserException, IOException {
        xmlFactoryObject = XmlPullParserFactory.newInstance();
        parser = xmlFactoryObject.newPullParser();
        // With namespace processing off, prefixed names stay as written, and attribute() can look
        // up attributes with a null namespace.
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
        parser.setInput(stream, "UTF-8");
        return parseXML();
    }

    // This is where the xml gets parsed
    private Object parseXML() throws XmlPullParserException, IOException {
        // Compiled once per parse and used by processText to turn each "##BR##" marker into a
        // newline.
        pattern = Pattern.compile("##BR##");
        PhoneStrings newsStrings = new PhoneStrings();
        int eventType = parser.getEventType();
        // Before the first event the parser sits on START_DOCUMENT, where getName returns null, so
        // any text that comes before the first start tag matches no branch.
        String tagName = parser.getName();
        String text;
        new TreeSet<String>();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                // Only start tags update tagName. Text after an end tag is therefore credited to
                // the most recently opened element, although processText drops whitespace-only
                // text.
                case XmlPullParser.START_TAG:
                    tagName = parser.getName();
                    processStart(tagName, newsStrings);
                    break;
                // next() reports CDATA sections as TEXT and resolves entity references into the
                // text.
                case XmlPullParser.TEXT:
                    processText(tagName, newsStrings);
                    break;
                case XmlPullParser.END_TAG:
                    text = parser.getName();
                    processEnd(newsStrings, text);
                    break;
            }
            eventType = parser.next();
        }

        parsingComplete = false;
        return newsStrings;
    }

    /**
     * Nulls a section cursor when its section closes, or appends a finished element to its list
     * and nulls that element's cursor. For example, with spec "S" holding one li, the closing li
     * adds specLi to S.list, then the closing spec adds S to the result's speclist.
     */
    private void processEnd(PhoneStrings newsStrings, String text) {
        if (SPECLIST.equals(text)) {
            specList = null;
        } else if (SPEC.equals(text)) {
            // Appends straight to the result's specs list rather than through specList, so this
            // works even when speclist has already closed.
            newsStrings.phone.specs.speclist.add(spec);
            spec = null;
        } else if (LI.equals(text)) {
            // The list item tag is shared by specs and glossary text items, so spec is checked
            // first. The closing spec tag nulls spec, which lets later glossary items reach the
            // textitem branch.
            if (spec != null) {
                spec.list.add(specLi);
                specLi = null;
            } else if (textitem != null) {
                textitem.list.add(featureLi);
                featureLi = null;
            }
        } else if (VIDEOS.equals(text)) {
            videos = null;
        } else if (VIDEO.equals(text)) {
            // The video cursor is only created while videos is non-null, so the list is reachable
            // here for videos nested in the videos section.
            videos.videolist.add(video);
            video = null;
        } else if (OVERVIEW.equals(text)) {
            extrasListDetails = null;
        } else if (DETAILS.equals(text)) {
            extrasListOverview = null;
        } else if (EXTRAS.equals(text)) {
            extras = null;
        } else if (EXTRA.equals(text)) {
            extrasListOverview.add(extra);
            extra = null;
        } else if (DETAIL.equals(text)) {
            extrasListDetails.add(detail);
            detail = null;
        } else if (GLOSSARY.equals(text)) {
            glossary = null;
        } else if (SPECS.equals(text)) {
            specs = null;
        } else if (FEATURE.equals(text)) {
            glossary.add(feature);
            feature = null;
        } else if (TEXTITEM.equals(text)) {
            feature.textlist.add(textitem);
            textitem = null;
        } else if (KEYBENEFITS.equals(text)) {
            keybenefits = null;
        } else if (KEYBENEFIT.equals(text)) {
            keybenefits.keybenefitsList.add(keybenefit);
            keybenefit = null;
        } else if (videoFooter != null && FOOTER.equals(text)) {
            videoFooter = null;
        } else if (VIDEOLINKS.equals(text)) {
            videolinks = null;
        } else if (RAFFLE.equals(text)) {
            raffle = null;
        } else if (NORAFFLE.equals(text)) {
            noraffle = null;
        } else if (COMPLETED.equals(text)) {
            completed = null;
        } else if (NONRETAILER.equals(text)) {
            nonretailer = null;
        } else if (TRAINING.equals(text)) {
            training = null;
        }
    }

    /**
     * Stores the text of the current element in the field that the open cursors and tagName
     * select. Sections are tried in a fixed order: specs, extras, feature, keybenefits, videos,
     * training. Only when none is open does the text go to the top-level phone fields.
     */
    private void processText(String tagName, PhoneStrings newsStrings) {
        String text = parser.getText();
        // Whitespace-only text, such as indentation between elements, is dropped.
        if (text.trim().length() == 0) {

        } else {
            // For example, "Fast##BR##Light" becomes "Fast", a newline, then "Light".
            if (text.indexOf("##BR##") > -1) {
                Matcher linkMatcher = pattern.matcher(text);
                text = linkMatcher.replaceAll("\n");
            }
            if (specs != null) {
                // Inside speclist, text is stored only while a spec is open. specs-headline and
                // footer text are taken only outside the speclist.
                if (specList != null) {
                    if (spec != null) {
                        if (HEADLINE.equals(tagName)) {
                            spec.headline = text;
                        } else if (FOOTER.equals(tagName)) {
                            spec.footer = text;
                        } else if (COPY.equals(tagName)) {
                            spec.copy = text;
                        } else if (LI.equals(tagName)) {
                            specLi.text = text;
                        }
                    }
                } else if (SPECS_HEADLINE.equals(tagName)) {
                    newsStrings.phone.specs.specsHeadline = text;
                } else if (FOOTER.equals(tagName)) {
                    newsStrings.phone.specs.footer = text;
                }
            } else if (extras != null) {
                // An open extra wins over an open detail. With neither open, headline and footer
                // text goes to the extras section itself.
                if (extra != null) {
                    if (HEADLINE.equals(tagName)) {
                        extra.headline = text;
                    } else if (FOOTER.equals(tagName)) {
                        extra.footer = text;
                    } else if (COPY.equals(tagName)) {
                        extra.copy = text;
                    }
                } else if (detail != null) {
                    if (HEADLINE.equals(tagName)) {
                        detail.headline = text;
                    } else if (TITLE.equals(tagName)) {
                        detail.title = text;
                    } else if (COPY.equals(tagName)) {
                        detail.copy = text;
                    }
                } else if (HEADLINE.equals(tagName)) {
                    extras.headline = text;
                } else if (FOOTER.equals(tagName)) {
                    extras.footer = text;
                }
            } else if (feature != null) {
                // Inside a feature, an open textitem takes copy and list-item text. Otherwise
                // headline, copy and footer go to the feature.
                if (textitem != null) {
                    if (COPY.equals(tagName)) {
                        textitem.copy = text;
                    } else if (LI.equals(tagName)) {
                        featureLi.text = text;
                    }
                } else if (HEADLINE.equals(tagName)) {
                    feature.headline = text;
                } else if (COPY.equals(tagName)) {
                    feature.copy = text;
                } else if (FOOTER.equals(tagName)) {
                    feature.footer = text;
                }
            } else if (keybenefits != null) {
                // An open keybenefit takes copy, headline and footer. Without one, the
                // section-level fields, including both raffle teaser texts, are filled.
                if (keybenefit != null) {
                    if (COPY.equals(tagName)) {
                        keybenefit.copy = text;
                    } else if (HEADLINE.equals(tagName)) {
                        keybenefit.headline = text;
                    } else if (FOOTER.equals(tagName)) {
                        keybenefit.footer = text;
                    }
                } else if (KILLERSTATEMENT.equals(tagName)) {
                    keybenefits.killerstatement = text;
                } else if (HEADLINE.equals(tagName)) {
                    keybenefits.headline = text;
                } else if (TEASER_RAFFLE_ACTIVE.equals(tagName)) {
                    keybenefits.teaserRaffleActive = text;
                } else if (TEASER_RAFFLE_INACTIVE.equals(tagName)) {
                    keybenefits.teaserRaffleInactive = text;
                } else if (FOOTER.equals(tagName)) {
                    keybenefits.footer = text;
                }
            } else if (videos != null) {
                // The video title check and the footer check both run, so headline text inside a
                // video, with no footer open, is stored on videos.headline.
                if (video != null) {
                    if (TITLE.equals(tagName)) {
                        video.title = text;
                    }
                }
                if (videoFooter != null) {
                    if (HEADLINE.equals(tagName)) {
                        videoFooter.headline = text;
                    } else if (COPY.equals(tagName)) {
                        videoFooter.copy = text;
                    }
                } else if (HEADLINE.equals(tagName)) {
                    videos.headline = text;
                }
            } else if (training != null) {
                // The four training states are tried in a fixed order: raffle, noraffle,
                // completed, nonretailer. The first open one takes headline and text.
                if (raffle != null) {
                    if (HEADLINE.equals(tagName)) {
                        raffle.headline = text;
                    } else if (TEXT.equals(tagName)) {
                        raffle.text = text;
                    }
                } else if (noraffle != null) {
                    if (HEADLINE.equals(tagName)) {
                        noraffle.headline = text;
                    } else if (TEXT.equals(tagName)) {
                        noraffle.text = text;
                    }
                } else if (completed != null) {
                    if (HEADLINE.equals(tagName)) {
                        completed.headline = text;
                    } else if (TEXT.equals(tagName)) {
                        completed.text = text;
                    }
                } else if (nonretailer != null) {
                    if (HEADLINE.equals(tagName)) {
                        nonretailer.headline = text;
                    } else if (TEXT.equals(tagName)) {
                        nonretailer.text = text;
                    }
                } else if (RAFFLE_DISCLAIMER.equals(tagName)) {
                    training.raffledisclaimer = text;
                } else if (TITLE.equals(tagName)) {
                    training.title = text;
                } else if (CREATIVEQUESTION_TEXT.equals(tagName)) {
                    training.creativequestiontext = text;
                }
            } else if (MODEL.equals(tagName)) {
                newsStrings.phone.model = text;
            } else if ("winitlaunch".equals(tagName)) {
                newsStrings.phone.newsOverwrite.winitlaunch = text;
            } else if ("norafflelaunch".equals(tagName)) {
                newsStrings.phone.newsOverwrite.norafflelaunch = text;
            } else if ("rafflemidruntimekick".equals(tagName)) {
                newsStrings.phone.newsOverwrite.rafflemidruntimekick = text;
            } else if ("trainingmidruntimekick".equals(tagName)) {
                newsStrings.phone.newsOverwrite.trainingmidruntimekick = text;
            } else if ("trainingmidruntimekick".equals(tagName)) {
                newsStrings.phone.newsOverwrite.trainingmidruntimekick = text;
            } else if ("rafflerunningout".equals(tagName)) {
                newsStrings.phone.newsOverwrite.rafflerunningout = text;
            } else if ("norafflenoretailerlaunch".equals(tagName)) {
                newsStrings.phone.newsOverwrite.norafflenoretailerlaunch = text;
            } else if (SPECS_HEADLINE.equals(tagName)) {
                newsStrings.phone.specs.specsHeadline = text;
            }
        }
    }

    /**
     * Runs two independent if-chains on each start tag. The first opens a section cursor or
     * creates a new element. The second reads attributes onto the element just created or onto
     * fixed slots in the result.
     */
    private void processStart(String tagName, PhoneStrings newsStrings) {
        if (SPECLIST.equals(tagName)) {
            // Sections alias objects already held by newsStrings, so their fields are filled in
            // place and need no copying at the end.
            specList = newsStrings.phone.specs.speclist;
        } else if (SPECS.equals(tagName)) {
            specs = newsStrings.phone.specs;
            specs.img = attribute(IMG);
        } else if (SPEC.equals(tagName)) {
            spec = new Spec();
        } else if (spec != null && LI.equals(tagName)) {
            specLi = new Specli();
        } else if (OVERVIEW.equals(tagName)) {
            extrasListOverview = newsStrings.phone.extras.overview;
        } else if (DETAILS.equals(tagName)) {
            extrasListDetails = newsStrings.phone.extras.details;
        } else if (EXTRAS.equals(tagName)) {
            extras = newsStrings.phone.extras;
        } else if (EXTRA.equals(tagName)) {
            extra = new Extra();
            // attribute returns null when the element lacks the attribute, so a missing id leaves
            // the field null.
            extra.id = attribute(ID);
        } else if (DETAIL.equals(tagName)) {
            detail = new Detail();
        } else if (GLOSSARY.equals(tagName)) {
            glossary = newsStrings.glossary;
        } else if (FEATURE.equals(tagName)) {
            feature = new Feature();
            feature.id = attribute(ID);
            feature.img = attribute(IMG);
        } else if (TEXTITEM.equals(tagName)) {
            textitem = new Textitem();
        } else if (feature != null && LI.equals(tagName)) {
            featureLi = new Specli();
        } else if (KEYBENEFITS.equals(tagName)) {
            keybenefits = newsStrings.phone.keybenefits;
            keybenefits.img = attribute(IMG);
        } else if (KEYBENEFIT.equals(tagName)) {
            keybenefit = new Keybenefit();
            keybenefit.img = attribute(IMG);
            keybenefit.linkaddress = attribute(LINKADDRESS);
            keybenefit.linktype = attribute(LINKTYPE);
        } else if (VIDEOS.equals(tagName)) {
            videos = newsStrings.phone.videos;
            videos.img = attribute(IMG);
        } else if (videos != null && VIDEO.equals(tagName)) {
            video = new Video();
            video.img = attribute(IMG);
            video.linkaddress = attribute(LINKADDRESS);
            video.videotype = attribute(VIDEOTYPE);
        } else if (videos != null && FOOTER.equals(tagName)) {
            videoFooter = videos.footer;
        } else if (VIDEOLINKS.equals(tagName)) {
            videolinks = newsStrings.phone.videolinks;
        } else if (videolinks != null && VIDEOLINK.equals(tagName)) {
            // A video link has no child text, so it is built entirely from attributes and appended
            // right away. No end-tag handling is needed.
            VideoLink vl = new VideoLink();
            vl.duration = attribute(DURATION);
            vl.linkaddress = attribute(LINKADDRESS);
            vl.urloffline = attribute(URLOFFLINE);
            vl.urlonline = attribute(URLONLINE);
            videolinks.add(vl);
        } else if (TRAINING.equals(tagName)) {
            training = newsStrings.phone.training;
            training.img = attribute(IMG);
            training.file = attribute(FILE);
            training.thumbnail = attribute(THUMBNAIL);
        } else if (training != null && RAFFLE.equals(tagName)) {
            // raffle, noraffle, completed and nonretailer alias fixed slots in training rather
            // than new objects, so each state holds at most one headline and one text.
            raffle = training.raffle;
        } else if (training != null && NORAFFLE.equals(tagName)) {
            noraffle = training.noraffle;
        } else if (training != null && COMPLETED.equals(tagName)) {
            completed = training.completed;
        } else if (training != null && NONRETAILER.equals(tagName)) {
            nonretailer = training.nonretailer;
        }

        // Runs after the first chain, so the Spec, Extra or Detail created above already exists
        // when its attributes are read.
        if (SPEC.equals(tagName)) {
            spec.img = attribute(IMG);
        } else if (LI.equals(tagName)) {
            // Only spec list items take the glossary attribute. A glossary item's featureLi never
            // reads it.
            if (specLi != null && attribute("glossary") != null) {
                specLi.glossary = attribute("glossary");
            }
        } else if (PHONE_RIGHT_IMG_REQUIRED.equals(tagName)) {
            // The three product overview images are single fixed slots, so a repeated tag
            // overwrites the earlier image.
            newsStrings.phone.productsOverview.phoneRightImgRequired.img = attribute(IMG);
        } else if (PHONE_LEFT_IMG_OPTIONAL.equals(tagName)) {
            newsStrings.phone.productsOverview.phoneLeftImgOptional.img = attribute(IMG);
        } else if (PHONETHUMB_IMG.equals(tagName)) {
            newsStrings.phone.productsOverview.phonethumbImg.img = attribute(IMG);
        } else if (EXTRAS.equals(tagName)) {
            newsStrings.phone.extras.img = attribute(IMG);
        } else if (EXTRA.equals(tagName)) {
            extra.img = attribute(IMG);
        } else if (DETAIL.equals(tagName)) {
            detail.id = attribute(ID);
            detail.img = attribute(IMG);
        }
    }

    // Attribute gets fetched
    private String attribute(String tag) {
        return parser.getAttributeValue(null, tag);
    }
}
