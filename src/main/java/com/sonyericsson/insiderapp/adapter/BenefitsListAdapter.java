/*
 * Fills list rows from BenefitsItem records. Each row has a headline, text, an optional header
 * band, an optional footer, a thumbnail loaded through the inherited image cache and an optional
 * right-hand drawable. getView reuses recycled rows through a ViewHolder stored as the row's tag.
 * It also writes the item's link type, link key and headline, plus the adapter's phone key, into
 * that holder, so code holding the row can read them through the holder's getters. Thumbnails load
 * on the base class's worker thread because loadImagesAsync returns true.
 */
package com.sonyericsson.insiderapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sonyericsson.insiderapp.R;
import com.sonyericsson.insiderapp.font.FontUtil;

import java.util.List;

/**
 * Adapter to display a list of {@link com.sonyericsson.insiderapp.adapter.BenefitsListAdapter.BenefitsItem}
 */
public class BenefitsListAdapter extends AbstractImageCacheAdapter {

	private Context context;
	private List<BenefitsItem> items;
	private LayoutInflater layoutInflater;

	/**
	 * Plain data for one row. A non-zero imageRight is a drawable resource id, and getView uses it
	 * to decide whether the row responds to touch.
	 */
	public static class BenefitsItem {
		private String thumbnail;
		private String headline;
		private String text;
		private String linkType;
		private String linkKey;
		private int imageRight;
		private String footer;
		/**
		 * A null value hides the header band; any non-null value, even an empty one, shows it.
		 */
		private String headertext;

		public BenefitsItem() {
			super();
		}

		public BenefitsItem(String pThumbnail, int pImageRight, String pHeadline, String pText,
				String pLinkType, String pLink, String pFooter, String pHeadertext) {

			thumbnail = pThumbnail;
			headline = pHeadline;
			text = pText;
			setImageRight(pImageRight);
			setLinkType(pLinkType);
			setLinkKey(pLink);
			setFooter(pFooter);
			headertext = pHeadertext;
		}

		public String getHeadline() {
			return headline;
		}

		public void setHeadline(final String pHeadline) {
			headline = pHeadline;
		}

		public String getThumbnail() {
			return thumbnail;
		}

		public void setThumbnail(String pThumbnail) {
			thumbnail = pThumbnail;
		}

		public String getText() {
			return text;
		}

		public void setText(String pText) {
			text = pText;
		}

		public String getLinkType() {
			return linkType;
		}

		public void setLinkType(String pLinkType) {
			linkType = pLinkType;
		}

		public String getLinkKey() {
			return linkKey;
		}

		public void setLinkKey(String pLink) {
			linkKey = pLink;
		}

		public int getImageRight() {
			return imageRight;
		}

		public void setImageRight(int pImageRight) {
			imageRight = pImageRight;
		}

		public String getFooter() {
			return footer;
		}

		public void setFooter(String pFooter) {
			footer = pFooter;
		}

		public String getHeadertext() {
			return headertext;
		}

		public void setHeadertext(String pHeadertext) {
			headertext = pHeadertext;
		}

	}

	/**
	 * The phone key is passed to every thumbnail load, so all rows read images for the same phone.
	 */
	public BenefitsListAdapter(List<BenefitsItem> pItems, String pPhoneKey, final Context pContext) {
		setItems(pItems);
		layoutInflater = LayoutInflater.from(pContext);
		context = pContext;
		phoneKey = pPhoneKey;
	}

