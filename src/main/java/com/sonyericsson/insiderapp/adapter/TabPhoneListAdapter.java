/*
 * Regroups a flat list of phone entries into rows of up to three and renders each row as one list
 * view with four phone slots, hiding any slot without an entry. updateItems builds the row list
 * that getCount, getItem and getView read. getView inflates the row layout, gathers its children
 * in a ViewHolder and passes each slot to setupItem. setupItem picks the buttons, teaser text or
 * progress indicator to show from the entry's download, update and downloading flags and the
 * public inEditMode flag. It also wires clicks to the phone and download listeners and loads icons
 * through the inherited loadBitmap.
 */
package com.sonyericsson.insiderapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sonyericsson.insiderapp.GlobalContext;
import com.sonyericsson.insiderapp.R;
import com.sonyericsson.insiderapp.font.FontUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * List Adapter that loads phone icons and shows a text. This adapter is just
 * a different representation of a PhoneListAdapter list: Three elements in
 * one row
 */

public class TabPhoneListAdapter extends AbstractImageCacheAdapter {
	
	/** Context used for loading the images */
	private Context context;

    /** List of items for the list */
    private List<List<PhoneListAdapter.PhoneListItem>> items;

    /** Click listener for the phone items */
    private OnPhoneClickListener clickListener;
    
    /** Download click listener */
    private OnPhoneDownloadClickListener downloadClickListener;

    /** The layout inflater to use */
    private LayoutInflater layoutInflater;    
    
    /** Is the list in editing mode (download/delete) */
    public boolean inEditMode;
    
    /**
     * Splits the flat list into consecutive rows of at most three, in their original order. For
     * example, seven phones give the rows [0,1,2], [3,4,5] and [6], so getCount reports 3, and an
     * empty list gives no rows. tempItems must not be null, since its size is read.
     */
    public void updateItems(List<PhoneListAdapter.PhoneListItem> tempItems) {
        ArrayList<PhoneListAdapter.PhoneListItem> currentList = new ArrayList<PhoneListAdapter.PhoneListItem>();
        ArrayList<List<PhoneListAdapter.PhoneListItem>> items = new ArrayList<List<PhoneListAdapter.PhoneListItem>>();
    	
        for (int i=0;i<tempItems.size();i++) {
        	// A full row is only stored once a further phone arrives, so a list of exactly three
        	// never leaves an empty row behind.
        	if (currentList.size()==3) {
        		items.add(currentList);
        		currentList = new ArrayList<PhoneListAdapter.PhoneListItem>();
        	}
        	
        	currentList.add(tempItems.get(i));
        }
        
        // Stores the last row, which is partial or full, because the loop never flushes after the
        // final element.
        if (currentList.size()>0) {
        	items.add(currentList);
        }
        
        // Replaces the row list as a whole; rows handed out earlier by getItem keep their old
        // contents.
        this.items = items;    	
    }
    
    /**
     * Constructor for the list adapter
     * 
     * @param items The list of items to render
     * @param context the context used for loading the images
     * @param onPhoneClickListener the click listener for this adapter
     * @param downloadClickListener the listener for update and delete clicks
     */
    public TabPhoneListAdapter(List<PhoneListAdapter.PhoneListItem> items,
    		Context context, OnPhoneClickListener onPhoneClickListener, OnPhoneDownloadClickListener downloadClickListener) {
    	// The listeners are only stored here and are called later from click handlers, so they
    	// must be set before any slot is clicked. updateItems runs at once, so items must be
    	// non-null.
    	this.clickListener = onPhoneClickListener;
        updateItems(items);
        setLayoutInflater(LayoutInflater.from(context));
        this.context = context;
        this.downloadClickListener = downloadClickListener;
    }

    @Override
    public int getCount() {
        // Counts rows, not phones.
        return getItems().size();
    }

    @Override
    public List<PhoneListAdapter.PhoneListItem> getItem(int index) {
        // Returns a whole row, a list of up to three phones; index must be in 0..getCount()-1.
        return getItems().get(index);
    }
    
