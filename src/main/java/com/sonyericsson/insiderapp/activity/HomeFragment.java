/*
 * Builds the home screen: a news list whose header is a panel of navigation tiles, plus the
 * background load that fills the list. onCreateView inflates both layouts and fills the tiles from
 * localized strings and images. It wires tile and row clicks that open other screens, adds the
 * panel as the list header, and only then starts LoadNews. LoadNews merges stored news,
 * per-product news, raffle notices and ambassador news off the main thread and sorts them newest
 * first. Its onPostExecute installs the adapter and opens any item saved in preferences as
 * pending. The fields context, contentAdpater and newsList are set in onCreateView and read later
 * by the click handlers and the task, so they must be set before the task starts.
 */
package com.sonyericsson.insiderapp.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sonyericsson.insiderapp.GlobalContext;
import com.sonyericsson.insiderapp.MyAsyncTask;
import com.sonyericsson.insiderapp.Preferences;
import com.sonyericsson.insiderapp.R;
import com.sonyericsson.insiderapp.adapter.NewsListAdapter;
import com.sonyericsson.insiderapp.assets.FileManager;
import com.sonyericsson.insiderapp.assets.model.phone.UxCatalogueStrings;
import com.sonyericsson.insiderapp.font.FontUtil;
import com.sonyericsson.insiderapp.model.News;
import com.sonyericsson.insiderapp.model.NewsLink;
import com.sonyericsson.insiderapp.model.Product;
import com.sonyericsson.insiderapp.model.User;
import com.sonyericsson.insiderapp.model.response.AmbaNewsResponse;
import com.sonyericsson.insiderapp.model.response.TrainingInfo;
import com.sonyericsson.insiderapp.provider.InsiderContentAdpater;
import com.sonyericsson.insiderapp.provider.SyncContentAdapter;
import com.sonyericsson.insiderapp.utils.AppLinkParser;
import com.sonyericsson.insiderapp.utils.DateFormat;
import com.sonyericsson.insiderapp.utils.ProductUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class HomeFragment extends BaseFragment {

    /**
     * Log tag for the news-link debug messages in the row click handler.
     */
    protected static final String TAG = "HomeFragment";
    /**
     * Taken from the inflater in onCreateView. The click handlers and LoadNews, including its
     * background thread, use it after the view is built.
     */
    private Context context;
    private ListView newsList;
    /**
     * Decided once per view creation from the current user's ccLc. It picks whether the tablet
     * tile is filled and shown or hidden with its text container.
     */
    private boolean hasTablets;
    /**
     * Created in onCreateView. LoadNews reads the current user and every news source from it, so
     * the task must not start before this is assigned.
     */
    private InsiderContentAdpater contentAdpater;
    /**
     * Tile panel inflated on its own, then added as the news list's header view, so it scrolls
     * with the news rows.
     */
    private View homeNavi;

    /**
     * Takes no arguments, so the fragment needs no Bundle state to be built.
     */
    static HomeFragment newInstance() {
        HomeFragment f = new HomeFragment();
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated without a parent, so the view is not attached here; the fragment framework
        // attaches the returned view.
        View view = inflater.inflate(R.layout.home, null);
        context = inflater.getContext();
        contentAdpater = new InsiderContentAdpater(context);

        // A current user must exist: its ccLc is read below with no null check, and LoadNews reads
        // it again.
        User currentUser = contentAdpater.getCurrentUser();
        newsList = (ListView) view.findViewById(R.id.home_news_list);
        homeNavi = getActivity().getLayoutInflater().inflate(R.layout.home_navi, null);
        SyncContentAdapter syncContentAdpater = new SyncContentAdapter(context);
        hasTablets = syncContentAdpater.hasTablets(currentUser.getCcLc());

        TextView newsHeadline = (TextView)homeNavi.findViewById(R.id.home_navi_news_text);

        // Holds the image and title for the first three tiles and the news headline title.
        com.sonyericsson.insiderapp.assets.model.appframe.Home homeStrings = getApplicationStrings().getHome();

        // The first three tiles are always filled. Only the tablet tile and the UX catalogue tile
        // are conditional.
        FileManager.setImageView(context, (ImageView) homeNavi.findViewById(R.id.home_navi_image0), homeStrings.getLine1().getImg());
        FileManager.setImageView(context, (ImageView) homeNavi.findViewById(R.id.home_navi_image1), homeStrings.getLine2Left().getImg());
        FileManager.setImageView(context, (ImageView) homeNavi.findViewById(R.id.home_navi_image2), homeStrings.getLine2Right().getImg());

        // On tablets adjustViewBounds lets each tile image keep its drawable's aspect ratio
        // instead of filling its box.
        if (isTablet(getActivity())) {
            ((ImageView) homeNavi.findViewById(R.id.home_navi_image0)).setAdjustViewBounds(true);
            ((ImageView) homeNavi.findViewById(R.id.home_navi_image1)).setAdjustViewBounds(true);
            ((ImageView) homeNavi.findViewById(R.id.home_navi_image2)).setAdjustViewBounds(true);
        }

        View tabletTile = homeNavi.findViewById(R.id.home_navi_item3);
        // The tablet tile takes its image and title from the addon3 strings rather than
        // homeStrings. When there are no tablets, both the tile and its text container are hidden,
        // so no empty slot is left.
        if (hasTablets) {
            View img3 = (View) homeNavi.findViewById(R.id.home_navi_image3);
            FileManager.setImageView(context,
                    (ImageView) img3,
                    GlobalContext.INSTANCE.getAddon3Strings().getTablet().getImg());
            if (isTablet(getActivity())) {
                ((ImageView) img3).setAdjustViewBounds(true);
            }
            setTextViewText(homeNavi.findViewById(R.id.home_navi_item3_text),
                    GlobalContext.INSTANCE.getAddon3Strings().getTablet().getTitle());
            FontUtil.setTypewriterTypeface((TextView) homeNavi.findViewById(R.id.home_navi_item3_text));
            tabletTile.setVisibility(View.VISIBLE);
        } else {
            tabletTile.setVisibility(View.GONE);
            homeNavi.findViewById(R.id.home_navi_item3_text_container).setVisibility(View.GONE);
        }

        setTextViewText(homeNavi.findViewById(R.id.home_navi_item0_text), homeStrings
                .getLine1().getTitle());
        setTextViewText(homeNavi.findViewById(R.id.home_navi_item1_text), homeStrings
                .getLine2Left().getTitle());
        setTextViewText(homeNavi.findViewById(R.id.home_navi_item2_text), homeStrings
                .getLine2Right().getTitle());

        FontUtil.setTypewriterTypeface((TextView) homeNavi.findViewById(R.id.home_navi_item0_text));
        FontUtil.setTypewriterTypeface((TextView) homeNavi.findViewById(R.id.home_navi_item1_text));
        FontUtil.setTypewriterTypeface((TextView) homeNavi.findViewById(R.id.home_navi_item2_text));
        
        // The headline view is looked up and null-checked because the inflated layout may not
        // contain it; layouts without it skip the text and font steps.
        if(homeNavi.findViewById(R.id.home_navi_headline) != null) {
            TextView headlineView = ((TextView) homeNavi.findViewById(R.id.home_navi_headline));
            setTextViewText(headlineView, GlobalContext.INSTANCE.getAddon5Strings().getDiscover());
            FontUtil.setTypewriterTypeface(headlineView);
        }
        
        UxCatalogueStrings uxcatalogue = GlobalContext.INSTANCE.getUxcatalogue();
        // The UX catalogue tile appears only when its image name is non-empty. An empty string
        // hides the tile and, when present, its text container.
        if (uxcatalogue.home.img.length() > 0) {
            setTextViewText(homeNavi.findViewById(R.id.home_navi_item4_text), uxcatalogue.home.title);
            FontUtil.setTypewriterTypeface((TextView) homeNavi.findViewById(R.id.home_navi_item4_text));
            View img3 = (View) homeNavi.findViewById(R.id.home_navi_image4);
            FileManager.setImageView(context, (ImageView) img3, uxcatalogue.home.img);
            homeNavi.findViewById(R.id.home_navi_item4).setVisibility(View.VISIBLE);
            
            // On tablets the catalogue image is cropped to fill its view, unlike the other tiles,
            // which adjust their bounds.
            if (AbstractActivity.isTablet(context)) {
                ((ImageView) homeNavi.findViewById(R.id.home_navi_image4)).setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
        } else {
            // Both views are null-checked, so layouts that lack the catalogue tile or its text
            // container are left alone.
            if (homeNavi.findViewById(R.id.home_navi_item4) != null) {
                homeNavi.findViewById(R.id.home_navi_item4).setVisibility(View.GONE);
                if (homeNavi.findViewById(R.id.home_navi_item4_text_container) != null) {
                    homeNavi.findViewById(R.id.home_navi_item4_text_container).setVisibility(View.GONE);
                }
            }
        }

        newsHeadline.setText(homeStrings.getNews().getTitle());
        FontUtil.styleView(newsHeadline, FontUtil.FontType.TYPEWRITER);

        // Each tile has a click area. In layouts that also have a separate text container, the
        // container gets the same action. Tiles 0 to 3 finish Home after starting the target, so
        // Home is not left under it.
        View navi1 = (View) homeNavi.findViewById(R.id.home_navi_item0_click);
        navi1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Home) getActivity()).startActivity(
                        Preferences.getPhoneSelectionActivity(getActivity()),
                        AbstractActivity.ActivityAnimation.RIGHT_TO_LEFT);
                ((Home) getActivity()).finish();
            }
        });

        // The text container is optional; its listener repeats the phone-selection action of the
        // tile above.
        View navi11 = (View) homeNavi.findViewById(R.id.home_navi_item0_text_container);
        if (navi11 != null) {
            navi11.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ((Home) getActivity()).startActivity(
                            Preferences.getPhoneSelectionActivity(context),
                            AbstractActivity.ActivityAnimation.RIGHT_TO_LEFT);
                    ((Home) getActivity()).finish();
                }
            });
        }

        // Second tile opens the contact screen and then closes Home.
        View navi2 = (View) homeNavi.findViewById(R.id.home_navi_item1_click);
        navi2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Home) getActivity()).startActivity(Contact.class, AbstractActivity.ActivityAnimation.RIGHT_TO_LEFT);
                ((Home) getActivity()).finish();
            }
        });

        View navi22 = (View) homeNavi.findViewById(R.id.home_navi_item1_text_container);
        if (navi22 != null) {
            navi22.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((Home) getActivity()).startActivity(Contact.class,
                            AbstractActivity.ActivityAnimation.RIGHT_TO_LEFT);
                    ((Home) getActivity()).finish();
                }
            });
        }

        // Third tile opens TabSettings on tablets and Settings elsewhere, decided when clicked.
        View navi3 = (View) homeNavi.findViewById(R.id.home_navi_item2_click);
        navi3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Home) getActivity()).startActivity(AbstractActivity.isTablet(context) ? TabSettings.class : Settings.class,
                        AbstractActivity.ActivityAnimation.RIGHT_TO_LEFT);
                ((Home) getActivity()).finish();
            }
        });
        
        View navi33 = (View) homeNavi.findViewById(R.id.home_navi_item2_text_container);
        if(navi33 != null) {
            navi33.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((Home) getActivity()).startActivity(AbstractActivity.isTablet(context) ? TabSettings.class : Settings.class, 
                            AbstractActivity.ActivityAnimation.RIGHT_TO_LEFT);
                    ((Home) getActivity()).finish();
                }
            });
        }
        
        // Starts PhonesNew with extra_tablet set to true. It uses a plain Intent, so the slide
        // animation is applied through overridePendingTransition instead of the animation argument
        // the other tiles pass.
        View navi4 = (View) homeNavi.findViewById(R.id.home_navi_item3_click);
        if (navi4 != null) {
            navi4.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, PhonesNew.class);
                    intent.putExtra("extra_tablet", true);
                    ((Home) getActivity()).startActivity(intent);
                    ((Home) getActivity()).overridePendingTransition(
                            R.anim.activity_right_to_left_in, R.anim.activity_right_to_left_out);
                    ((Home) getActivity()).finish();
                }
            });
        }

        View navi44 = (View) homeNavi.findViewById(R.id.home_navi_item3_text_container);
        if (navi44 != null) {
            navi44.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, PhonesNew.class);
                    intent.putExtra("extra_tablet", true);
                    ((Home) getActivity()).startActivity(intent);
                    ((Home) getActivity()).overridePendingTransition(
                            R.anim.activity_right_to_left_in, R.anim.activity_right_to_left_out);
                    ((Home) getActivity()).finish();
                }
            });
        }
        
        // The catalogue tile does not finish Home, unlike the other tiles, so going back from the
        // catalogue intro returns to this screen.
        View navi5 = (View) homeNavi.findViewById(R.id.home_navi_item4_click);
        if(navi5 != null) {
            navi5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((Home) getActivity()).startActivity(UxCatalogueIntro.class, AbstractActivity.ActivityAnimation.RIGHT_TO_LEFT);
                }
            });
        }
        
        View navi55 = (View) homeNavi.findViewById(R.id.home_navi_item4_text_container);
        if(navi55 != null) {
            navi55.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((Home) getActivity()).startActivity(UxCatalogueIntro.class, AbstractActivity.ActivityAnimation.RIGHT_TO_LEFT);
                }
            });
        }

        // Scrolls the list until position 4 is visible. ListView positions count header views, so
        // position 0 is the tile panel and 4 is the fourth news row.
        View newsClick = (View)homeNavi.findViewById(R.id.home_news_click);
        newsClick.setClickable(true);
        newsClick.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                newsList.smoothScrollToPosition(4);
            }
        });
        
        // The row's ViewHolder comes from its view tag. A null tag, such as on the header panel,
        // whose tag is not set here, makes the click do nothing.
        newsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NewsListAdapter.ViewHolder holder = (NewsListAdapter.ViewHolder) view.getTag();
                if (holder != null) {

                    // The action is chosen by news type. AMBA rows open the ambassador article and
                    // PHONE rows open product training. OTHER rows follow their link or long text.
                    // Other types, such as OFFLINE_RAFFLE, have no branch, so clicking them does
                    // nothing.
                    if (News.NewsType.AMBA.equals(holder.getNewsType())) {
                        AmbaNewsResponse.NewsList ambaNews = holder.getAmbaNews();
                        showAmbaNews(ambaNews);
                    } else if (News.NewsType.PHONE.equals(holder.getNewsType())) {
                        String productKey = holder.getProductKey();
                        // The product key is saved before starting the training screen, so the new
                        // screen can read the selected phone from preferences.
                        Preferences.saveSelectedPhoneKey(context, productKey);
                        Intent intent = new Intent(context, ProductDetailsTraining.class);
                        intent.putExtra("expandProductList", true);
                        getActivity().startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.activity_right_to_left_in, R.anim.activity_right_to_left_out);

                    } else if (News.NewsType.OTHER.equals(holder.getNewsType())) {

                        // Only LoadNews attaches links, and only for actions that parse into a
                        // link with an active product key.
                        if (holder.getLink() != null) {
                            NewsLink link = holder.getLink();

                            // A web link opens the long-text screen when the news has long text;
                            // with an empty long text it opens the address in a browser through
                            // ACTION_VIEW.
                            if (link.getHtmlLink() != null) {
                                if(holder.getNews().getTextLong().length() > 0) {
                                    showLongNews(holder.getNews());
                                } else {
                                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(link.getHtmlLink()));
                                    getActivity().startActivity(i);
                                }
                            } else {
                                // A null intent means AppLinkParser could not turn the link into a
                                // screen. Nothing is started, Home stays open and only a debug
                                // line is logged.
                                Intent linkintent = AppLinkParser.getLinkIntent(getActivity(), link);
                                Log.d(TAG, "news link: " + link.getProductKey() + " " + link.getTab() + " " + link.getFunction() + " "
                                        + link.getLinkkey());
                                if (linkintent != null) {
                                    // The link's product key becomes the selected phone before the
                                    // target screen starts, since linked screens may rely on it.
                                    Preferences.saveSelectedPhoneKey(context, link.getProductKey());

                                    getActivity().startActivity(linkintent);
                                    getActivity().overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);

                                    String linkFunction = link.getFunction();
                                    String linkKey = link.getLinkkey();

                                    // On phones only, Glossary, Video and Extras links start a
                                    // second screen over the one just opened. Each gets the link
                                    // key and product key, with a back title from a product tab:
                                    // tab1 for Glossary, tab4 for Video and tab2 for Extras. For
                                    // example, function Video with key k opens Video with videoKey
                                    // k. Other functions start only the parsed intent.
                                    if (!AbstractActivity.isTablet(context)) {
                                        if ("Glossary".equals(linkFunction)) {
                                            String backtitle = GlobalContext.INSTANCE.getApplicationStrings().getNavigation().getProductTabs().getTab1();
                                            Intent intent = new Intent();
                                            intent.setClass(getActivity(), Glossary.class);
                                            intent.putExtra("glossary_key", linkKey);
                                            intent.putExtra("glossary_back_headline", backtitle);
                                            intent.putExtra("glossary_phone_key", link.getProductKey());
                                            getActivity().startActivity(intent);
                                            getActivity().overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
                                        } else if ("Video".equals(linkFunction)) {
                                            String backtitle = GlobalContext.INSTANCE.getApplicationStrings().getNavigation().getProductTabs().getTab4();
                                            Intent intent = new Intent(getActivity(), Video.class);
                                            intent.putExtra("videoKey", linkKey);
                                            intent.putExtra("phoneKey", link.getProductKey());
                                            intent.putExtra("videoTitle", backtitle);
                                            getActivity().startActivity(intent);
                                            getActivity().overridePendingTransition(R.anim.tab_fade_in, R.anim.tab_fade_out);
                                        } else if ("Extras".equals(linkFunction)) {
                                            String backtitle = GlobalContext.INSTANCE.getApplicationStrings().getNavigation().getProductTabs().getTab2();
                                            Intent intent = new Intent(getActivity(), Extras.class);
                                            intent.putExtra("extras_extra_id", linkKey);
                                            intent.putExtra("extras_back_headline", backtitle);
                                            intent.putExtra("extras_phone_key", link.getProductKey());
                                            getActivity().startActivity(intent);
                                            getActivity().overridePendingTransition(R.anim.tab_fade_in, R.anim.tab_fade_out);
                                        }
                                    }

                                    // Home is closed after any successful link navigation, on
                                    // phones and tablets alike.
                                    getActivity().finish();
                                } else {
                                    Log.d(TAG, "error while executing other news link: " + link.getProductKey() + " " + link.getTab() + " "
                                            + link.getFunction() + " " + link.getLinkkey());
                                }
                            }
                        } else if(holder.getNews().getTextLong() != null) {
                            showLongNews(holder.getNews());
                        }
                    }
                }
            }
        });

        newsList.setSelector(R.drawable.transparent);
        newsList.addHeaderView(homeNavi);

        new LoadNews().execute2();

        return view;
    }
    
    /**
     * Copies the ambassador entry's fields into extras for AmbassadorNews. The date is passed as
     * text already formatted by DateFormat, so the receiver gets a display string.
     */
    private void showAmbaNews(AmbaNewsResponse.NewsList ambaNews) {
        Intent intent = new Intent(context, AmbassadorNews.class);
        String dateText = DateFormat.format(ambaNews.getDate());
        intent.putExtra("author", ambaNews.getAuthor());
        intent.putExtra("date", dateText);
        intent.putExtra("headline", ambaNews.getHeadline());
        intent.putExtra("linkTitle", ambaNews.getLinkTitle());
        intent.putExtra("linkUrl", ambaNews.getLinkUrl());
        intent.putExtra("text", ambaNews.getText());
        getActivity().startActivity(intent);
        getActivity().overridePendingTransition(R.anim.activity_right_to_left_in,
                R.anim.activity_right_to_left_out);
    }
    
    /**
     * The news text becomes the headline and the long text becomes the body. linkUrl comes from
     * the parsed link's web address, or from the action as handled below; otherwise no linkUrl
     * extra is set.
     */
    private void showLongNews(News news) {
        Intent intent = new Intent(context, LongNews.class);
        intent.putExtra("headline", news.getText());
        if (news.getLink() != null) {
            intent.putExtra("linkUrl", news.getLink().getHtmlLink());
        } else if (news.getAction() != null && news.getAction().startsWith("http")) {
            // a plain web address as action serves as the link
            intent.putExtra("linkUrl", news.getAction());
        }
        
        intent.putExtra("text", news.getTextLong());
        getActivity().startActivity(intent);
        getActivity().overridePendingTransition(R.anim.activity_right_to_left_in,
                R.anim.activity_right_to_left_out);
    }
    
    /**
     * Reads and merges every news source in doInBackground, then sets the adapter in
     * onPostExecute. It is started once per onCreateView.
     */
    private class LoadNews extends MyAsyncTask<Void, Void, List<News>> {

        @Override
        protected List<News> doInBackground(Void... params) {
            // The user is read again here and not shared with onCreateView. Login and retailer
            // state checked below come from this read.
            User currentUser = contentAdpater.getCurrentUser();
            List<News> otherNews = contentAdpater.getAllNews(currentUser);
            List<News> allNews = new ArrayList<News>();
            List<AmbaNewsResponse.NewsList> ambaNews = contentAdpater.getAllAmbaNews(currentUser);

            // Ambassador news is dropped when the ambassador headline string is empty or the user
            // is not logged in. For example, a logged-out user with three stored entries gets
            // none.
            if (GlobalContext.INSTANCE.getAmbaStrings().getHeadline().length() == 0 || !currentUser.isLoggedIn()) {
                ambaNews = new ArrayList<AmbaNewsResponse.NewsList>();
            }

            SyncContentAdapter syncContentAdpater = new SyncContentAdapter(context);
            // Keys of products active for the user's ccLc. Stored news and product news below only
            // reference these products.
            List<Product> activeProducts = syncContentAdpater.getActiveProducts(currentUser.getCcLc());
            
            List<String> activeProductKeys = new ArrayList<String>();
            for (Product product : activeProducts) {
                activeProductKeys.add(product.getProductKey());
            }

            // A stored item is kept with its parsed link when the action names an active product.
            // If it doesn't, the item is kept only when its long text is non-null, and then no
            // link is attached. An item whose action points to an inactive product and has null
            // long text is dropped.
            for (News news : otherNews) {
                NewsLink link = AppLinkParser.parseAppLink(news.getAction());
                if (link != null && link.getProductKey() != null && activeProductKeys.contains(link.getProductKey())) {
                    news.setLink(link);
                    allNews.add(news);
                } else if(news.getTextLong() != null) {
                    allNews.add(news);
                }
            }
            
            // Each active product with a non-empty news text for this user gets a synthesized
            // PHONE item. Its date comes from ProductUtil, and its product key is used by the row
            // click.
            for (Product product : activeProducts) {
                String newsText = ProductUtil.getNewsText(product, currentUser);
                Date newsDate = ProductUtil.getNewsDate(product, currentUser);
                if (newsText != null && newsText.length() > 0) {
                    News news = new News();
                    news.setProductKey(product.getProductKey());
                    news.setDate(newsDate);
                    news.setType(News.NewsType.PHONE);
                    news.setText(newsText);
                    allNews.add(news);
                }
            }
            
            // Retailers get one raffle notice per training that is completed, not yet synced to
            // the server and still in a running raffle. The placeholder is replaced by the
            // formatted raffle end, and the date is now, so these notices sort near the top.
            if (currentUser.isRetailer()) {
                List<TrainingInfo> trainingInfos = GlobalContext.INSTANCE.getTrainingInfos();
                for (TrainingInfo trainingInfo : trainingInfos) {
                    if (trainingInfo.isSucessfullyCompleted() && !trainingInfo.isServerSynced() && trainingInfo.isRaffleRunning()) {
                        String text = GlobalContext.INSTANCE.getAddonStrings().getNewsWinningConditions().getLostLocaleHeadline();
                        text = text.replaceAll("##RAFFLEENDDATE##", DateFormat.format(trainingInfo.getRaffleEnd()));
                        News news = new News();
                        news.setDate(new Date());
                        news.setText(text);
                        news.setType(News.NewsType.OFFLINE_RAFFLE);
                        allNews.add(news);
                    }
                }
            }
            // Ambassador entries without a date are left out, because the sort below calls
            // compareTo on each item's date.
            for (AmbaNewsResponse.NewsList amba : ambaNews) {
                News news = new News();
                news.setDate(amba.getDate());
                news.setType(News.NewsType.AMBA);
                news.setText(amba.getHeadline());
                news.setAmbaNews(amba);
                if (amba.getDate() != null) {
                    allNews.add(news);
                }
            }

            // The comparator compares object2 to object1, so a later date sorts before an earlier
            // one and the newest items come first.
            Collections.sort(allNews, new Comparator<News>() {
                @Override
                public int compare(News object1, News object2) {
                    return object2.getDate().compareTo(object1.getDate());
                }
            });

            return allNews;
        }

        @Override
        protected void onPostExecute(List<News> result) {
            // A new adapter is built from the result each time the task finishes and replaces any
            // earlier one.
            NewsListAdapter newsListAdapter = new NewsListAdapter(result, context);
            newsList.setAdapter(newsListAdapter);

            newsListAdapter.notifyDataSetChanged();

            // A headline saved in preferences marks an ambassador item to open right away. It is
            // cleared before the search, so it is handled once even if nothing matches. Every AMBA
            // item whose headline equals it is opened.
            String ambaNewsShow = Preferences.getAmbaNewsShow(context);
            if (ambaNewsShow != null) {
                Preferences.saveAmbaNewsShow(context, null);
                List<News> items = newsListAdapter.getItems();
                for (News news : items) {
                    if (news.getType().equals(News.NewsType.AMBA) && ambaNewsShow.equals(news.getAmbaNews().getHeadline())) {
                        showAmbaNews(news.getAmbaNews());
                    }
                }
            }

            // The same one-shot handling applies to notification text. The saved value is cleared
            // first, then each item whose notification text equals it opens in the long-text view.
            String newsShow = Preferences.getNewsShow(context);
            if (newsShow != null) {
                Preferences.saveNewsShow(getActivity(), null);
                List<News> items = newsListAdapter.getItems();
                for (News news : items) {
                    if (newsShow.equals(news.getNotificationText())) {
                        showLongNews(news);
                    }
                }
            }
        }
    }
}
