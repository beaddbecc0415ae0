/*
 * Gallery adapter for the oil list. Each cell is half the screen width and shows the oil name and
 * an optional badge. The cell at index select gets a blue background and a visible tick, while the
 * rest are gray with the tick hidden. setSelect moves that highlight and asks the view to rebind.
 */
package cn.com.do1.freeride.CarMaintenance;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.do1.freeride.Model.NewBYmodel;
import cn.com.do1.freeride.R;
import cn.com.do1.freeride.overall.Data.ConstantData;

import java.util.List;

/**
 * 精油条目
 */

public class JYItemAdapter extends BaseAdapter {
    private NewBYmodel nbyModel;
    private Context context;
    private List<NewBYmodel.ResultEntity.OilListEntity> oilList;
    /**
     * Index of the highlighted oil; a value outside the list range highlights no cell.
     */
    private int select=0;
    public JYItemAdapter(Context context,List<NewBYmodel.ResultEntity.OilListEntity> oilList, int select){
        this.context=context;
        this.oilList=oilList;
        this.select=select;
    }
    @Override
    public int getCount() {
        return oilList.size();
    }

    @Override
    public Object getItem(int position) {
        return oilList;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ItemView itemView=null;
        if (convertView==null){
            convertView= LayoutInflater.from(context).inflate(R.layout.adapter_jyitem_gallreyitem_layout,null);
            itemView=new ItemView();
            itemView.rootLayout = (RelativeLayout) convertView.findViewById(R.id.rootLayout);
                // Gallery layout params at half of ConstantData.getScreenWidth(), so a 1080-pixel
                // screen gives 540-pixel cells and two fit across. They are set only when a view
                // is first inflated, and recycled views keep them.
                itemView.rootLayout.setLayoutParams(new Gallery.LayoutParams(ConstantData.getScreenWidth()/2, ViewGroup.LayoutParams.WRAP_CONTENT));
            itemView.oilName = (TextView) convertView.findViewById(R.id.oilName);
            itemView.oilTitle = (TextView) convertView.findViewById(R.id.oilTitle);
            itemView.duig_iamge = (ImageView) convertView.findViewById(R.id.duig_iamge);
            convertView.setTag(itemView);
        }else{
            itemView=(ItemView) convertView.getTag();
        }
        if (position==select){
            itemView.rootLayout.setBackgroundResource(R.drawable.item_bg_blue);
            itemView.duig_iamge.setVisibility(ImageView.VISIBLE);
        }else{
            itemView.rootLayout.setBackgroundResource(R.drawable.item_bg_gray);
            itemView.duig_iamge.setVisibility(ImageView.INVISIBLE);
        }
        itemView.oilName.setText(oilList.get(position).getOilName());
        // Same badge rule as the oil picker in JYAdapter. oilTitle must parse as an integer: 0
        // hides the badge, 1 and 2 show fixed labels, and other values leave the recycled state.
        int tag =Integer.valueOf(oilList.get(position).getOilTitle());
        switch(tag){
            case 0:
                itemView.oilTitle.setVisibility(View.INVISIBLE);
                break;
            case 1:
                itemView.oilTitle.setVisibility(View.VISIBLE);
                itemView.oilTitle.setText("精选");
                break;
            case 2:
                itemView.oilTitle.setVisibility(View.VISIBLE);
                itemView.oilTitle.setText("热销");
                break;
            default:
        }
        return convertView;
    }

    /**
     * notifyDataSetChanged makes the host rebind its visible cells, so the old highlight clears
     * and the new one appears.
     */
    public void setSelect(int select){
        this.select=select;
        notifyDataSetChanged();
    }
    private class ItemView{
        private RelativeLayout rootLayout;
        private TextView oilName;
        private TextView oilTitle;
        private ImageView duig_iamge;
    }
}
