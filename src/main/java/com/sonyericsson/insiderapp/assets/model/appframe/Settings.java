/*
 * Holds the display strings of a settings screen as a tree of nested, serializable inner objects.
 * Settings owns a Menu, the Menu owns five sub-menus, and three of those sub-menus own an Options
 * object that in turn owns further option objects. Building one Settings builds the whole tree at
 * once, 18 objects in all, and every String field starts as the empty string except the
 * description in the memory menu's Options, which starts null. Values only go in through setters
 * and come out through getters; nothing here reads, checks or derives a value. Every nested class
 * is a non-static inner class, so each node keeps a hidden reference to the object that created
 * it.
 */
package com.sonyericsson.insiderapp.assets.model.appframe;

import java.io.Serializable;

/**
 * Model class for Settings
 */
public class Settings implements Serializable {
    /**
     * Fixing the stream version at 1 means a change to this class's fields does not by itself make
     * older serialized data unreadable. Fields missing from such data come back null rather than
     * "", because deserialization does not run the field initializers of a Serializable class.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Each String starts as "" so that a freshly built object returns non-null text from every
     * getter. A setter can still store null, since none of the setters in this tree checks its
     * argument.
     */
    private String title = "";
    private String checkboxChecked = "";
    private String checkboxUnchecked = "";
    /**
     * Creating this Menu also creates all five sub-menus and their children, so getMenu() returns
     * a fully populated branch unless setMenu has replaced it.
     */
    private Menu menu = new Menu();

    /**
     * Stores the given reference as is, with no copy, trimming or null check. Every setter in this
     * tree follows the same pattern, so what a caller passes in is exactly what the matching
     * getter later returns.
     */
    public void setCheckboxUnchecked(String checkboxUnchecked) {
        this.checkboxUnchecked = checkboxUnchecked;
    }

    /**
     * Returns whatever was last stored, or "" if no setter has been called since construction.
     */
    public String getCheckboxUnchecked() {
        return checkboxUnchecked;
    }

    public void setCheckboxChecked(String checkboxChecked) {
        this.checkboxChecked = checkboxChecked;
    }

    public String getCheckboxChecked() {
        return checkboxChecked;
    }

    /**
     * The title here belongs to Settings itself and is independent of the title fields inside the
     * option classes further down.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    /**
     * A replacement Menu has to be created through an existing Settings, as settings.new Menu(). A
     * Menu made from a different Settings keeps its hidden link to that other instance, and
     * serializing this Settings then writes that other instance as well.
     */
    public void setMenu(Menu menu) {
        this.menu = menu;
    }

    /**
     * Returns the live object, not a copy, so a change made through the returned Menu shows in
     * this Settings at once.
     */
    public Menu getMenu() {
        return menu;
    }

    /**
     * As a non-static inner class, a Menu is tied to the Settings that created it and cannot be
     * made with a plain new Menu() outside an enclosing instance. Its field initializers run in
     * declaration order and build one object of each sub-menu type, and each of those builds its
     * own children.
     */
    public class Menu implements Serializable {
        /**
         * Each nested class declares its own serialVersionUID, because serialization describes
         * every class separately. This value governs only this class's stream compatibility, not
         * that of the enclosing classes.
         */
        private static final long serialVersionUID = 1L;
        /**
         * Only DownloadMenu, MemoryMenu and ProfileMenu carry a nested Options object. LoginMenu
         * and NotificationMenu hold plain strings only.
         */
        private DownloadMenu downloadMenu = new DownloadMenu();
        private ProfileMenu profileMenu = new ProfileMenu();
        private LoginMenu loginMenu = new LoginMenu();
        private MemoryMenu memoryMenu = new MemoryMenu();
        private NotificationMenu notificationMenu = new NotificationMenu();

        /**
         * A replacement must come from menu.new DownloadMenu() on some Menu. Passing null makes
         * getDownloadMenu() return null, and a caller that chains getters, such as
         * getDownloadMenu().getOptions(), then throws a NullPointerException.
         */
        public void setDownloadMenu(DownloadMenu downloadMenu) {
            this.downloadMenu = downloadMenu;
        }