	private String phoneKey;

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the list never calls getItem on it.
		return getItems() == null ? 0 : getItems().size();
	}

	@Override
	public BenefitsItem getItem(int pPosition) {
		return getItems().get(pPosition);
	}

	@Override
	public long getItemId(int pPosition) {
		return pPosition;
	}

	/**
	 * Holds the cached child views of one row plus the link data of the item last bound to it; the
	 * plain fields are overwritten on every bind.
	 */
	public static class ViewHolder {
		TextView headline;
		TextView text;
		TextView headertext;
		ImageView thumbnail;
		ImageView imageRight;
		TextView footer;
		View headerframe;
		String linkType;
		String linkKey;
		String title;
		String phoneKey;

		public String getPhoneKey() {
			return phoneKey;
		}

		public String getLinkType() {
			return linkType;
		}

		public String getLinkKey() {
			return linkKey;
		}

		public String getTitle() {
			return title;
		}
	}

	@Override
	public View getView(int pPosition, View pConvertView, ViewGroup pParent) {
		ViewHolder holder;
		View convertView;

		// Child views are looked up only on a fresh inflation; a recycled row brings its holder in
		// its tag.
		if (pConvertView == null) {
			convertView = layoutInflater.inflate(R.layout.product_details_list_item, null);

			holder = new ViewHolder();
			holder.headline = (TextView) convertView.findViewById(R.id.product_details_list_item_headline);
			holder.text = (TextView) convertView.findViewById(R.id.product_details_list_item_text);
			holder.thumbnail = (ImageView) convertView.findViewById(R.id.product_details_list_item_icon);
			holder.imageRight = (ImageView) convertView.findViewById(R.id.product_details_list_image_right);
			holder.footer = (TextView) convertView.findViewById(R.id.product_details_list_item_footer);
			holder.headerframe = convertView.findViewById(R.id.product_details_list_item_header_frame);
			holder.headertext =
					(TextView) convertView.findViewById(R.id.product_details_list_item_header_subheadline);

			convertView.setTag(holder);
		} else {
			convertView = pConvertView;
			holder = (ViewHolder) convertView.getTag();
		}
		final BenefitsItem item = getItem(pPosition);

		if (item.getHeadertext() != null) {
			holder.headertext.setText(item.getHeadertext());
			FontUtil.styleView(holder.headertext, FontUtil.FontType.TYPEWRITER);
			holder.headerframe.setVisibility(View.VISIBLE);
			// swallow clicks on the header
			holder.headerframe.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					return;
				}
			});
		} else {
			holder.headerframe.setVisibility(View.GONE);
		}

		holder.headline.setText(item.getHeadline());
		FontUtil.styleView(holder.headline);
		holder.text.setText(item.getText());
		FontUtil.styleView(holder.text);

		// The thumbnail view is re-tagged with the new path before any async load, so a load
		// queued for this view by an earlier row is discarded.
		loadBitmap(phoneKey, item.getThumbnail(), holder.thumbnail, context);

		// A value of 0 means no drawable, and the touch listener chosen below decides whether the
		// row reacts to touch.
		if (item.getImageRight() != 0) {
			holder.imageRight.setImageDrawable(context.getResources().getDrawable(item.getImageRight()));

			// Returning false leaves touch handling to the row and the list, so the row can be
			// pressed.
			convertView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return false;
				}
			});
		} else {
			holder.imageRight.setImageBitmap(null);
			convertView.setClickable(false);
			// Returning true consumes every touch on the row, so rows without a right image
			// neither highlight nor click.
			convertView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});
		}

		String footerText = item.getFooter();

		// Only an exact empty string hides the footer; any other value, including null, keeps it
		// visible.
		if (!"".equals(footerText)) {
			holder.footer.setVisibility(View.VISIBLE);
			holder.footer.setText(footerText);
			FontUtil.styleView(holder.footer);
		} else {
			holder.footer.setVisibility(View.GONE);
		}

		// These fields are set on every bind because a recycled holder still carries the previous
		// item's values.
		holder.phoneKey = phoneKey;
		holder.linkKey = item.getLinkKey();
		holder.linkType = item.getLinkType();
		holder.title = item.getHeadline();

		return convertView;
	}

	public List<BenefitsItem> getItems() {
		return items;
	}

	public void setItems(List<BenefitsItem> pItems) {
		items = pItems;
	}

	@Override
	protected boolean loadImagesAsync() {
		return true;
	}
}
