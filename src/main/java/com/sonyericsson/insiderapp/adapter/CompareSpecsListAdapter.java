/*
 * Shows a two-column comparison in which each row pairs two SpecsItem records, one per column.
 * Each record has a headline, optional rich text with clickable links, an optional list of
 * sub-lines, an optional footer and an icon. getView binds both columns with the same steps and
 * loads icons synchronously through the inherited cache, because loadImagesAsync returns false.
 * When useViewCache is on, each row is inflated fresh and kept by position so later calls return
 * the same view; setItems drops that store. The first column's width is taken from halfViewWidth
 * only when a row is inflated.
 */
package com.sonyericsson.insiderapp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sonyericsson.insiderapp.GlobalContext;
import com.sonyericsson.insiderapp.R;
import com.sonyericsson.insiderapp.font.FontUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Adapter to display two {@link com.sonyericsson.insiderapp.adapter.CompareSpecsListAdapter.SpecsItem}s in a
 * row.
 * 
 */
public class CompareSpecsListAdapter extends AbstractImageCacheAdapter {

	private Context context;
	private List<CompareSpecsItem> items;
	private LayoutInflater layoutInflater;
	private int halfViewWidth;
	/**
	 * Keeps rows by position while useViewCache is on. setItems replaces it, so rows from an
	 * earlier list are not returned.
	 */
	HashMap<Integer, View> viewCache = new HashMap<Integer, View>();

	public CompareSpecsListAdapter(List<CompareSpecsItem> pItems, final Context pContext) {

		setItems(pItems);
		layoutInflater = LayoutInflater.from(pContext);
		context = pContext;
		// Starts with recycled views being rebound; callers can switch to the per-position store
		// through setUseViewCache.
		useViewCache = false;
	}

	@Override
	public int getCount() {
		return getItems() == null ? 0 : getItems().size();
	}

	@Override
	public CompareSpecsItem getItem(int pPosition) {
		return getItems().get(pPosition);
	}

	@Override
	public long getItemId(int pPosition) {
		return pPosition;
	}