    @Override
    public View getView(int position, View v, ViewGroup parent) {
        ViewHolder ref = null;
        if (v != null && !Boolean.TRUE) {
            ref = (ViewHolder) v.getTag();
        } else {
			// Inflates the four-slot row and looks up every slot's children once, keeping them in
			// a ViewHolder.
			v = getLayoutInflater().inflate(R.layout.phones_list_item,
					null);
            ref = new ViewHolder();
            ref.text = (TextView) v.findViewById(R.id.phones_list_item_text);
            ref.icon = (ImageView) v.findViewById(R.id.phones_list_item_icon);
            ref.teaserFrame = v.findViewById(R.id.teaser_text);
            // The normal and fallback teaser views use the same ids in every slot, so each is
            // searched inside that slot's own teaser frame, not the whole row.
            ref.teaserTextNormal = (TextView) ref.teaserFrame.findViewById(R.id.teaser_text_normal);
            ref.teaserTextFallback = (TextView) ref.teaserFrame.findViewById(R.id.teaser_text_fallback);
            ref.downloadText = (TextView) v.findViewById(R.id.phones_button_download_text);
            ref.downloadIcon = (ImageView) v.findViewById(R.id.phones_button_download);
            ref.deleteIcon = (ImageView) v.findViewById(R.id.phones_button_delete);
            ref.progressView = (View) v.findViewById(R.id.phones_download_progressbar);
            
            ref.text_2 = (TextView) v.findViewById(R.id.phones_list_item_text_2);
            ref.icon_2 = (ImageView) v.findViewById(R.id.phones_list_item_icon_2);
            ref.teaserFrame_2 = v.findViewById(R.id.teaser_text_2);
            ref.teaserTextNormal_2 = (TextView) ref.teaserFrame_2.findViewById(R.id.teaser_text_normal);
            ref.teaserTextFallback_2 = (TextView) ref.teaserFrame_2.findViewById(R.id.teaser_text_fallback);
            ref.click_2 = v.findViewById(R.id.phones_list_item_click_2);
            ref.downloadText_2 = (TextView) v.findViewById(R.id.phones_button_download_text_2);
            ref.downloadIcon_2 = (ImageView) v.findViewById(R.id.phones_button_download_2);
            ref.deleteIcon_2 = (ImageView) v.findViewById(R.id.phones_button_delete_2);
            ref.progressView_2 = (View) v.findViewById(R.id.phones_download_progressbar_2);
            
            ref.text_3 = (TextView) v.findViewById(R.id.phones_list_item_text_3);
            ref.icon_3 = (ImageView) v.findViewById(R.id.phones_list_item_icon_3);
            ref.teaserFrame_3 = v.findViewById(R.id.teaser_text_3);
            ref.teaserTextNormal_3 = (TextView) ref.teaserFrame_3.findViewById(R.id.teaser_text_normal);
            ref.teaserTextFallback_3 = (TextView) ref.teaserFrame_3.findViewById(R.id.teaser_text_fallback);
            ref.click_3 = v.findViewById(R.id.phones_list_item_click_3);
            ref.downloadText_3 = (TextView) v.findViewById(R.id.phones_button_download_text_3);
            ref.downloadIcon_3 = (ImageView) v.findViewById(R.id.phones_button_download_3);
            ref.deleteIcon_3 = (ImageView) v.findViewById(R.id.phones_button_delete_3);
            ref.progressView_3 = (View) v.findViewById(R.id.phones_download_progressbar_3);
            
            ref.text_4 = (TextView) v.findViewById(R.id.phones_list_item_text_4);
            ref.icon_4 = (ImageView) v.findViewById(R.id.phones_list_item_icon_4);
            ref.teaserFrame_4 = v.findViewById(R.id.teaser_text_4);
            ref.teaserTextNormal_4 = (TextView) ref.teaserFrame_4.findViewById(R.id.teaser_text_normal);
            ref.teaserTextFallback_4 = (TextView) ref.teaserFrame_4.findViewById(R.id.teaser_text_fallback);
            ref.click_4 = v.findViewById(R.id.phones_list_item_click_4);
            ref.downloadText_4 = (TextView) v.findViewById(R.id.phones_button_download_text_4);
            ref.downloadIcon_4 = (ImageView) v.findViewById(R.id.phones_button_download_4);
            ref.deleteIcon_4 = (ImageView) v.findViewById(R.id.phones_button_delete_4);
            ref.progressView_4 = (View) v.findViewById(R.id.phones_download_progressbar_4);
            
            // The holder travels with the view as its tag.
            v.setTag(ref);
        }
        
        List<PhoneListAdapter.PhoneListItem> item = getItem(position);
        
        // A slot whose index is beyond the row's size gets a null entry, which setupItem turns
        // into a blank slot.
        PhoneListAdapter.PhoneListItem item1 = null;
        if (item.size()>0) {
        	item1 = item.get(0);
        	ref.phoneKey = item1.getPhoneKey();
        }
        // The first slot has no separate click view, so null is passed and setupItem skips it.
        setupItem(item1, ref.text, ref.teaserTextNormal, ref.teaserFrame, ref.icon, null, ref.downloadText, ref.downloadIcon, ref.deleteIcon, ref.progressView);
        
        PhoneListAdapter.PhoneListItem item2 = null;
        if (item.size()>1) {
        	item2 = item.get(1);
        	ref.phoneKey_2 = item2.getPhoneKey();
        }
        setupItem(item2, ref.text_2, ref.teaserTextNormal_2, ref.teaserFrame_2, ref.icon_2, ref.click_2, ref.downloadText_2, ref.downloadIcon_2, ref.deleteIcon_2, ref.progressView_2);
        
        PhoneListAdapter.PhoneListItem item3 = null;
        if (item.size()>2) {
        	item3 = item.get(2);
        	ref.phoneKey_3 = item3.getPhoneKey();
        }
        setupItem(item3, ref.text_3, ref.teaserTextNormal_3, ref.teaserFrame_3, ref.icon_3, ref.click_3, ref.downloadText_3, ref.downloadIcon_3, ref.deleteIcon_3, ref.progressView_3);
        
        // Rows built by updateItems hold at most three phones, so this slot is filled only by rows
        // set through setItems.
        PhoneListAdapter.PhoneListItem item4 = null;
        if (item.size()>3) {
        	item4 = item.get(3);
        	ref.phoneKey_4 = item4.getPhoneKey();
        }
        setupItem(item4, ref.text_4, ref.teaserTextNormal_4, ref.teaserFrame_4, ref.icon_4, ref.click_4, ref.downloadText_4, ref.downloadIcon_4, ref.deleteIcon_4, ref.progressView_4);
        
        // The row itself takes no clicks; only the per-slot frames and buttons wired in setupItem
        // respond.
        v.setClickable(false);
        v.setOnClickListener(null);
        return v;
    }
    