        /**
         * Gives direct access to the shared DownloadMenu instance, so edits through it change this
         * Menu's state without any setter call.
         */
        public DownloadMenu getDownloadMenu() {
            return downloadMenu;
        }

        public void setProfileMenu(ProfileMenu profileMenu) {
            this.profileMenu = profileMenu;
        }

        public ProfileMenu getProfileMenu() {
            return profileMenu;
        }

        public void setLoginMenu(LoginMenu loginMenu) {
            this.loginMenu = loginMenu;
        }

        public LoginMenu getLoginMenu() {
            return loginMenu;
        }

        /**
         * As with the other sub-menu setters, the argument should be created from a Menu, as
         * menu.new MemoryMenu(), so that its hidden outer reference points at a Menu.
         */
        public void setMemoryMenu(MemoryMenu memoryMenu) {
            this.memoryMenu = memoryMenu;
        }

        public MemoryMenu getMemoryMenu() {
            return memoryMenu;
        }

        /**
         * The getter and setter order is reversed here compared with the other sub-menus, but this
         * has no effect on behaviour or on serialization.
         */
        public NotificationMenu getNotificationMenu() {
            return notificationMenu;
        }

        public void setNotificationMenu(NotificationMenu notificationMenu) {
            this.notificationMenu = notificationMenu;
        }

        /**
         * Groups the download section's strings with an Options object that offers four choices.
         * Each choice is a title and description pair.
         */
        public class DownloadMenu implements Serializable {
            private static final long serialVersionUID = 1L;
            private String function = "";
            private String description = "";
            /**
             * Built eagerly, and its constructor creates the four option objects, so a new
             * DownloadMenu already holds six objects including itself.
             */
            private Options options = new Options();

            public void setDescription(String description) {
                this.description = description;
            }

            public String getDescription() {
                return description;
            }

            public void setFunction(String function) {
                this.function = function;
            }

            public String getFunction() {
                return function;
            }

            /**
             * This parameter's type is DownloadMenu.Options, which is distinct from the Options
             * classes inside MemoryMenu and ProfileMenu despite the shared simple name. Code
             * outside this class must qualify it, as Settings.Menu.DownloadMenu.Options, and
             * create it as downloadMenu.new Options().
             */
            public void setOptions(Options options) {
                this.options = options;
            }

            /**
             * Returns the live Options, so setting a headline or option through it edits this
             * DownloadMenu directly.
             */
            public Options getOptions() {
                return options;
            }

            /**
             * Holds three strings plus four option objects. The four option classes have the same
             * shape but are separate types, so an object of one cannot be stored in another's
             * field; the compiler rejects such a mix-up.
             */
            public class Options implements Serializable {
                private static final long serialVersionUID = 1L;
                private String headline = "";
                private String description = "";
                private String syncbutton = "";
                /**
                 * All four option objects are created here, so every option getter returns
                 * non-null until a setter stores null.
                 */
                private OptionAlwaysDownload optionAlwaysDownload = new OptionAlwaysDownload();
                private OptionWifiOnly optionWifiOnly = new OptionWifiOnly();
                private OptionManual optionManual = new OptionManual();
                private OptionOffline optionOffline = new OptionOffline();

                public void setHeadline(String headline) {
                    this.headline = headline;
                }

                public String getHeadline() {
                    return headline;
                }

                public void setDescription(String description) {
                    this.description = description;
                }

                public String getDescription() {
                    return description;
                }

                /**
                 * The argument must have been created through an Options instance, as options.new
                 * OptionAlwaysDownload(). The same holds for the three other option setters below.
                 */
                public void setOptionAlwaysDownload(
                        OptionAlwaysDownload optionAlwaysDownload) {
                    this.optionAlwaysDownload = optionAlwaysDownload;
                }

                /**
                 * Returns the live option object. Changing its title through this reference
                 * changes what any later reader of this Options sees.
                 */
                public OptionAlwaysDownload getOptionAlwaysDownload() {
                    return optionAlwaysDownload;
                }

