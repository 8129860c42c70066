/*
 * JUnit 3 test that configures an XStream instance with aliases linking hyphenated XML element
 * names to the model classes and their camel-case fields, builds a small ApplicationStrings object
 * graph through applicationFactory, and marshals it with toXML. The resulting XML string is not
 * checked, so the test passes whenever marshalling completes without throwing. Aliases must be
 * registered before toXML, because the mapper is consulted while each object is written.
 */
package com.sonyericsson.insiderapp.assets.model.appframe;

import com.thoughtworks.xstream.XStream;

import java.util.ArrayList;
import java.util.List;

import junit.framework.TestCase;

/**
 * setUp and tearDown only call through to TestCase, so each test method starts with no shared
 * fixture and testDummy builds everything it needs locally.
 */
public class XStreamTestCase extends TestCase
{
    /*
     * Sets up the test fixture.
     * 
     * Called before every test case method.
     */
    @Override
    protected void setUp () throws Exception
    {
        super.setUp();
    }

    /*
     * Tears down the test fixture.
     * 
     * Called after every test case method.
     */
    @Override
    protected void tearDown () throws Exception
    {
        super.tearDown();
    }

    /**
     * Each alias call affects only this local XStream, so the mapping lasts only for this method
     * and is not shared with other tests.
     */
    public void testDummy ()
    {
        // Create a new XStream instance
        XStream xstream = new XStream();

        // Set root element alias also used when conversing from Xml file

        xstream.alias("application", ApplicationStrings.class);

        // alias renames a class wherever XStream writes its type as an element name, while
        // aliasField renames one field of one declaring class; without these, XStream falls back
        // to the Java class name and field name.
        xstream.alias("metadata", MetaData.class);
        xstream.aliasField("lastupdate-utc", MetaData.class, "lastUpdateUtc" );
        xstream.aliasField("structure-version", MetaData.class, "structureVersion" );

        // Messages fields not listed here keep their Java field names as element names.
        xstream.aliasField("network-error", Messages.class, "networkError");
        xstream.aliasField("technical-error", Messages.class, "technicalError");
        xstream.aliasField("error-title", Messages.class, "errorTitle");
        xstream.aliasField("new-updates-title", Messages.class, "newUpdatesTitle");
        xstream.aliasField("new-updates-text", Messages.class, "newUpdatesText");
        xstream.aliasField("update-downloaded", Messages.class, "updateDownloaded");
        xstream.aliasField("check-for-update", Messages.class, "checkForUpdate");
        xstream.aliasField("missing-flash", Messages.class, "missingFlash");
        xstream.aliasField("missing-youtube", Messages.class, "missingYoutube");
        xstream.aliasField("download-additional-costs-title", Messages.class, "downloadAdditionalCostsTitle");
        xstream.aliasField("download-additional-costs-text", Messages.class, "downloadAdditionalCostsText");
        xstream.aliasField("download-wifi-title", Messages.class, "downloadWifiTitle");
        xstream.aliasField("download-wifi-text", Messages.class, "downloadWifiText");
        xstream.aliasField("retailer-question-title", Messages.class, "retailerQuestionTitle");
        xstream.aliasField("retailer-question-text", Messages.class, "retailerQuestionText");

        xstream.aliasField("iconTraining-img", FileInfo.class, "iconTrainingImg");
        xstream.aliasField("iconVideo-img", FileInfo.class, "iconVideoImg");

        xstream.aliasField("forgot-password", Login.class, "forgotPassword");
        xstream.aliasField("signup-text", Login.class, "signupText");
        xstream.aliasField("authentication-failed-text", Login.class, "authenticationFailedText");
        xstream.aliasField("authentication-failed-title", Login.class, "authenticationFailedTitle");

        xstream.aliasField("dialog-title", Register.class, "dialogTitle");
        xstream.aliasField("dialog-text", Register.class, "dialogText");
        xstream.aliasField("email-hint", Register.class, "emailHint");
        xstream.aliasField("password-hint", Register.class, "passwordHint");
        xstream.aliasField("password-repeat-hint", Register.class, "passwordRepeatHint");
        xstream.aliasField("store-selection-dialog-title", Register.class, "storeSelectionDialogTitle");
        xstream.aliasField("store-selection-dialog-text", Register.class, "storeSelectionDialogText");
        xstream.aliasField("store-selection-button-hint", Register.class, "storeSelectionButtonHint");
        xstream.aliasField("button-sign-up", Register.class, "buttonSignUp");
        xstream.aliasField("validation-required-field-missing", Register.class, "validationRequiredFieldMissing");
        xstream.aliasField("validation-invalid-email", Register.class, "validationInvalidEmail");
        xstream.aliasField("validation-invalid-password", Register.class, "validationInvalidPassword");
        xstream.aliasField("validation-passwords-strength", Register.class, "validationPasswordsStrength");
        xstream.aliasField("error-user-exists-title", Register.class, "errorUserExistsTitle");
        xstream.aliasField("error-user-exists-text", Register.class, "errorUserExistsText");

        xstream.aliasField("line1-left", Menu.class, "line1Left");
        xstream.aliasField("line1-right", Menu.class, "line1Right");
        xstream.aliasField("line2-left", Menu.class, "line2Left");
        xstream.aliasField("line2-right", Menu.class, "line2Right");

        // These class aliases matter wherever XStream writes an element named after the type
        // itself, such as a root object or a collection entry; a field whose value matches its
        // declared type is written under its field name instead.
        xstream.alias("product-tabs", ProductTabs.class);
        xstream.alias("line-1", Home.Line1.class);
        xstream.alias("line-2-left", Home.Line2Left.class);
        xstream.alias("line-2-right", Home.Line2Right.class);

        xstream.aliasField("checkbox-checked", Settings.class, "checkboxChecked");
        xstream.aliasField("checkbox-unchecked", Settings.class, "checkboxUnchecked");
        // Deeply nested types are aliased by their own classes, so each alias holds wherever that
        // class appears in the tree.
        xstream.alias("download-menu", Settings.Menu.DownloadMenu.class);
        xstream.alias("option-always-download", Settings.Menu.DownloadMenu.Options.OptionAlwaysDownload.class);
        xstream.alias("option-wifi-only", Settings.Menu.DownloadMenu.Options.OptionWifiOnly.class);
        xstream.alias("option-manual", Settings.Menu.DownloadMenu.Options.OptionManual.class);
        xstream.alias("option-offline", Settings.Menu.DownloadMenu.Options.OptionOffline.class);

        xstream.alias("profile-menu", Settings.Menu.ProfileMenu.class);
        xstream.alias("option-auto-download", Settings.Menu.ProfileMenu.Options.OptionAutoDownload.class);
        xstream.alias("login-menu", Settings.Menu.LoginMenu.class);
        xstream.alias("memory-menu", Settings.Menu.MemoryMenu.class);

        xstream.aliasField("header-img", Contact.class, "headerImg");
        xstream.aliasField("contact-headline", Contact.class, "contactHeadline");
        xstream.aliasField("contact-text", Contact.class, "contactText");
        xstream.aliasField("email-headline", Contact.class, "emailHeadline");
        xstream.aliasField("phone-headline", Contact.class, "phoneHeadline");
        xstream.aliasField("phone-numbers", Contact.class, "phoneNumbers");
        xstream.aliasField("app-contact-headline", Contact.class, "appContactHeadline");
        xstream.aliasField("app-contact-text", Contact.class, "appContactText");
        // Each PhoneNumber in the phoneNumbers list is written as an entry named by its class, so
        // this alias is what turns those entries into phone-number elements.
        xstream.alias("phone-number", PhoneNumber.class);

        xstream.aliasField("slideview-background-img1", Phones.Product.class, "slideviewBackgroundImg1");
        xstream.aliasField("slideview-background-img2", Phones.Product.class, "slideviewBackgroundImg2");
        xstream.aliasField("teaser-new", Phones.Product.class, "teaserNew");
        xstream.aliasField("teaser-win", Phones.Product.class, "teaserWin");
        xstream.aliasField("teaser-raffleend", Phones.Product.class, "teaserRaffleend");

        xstream.alias("training-global", TrainingGlobal.class);
        // aliasField is scoped to the declaring class, so the same element name can map to fields
        // in different classes without clashing.
        xstream.aliasField("sdcard-img", TrainingGlobal.class, "sdcardImg");

        xstream.alias("video-global", VideoGlobal.class);
        xstream.aliasField("videocount-plural", VideoGlobal.class, "videocountPlural");
        xstream.aliasField("videocount-singular", VideoGlobal.class, "videocountSingular");
        xstream.aliasField("sdcard-img", VideoGlobal.class, "sdcardImg");
        xstream.aliasField("sdcard2-img", VideoGlobal.class, "sdcard2Img");
        xstream.aliasField("youtube-img", VideoGlobal.class, "youtubeImg");

        // Create a new ApplicationStrings instance (use of instance factory)
        ApplicationStrings applications = applicationFactory();

        // Serializing the ApplicationStrings object to XML.
        xstream.toXML(applications);
    }

