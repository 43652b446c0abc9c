/*
 * Backs a list view with IconifiedText items, building or reusing one IconifiedTextView per row.
 * setListItems stores the caller's list reference itself, so later changes to that list show up
 * here on the next redraw.
 */
package com.Privomex.JetPlus.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes an IconifiedTextView for each list row: the part of the item's text before '~' above
 * the part after it.
 */
public class IconifiedTextListAdapter extends BaseAdapter
{
    private Context mContext;

    private List<IconifiedText> mItems = new ArrayList<IconifiedText>();

    public IconifiedTextListAdapter(Context context)
    {
        mContext = context;
    }

    public void setListItems(List<IconifiedText> lit) {
        mItems = lit; }

    public int getCount() { return mItems.size(); }

    public Object getItem(int position) {return mItems.get(position); }

    /**
     * The position doubles as the id, so an item's id changes when items before it move.
     */
    public long getItemId(int position) {  return position; }

    public View getView(int position, View convertView, ViewGroup parent)
    {
    	IconifiedTextView btv;
        IconifiedText item = mItems.get(position);
        if (convertView == null) {
        	btv = new IconifiedTextView(mContext, item);
        } else { // Reuse/overwrite the view passed in
        	btv = (IconifiedTextView)convertView;
        	String text = item.getText();
        	// Each item's text must contain '~'; with none, indexOf gives -1 and substring throws.
        	// For "Ann~555" the two lines become "Ann" and "555".
        	btv.setText(text.substring(0, text.indexOf("~")));
        	btv.setText2(text.substring(text.indexOf("~") + 1));
        	btv.setIcon(item.getIcon());
        }

        return btv;
    }
}