                public void setOptionWifiOnly(OptionWifiOnly optionWifiOnly) {
                    this.optionWifiOnly = optionWifiOnly;
                }

                public OptionWifiOnly getOptionWifiOnly() {
                    return optionWifiOnly;
                }

                public void setOptionManual(OptionManual optionManual) {
                    this.optionManual = optionManual;
                }

                public OptionManual getOptionManual() {
                    return optionManual;
                }

                public void setOptionOffline(OptionOffline optionOffline) {
                    this.optionOffline = optionOffline;
                }

                public OptionOffline getOptionOffline() {
                    return optionOffline;
                }

                /**
                 * The syncbutton value is stored and returned like the other strings and starts as
                 * "". Nothing here connects it to any of the four options.
                 */
                public String getSyncbutton() {
                    return syncbutton;
                }

                public void setSyncbutton(String syncbutton) {
                    this.syncbutton = syncbutton;
                }

                /**
                 * A title and description pair, both starting as "", with no behaviour beyond
                 * storing them. Its hidden outer reference ties it to the DownloadMenu.Options
                 * that created it.
                 */
                public class OptionAlwaysDownload implements Serializable {
                    private static final long serialVersionUID = 1L;
                    private String title = "";
                    private String description = "";

                    public void setTitle(String title) {
                        this.title = title;
                    }

                    public String getTitle() {
                        return title;
                    }

                    public void setDescription(String description) {
                        this.description = description;
                    }

                    public String getDescription() {
                        return description;
                    }
                }

                /**
                 * Has the same two-field layout as OptionAlwaysDownload. Keeping the options as
                 * separate classes is what lets the compiler reject storing one option in
                 * another's slot.
                 */
                public class OptionManual implements Serializable {
                    private static final long serialVersionUID = 1L;
                    private String title = "";
                    private String description = "";

                    public void setTitle(String title) {
                        this.title = title;
                    }

                    public String getTitle() {
                        return title;
                    }

                    public void setDescription(String description) {
                        this.description = description;
                    }

                    public String getDescription() {
                        return description;
                    }
                }

                /**
                 * Another title and description pair. Like its siblings, it is only reachable
                 * through getOptionOffline on the Options that holds it.
                 */
                public class OptionOffline implements Serializable {
                    private static final long serialVersionUID = 1L;
                    private String title = "";
                    private String description = "";

                    public void setTitle(String title) {
                        this.title = title;
                    }

                    public String getTitle() {
                        return title;
                    }

                    public void setDescription(String description) {
                        this.description = description;
                    }

                    public String getDescription() {
                        return description;
                    }
                }

                /**
                 * Same structure as the other three options. It is declared last, but field order
                 * in Options, not class order here, decides the order in which objects are built.
                 */
                public class OptionWifiOnly implements Serializable {
                    private static final long serialVersionUID = 1L;
                    private String title = "";
                    private String description = "";

                    public void setTitle(String title) {
                        this.title = title;
                    }

                    public String getTitle() {
                        return title;
                    }

                    public void setDescription(String description) {
                        this.description = description;
                    }

                    public String getDescription() {
                        return description;
                    }

                }
            }

        }

        /**
         * Holds only strings, thirteen of them, and no nested objects. Replacing it through
         * setLoginMenu therefore swaps every login text at once.
         */
        public class LoginMenu implements Serializable {
            private static final long serialVersionUID = 1L;
            private String function = "";
            private String description = "";
            /**
             * headlineNotloggedin and headlineLoggedin are separate fields, and nothing here
             * chooses between them, so the caller has to pick one based on state held elsewhere.
             */
            private String headlineNotloggedin = "";
            private String headlineLoggedin = "";
            /**
             * getLoggedOut and getLogOut read different fields, as do getLoggedIn and
             * getLoggedInNote. Swapping one for the other compiles without error, so a wrong pick
             * shows up only in the displayed text.
             */
            private String loggedOut = "";
            private String logOut = "";
            private String loggedIn = "";
            private String loggedInNote = "";
            private String signIn = "";
            private String forgotPassword = "";
            /**
             * Because the field's name already begins with get, its accessor is named
             * getGetNewPassword. ProfileMenu has a field of the same name with the same accessor
             * pair, and the two are independent.
             */
            private String getNewPassword = "";
            private String notRegistered = "";
            private String registerNowButton = "";

