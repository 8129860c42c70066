/*
 * Shows one phone's specification list per pager page, and on tablets with more than one phone
 * adds a slide-out panel that compares two phones' specs side by side. loadRightsideBackgroud
 * builds the phone and adapter fields that onPostExecuteLoadRightsideBackgroud later attaches, so
 * the two must run in that order for the same key. A CompageItExpander drives the compare panel
 * and reports state changes back to this activity. Going to HALF fills the phone list, picking a
 * phone fixes the pair and expands to FULL, and reaching FULL builds the paired rows in
 * updateCompareList. Glossary clicks hide the panel and swtichToMainView shows it again.
 */
package com.sonyericsson.insiderapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sonyericsson.insiderapp.GlobalContext;
import com.sonyericsson.insiderapp.R;
import com.sonyericsson.insiderapp.activity.touch.CompageItExpander;
import com.sonyericsson.insiderapp.activity.touch.CompageItSwipe;
import com.sonyericsson.insiderapp.adapter.AbstractImageCacheAdapter;
import com.sonyericsson.insiderapp.adapter.CompareSpecsListAdapter;
import com.sonyericsson.insiderapp.adapter.SpecsListAdapter;
import com.sonyericsson.insiderapp.adapter.TabProductDetailsPhoneListAdapter;
import com.sonyericsson.insiderapp.assets.FileManager;
import com.sonyericsson.insiderapp.assets.model.appframe.ProductTabs;
import com.sonyericsson.insiderapp.assets.model.phone.PhoneStrings;
import com.sonyericsson.insiderapp.font.FontUtil;
import com.sonyericsson.insiderapp.glossary.GlossaryClickListener;
import com.sonyericsson.insiderapp.glossary.GlossarySpannable;
import com.sonyericsson.insiderapp.utils.LogHelper;
import com.sonyericsson.insiderapp.utils.PixelCalculator;
import com.sonyericsson.insiderapp.utils.TrackingUtil;
import com.sonyericsson.insiderapp.view.VerticalTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Specs tab of the product details screen; as a CompareExpandListener it reacts to the compare
 * panel's expand states.
 */
