/*
 * Backs a ListView with two parallel arrays. Each row shows the text at its position and a
 * drawable whose resource name is the image string at that same position. The row count follows
 * the text array, so the image array must be at least as long.
 */
package com.melrinor.tulsidasvani;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class List_Adapter extends BaseAdapter {

    private Context context;
    private static LayoutInflater inflater=null;
    String[] mTVString;
    String[] mImageString;
    int index = 0;

    public List_Adapter(Context context, String[] mTVString, String[] mImageString) {
        this.context = context;
        this.mTVString = mTVString;
        this.mImageString = mImageString;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mTVString.length;
    }

    public Drawable getImage(String dName) {
        // Resolves the drawable by name at runtime. A name with no matching drawable yields id 0,
        // and getDrawable then throws Resources.NotFoundException.
        int resourceId = context.getResources().getIdentifier(dName, "drawable", context.getPackageName());
        return context.getResources().getDrawable(resourceId);
    }

    @Override
    public Object getItem(int position) {
        return mTVString[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a row only when no recycled view is passed in; a reused row has both its text
        // and its image overwritten below.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.item_amritvani, null);
        TextView tv = convertView.findViewById(R.id.tv_item);
        tv.setText(mTVString[position]);

        ImageView iv = convertView.findViewById(R.id.iv_amritvani);
        iv.setImageDrawable(getImage(this.mImageString[position]));

        return convertView;
    }


}