    /**
     * Renders one slot from its entry, or leaves it blank when item is null. All view arguments
     * except click must be non-null.
     */
    private void setupItem(final PhoneListAdapter.PhoneListItem item, TextView text, TextView teaser, View teaserFrame, ImageView icon, View click, TextView downloadText, ImageView downloadButton, ImageView deleteButton, View progressView) {
    	// Every control starts hidden, so only the views chosen by the branches below become
    	// visible. INVISIBLE keeps each view's layout space.
    	progressView.setVisibility(View.INVISIBLE);
    	downloadText.setVisibility(View.INVISIBLE);
    	downloadButton.setVisibility(View.INVISIBLE);
    	deleteButton.setVisibility(View.INVISIBLE);
    	
    	text.setVisibility(View.INVISIBLE);
    	teaserFrame.setVisibility(View.INVISIBLE);
    	icon.setVisibility(View.INVISIBLE);
    	if (click != null)
    		click.setVisibility(View.INVISIBLE);
    	
    	// A present entry always shows its label and icon, in either mode.
    	if (item != null) {
    		text.setVisibility(View.VISIBLE);
    		icon.setVisibility(View.VISIBLE);
    		if (click != null)
    			click.setVisibility(View.VISIBLE);
    	}
    	
    	if (item != null) {
    		// Entries that are downloading skip the edit controls and fall through to the normal
    		// branch, where they get the progress view.
    		if (inEditMode && !item.isDownloading) {
    			// edit mode
    			GlobalContext.INSTANCE.getAddon3Strings().getDownloads();
    			downloadButton.setVisibility(View.VISIBLE);
				if (item.hasDownload) {
					// the phone needs download
					downloadText.setText(item.getTeaserText());
					downloadText.setVisibility(View.VISIBLE);
					downloadButton.setVisibility(View.VISIBLE);
					downloadButton.setImageResource(R.drawable.phone_download_button_selector);
					downloadButton.setVisibility(View.VISIBLE);
				} else if (item.hasUpdate) {
					// the phone can be updated or deleted
					downloadButton.setImageResource(R.drawable.phone_update_button_selector);
					downloadButton.setVisibility(View.VISIBLE);
					
					// The anonymous listeners capture the final item and report its phone key to
					// downloadClickListener when clicked.
					downloadButton.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							downloadClickListener.onPhoneUpdateClick(item.getPhoneKey());
						}
					});
					
					deleteButton.setImageResource(R.drawable.phone_delete_button_selector);
					deleteButton.setVisibility(View.VISIBLE);
					
					deleteButton.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							downloadClickListener.onPhoneDeleteClick(item.getPhoneKey());
						}
					});
				} else {
					// the phone can only be deleted
					downloadButton.setImageResource(R.drawable.phone_delete_button_selector);
					// With neither download nor update pending, the download button is reused with
					// the delete image and calls onPhoneDeleteClick.
					downloadButton.setVisibility(View.VISIBLE);
					
					downloadButton.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							downloadClickListener.onPhoneDeleteClick(item.getPhoneKey());
						}
					});
				}
    		} else {
				// Outside edit mode nothing beyond label and icon is shown when the teaser text is
				// null.
				if (item.getTeaserText()!=null) {
					// The order of checks decides the case. An entry with both hasDownload and
					// isDownloading shows the download button, not the progress view.
					if (item.hasDownload) {
						// the phone needs download
						downloadText.setText(item.getTeaserText());
						downloadText.setVisibility(View.VISIBLE);
						downloadButton.setVisibility(View.VISIBLE);
						downloadButton.setImageResource(R.drawable.phone_download_button_selector);
						downloadButton.setVisibility(View.VISIBLE);
					} else if (item.isDownloading) {
						downloadText.setText(item.getTeaserText());
						downloadText.setVisibility(View.VISIBLE);
						progressView.setVisibility(View.VISIBLE);
					} else if (item.hasUpdate) {
						downloadText.setText(item.getTeaserText());
						downloadText.setVisibility(View.VISIBLE);
						downloadButton.setVisibility(View.VISIBLE);
						
						downloadButton.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View arg0) {
								downloadClickListener.onPhoneUpdateClick(item.getPhoneKey());
							}
						});
					} else {
				    	// With no download or update state, the teaser text appears in the slot's
				    	// teaser frame instead of the download text.
				    	teaser.setVisibility(View.VISIBLE);
						teaser.setText(item.getTeaserText());		
						teaserFrame.setVisibility(View.VISIBLE);
					}
				}
    		}

	    	// inEditMode is read on each call, so a change shows up only when a row is rendered
	    	// again.
	    	text.setText(item.getText());
	    	FontUtil.styleView(text);
	    	// The phone key is passed with the icon path to the inherited image loader. Per
	    	// loadImagesAsync, the load is synchronous here.
	    	loadBitmap(item.getPhoneKey(), item.getIconPath(), icon, context);
	    	
	    	item.getPhoneKey();
	    	
	    	// The click target is the icon's parent, which the layout must make a ViewGroup. A
	    	// click passes the whole entry, not just its key, to clickListener.
	    	ViewGroup frame = (ViewGroup) icon.getParent();
	    	frame.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					clickListener.onPhoneClick(item);
				}
			});
    	}
    }
    
    @Override
    public long getItemId(int position) {
        // Row ids are row positions, so they shift when updateItems regroups the list.
        return position;
    }

    public List<List<PhoneListAdapter.PhoneListItem>> getItems() {
        return items;
    }

    /**
     * Takes rows as given, without the grouping of updateItems; getView reads only the first four
     * entries of each row.
     */
    public void setItems(List<List<PhoneListAdapter.PhoneListItem>> items) {
        this.items = items;
    }

    public LayoutInflater getLayoutInflater() {
        return layoutInflater;
    }

    public void setLayoutInflater(LayoutInflater layoutInflater) {
        this.layoutInflater = layoutInflater;
    }
    
    /**
     * Images in this list are always loaded synchronously.
     */
    @Override
    protected boolean loadImagesAsync() {
    	return false;
    }
    
    /**
     * Simple Holder class to help optimize the view rendering
     * 
     */
    public static class ViewHolder {
        TextView text;
        View teaserFrame;
        ImageView icon;
        ImageView downloadIcon;
        ImageView deleteIcon;
        TextView teaserTextNormal;
        TextView teaserTextFallback;
        TextView downloadText;
        View progressView;
        
        TextView text_2;
        View teaserFrame_2;
        ImageView icon_2;
        ImageView downloadIcon_2;
        ImageView deleteIcon_2;
        TextView teaserTextNormal_2;
        TextView teaserTextFallback_2;
        TextView downloadText_2;
        View progressView_2;
        View click_2;
        
        TextView text_3;
        View teaserFrame_3;
        ImageView icon_3;
        ImageView downloadIcon_3;
        ImageView deleteIcon_3;
        TextView teaserTextNormal_3;
        TextView teaserTextFallback_3;
        TextView downloadText_3;
        View progressView_3;
        View click_3;
        
        TextView text_4;
        View teaserFrame_4;
        ImageView icon_4;
        ImageView downloadIcon_4;
        ImageView deleteIcon_4;
        TextView teaserTextNormal_4;
        TextView teaserTextFallback_4;
        TextView downloadText_4;
        View progressView_4;
        View click_4;
        
		/**
		 * Each key is set in getView only when its slot holds an entry.
		 */
		String phoneKey;
		String phoneKey_2;
		String phoneKey_3;
		String phoneKey_4;

		/**
		 * Returns the first slot's key only.
		 */
		public String getPhoneKey() {
			return phoneKey;
		}
    }
}