    /**
     * Builds a minimal ApplicationStrings with metadata, a few messages, empty FileInfo, Login and
     * VideoGlobal objects, and a Contact holding one phone number; every other part is left as
     * ApplicationStrings constructs it.
     */
    private ApplicationStrings applicationFactory ()
    {
        ApplicationStrings application = new ApplicationStrings();

        // Fixed sample values keep the generated XML identical from run to run.
        MetaData md = new MetaData();
        md.setLastUpdateUtc("24-10-2011T12:32:08Z");
        md.setStructureVersion("0.1");
        application.setMetadata(md);

        Messages messages = new Messages();
        messages.setYes("Yes");
        messages.setNo("No");
        messages.setCancel("Cancel");
        messages.setOk("OK");
        messages.setNetworkError("Network error, please try again later.");
        application.setMessages(messages);

        // Empty parts are still attached so the aliases registered for their classes take part in
        // marshalling; VideoGlobal's fields, for example, all default to empty strings and are
        // written as empty elements rather than left out.
        FileInfo fileinfo = new FileInfo();
        application.setFileinfo(fileinfo);

        Login login = new Login();
        application.setLogin(login);

        VideoGlobal videoGlobal = new VideoGlobal();
        application.setVideoGlobal(videoGlobal);

        Contact contact1 = new Contact();
        // A one-entry list is enough to exercise the phone-number entry alias and the
        // phone-numbers field alias together.
        List<PhoneNumber> phoneNumberList = new ArrayList<PhoneNumber>();
        PhoneNumber phoneNumber1 = new PhoneNumber();
        phoneNumber1.setDial("05550100000");
        phoneNumber1.setText("text1");
        phoneNumberList.add(phoneNumber1);
        contact1.setPhoneNumbers(phoneNumberList);
        application.setContact(contact1);

        // Returns a new graph on every call, so nothing built here is shared between test runs.
        return application;
    }

}