            public void setFunction(String function) {
                this.function = function;
            }

            public String getFunction() {
                return function;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public String getDescription() {
                return description;
            }

            /**
             * Returns the text stored for the not-logged-in case, or "" if none has been set.
             */
            public String getHeadlineNotloggedin() {
                return headlineNotloggedin;
            }

            public void setHeadlineNotloggedin(String headlineNotloggedin) {
                this.headlineNotloggedin = headlineNotloggedin;
            }

            public String getHeadlineLoggedin() {
                return headlineLoggedin;
            }

            public void setHeadlineLoggedin(String headlineLoggedin) {
                this.headlineLoggedin = headlineLoggedin;
            }

            public String getLoggedOut() {
                return loggedOut;
            }

            public void setLoggedOut(String loggedOut) {
                this.loggedOut = loggedOut;
            }

            public String getLoggedIn() {
                return loggedIn;
            }

            public void setLoggedIn(String loggedIn) {
                this.loggedIn = loggedIn;
            }

            public String getLoggedInNote() {
                return loggedInNote;
            }

            public void setLoggedInNote(String loggedInNote) {
                this.loggedInNote = loggedInNote;
            }

            public String getLogOut() {
                return logOut;
            }

            public void setLogOut(String logOut) {
                this.logOut = logOut;
            }

            public String getForgotPassword() {
                return forgotPassword;
            }

            public void setForgotPassword(String forgotPassword) {
                this.forgotPassword = forgotPassword;
            }

            public String getGetNewPassword() {
                return getNewPassword;
            }

            public void setGetNewPassword(String getNewPassword) {
                this.getNewPassword = getNewPassword;
            }

            public String getNotRegistered() {
                return notRegistered;
            }

            public void setNotRegistered(String notRegistered) {
                this.notRegistered = notRegistered;
            }

            public String getRegisterNowButton() {
                return registerNowButton;
            }

            public void setRegisterNowButton(String registerNowButton) {
                this.registerNowButton = registerNowButton;
            }

            public String getSignIn() {
                return signIn;
            }

            public void setSignIn(String signIn) {
                this.signIn = signIn;
            }

        }

        /**
         * Holds two strings and an Options object with three sub-sections, so a new MemoryMenu
         * already contains five objects including itself.
         */
        public class MemoryMenu implements Serializable {
            private static final long serialVersionUID = 1L;
            private String function = "";
            private String description = "";
            private Options options = new Options();

            public void setFunction(String function) {
                this.function = function;
            }

