/*
 * Shows question titles as list rows, one string per row, with the row layout and view ids looked
 * up by name through ResourceUtil. A holder kept in each view's tag stores the title and icon
 * views so recycled rows skip the lookups.
 */
package com.brisavo.oversea.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brisavo.oversea.utils.string.ResourceUtil;

public class QuestionListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private String[] items;
    private int selectedPosition=0;//选中的位置


    public QuestionListAdapter(Context context, String[] labels) {
        this.context = context;
        this.items = labels;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null array counts as empty, so the host asks for no rows.
        return items == null?0:items.length;
    }

    @Override
    public Object getItem(int i) {
        return getText(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public String getText(int p) {
        // Only a null array is handled; an index outside the array throws
        // ArrayIndexOutOfBoundsException.
        return items == null ? null : items[p];
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (context == null) {
            return null;
        }
        // No row is built without a context or for an index at or past the array length.
        if (items == null || items.length == 0 || items.length <= i) {
            return null;
        }

        QuestionViewHolder holder;
         if (view == null) {
            holder = new QuestionViewHolder();
            view = inflater.inflate(ResourceUtil.getLayoutId(context, "question_listview_item"), viewGroup, false);
            holder.titleView = (TextView) view.findViewById(ResourceUtil.getId(context, "channel_group_name"));
            // The icon view is cached with the title, though binding below writes only the title.
            holder.iconView = (ImageView) view.findViewById(ResourceUtil.getId(context, "channel_imageview_orientation"));
            view.setTag(holder);
        } else {
            holder = (QuestionViewHolder) view.getTag();
        }

        // The title is rewritten on every bind, so a recycled row never keeps the text of its
        // earlier position.
        holder.titleView.setText(items[i]);
         return view;
    }

    class QuestionViewHolder {
        TextView titleView;
        ImageView iconView;
    }
}
