/*
 * Binds each group entry of a ShopItemModel result to one shop row: picture, name, distance,
 * address, guidance price, discount, star rating and score, plus a nested list of that group's
 * items. The constructor reads the group list once, and getCount sizes the list from it. getView
 * reuses row views through an ItemView holder stored as the view tag and redoes every data binding
 * on each call. Each row gets its own ShopItemAdapter, which also receives the whole model and the
 * row position.
 */
package cn.com.do1.freeride.CarMaintenance;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.com.do1.freeride.R;
import cn.com.do1.freeride.cars.Bean.MyCarBean;
import cn.com.do1.freeride.tools.LruCachImage.ImageFactroy;
import cn.com.do1.freeride.view.ListViewForScrollView;
import cn.com.do1.freeride.view.RoundedImageView.RoundedImageView;

import com.squareup.picasso.Picasso;

import java.util.List;

public class shopadapter extends BaseAdapter {
    private Context context;
    /**
     * Group list from the model's result. It sets the row count and is indexed by position in
     * getView, so it must not be null.
     */
    private List<ShopItemModel.ResultEntity.GroupEntity> groupId;
    private MyCarBean myCar;
    private ShopItemAdapter itemAdapter;
    private ShopItemModel shopItemModel;
    private ImageFactroy factroy;

    public shopadapter(Context context, ShopItemModel shopItemModel) {
        this.context = context;
        this.shopItemModel = shopItemModel;
        groupId = shopItemModel.getResult().getGroup();
    }

    @Override
    public int getCount() {
        return groupId.size();
    }

    @Override
    public Object getItem(int position) {
        return 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ItemView itemView;
        // The child views are inflated and looked up only for a new row; a recycled convertView
        // already carries its holder in the tag set below.
        if (convertView == null) {
            // 获得容器
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_shopdaapter_layout, null);
            // 初始化布局
            itemView = new ItemView();
            itemView.shopImage = (RoundedImageView) convertView.findViewById(R.id.indexPic);
            itemView.companyName = (TextView) convertView.findViewById(R.id.shopNmaeShow);
            itemView.distanceShow = (TextView) convertView.findViewById(R.id.distanceShow);
            itemView.distanceShowIcon = (ImageView) convertView.findViewById(R.id.distanceShowIcon);
            itemView.guidancePricesShow = (TextView) convertView.findViewById(R.id.guidancePricesShow);
            itemView.discountShow = (TextView) convertView.findViewById(R.id.discountShow);
            itemView.addressShow = (TextView) convertView.findViewById(R.id.addressShow);
            itemView.itemView = (ListViewForScrollView) convertView.findViewById(R.id.itemView);
            itemView.shop_order_eva = (RatingBar) convertView.findViewById(R.id.shop_order_eva);
            itemView.shop_eva = (TextView) convertView.findViewById(R.id.shop_eva);
            itemView.tv_discount_in_select_4s = (TextView) convertView.findViewById(R.id.tv_discount_in_select_4s);
            convertView.setTag(itemView);
        } else {
            itemView = (ItemView) convertView.getTag();
        }

        // An empty or null picture address skips the load, so a recycled row keeps the image it
        // showed before.
        if (!TextUtils.isEmpty(groupId.get(position).getIndexPic())){
            Picasso.with(context).load(groupId.get(position).getIndexPic()).into(itemView.shopImage);
        }

        itemView.companyName.setText(groupId.get(position).getCompanyName());


        // A distance of 0 or below hides the label. Under 100 it prints the value followed by
        // "km", and 100 or more prints ">100km". Both shown branches hide the icon.
        if (groupId.get(position).getDistance() > 0){
            itemView.distanceShow.setVisibility(View.VISIBLE);
            if (groupId.get(position).getDistance() <100){
                itemView.distanceShowIcon.setVisibility(View.GONE);
                itemView.distanceShow.setText(groupId.get(position).getDistance() + "km");
            }else {
                itemView.distanceShowIcon.setVisibility(View.GONE);
                itemView.distanceShow.setText(">100km");
            }
        } else {
            itemView.distanceShow.setVisibility(View.GONE);
        }

        itemView.addressShow.setText(groupId.get(position).getAddress());
        itemView.guidancePricesShow.setText("￥"+ groupId.get(position).getGuidancePrices());

        // The discount is divided by 10 for display with 折, so 85 gives 8.5折. The same figure is
        // shown again, as a float, in tv_discount_in_select_4s below.
        double percenDiscount1 = Double.valueOf(groupId.get(position).getDiscount())/10;
        itemView.discountShow.setText(percenDiscount1+"折");

        // A new ShopItemAdapter is made on every bind and also stored in the itemAdapter field, so
        // that field holds only the last bound row's adapter.
        itemAdapter = new ShopItemAdapter(context,groupId.get(position).getItems(),shopItemModel,position);
        itemView.itemView.setAdapter(itemAdapter);

        // The score is rounded down to a half star: the integer part gives full stars and any
        // fractional rest adds 0.5. For example, 3.7 gives 3 + 0.5 = 3.5, and 4.0 stays 4.0.
        int fullStar = (int)(groupId.get(position).getScore()/1);
        double halfStar = groupId.get(position).getScore()%1;
        double allStar = fullStar;
        if(halfStar>0){
            allStar = fullStar + 0.5;
        }
        Log.d("STAR","eva::"+fullStar+"::"+halfStar+"::"+allStar);
        itemView.shop_order_eva.setRating((float) allStar);
        itemView.shop_eva.setText(groupId.get(position).getScore()+"分");
        float newFloat = groupId.get(position).getDiscount()/ 10f;
        itemView.tv_discount_in_select_4s.setText(newFloat + "折");

        return convertView;
    }
    /**
     * View holder kept in each row's tag, so the findViewById lookups run only once per inflated
     * row.
     */
    private class ItemView {
        private RoundedImageView shopImage;
        private TextView companyName;
        private TextView distanceShow;
        private TextView guidancePricesShow;
        private TextView discountShow;
        private TextView addressShow;
        private ListViewForScrollView itemView;
        private ImageView distanceShowIcon;
        private RatingBar shop_order_eva;
        private TextView shop_eva;
        private TextView tv_discount_in_select_4s;



    }
}