            public String getFunction() {
                return function;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public String getDescription() {
                return description;
            }

            /**
             * The returned type is MemoryMenu.Options, not the Options class of DownloadMenu or
             * ProfileMenu. Outside code has to qualify the type name to declare a variable of it.
             */
            public Options getOptions() {
                return options;
            }

            public void setOptions(Options options) {
                this.options = options;
            }

            /**
             * Unlike DownloadMenu.Options it has no headline, and its three children are sections
             * with their own strings rather than title and description options.
             */
            public class Options implements Serializable {
                private static final long serialVersionUID = 1L;
                /**
                 * Has no initializer, so it starts as null, unlike every other String in this
                 * tree. getDescription() returns null until setDescription is called, so a caller
                 * that calls a method such as length() on the result first gets a
                 * NullPointerException.
                 */
                private String description;
                private AppDataLocation appDataLocation = new AppDataLocation();
                private SpaceUsedByTheApp spaceUsedByTheApp = new SpaceUsedByTheApp();
                private DeleteVideos deleteVideos = new DeleteVideos();

                public String getDescription() {
                    return description;
                }

                public void setDescription(String description) {
                    this.description = description;
                }

                /**
                 * Returns the live AppDataLocation built with this Options, or whatever
                 * setAppDataLocation last stored.
                 */
                public AppDataLocation getAppDataLocation() {
                    return appDataLocation;
                }

                public void setAppDataLocation(AppDataLocation appDataLocation) {
                    this.appDataLocation = appDataLocation;
                }

                public SpaceUsedByTheApp getSpaceUsedByTheApp() {
                    return spaceUsedByTheApp;
                }

                /**
                 * The argument must come from a MemoryMenu.Options instance, as options.new
                 * SpaceUsedByTheApp().
                 */
                public void setSpaceUsedByTheApp(
                        SpaceUsedByTheApp spaceUsedByTheApp) {
                    this.spaceUsedByTheApp = spaceUsedByTheApp;
                }

                public DeleteVideos getDeleteVideos() {
                    return deleteVideos;
                }

                /**
                 * The value passed as seleteVideos is what ends up stored in deleteVideos and
                 * returned by getDeleteVideos.
                 */
                public void setDeleteVideos(DeleteVideos seleteVideos) {
                    this.deleteVideos = seleteVideos;
                }

                /**
                 * Holds eight strings. It stores no flag for which location is in use, and no
                 * sizes; sdCard and internalMemory are only the texts for the two choices.
                 */
                public class AppDataLocation implements Serializable {
                    private static final long serialVersionUID = 1L;
                    private String headline = "";
                    private String description = "";
                    private String sdCard = "";
                    private String internalMemory = "";
                    /**
                     * Like every field in this class, movedata starts as "" and is returned
                     * unchanged by its getter.
                     */
                    private String movedata = "";
                    private String success = "";
                    private String warning = "";
                    private String freememorywarning = "";

                    public String getHeadline() {
                        return headline;
                    }

                    public void setHeadline(String headline) {
                        this.headline = headline;
                    }

                    public String getDescription() {
                        return description;
                    }

                    public void setDescription(String description) {
                        this.description = description;
                    }

                    public String getSdCard() {
                        return sdCard;
                    }

                    public void setSdCard(String sdCard) {
                        this.sdCard = sdCard;
                    }

                    public String getInternalMemory() {
                        return internalMemory;
                    }

                    public void setInternalMemory(String internalMemory) {
                        this.internalMemory = internalMemory;
                    }

                    public String getMovedata() {
                        return movedata;
                    }

                    public void setMovedata(String movedata) {
                        this.movedata = movedata;
                    }

                    public String getSuccess() {
                        return success;
                    }

                    public void setSuccess(String success) {
                        this.success = success;
                    }

                    public String getWarning() {
                        return warning;
                    }

                    public void setWarning(String warning) {
                        this.warning = warning;
                    }

                    public String getFreememorywarning() {
                        return freememorywarning;
                    }

                    public void setFreememorywarning(String freememorywarning) {
                        this.freememorywarning = freememorywarning;
                    }
                }

                /**
                 * Holds five strings and no list of videos; any selection state has to be tracked
                 * outside this object.
                 */
                public class DeleteVideos implements Serializable {
                    private static final long serialVersionUID = 1L;
                    private String headline = "";
                    private String description = "";
                    private String deleteSelection = "";
                    private String noselection = "";
                    /**
                     * This success field is separate from the field of the same name in
                     * AppDataLocation. Setting one leaves the other untouched.
                     */
                    private String success = "";

                    public String getHeadline() {
                        return headline;
                    }

                    public void setHeadline(String headline) {
                        this.headline = headline;
                    }

                    public String getDescription() {
                        return description;
                    }

                    public void setDescription(String description) {
                        this.description = description;
                    }

                    public String getDeleteSelection() {
                        return deleteSelection;
                    }

                    public void setDeleteSelection(String deleteSelection) {
                        this.deleteSelection = deleteSelection;
                    }

                    public String getNoselection() {
                        return noselection;
                    }

                    public void setNoselection(String noselection) {
                        this.noselection = noselection;
                    }

                    public String getSuccess() {
                        return success;
                    }

                    public void setSuccess(String success) {
                        this.success = success;
                    }
                }

                /**
                 * Holds three label strings and no numeric fields. Any size figures shown
                 * alongside these texts are not computed or stored here.
                 */
                public class SpaceUsedByTheApp implements Serializable {
                    private static final long serialVersionUID = 1L;
                    private String headline = "";
                    private String appbody = "";
                    private String videos = "";

                    public String getHeadline() {
                        return headline;
                    }

                    public void setHeadline(String headline) {
                        this.headline = headline;
                    }

                    public String getAppbody() {
                        return appbody;
                    }

                    public void setAppbody(String appbody) {
                        this.appbody = appbody;
                    }

                    public String getVideos() {
                        return videos;
                    }

                    public void setVideos(String videos) {
                        this.videos = videos;
                    }
                }
            }
        }