	@Override
	public View getView(int pPosition, View pConvertView, ViewGroup pParent) {
		// A cached row is returned as is, without rebinding, so changes to its item show only
		// after setItems.
		if (useViewCache) {
			View cached = viewCache.get(pPosition);
			if (cached != null) {
				return cached;
			}
		}
		ViewHolder holder;
		View convertView;

		// With the view cache on, a recycled view is not reused, because it may already be stored
		// for another position and rebinding it would change that row too.
		if (pConvertView == null || useViewCache) {
			final int layoutId = R.layout.compare_it_specs_list_item;

			convertView = layoutInflater.inflate(layoutId, null);

			holder = new ViewHolder();
			holder.headline1 = (TextView) convertView.findViewById(R.id.product_details_specs_item_headline1);
			holder.content1 = (TextView) convertView.findViewById(R.id.product_details_specs_item_content1);
			holder.footer1 = (TextView) convertView.findViewById(R.id.product_details_specs_item_footer1);
			holder.icon1 = (ImageView) convertView.findViewById(R.id.product_details_specs_item_icon1);
			holder.listFrame1 = (ViewGroup) convertView.findViewById(R.id.product_details_specs_item_list_frame1);
			holder.headline2 = (TextView) convertView.findViewById(R.id.product_details_specs_item_headline2);
			holder.content2 = (TextView) convertView.findViewById(R.id.product_details_specs_item_content2);
			holder.footer2 = (TextView) convertView.findViewById(R.id.product_details_specs_item_footer2);
			holder.icon2 = (ImageView) convertView.findViewById(R.id.product_details_specs_item_icon2);
			holder.listFrame2 = (ViewGroup) convertView.findViewById(R.id.product_details_specs_item_list_frame2);
			RelativeLayout item1 = (RelativeLayout) convertView.findViewById(R.id.product_details_specs_item1);
			// Only the first column gets an explicit width. A row inflated before setHalfViewWidth
			// keeps the width it got, even after later calls.
			RelativeLayout.LayoutParams layoutparams = (RelativeLayout.LayoutParams) item1.getLayoutParams();
			layoutparams.width = halfViewWidth;
			item1.setLayoutParams(layoutparams);

			convertView.setTag(holder);
		} else {
			convertView = pConvertView;
			holder = (ViewHolder) convertView.getTag();
		}

		final CompareSpecsItem item = getItem(pPosition);
		SpecsItem item1 = item.getItem1();
		// A missing column is bound from an empty SpecsItem. Its empty content list hides the
		// sub-line frame and its null icon path clears the icon, so a row with only item1 shows no
		// list or image in the second column.
		if (item1 == null) {
			item1 = new SpecsItem();
		}
		holder.headline1.setText(item1.getHeadline());

		FontUtil.styleView(holder.headline1);
		CharSequence content = item1.getContentText();

		// Only an exact empty string hides the text; null text keeps the view visible.
		if ("".equals(content)) {
			holder.content1.setVisibility(View.GONE);
		} else {
			holder.content1.setText(content);
			FontUtil.styleView(holder.content1);
			holder.content1.setHighlightColor(Color.RED);
			// LinkMovementMethod makes link spans in the text clickable, and the highlight colour
			// marks the selected link.
			holder.content1.setMovementMethod(LinkMovementMethod.getInstance());
			holder.content1.setVisibility(View.VISIBLE);
		}

		List<SpecItemLine> contentList = item1.getContentList();

		if (contentList != null && contentList.size() > 0) {
			// The frame is cleared first because a recycled row still holds sub-lines from its
			// previous item. For example, an item with three lines bound after one with two would
			// otherwise show five.
			holder.listFrame1.removeAllViews();
			holder.listFrame1.setVisibility(View.VISIBLE);
			for (SpecItemLine string : contentList) {
				View view = createListSubitemView(context, string);
				holder.listFrame1.addView(view);

			}
		} else {
			// An empty or null list only hides the frame; its old children stay until the next
			// non-empty bind clears them.
			holder.listFrame1.setVisibility(View.GONE);
		}

		if ("".equals(item1.footer)) {
			holder.footer1.setVisibility(View.GONE);
		} else {
			holder.footer1.setVisibility(View.VISIBLE);
			holder.footer1.setText(item1.footer);
			FontUtil.styleView(holder.footer1);
		}

		// Each column carries its own phone key, so the two icons can come from different phones.
		loadBitmap(item1.getPhoneKey(), item1.getIconPath(), holder.icon1, context);

		// The same steps as for the first column follow, applied to the second column's views.
		SpecsItem item2 = item.getItem2();
		if (item2 == null) {
			item2 = new SpecsItem();
		}

		holder.headline2.setText(item2.getHeadline());
		FontUtil.styleView(holder.headline2);
		content = item2.getContentText();

		if ("".equals(content)) {
			holder.content2.setVisibility(View.GONE);
		} else {
			holder.content2.setText(content);
			FontUtil.styleView(holder.content2);
			holder.content2.setHighlightColor(Color.RED);
			holder.content2.setMovementMethod(LinkMovementMethod.getInstance());
			holder.content2.setVisibility(View.VISIBLE);
		}

		contentList = item2.getContentList();

		if (contentList != null && contentList.size() > 0) {
			holder.listFrame2.removeAllViews();
			holder.listFrame2.setVisibility(View.VISIBLE);
			for (SpecItemLine string : contentList) {
				View view = createListSubitemView(context, string);
				holder.listFrame2.addView(view);

			}
		} else {
			holder.listFrame2.setVisibility(View.GONE);
		}

		if ("".equals(item2.footer)) {
			holder.footer2.setVisibility(View.GONE);
		} else {
			holder.footer2.setVisibility(View.VISIBLE);
			holder.footer2.setText(item2.footer);
			FontUtil.styleView(holder.footer2);
		}

		loadBitmap(item2.getPhoneKey(), item2.getIconPath(), holder.icon2, context);

		// The row is stored after binding, so the cached row is complete when it is returned.
		if (useViewCache) {
			viewCache.put(pPosition, convertView);
		}
		return convertView;
	}

	/**
	 * Builds one row of a column's sub-line list. It uses the RTL or LTR layout chosen by the
	 * current country, with a transparent background, grey text and its arrow hidden.
	 */
	private View createListSubitemView(Context pContext, SpecItemLine pString) {
		int layoutId = R.layout.product_details_specs_list_item_subitem;
		if (GlobalContext.INSTANCE.getCountry().isRtl()) {
			layoutId = R.layout.product_details_specs_list_item_subitem_rtl;
		}
		View layout = layoutInflater.inflate(layoutId, null);
		TextView tv = ((TextView) layout.findViewById(R.id.product_details_specs_item_subitem_text));
		tv.setText(pString.getText());
		FontUtil.styleView(tv);
		layout.findViewById(R.id.product_details_specs_item_subitem_frame).setBackgroundColor(0);
		tv.setTextColor(Color.parseColor("#444444"));
		layout.findViewById(R.id.product_details_specs_item_subitem_arrow).setVisibility(View.GONE);

		return layout;
	}

