/*
 * Lists saved accounts by user name, each row having a name text view and a delete button. Taps on
 * either go to one OnItemActionListener with the row position and an action code: 0 for the name,
 * 1 for delete. The adapter reads the list it was given directly, so changes made to that list
 * appear after notifyDataSetChanged. setListener must be called before any row is tapped, because
 * the click handlers call the listener without a null check.
 */
package com.brisavo.oversea.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.brisavo.oversea.bean.UserInfoBean;
import com.brisavo.oversea.utils.string.ResourceUtil;

import java.util.List;

public class UserAccountAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<UserInfoBean> userInfos;
    private OnItemActionListener listener;

    public UserAccountAdapter(Context context, List<UserInfoBean> userInfos) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.userInfos = userInfos;
    }


    @Override
    public int getCount() {
        // The list must be non-null; there is no empty fallback here.
        return this.userInfos.size();
    }

    @Override
    public Object getItem(int i) {
        return this.userInfos.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with a null root, so layout params on the item layout's root are not
            // applied from the list.
            convertView = inflater.inflate(ResourceUtil.getLayoutId(context, "bf_dropdown_item"), null);
            holder.deleteButton = (ImageButton)convertView.findViewById(ResourceUtil.getId(context, "delete"));
            holder.textView = (TextView)convertView.findViewById(ResourceUtil.getId(context, "textview"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        // The name and both click listeners are set again on every bind, so a recycled row shows
        // and reports its current position rather than the one it was first built for.
        holder.textView.setText(this.userInfos.get(position).getUserName());
        // action 0: item selected
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener field is read at click time, so a listener set after rows are shown
                // still gets clicks.
                listener.onAction(position, 0);
            }
        });
        // action 1: delete pressed
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onAction(position, 1);
            }
        });
        return convertView;
    }

    class ViewHolder {
        private TextView textView;
        private ImageButton deleteButton;
    }

    /**
     * position is the adapter index into the account list; actionType is 0 or 1 as set by the row
     * click handlers.
     */
    public interface OnItemActionListener{
        void onAction(int position, int actionType);
    }

    public void setListener(OnItemActionListener listener) {
        this.listener = listener;
    }
}
