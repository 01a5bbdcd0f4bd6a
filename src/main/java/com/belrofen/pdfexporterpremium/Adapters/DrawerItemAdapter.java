/*
 * Binds navigation-drawer entries to rows of the drawer_item layout, filling title, description,
 * icon and id text from each DrawerItem. A recycled row keeps its looked-up child views in a
 * holder stored as the view's tag, so findViewById runs only when a row is first inflated. The
 * Montserrat font is loaded once in the constructor and applied to every title.
 */
package com.belrofen.pdfexporterpremium.Adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrofen.pdfexporterpremium.Models.DrawerItem;
import com.belrofen.pdfexporterpremium.R;

import java.util.List;

public class DrawerItemAdapter extends ArrayAdapter<DrawerItem> {
    private Context context;
    private List<DrawerItem> drawerItemList;
    private Typeface textViewFont;

    public DrawerItemAdapter(Context context, List<DrawerItem> listItems) {
        super(context, R.layout.drawer_item, listItems);
        this.context = context;
        this.drawerItemList = listItems;
        this.textViewFont = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Regular.ttf");
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        DrawerItemHolder drawerHolder;
        if (view == null) {
            // The context is cast to Activity, so this adapter must be built with an Activity
            // context; any other context throws ClassCastException on the first new row.
            LayoutInflater inflater = ((Activity) this.context).getLayoutInflater();
            drawerHolder = new DrawerItemHolder();
            view = inflater.inflate(R.layout.drawer_item, parent, false);
            drawerHolder.name = (TextView) view.findViewById(R.id.drawerItemName);
            drawerHolder.drawerItemDescription = (TextView) view.findViewById(R.id.drawerItemDescription);
            drawerHolder.icon = (ImageView) view.findViewById(R.id.drawer_item_icon);
            drawerHolder.ID = (TextView) view.findViewById(R.id.drawerID);
            drawerHolder.itemLayout = (LinearLayout) view.findViewById(R.id.itemLayout);
            view.setTag(drawerHolder);
        } else {
            drawerHolder = (DrawerItemHolder) view.getTag();
        }
        // Reads from the list passed to the constructor, the same list getCount measures.
        DrawerItem dItem = (DrawerItem) this.drawerItemList.get(position);
        drawerHolder.name.setText(dItem.getItemTitle());
        drawerHolder.drawerItemDescription.setText(dItem.getItemDescription());
        drawerHolder.name.setTypeface(this.textViewFont);
        drawerHolder.icon.setImageResource(dItem.getImgResID());
        // getItemID returns an object whose text is shown, so a null id throws
        // NullPointerException here.
        drawerHolder.ID.setText(dItem.getItemID().toString());
        return view;
    }

    public int getCount() {
        return this.drawerItemList.size();
    }

    /**
     * Holds one row's child views between binds; itemLayout is looked up but nothing is bound to
     * it.
     */
    private static class DrawerItemHolder {
        TextView ID;
        TextView drawerItemDescription;
        ImageView icon;
        LinearLayout itemLayout;
        TextView name;

        private DrawerItemHolder() {
        }
    }
}