	/**
	 * Holds the child views of both columns, looked up once per inflation and stored as the row's
	 * tag.
	 */
	public static class ViewHolder {

		TextView content1;
		TextView content2;
		TextView headline1;
		TextView headline2;
		public TextView footer1;
		public TextView footer2;
		ImageView icon1;
		ImageView icon2;
		public ViewGroup listFrame1;
		public ViewGroup listFrame2;

	}

	@Override
	protected boolean loadImagesAsync() {
		// Icons load on the thread calling getView, so each row has its icons set by the time
		// getView returns.
		return false;
	}

	@Override
	public boolean isUseViewCache() {
		return useViewCache;
	}

	@Override
	public void setUseViewCache(boolean useViewCache) {
		this.useViewCache = useViewCache;
	}

	public List<CompareSpecsItem> getItems() {
		return items;
	}

	public void setItems(List<CompareSpecsItem> items) {
		// A new list invalidates every cached row, since the positions now refer to different
		// items.
		viewCache = new HashMap<Integer, View>();
		this.items = items;
	}

	public int getHalfViewWidth() {
		return halfViewWidth;
	}

	public void setHalfViewWidth(int halfViewWidth) {
		this.halfViewWidth = halfViewWidth;
	}

	/**
	 * data class for a single specs item
	 * 
	 */
	public static class SpecsItem {

		private String headline;

		private CharSequence contentText;
		private String iconPath;
		/**
		 * Starts as an empty list, so a default-constructed item hides the sub-line frame. The
		 * full constructor may replace it with null, which getView treats the same way.
		 */
		private List<SpecItemLine> contentList = new ArrayList<SpecItemLine>();
		private String footer;
		/**
		 * Neither constructor sets this field; unless setPhoneKey is called, null is passed as the
		 * phone key to the icon load.
		 */
		private String phoneKey;

		public SpecsItem() {

		}

		public SpecsItem(String pHeadline, String pIconPath, CharSequence pContentText,
				List<SpecItemLine> pContentList, String pFooter) {
			headline = pHeadline;
			iconPath = pIconPath;
			contentText = pContentText;
			contentList = pContentList;
			setFooter(pFooter);
		}

		public List<SpecItemLine> getContentList() {
			return contentList;
		}

		public void setContentList(List<SpecItemLine> contentList) {
			this.contentList = contentList;
		}

		public CharSequence getContentText() {
			return contentText;
		}

		public void setContentText(CharSequence contentText) {
			this.contentText = contentText;
		}

		public String getIconPath() {
			return iconPath;
		}

		public void setIconPath(String pIconPath) {
			iconPath = pIconPath;
		}

		public String getHeadline() {
			return headline;
		}

		public void setHeadline(String pHeadline) {
			headline = pHeadline;
		}

		public String getFooter() {
			return footer;
		}

		public void setFooter(String pFooter) {
			footer = pFooter;
		}

		public String getPhoneKey() {
			return phoneKey;
		}

		public void setPhoneKey(String pPhoneKey) {
			phoneKey = pPhoneKey;
		}
	}

	/**
	 * One sub-line of a column's list; getView shows only its text.
	 */
	public static class SpecItemLine {

		private String link;
		private String text;

		public String getLink() {
			return link;
		}

		public void setLink(String pLink) {
			link = pLink;
		}

		public String getText() {
			return text;
		}

		public void setText(String pText) {
			text = pText;
		}
	}

	/**
	 * One comparison row: item1 fills the first column's views and item2 the second's, and either
	 * may be null.
	 */
	public static class CompareSpecsItem {

		private SpecsItem item1;
		private SpecsItem item2;

		public SpecsItem getItem1() {
			return item1;
		}

		public void setItem1(SpecsItem item1) {
			this.item1 = item1;
		}

		public SpecsItem getItem2() {
			return item2;
		}

		public void setItem2(SpecsItem item2) {
			this.item2 = item2;
		}

	}
}
