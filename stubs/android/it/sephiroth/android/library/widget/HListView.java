/*
 * Stand-in for the horizontal list library's HListView (not served here, not rebuilt, see
 * README): a HorizontalScrollView with a horizontal LinearLayout that holds one view per adapter
 * item. It reports the scroll offset to its move listener and item clicks to its item click
 * listener. Views are not recycled beyond handing a row's current view back as convertView.
 */
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.sonyericsson.insiderapp.view.OnMoveListener;

public class HListView extends AdapterView<ListAdapter> {

    private final LinearLayout row;

    private ListAdapter adapter;

    private OnMoveListener moveListener;

    /**
     * Rebuilds the row whenever the adapter's data changes.
     */
    private final DataSetObserver dataSetObserver = new DataSetObserver() {

        @Override
        public void onChanged() {
            fillRow();
        }

        @Override
        public void onInvalidated() {
            fillRow();
        }
    };

    public HListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        HorizontalScrollView scroller = new HorizontalScrollView(context) {

            @Override
            protected void onScrollChanged(int l, int t, int oldl, int oldt) {
                super.onScrollChanged(l, t, oldl, oldt);
                // l is the horizontal scroll offset in pixels, 0 at the first item.
                if (moveListener != null) {
                    moveListener.onHorizontalMove(l);
                }
            }
        };
        scroller.setHorizontalScrollBarEnabled(false);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        scroller.addView(row, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(scroller, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    /**
     * Shows the views of the given adapter; null empties the list.
     */
    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataSetObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataSetObserver);
        }
        row.removeAllViews();
        fillRow();
    }

    /**
     * Sets the listener told about every change of the horizontal scroll offset.
     */
    public void setMoveListener(OnMoveListener moveListener) {
        this.moveListener = moveListener;
    }

    /**
     * Binds one view per adapter item into the row. The view currently at a position is passed to
     * the adapter as convertView, and views beyond the item count are removed.
     */
    private void fillRow() {
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            View oldView = i < row.getChildCount() ? row.getChildAt(i) : null;
            View view = adapter.getView(i, oldView, row);
            if (view != oldView) {
                if (oldView != null) {
                    row.removeViewAt(i);
                }
                row.addView(view, i);
            }
            final int position = i;
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (adapter != null && position < adapter.getCount() && adapter.isEnabled(position)) {
                        performItemClick(v, position, adapter.getItemId(position));
                    }
                }
            });
        }
        while (row.getChildCount() > count) {
            row.removeViewAt(count);
        }
    }
}