        /**
         * Holds five strings and no nested objects. Unlike ProfileMenu and the Options classes, it
         * has no getHeadline; its accessor pair is getHedline and setHedline, so code that reaches
         * members by name must use that spelling.
         */
        public class NotificationMenu implements Serializable {
            private static final long serialVersionUID = 1L;
            private String function = "";
            private String hedline = "";
            private String description = "";
            private String confirm = "";
            private String deny = "";

            /**
             * Returns the function text for this menu, which is independent of the function fields
             * in the other sub-menus.
             */
            public String getFunction() {
                return function;
            }

            public void setFunction(String function) {
                this.function = function;
            }

            public String getHedline() {
                return hedline;
            }

            public void setHedline(String hedline) {
                this.hedline = hedline;
            }

            public String getDescription() {
                return description;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            /**
             * confirm and deny are plain strings with no link to any stored choice; this object
             * does not record which one was picked.
             */
            public String getConfirm() {
                return confirm;
            }

            public void setConfirm(String confirm) {
                this.confirm = confirm;
            }

            public String getDeny() {
                return deny;
            }

            public void setDeny(String deny) {
                this.deny = deny;
            }
        }

        /**
         * Holds the most fields of any node here, twenty strings, plus an Options holding one
         * OptionAutoDownload, so a new ProfileMenu contains three objects including itself.
         */
        public class ProfileMenu implements Serializable {
            private static final long serialVersionUID = 1L;
            private String function = "";
            private String description = "";
            private String headline = "";
            private String loggedOut = "";
            private String lastname = "";
            private String emailAdress = "";
            private String store = "";
            private String password = "";
            private String getNewPassword = "";
            private String saveProfile = "";
            private String nonRetailer = "";
            private String signIn = "";
            /**
             * The eight changePassword fields are plain siblings of the other strings rather than
             * a nested object, so they are replaced one by one, not as a group the way Options is.
             */
            private String changePasswordHeadline = "";
            private String changePasswordText = "";
            private String changePasswordNewField = "";
            private String changePasswordNewFieldRepeat = "";
            private String changePasswordOldField = "";
            private String changePasswordSave = "";
            private String changePasswordCancel = "";
            private String changePasswordSuccess = "";
            /**
             * Built eagerly, and it brings its single OptionAutoDownload with it.
             */
            private Options options = new Options();

            public String getChangePasswordHeadline() {
                return changePasswordHeadline;
            }

            public void setChangePasswordHeadline(String changePasswordHeadline) {
                this.changePasswordHeadline = changePasswordHeadline;
            }

            public String getChangePasswordText() {
                return changePasswordText;
            }

            public void setChangePasswordText(String changePasswordText) {
                this.changePasswordText = changePasswordText;
            }

            public String getChangePasswordNewField() {
                return changePasswordNewField;
            }

            public void setChangePasswordNewField(String changePasswordNewField) {
                this.changePasswordNewField = changePasswordNewField;
            }

            public String getChangePasswordNewFieldRepeat() {
                return changePasswordNewFieldRepeat;
            }

            public void setChangePasswordNewFieldRepeat(
                    String changePasswordNewFieldRepeat) {
                this.changePasswordNewFieldRepeat = changePasswordNewFieldRepeat;
            }

            public String getChangePasswordOldField() {
                return changePasswordOldField;
            }

            public void setChangePasswordOldField(String changePasswordOldField) {
                this.changePasswordOldField = changePasswordOldField;
            }

            public String getChangePasswordSave() {
                return changePasswordSave;
            }

