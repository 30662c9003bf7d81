/*
 * Supplies the cells of the toolbar menu grid, each showing a name and an icon. The icon comes
 * from the entry's local file, then from AsyncImageLoader using the entry's http URL, and finally
 * from a built-in drawable chosen by position. A tap hides the menu and then acts on the entry's
 * flag.
 */
package com.brisavo.oversea.toolbar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brisavo.oversea.bean.ToolBarBean;
import com.brisavo.oversea.customer.CustomerDialog;
import com.brisavo.oversea.manager.SDKGamesManager;
import com.brisavo.oversea.utils.image.AsyncImageLoader;
import com.brisavo.oversea.utils.image.ImageCacheManager;
import com.brisavo.oversea.utils.string.ResourceUtil;

import java.util.List;

public class ToolBarAdapter extends BaseAdapter {

    private Activity activity;
    private List<ToolBarBean> items;
    private LayoutInflater inflater;
    private Bitmap bitmap;
	private Context context;
	private AsyncImageLoader imageLoader;

    /**
     * Caches the icon and title views in the cell's tag, so recycled cells skip the findViewById
     * lookups.
     */
    class ItemHolder {
        ImageView icon;
        TextView title;
    }

    public ToolBarAdapter(Activity activity, List<ToolBarBean> items,Context context) {
        this.activity = activity;
        this.items = items;
        this.context = context;
        inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        
        ImageCacheManager imageCacheManager = new ImageCacheManager(activity);
		imageLoader = new AsyncImageLoader(this.activity,imageCacheManager.getMemoryCache(),imageCacheManager.getPlacardFileCache());
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Returns the position itself, not the ToolBarBean.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        ItemHolder holder;

        // A null convertView means a new cell must be inflated; otherwise the recycled cell and
        // its holder are reused.
        if (convertView == null) {
            holder = new ItemHolder();
            view = inflater.inflate(ResourceUtil.getLayoutId(activity, "toolbar_item"), null);

            holder.icon = (ImageView) view.findViewById(ResourceUtil.getId(activity, "dk_iv_sus_account"));
            holder.title = (TextView) view.findViewById(ResourceUtil.getId(activity, "dk_tv_sus_account"));
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ItemHolder) view.getTag();
        }

        final ToolBarBean item = items.get(position);
        holder.title.setText(item.getName());
        // The field is overwritten on every call and only holds the current cell's bitmap.
        bitmap = BitmapFactory.decodeFile(item.getImageUrl());
        
        if(bitmap == null){
        	// Whatever the loader returns is shown right away; if it returns null, the fallback
        	// below applies.
        	bitmap = imageLoader.loadBitmap(holder.icon, item.getHttpImageUrl(), true);
        }
        
        holder.icon.setImageBitmap(bitmap); 
        
        // Only positions 0 and 1 have a fallback drawable, which matches the two entries
        // FloatContentView builds; any later position is left without an icon.
        if(bitmap == null){
        	if(position == 0){
		    	holder.icon.setImageResource(ResourceUtil.getDrawableId(activity, "person_0"));//用户中心
		    }else if(position == 1){
		    	holder.icon.setImageResource(ResourceUtil.getDrawableId(activity, "cus_0"));//联系客服
		    }
        }
        
        view.setBackgroundResource(ResourceUtil.getDrawableId(context, "alertdialog_left_selector"));
        // A new listener is set on each call and captures this position's item, so a recycled cell
        // never acts on its old entry.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SDKGamesManager.getInstance().getGameBarManager().hideContentView();
                // Flag 1 opens the customer dialog and flag 0 shows login; any other flag only
                // hides the menu.
                if (item.getFlag() == 1) {
                    new CustomerDialog.Builder().show(activity, activity.getFragmentManager());
                } else if (item.getFlag() == 0) {
                    SDKGamesManager.getInstance().showLogin(SDKGamesManager.getInstance().getSdkManager().getLoginCallBack());
                }
            }
        });
        return view;
    }

}