public class ProductDetailsSpecs extends AbstractProductDetails implements
		CompageItExpander.CompareExpandListener {

	private static final String TAG = LogHelper.createTag(ProductDetailsSpecs.class);

	/**
	 * Phone data for the right-side list; loadRightsideBackgroud sets it and
	 * onPostExecuteLoadRightsideBackgroud reads its footer.
	 */
	private PhoneStrings.Phone phone;
	private String phoneKey;

	/**
	 * Built in loadRightsideBackgroud but only attached to the list in
	 * onPostExecuteLoadRightsideBackgroud.
	 */
	private SpecsListAdapter adapter;

	private CompageItExpander compareExpander;
	private GestureDetector compareGestureDetector;

	/**
	 * Kept so the previous footer can be removed before a new one is added; without it every
	 * reload would stack another footer.
	 */
	private View rightsideFooterView;

	// Tablet
	private RelativeLayout overlay;
	/**
	 * Shaded area behind the compare panel; tapping it collapses the panel.
	 */
	private RelativeLayout overlayShadow;
	private View compareView;
	private ListView comparePhoneListView;
	private TabProductDetailsPhoneListAdapter compareProductsListAdapter;
	private CompareSpecsListAdapter compareSpecsListAdapter;
	/**
	 * Phone the user picked in the compare list; updateCompareList puts its specs in the first
	 * column.
	 */
	private String compareItem1;
	/**
	 * Phone of the current pager page, shown in the second column.
	 */
	private String compareItem2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Only tablets with at least two phones get the compare panel; otherwise every compare
		// field stays null, which is why later methods check compareExpander for null.
		if (isTablet(getApplicationContext()) && getPhoneKeys().size() > 1) {
			overlay = (RelativeLayout) findViewById(R.id.product_details_overlay);
			overlayShadow = (RelativeLayout) findViewById(R.id.product_details_overlay_shadow);
			compareView = getLayoutInflater().inflate(R.layout.compare_it, null);

			View buttonFrame = compareView.findViewById(R.id.compare_it_button_frame);
			ListView compareSpecsListView = (ListView) compareView.findViewById(R.id.compare_it_compare_list);
			comparePhoneListView = (ListView) compareView.findViewById(R.id.compare_it_phones_list);

			int windowWidth = getResources().getDisplayMetrics().widthPixels;
			int smallCompareWidth = PixelCalculator.getPixelForDisplayPoints(getApplicationContext(), 25);
			int halfCompareButtonWidth = PixelCalculator.getPixelForDisplayPoints(getApplicationContext(), 80);
			int halfCompareViewWidth = PixelCalculator.getPixelForDisplayPoints(getApplicationContext(), 150);

			// Example: if the 80 and 150 point values come to 120 and 225 px on a 1280 px wide
			// window, the half width is 1280 - 120 - 225 = 935 px and the full width is 1280 - 120
			// = 1160 px.
			int halfCompareWidth = windowWidth - halfCompareButtonWidth - halfCompareViewWidth;
			int fullCompareWidth = windowWidth - halfCompareButtonWidth;
			int compareButtonWidth = PixelCalculator.getPixelForDisplayPoints(getApplicationContext(), 80);

			// Passing this activity as the listener makes the expander call
			// beforeCompareStateChange and afterCompareStateChange around each state change.
			compareExpander = new CompageItExpander(compareButtonWidth, fullCompareWidth, halfCompareWidth,
					smallCompareWidth, compareView, buttonFrame, overlayShadow,
					comparePhoneListView, compareSpecsListView, this);

			VerticalTextView text = (VerticalTextView) compareView.findViewById(R.id.compare_it_button_text);
			text.setText(GlobalContext.INSTANCE.getAddon3Strings().getTablet().getCompare());
			FontUtil.styleView(text);

			// Starts empty; rows are filled only by updateCompareList or cleared by
			// compareItemSelected.
			compareSpecsListAdapter = new CompareSpecsListAdapter(new ArrayList<CompareSpecsListAdapter.CompareSpecsItem>(),
					getApplicationContext());
			compareSpecsListView.setAdapter(compareSpecsListAdapter);

			// Starts empty; filled in beforeCompareStateChange when the panel opens to HALF.
			compareProductsListAdapter = new TabProductDetailsPhoneListAdapter(
					new ArrayList<TabProductDetailsPhoneListAdapter.PhoneListItem>(), getApplicationContext());

			compareProductsListAdapter.setNormalDrawable(getResources().getDrawable(
					R.drawable.product_details_phones_list_item_background_selector));
			compareProductsListAdapter.setCurrentDrawable(getResources().getDrawable(
					R.drawable.product_details_phones_list_item_background_current));

			comparePhoneListView.setAdapter(compareProductsListAdapter);
			updatePhoneListWithPoistion(getCurrentFragmentPosition());

			comparePhoneListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The phone key comes from the row's ViewHolder tag, not from the position,
					// because the list leaves out the current page's phone.
					String key = ((TabProductDetailsPhoneListAdapter.ViewHolder) view.getTag()).getPhoneKey();
					compareItemSelected(key, position);
				}
			});

			overlayShadow.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Tapping outside the panel returns it to its original size.
					compareExpander.origninalSizeAnimation();
				}

			});

			// Swipes on the button frame go to CompageItSwipe, which moves the expander; returning
			// the detector's result tells the view whether the touch was consumed.
			compareGestureDetector = new GestureDetector(new CompageItSwipe(compareExpander));
			buttonFrame.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return compareGestureDetector.onTouchEvent(event);
				}
			});

			overlay.addView(compareView);

			// Starts collapsed without animation so the panel does not animate when the screen
			// opens.
			compareExpander.origninalSizeWithoutAnimation();
		}
	}

	@Override
	protected PagerAdapter getPageFragmentAdapter() {
		// One page per phone key, in the order of getPhoneKeys, which the compare code also uses
		// to find the current phone.
		return new ProductDetailsSpecsFragmentAdapter(getSupportFragmentManager(), getPhoneKeys());
	}

	@Override
	protected int getActiveTabViewId() {
		return R.id.product_details_tab_specs_selected;
	}

	@Override
	protected int getActiveTabViewId2() {
		return R.id.product_details_tab_specs_selected_2;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "onDestroy()");
	}

	@Override
	protected int getSelectedTabTextViewId() {
		return R.id.product_details_tab_specs_selected_text;
	}

	@Override
	protected boolean showOptionsMenu() {
		return true;
	}

	@Override
	protected TrackingUtil.Function getTrackingFunctionName() {
		return TrackingUtil.Function.SPECS;
	}

	@Override
	public void loadRightsideBackgroud(final String phoneKey) {
		this.phoneKey = phoneKey;
		Log.d(TAG, "loadRightsideBackgroud: " + phoneKey);

		PhoneStrings phoneStrings = GlobalContext.INSTANCE.getPhoneStringsForProduct(phoneKey);
		if (phoneStrings == null) {
			phoneStrings = new PhoneStrings();
			Log.e(TAG, "Missing phone strings for key: " + phoneKey);
		}
		phone = phoneStrings.phone;

		List<SpecsListAdapter.SpecsItem> items = new ArrayList<SpecsListAdapter.SpecsItem>();

		SpecsListAdapter.SpecsItem item;
		SpecsListAdapter.SpecItemLine specItemLine;
		for (PhoneStrings.Spec spec : phone.specs.speclist) {
			List<SpecsListAdapter.SpecItemLine> parsedList = new ArrayList<SpecsListAdapter.SpecItemLine>();
			if (spec.list != null) {
				for (PhoneStrings.Specli parsedItem : spec.list) {
					specItemLine = new SpecsListAdapter.SpecItemLine();
					if (parsedItem.glossary != null && parsedItem.glossary.length() > 0) {
						specItemLine.setLink(parsedItem.glossary);
					}
					specItemLine.setText(parsedItem.text);
					parsedList.add(specItemLine);
				}
			}
			item = new SpecsListAdapter.SpecsItem(
					spec.headline,
					spec.img,
					GlossarySpannable.makeSpannable(spec.copy, this, this),
					parsedList,
					spec.footer);
			items.add(item);
		}
		adapter = new SpecsListAdapter(items, phoneKey, getApplicationContext(), this);
	}

	@Override
	public void onPreExecuteLoadRightsideBackgroud(String phoneKey) {
		if (rightsideListView != null) {
		}
	}

	@Override
	public void onPostExecuteLoadRightsideBackgroud(final String phoneKey) {
		// Drops the footer from an earlier load so only one footer is ever attached.
		if (rightsideFooterView != null) {
			rightsideListView.removeFooterView(rightsideFooterView);
		}

		final String footerText = phone.specs.footer;
		// An empty footer text means no footer view at all.
		if (!footerText.equals("")) {
			View listFooter = getLayoutInflater().inflate(R.layout.product_details_specs_list_footer, null);
			((TextView) listFooter.findViewById(R.id.product_details_specs_list_footer_text)).setText(footerText);
			FontUtil.styleView(listFooter.findViewById(R.id.product_details_specs_list_footer_text));
			rightsideFooterView = listFooter;
			rightsideListView.addFooterView(listFooter);
		}

		// The adapter is set after the footer is added, since ListView on older platform versions
		// only accepts footers added before setAdapter.
		rightsideListView.setAdapter(adapter);
	}

	@Override
	protected String getRightSideHeadline() {
		ProductTabs productTabs = getApplicationStrings().getNavigation().getProductTabs();
		// The first product tab's title serves as the headline; SpecsFragment uses the same text
		// as the glossary back title.
		return productTabs.getTab1();
	}

	@Override
	public void beforeCompareStateChange(CompageItExpander.ExpandState newState) {
		// Only the move to HALF rebuilds the phone list; other states leave it as it is.
		if (newState.equals(CompageItExpander.ExpandState.HALF)) {
			List<TabProductDetailsPhoneListAdapter.PhoneListItem> items = new ArrayList<TabProductDetailsPhoneListAdapter.PhoneListItem>();
			// The current page's phone is left out, e.g. keys [a, b, c] while on page 1 give the
			// list a, c.
			final String phoneId = getPhoneKeys().get(getCurrentFragmentPosition());
			PhoneStrings phone;
			for (final String key : getPhoneKeys()) {
				if (!phoneId.equals(key)) {
					phone = GlobalContext.INSTANCE.getPhoneStringsForProduct(key);
					String iconPath = phone.phone.productsOverview.phonethumbImg.img;
					String name = phone.phone.model;
					TabProductDetailsPhoneListAdapter.PhoneListItem item = new TabProductDetailsPhoneListAdapter.PhoneListItem();
					item.setIconPath(iconPath);
					item.setText(name);
					item.setPhoneKey(key);
					items.add(item);
				}
			}
			compareProductsListAdapter.setItems(items);

			// Build the first rows synchronously so they show up without delay
			compareProductsListAdapter.setLoadAsync(false);
			// Capped at five rows: with 3 items all three are built, with 8 items only rows 0 to
			// 4; async loading is switched back on afterwards so the rest load in the background.
			for (int i = 0; i < items.size(); i++) {
				if (i == 5) {
					break;
				}
				compareProductsListAdapter.getView(i, null, null);
			}
			compareProductsListAdapter.setLoadAsync(true);

			// No phone is highlighted when the panel has just opened.
			compareProductsListAdapter.setCurrentPhone(null);
			compareProductsListAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * Highlights the picked phone, scrolls it toward the middle, sets both column headlines, then
	 * either refreshes the rows or clears them and expands to FULL.
	 */
	private void compareItemSelected(String selectedKey, int position) {
		compareProductsListAdapter.setCurrentPhone(selectedKey);
		compareProductsListAdapter.notifyDataSetChanged();

		// Places the row half the screen height minus 94 points from the top, e.g. an 800 px
		// screen and 141 px for 94 points gives 400 - 141 = 259 px.
		comparePhoneListView.setSelectionFromTop(position, getApplicationContext().getResources()
				.getDisplayMetrics().heightPixels / 2 - PixelCalculator.getPixelForDisplayPoints(getApplicationContext(), 94));

		PhoneStrings phone;
		String headline1 = "";
		String headline2 = "";

		compareItem2 = getPhoneKeys().get(getCurrentFragmentPosition());
		compareItem1 = selectedKey;

		// Looks up each model name by key; a key not found leaves its headline empty.
		for (final String key : getPhoneKeys()) {
			phone = GlobalContext.INSTANCE.getPhoneStringsForProduct(key);
			if (compareItem1.equals(key)) {
				headline1 = phone.phone.model;
			} else if (compareItem2.equals(key)) {
				headline2 = phone.phone.model;
			}
		}

		((TextView) compareView.findViewById(R.id.compare_it_compare_list_headline_1)).setText(headline1);
		FontUtil.styleView(compareView.findViewById(R.id.compare_it_compare_list_headline_1));

		((TextView) compareView.findViewById(R.id.compare_it_compare_list_headline_2)).setText(headline2);
		FontUtil.styleView(compareView.findViewById(R.id.compare_it_compare_list_headline_2));

		// When already FULL no state change happens, so afterCompareStateChange would not fire;
		// the rows are rebuilt here instead.
		if (compareExpander.getState().equals(CompageItExpander.ExpandState.FULL)) {
			updateCompareList();
		} else {
			// Clears the old pair's rows so they are not shown while the panel animates;
			// afterCompareStateChange fills them in once FULL is reached.
			compareSpecsListAdapter.setItems(new ArrayList<CompareSpecsListAdapter.CompareSpecsItem>());
			compareSpecsListAdapter.notifyDataSetChanged();

			compareExpander.expandFullAnimation();
		}
	}

	@Override
	public void afterCompareStateChange(CompageItExpander.ExpandState newState) {
		if (newState.equals(CompageItExpander.ExpandState.FULL)) {
			updateCompareList();
		}
	}

	/**
	 * Builds the paired rows from compareItem1 and compareItem2, so both must be set by
	 * compareItemSelected first.
	 */
	private void updateCompareList() {
		View headlineFrame = compareView.findViewById(R.id.compare_it_compare_list_headline_1_frame);

		List<CompareSpecsListAdapter.SpecsItem> items2 = new ArrayList<CompareSpecsListAdapter.SpecsItem>();
		List<CompareSpecsListAdapter.SpecsItem> items1 = new ArrayList<CompareSpecsListAdapter.SpecsItem>();
		List<CompareSpecsListAdapter.CompareSpecsItem> items = new ArrayList<CompareSpecsListAdapter.CompareSpecsItem>();

		CompareSpecsListAdapter.SpecsItem item;
		CompareSpecsListAdapter.SpecItemLine specItemLine;

		PhoneStrings item1 = GlobalContext.INSTANCE.getPhoneStringsForProduct(compareItem1);
		PhoneStrings item2 = GlobalContext.INSTANCE.getPhoneStringsForProduct(compareItem2);

		// Specs of the first phone, keyed by normalized headline
		HashMap<String, CompareSpecsListAdapter.SpecsItem> item1Map = new HashMap<String, CompareSpecsListAdapter.SpecsItem>();

		for (PhoneStrings.Spec spec : item1.phone.specs.speclist) {
			List<CompareSpecsListAdapter.SpecItemLine> parsedList = new ArrayList<CompareSpecsListAdapter.SpecItemLine>();
			if (spec.list != null) {
				for (PhoneStrings.Specli parsedItem : spec.list) {
					specItemLine = new CompareSpecsListAdapter.SpecItemLine();
					if (parsedItem.glossary != null && parsedItem.glossary.length() > 0) {
						specItemLine.setLink(parsedItem.glossary);
					}
					specItemLine.setText(parsedItem.text);
					parsedList.add(specItemLine);
				}
			}
			item = new CompareSpecsListAdapter.SpecsItem(spec.headline, spec.img,
					GlossarySpannable.makeSpannable(spec.copy, this, this), parsedList, spec.footer);
			items1.add(item);
			// Keys are trimmed and lower-cased so headlines like "Camera " and "camera" match.
			// When the first phone has two specs with the same key, the map keeps the later one:
			// it is paired if the second phone has that key, and otherwise both are appended
			// alone.
			item1Map.put(item.getHeadline().trim().toLowerCase(), item);
		}

		for (PhoneStrings.Spec spec : item2.phone.specs.speclist) {
			List<CompareSpecsListAdapter.SpecItemLine> parsedList = new ArrayList<CompareSpecsListAdapter.SpecItemLine>();
			if (spec.list != null) {
				for (PhoneStrings.Specli parsedItem : spec.list) {
					specItemLine = new CompareSpecsListAdapter.SpecItemLine();
					if (parsedItem.glossary != null && parsedItem.glossary.length() > 0) {
						specItemLine.setLink(parsedItem.glossary);
					}
					specItemLine.setText(parsedItem.text);
					parsedList.add(specItemLine);
				}
			}
			item = new CompareSpecsListAdapter.SpecsItem(spec.headline, spec.img,
					GlossarySpannable.makeSpannable(spec.copy, this, this), parsedList, spec.footer);
			items2.add(item);
		}

		// Pair each spec of the second phone with the matching spec of the first one
		CompareSpecsListAdapter.CompareSpecsItem compareItem;
		CompareSpecsListAdapter.SpecsItem specsItem;
		// Row order follows the second phone's specs; a row has no first-column item when the
		// first phone lacks that headline.
		for (CompareSpecsListAdapter.SpecsItem SpecsItem : items2) {
			compareItem = new CompareSpecsListAdapter.CompareSpecsItem();

			specsItem = item1Map.get(SpecsItem.getHeadline().trim().toLowerCase());
			if (specsItem != null) {
				compareItem.setItem1(specsItem);
				// Removing the matched key marks it used, so the loop below does not append it
				// again.
				item1Map.remove(SpecsItem.getHeadline().trim().toLowerCase());
			}

			compareItem.setItem2(SpecsItem);
			items.add(compareItem);
		}

		// Append the specs only the first phone has
		for (CompareSpecsListAdapter.SpecsItem SpecsItem : items1) {
			// Keys still in the map belong only to the first phone; they are appended in its order
			// with the second column left empty.
			if (item1Map.containsKey(SpecsItem.getHeadline().trim().toLowerCase())) {
				compareItem = new CompareSpecsListAdapter.CompareSpecsItem();
				compareItem.setItem1(SpecsItem);
				items.add(compareItem);
			}
		}

		item1Map.clear();

		// The headline frame's width is passed on so each column of a row lines up with its
		// headline.
		compareSpecsListAdapter.setHalfViewWidth(headlineFrame.getWidth());

		compareSpecsListAdapter.setItems(items);
		compareSpecsListAdapter.notifyDataSetChanged();
	}


	@Override
	public void onGlossaryItemClick(final String glossaryKey) {
		// The compare panel is hidden while the glossary is open; swtichToMainView shows it again.
		if (compareExpander != null) {
			compareExpander.hideAnimation();
		}

		// The inherited expander is also returned to its original size before the glossary opens.
		if (expander != null) {
			expander.origninalSizeAnimation();
		}

		super.onGlossaryItemClick(glossaryKey);
	}

	@Override
	public void swtichToMainView() {
		if (compareExpander != null) {
			compareExpander.showAnimation();
		}

		super.swtichToMainView();
	}

	/**
	 * Pager adapter that creates one SpecsFragment per phone key when the pager asks for that
	 * position.
	 */
	public static class ProductDetailsSpecsFragmentAdapter extends FragmentPagerAdapter {
		private List<String> phoneKeys;

		public ProductDetailsSpecsFragmentAdapter(FragmentManager fm, List<String> phoneKeys) {
			super(fm);
			this.phoneKeys = phoneKeys;
		}

		@Override
		public int getCount() {
			return phoneKeys.size();
		}

		@Override
		public Fragment getItem(int position) {
			return SpecsFragment.newInstance(phoneKeys.get(position));
		}

	}

	/**
	 * Shows one phone's specs. On tablets it fills only a header (headline without line breaks,
	 * model in the typewriter font, image) and listView stays null; on phones it sets up a list
	 * with header and optional footer, and onActivityCreated attaches the adapter.
	 */
	public static class SpecsFragment extends Fragment implements GlossaryClickListener {
		private ListView listView;
		private LinearLayout overlay;
		private SpecsListAdapter adapter;

		private PhoneStrings.Phone phone;
		private String phoneKey;

		/**
		 * The key travels in the arguments bundle so the fragment can read it in onCreate,
		 * including after being recreated.
		 */
		static SpecsFragment newInstance(String phoneKey) {
			SpecsFragment f = new SpecsFragment();

			Bundle args = new Bundle();
			args.putString("phoneKey", phoneKey);
			f.setArguments(args);

			return f;
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			// Missing arguments give an empty key, which then leads to the empty PhoneStrings
			// fallback in onCreateView.
			phoneKey = getArguments() != null ? getArguments().getString("phoneKey") : "";
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			PhoneStrings phoneStrings = GlobalContext.INSTANCE.getPhoneStringsForProduct(phoneKey);
			if (phoneStrings == null) {
				phoneStrings = new PhoneStrings();
				Log.e(TAG, "Missing phone strings for key: " + phoneKey);
			}
			phone = phoneStrings.phone;

			Log.d(TAG, "onCreateView " + phoneKey);

			View view;

			if (AbstractActivity.isTablet(getActivity())) {
				view = inflater.inflate(R.layout.tab_product_details_specs_main, null);
				TextView headerText = (TextView) view.findViewById(R.id.product_details_specs_list_header_headline);
				// Line breaks are stripped so the tablet header shows the headline on one line.
				headerText.setText(phone.specs.specsHeadline.replaceAll("\n", ""));
				FontUtil.styleView(headerText);

				TextView phoneText = (TextView) view.findViewById(R.id.product_details_specs_list_header_phone);
				phoneText.setText(phone.model);
				FontUtil.styleView(phoneText, FontUtil.FontType.TYPEWRITER);

				ImageView headerImage = (ImageView) view.findViewById(R.id.product_details_specs_list_header_image);
				FileManager.setImageView(getActivity(), phoneKey, headerImage, phone.specs.img);
			} else {
				view = inflater.inflate(R.layout.product_details_list, null);

				listView = (ListView) view.findViewById(android.R.id.list);

				View listHeader = inflater.inflate(R.layout.product_details_specs_list_header, null);

				final String footerText = phone.specs.footer;
				if (!footerText.equals("")) {
					View listFooter = inflater.inflate(R.layout.product_details_specs_list_footer, null);
					((TextView) listFooter.findViewById(R.id.product_details_specs_list_footer_text)).setText(footerText);
					FontUtil.styleView(listFooter.findViewById(R.id.product_details_specs_list_footer_text));
					listView.addFooterView(listFooter);
				}

				TextView headerText = (TextView) listHeader.findViewById(R.id.product_details_specs_list_header_headline);
				headerText.setText(phone.specs.specsHeadline);
				FontUtil.styleView(headerText);

				ImageView headerImage = (ImageView) listHeader.findViewById(R.id.product_details_specs_list_header_image);
				FileManager.setImageView(getActivity(), phoneKey, headerImage, phone.specs.img);

				// The header is added here and the adapter only in onActivityCreated, so the
				// header is in place before setAdapter.
				listView.addHeaderView(listHeader);
				listView.setClickable(false);
			}
			return view;
		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			Log.d(TAG, "onActivityCreated " + phoneKey);
			if (!isTablet(getActivity())) {
				List<SpecsListAdapter.SpecsItem> items = new ArrayList<SpecsListAdapter.SpecsItem>();

				SpecsListAdapter.SpecsItem item;
				SpecsListAdapter.SpecItemLine specItemLine;
				// Same item building as loadRightsideBackgroud, but the fragment is the glossary
				// listener and the activity is the context.
				for (PhoneStrings.Spec spec : phone.specs.speclist) {
					List<SpecsListAdapter.SpecItemLine> parsedList = new ArrayList<SpecsListAdapter.SpecItemLine>();
					if (spec.list != null) {
						for (PhoneStrings.Specli parsedItem : spec.list) {
							specItemLine = new SpecsListAdapter.SpecItemLine();
							if (parsedItem.glossary != null && parsedItem.glossary.length() > 0) {
								specItemLine.setLink(parsedItem.glossary);
							}
							specItemLine.setText(parsedItem.text);
							parsedList.add(specItemLine);
						}
					}
					item = new SpecsListAdapter.SpecsItem(
							spec.headline,
							spec.img,
							GlossarySpannable.makeSpannable(spec.copy, getActivity(), this),
							parsedList,
							spec.footer);
					items.add(item);
				}

				adapter = new SpecsListAdapter(items, phoneKey, getActivity().getApplicationContext(), this);
				listView.setAdapter(adapter);
			}
		}


		@Override
		public void onGlossaryItemClick(final String glossaryKey) {
			// Opens the Glossary screen for the clicked key, passing the first tab title as the
			// back headline and this phone's key, with a fade transition.
			String backtitle = GlobalContext.INSTANCE.getApplicationStrings().getNavigation().getProductTabs().getTab1();
			Intent intent = new Intent();
			intent.setClass(getActivity(), Glossary.class);
			intent.putExtra("glossary_key", glossaryKey);
			intent.putExtra("glossary_back_headline", backtitle);
			intent.putExtra("glossary_phone_key", phoneKey);
			getActivity().startActivity(intent);
			getActivity().overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
		}

		@Override
		public void onDestroyView() {
			Log.d(TAG, "onDestroyView: " + phoneKey);
			// listView is null on tablets; otherwise the adapter's image cache is released before
			// the adapter is detached.
			if (listView != null) {
				AbstractImageCacheAdapter.releaseFrom(listView.getAdapter());
				listView.setAdapter(null);
			}

			super.onDestroyView();
		}
	}
}