            public void setChangePasswordSave(String changePasswordSave) {
                this.changePasswordSave = changePasswordSave;
            }

            public String getChangePasswordCancel() {
                return changePasswordCancel;
            }

            public void setChangePasswordCancel(String changePasswordCancel) {
                this.changePasswordCancel = changePasswordCancel;
            }

            public String getChangePasswordSuccess() {
                return changePasswordSuccess;
            }

            public void setChangePasswordSuccess(String changePasswordSuccess) {
                this.changePasswordSuccess = changePasswordSuccess;
            }

            public void setFunction(String function) {
                this.function = function;
            }

            public String getFunction() {
                return function;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public String getDescription() {
                return description;
            }

            /**
             * Expects ProfileMenu.Options. An Options from DownloadMenu or MemoryMenu has a
             * different type and is rejected by the compiler here.
             */
            public void setOptions(Options options) {
                this.options = options;
            }

            /**
             * Returns the live Options, so edits through it, including replacing its
             * OptionAutoDownload, take effect on this ProfileMenu directly.
             */
            public Options getOptions() {
                return options;
            }

            public String getHeadline() {
                return headline;
            }

            public void setHeadline(String headline) {
                this.headline = headline;
            }

            public String getLoggedOut() {
                return loggedOut;
            }

            public void setLoggedOut(String loggedOut) {
                this.loggedOut = loggedOut;
            }

            public String getLastname() {
                return lastname;
            }

            public void setLastname(String lastname) {
                this.lastname = lastname;
            }

            public String getEmailAdress() {
                return emailAdress;
            }

            public void setEmailAdress(String emailAdress) {
                this.emailAdress = emailAdress;
            }

            public String getStore() {
                return store;
            }

            public void setStore(String store) {
                this.store = store;
            }

            public String getPassword() {
                return password;
            }

            public void setPassword(String password) {
                this.password = password;
            }

            public String getGetNewPassword() {
                return getNewPassword;
            }

            public void setGetNewPassword(String getNewPassword) {
                this.getNewPassword = getNewPassword;
            }

            public String getSaveProfile() {
                return saveProfile;
            }

            public void setSaveProfile(String saveProfile) {
                this.saveProfile = saveProfile;
            }

            public String getNonRetailer() {
                return nonRetailer;
            }

            public void setNonRetailer(String nonRetailer) {
                this.nonRetailer = nonRetailer;
            }

            public String getSignIn() {
                return signIn;
            }

            public void setSignIn(String signIn) {
                this.signIn = signIn;
            }

            /**
             * Has the same headline and description pair as DownloadMenu.Options but only one
             * option. As a separate type, it cannot be passed to another menu's setOptions.
             */
            public class Options implements Serializable {
                private static final long serialVersionUID = 1L;
                private String headline = "";
                private String description = "";
                private OptionAutoDownload optionAutoDownload = new OptionAutoDownload();

                public void setDescription(String description) {
                    this.description = description;
                }

                public String getDescription() {
                    return description;
                }

                public void setHeadline(String headline) {
                    this.headline = headline;
                }

                public String getHeadline() {
                    return headline;
                }

                public void setOptionAutoDownload(
                        OptionAutoDownload optionAutoDownload) {
                    this.optionAutoDownload = optionAutoDownload;
                }

                /**
                 * Returns the live option object built with this Options, or whatever
                 * setOptionAutoDownload last stored, including null.
                 */
                public OptionAutoDownload getOptionAutoDownload() {
                    return optionAutoDownload;
                }

                /**
                 * Holds a title and description only. A replacement has to be created as
                 * profileOptions.new OptionAutoDownload(), where profileOptions is a
                 * ProfileMenu.Options.
                 */
                public class OptionAutoDownload implements Serializable {
                    private static final long serialVersionUID = 1L;
                    private String title = "";
                    private String description = "";

                    public void setTitle(String title) {
                        this.title = title;
                    }

                    public String getTitle() {
                        return title;
                    }

                    public void setDescription(String description) {
                        this.description = description;
                    }

                    public String getDescription() {
                        return description;
                    }
                }
            }
        }
    }
}
