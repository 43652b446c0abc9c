package com.Privomex.JetPlus.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * IconifiedTextListAdapterVas is responsible for making a view for each list
 * row, by accessing the custom IconifiedTextViewVas view that displays
 * a text label with an icon in front of it.
 */
public class IconifiedTextListAdapterVas extends BaseAdapter
{
    /** Remember our context so we can use it when constructing views. */
    private Context mContext;

    private List<IconifiedTextVas> mItems = new ArrayList<IconifiedTextVas>();

    public IconifiedTextListAdapterVas(Context context)
    {
        mContext = context;
    }

    public void addItem(IconifiedTextVas it) { mItems.add(it); }

    /**
     * Keeps the caller's list by reference, so later changes to lit show here and addItem appends
     * into it.
     */
    public void setListItems(List<IconifiedTextVas> lit) {
        mItems = lit; }

    /** @return The number of items in the list */
    public int getCount() { return mItems.size(); }

    public Object getItem(int position) {return mItems.get(position); }

    public boolean areAllItemsSelectable() { return false; }

    /**
     * Positions outside mItems fall back to BaseAdapter.isEnabled instead of throwing.
     */
    public boolean isSelectable(int position) {
    		boolean selectable;
    	try {
    		 selectable = mItems.get(position).isSelectable();
        } catch(IndexOutOfBoundsException ex) {
        	 selectable = super.isEnabled(position);
        }
        return selectable;
    }

    /**
     * Ids are positions, so they change whenever items are inserted or removed.
     */
    public long getItemId(int position) {  return position; }

    public View getView(int position, View convertView, ViewGroup parent)
    {
    	IconifiedTextViewVas btv;
        // New rows are built from the item. Recycled rows get only their text and icon replaced.
        if (convertView == null) {
        	btv = new IconifiedTextViewVas(mContext, mItems.get(position));
        } else { // Reuse/overwrite the view passed in
        	btv = (IconifiedTextViewVas)convertView;
        	// Only the text before '~' is shown. Text without '~' gives indexOf -1, and substring
        	// then throws.
        	btv.setText(mItems.get(position).getText().substring(0, mItems.get(position).getText().indexOf("~")));
        	btv.setIcon(mItems.get(position).getIcon());
        }
        
        return btv;
    }
}
