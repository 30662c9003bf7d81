/*
 * Supplies category labels to a list or grid, one CheckedTextView row per string, with the row
 * layout and drawables looked up by name through ResourceUtil. One position is highlighted by
 * giving its row a different background drawable. setSelectedPosition stores the index and calls
 * notifyDataSetChanged, so the host view rebinds every visible row and the old row loses its
 * highlight. Rows are recycled through a holder kept in each view's tag.
 */
package com.brisavo.oversea.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.brisavo.oversea.utils.string.ResourceUtil;

/**
 * @Desc: 客服问题分类适配器
 */
public class ProblemCategoryAdapter extends BaseAdapter {


    private Context context;
    private LayoutInflater inflater;
    private String[] items;
    /**
     * Starts at 0, so the first label is highlighted before setSelectedPosition is ever called. A
     * value outside the array highlights no row.
     */
    private int selectedPosition=0;//选中的位置

    public ProblemCategoryAdapter(Context context, String[] labels) {
        this.context = context;
        this.items = labels;
        inflater = LayoutInflater.from(context);

    }

    @Override
    public int getCount() {
        // A null array counts as empty, so the host asks for no rows.
        return items == null ? 0 : items.length;
    }

    @Override
    public Object getItem(int position) {
        return getText(position);
    }

    @Override
    public long getItemId(int p) {
        return p;
    }

    public String getText(int p) {
        // Only a null array is handled; a position outside the array throws
        // ArrayIndexOutOfBoundsException.
        return items == null ? null : items[p];
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (context == null) {
            return null;
        }
        // No row is built when there is no context or when the index is past the end, for example
        // position 5 with 5 labels.
        if (items == null || items.length == 0 || items.length <= position) {
            return null;
        }
        final CategoryViewHolder holder;
        if (convertView == null) {
            holder = new CategoryViewHolder();
            // The parent is passed but attachToRoot is false, so the row gets layout params from
            // the parent without being added to it.
            convertView = inflater.inflate(ResourceUtil.getLayoutId(context, "cg_user_customer_problem_item_view"), parent, false);
            holder.textView = (CheckedTextView) convertView.findViewById(ResourceUtil.getId(context, "cate_tv"));
            convertView.setTag(holder);
        } else {
            holder = (CategoryViewHolder) convertView.getTag();
        }

        holder.textView.setText(items[position]);
        // Both branches set a background because a recycled row may still carry the pressed
        // drawable from another position.
        if (selectedPosition == position) {
            holder.textView.setBackgroundResource(ResourceUtil.getDrawableId(context, "cg_problem_press"));
        } else {
            holder.textView.setBackgroundResource(ResourceUtil.getDrawableId(context, "cg_problem_btn"));
        }
        return convertView;
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    class CategoryViewHolder {
        CheckedTextView textView;
    }
}
