/*
 * Binds a list of shop entries to list rows. Each row shows the name, distance, discount, address,
 * a star rating with its score, a line of car brand names, and up to four brand logos in a nested
 * grid sized to its columns. getView reuses inflated rows through a ViewHolder stored in the row's
 * tag, so a recycled row still carries the previous shop's state; the branches below set both
 * content and visibility for that reason. Images load through Picasso. The inner MAdapter feeds
 * the logo grid, and setData appends to the same list given to the constructor and redraws.
 */
package cn.com.do1.freeride.fours.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.com.do1.freeride.Model.newShopModle;
import cn.com.do1.freeride.R;
import cn.com.do1.freeride.overall.Data.ConstantData;
import cn.com.do1.freeride.tools.DebugLogUtil;
import cn.com.do1.freeride.tools.LruCachImage.ImageFactroy;
import cn.com.do1.freeride.tools.MyBitmapUtils;
import cn.com.do1.freeride.view.RoundedImageView.RoundedImageView;

import com.squareup.picasso.Picasso;

import java.util.List;

public class FourSAdapter extends BaseAdapter {
    private Context context;
    private MyBitmapUtils bitmapUtils;
    /**
     * Held by reference, not copied, so setData's addAll also grows the list the caller passed in,
     * and getCount reads its current size.
     */
    private List<newShopModle.ResultEntity> shops;
    private ImageFactroy factroy;

    public FourSAdapter(Context context, List<newShopModle.ResultEntity> shops) {
        this.context = context;
        this.shops = shops;
        bitmapUtils = new MyBitmapUtils(context);
    }

    @Override
    public int getCount() {
        return shops.size();
    }

    @Override
    public Object getItem(int position) {
        return 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Caches the child views of one inflated row so a recycled row skips repeated findViewById
     * calls.
     */
    private class ViewHolder {
        private LinearLayout rl_four_son_pic;
        private TextView tv_four_son_name;
        private RoundedImageView iv_background;
        private TextView tv_service_brand;
        private TextView tv_distance;
        private TextView tv_discount;
        private TextView tv_add;
        private RatingBar rb_ratingBar;
        private TextView tv_shop_eva;
        private TextView iv_qtz;
        private HorizontalScrollView mScrollView;
        private GridView mGridView;
        private TextView tv_brands;
    }

    private String TAG = "TestGridView";
    /**
     * Logo column width, one tenth of ConstantData.getScreenWidth(), computed once when the
     * adapter is built; for example, 1080 gives 108.
     */
    private int cWidth = ConstantData.getScreenWidth()/10;
    private int hSpacing = 1;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FourSAdapter.ViewHolder holder = null;
        if (convertView == null) {
            holder = new FourSAdapter.ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.four_s_item, null);
            holder.rl_four_son_pic = (LinearLayout) convertView.findViewById(R.id.rl_four_son);
            holder.tv_four_son_name = (TextView) convertView.findViewById(R.id.tv_four_son_name);
            holder.tv_service_brand = (TextView) convertView.findViewById(R.id.tv_service_brand);
            holder.tv_distance = (TextView) convertView.findViewById(R.id.tv_four_son_distance);
            holder.tv_discount = (TextView) convertView.findViewById(R.id.tv_discount_show);
            holder.iv_background = (RoundedImageView) convertView.findViewById(R.id.iv_four_son_background);
            holder.tv_add = (TextView) convertView.findViewById(R.id.tv_add);
            holder.rb_ratingBar = (RatingBar) convertView.findViewById(R.id.shop_order_eva);
            holder.tv_shop_eva = (TextView) convertView.findViewById(R.id.shop_eva);
            holder.mScrollView = (HorizontalScrollView) convertView.findViewById(R.id.mScrollView);
            holder.mScrollView.setHorizontalScrollBarEnabled(false);//设置水平滚动条禁用
            holder.mGridView = (GridView) convertView.findViewById(R.id.mGridView);
            holder.iv_qtz = (TextView) convertView.findViewById(R.id.imageView_qtz);
            holder.tv_brands = (TextView) convertView.findViewById(R.id.tv_brands);

            // The holder rides in the row's tag; the else branch below reads it back when Android
            // hands in a recycled view.
            convertView.setTag(holder);
        } else {
            holder = (FourSAdapter.ViewHolder) convertView.getTag();
        }

        if (shops != null) {
            final newShopModle.ResultEntity fourSon = shops.get(position);
            holder.tv_four_son_name.setText(fourSon.getCompanyName());
            //距离
            if (fourSon.getDistance() > 0.0) {
                holder.tv_distance.setVisibility(View.VISIBLE);
                // Positive distances under 100 show as-is with a unit, e.g. 3.5 becomes "3.5km";
                // 100 or more shows "> 100km"; zero or negative clears and hides the view.
                if(fourSon.getDistance()<100){
                    holder.tv_distance.setText(fourSon.getDistance() + "km");
                }else {
                    holder.tv_distance.setText("> 100km");
                }
            } else {
                holder.tv_distance.setText("");
                holder.tv_distance.setVisibility(View.GONE);
            }
            //折扣
            if (Float.parseFloat(fourSon.getDiscount()) > 0.0) {
                // The discount string must parse as a number, since Float.parseFloat throws
                // otherwise; "8.5" shows as "8.5折", and zero or less clears the text.
                holder.tv_discount.setText(fourSon.getDiscount() + "折");
            } else {
                holder.tv_discount.setText("");
            }
            holder.iv_background.setTag(position);
            // Shows a plain color before the load starts, so a recycled row does not keep showing
            // the previous shop's picture while the new one downloads.
            holder.iv_background.setImageResource(R.color.D2);
            DebugLogUtil.d("xxm","000"+fourSon.getIndexPic());
            if (!TextUtils.isEmpty(fourSon.getIndexPic())) {
                Picasso.with(context).load(fourSon.getIndexPic()).error(R.drawable.default_image).into(holder.iv_background);
            }else{
                // Cancels any still-pending load aimed at this view from an earlier bind, so it
                // cannot land on a shop that has no picture.
                Picasso.with(context).cancelRequest(holder.iv_background);
                holder.iv_background.setBackgroundResource(R.drawable.default_image);
            }
            holder.tv_add.setText(fourSon.getAddress());
            // Partner shops show the rating, score and discount and hide the iv_qtz label; other
            // shops get the reverse.
            if(fourSon.getPartner()){
                holder.iv_qtz.setVisibility(View.GONE);
                holder.rb_ratingBar.setVisibility(View.VISIBLE);
                holder.tv_shop_eva.setVisibility(View.VISIBLE);
                holder.tv_discount.setVisibility(View.VISIBLE);
            }else {
                holder.iv_qtz.setVisibility(View.VISIBLE);
                holder.rb_ratingBar.setVisibility(View.GONE);
                holder.tv_shop_eva.setVisibility(View.GONE);
                holder.tv_discount.setVisibility(View.GONE);
            }

            // A fresh MAdapter is built per bind. The grid width is count × (cWidth + 10) with one
            // column per logo, keeping all logos on one row inside the horizontal scroll view. For
            // example, 3 logos at cWidth 108 give 354 px, and 6 logos are capped to 4, giving 472
            // px.
            if(fourSon.getBrandLogos().size()>0){
                holder.mGridView.setVisibility(View.VISIBLE);
                MAdapter mAdapter = new MAdapter(context,fourSon.getBrandLogos());
                holder.mGridView.setAdapter(mAdapter);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mAdapter.getCount() * (cWidth + 10),
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                holder.mGridView.setLayoutParams(params); //设置makeGrid 布局参数
                holder.mGridView.setColumnWidth(cWidth); // 设置列表项宽
                holder.mGridView.setHorizontalSpacing(hSpacing); // 设置列表项水平间距
                holder.mGridView.setStretchMode(GridView.NO_STRETCH);
                holder.mGridView.setNumColumns(mAdapter.getCount()); // 设置列数量=列表集合数
            }else{
                // INVISIBLE keeps the grid's layout space, so rows with and without logos keep the
                // same height.
                holder.mGridView.setVisibility(View.INVISIBLE);
            }

            // 整星数,有小数部分时加半星
            int starCount = (int) (fourSon.getScore() / 1.0);
            double allStar = 0;
            // Any fractional part adds exactly half a star. A score of 3.2 gives starCount 3 and
            // remainder 0.2, so 3.5 stars; 3.9 also gives 3.5; 4.0 gives 4.
            if (fourSon.getScore() % 1.0 > 0.0) {
                allStar = starCount + 0.5;
            } else {
                allStar = starCount;
            }

            holder.rb_ratingBar.setRating((float) allStar);
            holder.tv_shop_eva.setText(fourSon.getScore() + "分");

            String brand_name_list = "";

            // Each name is followed by a space, so ["A", "B"] gives "A B ", and an empty list
            // clears the text.
            for (int i = 0; i < fourSon.getCarBrandNames().size(); i++) {
                brand_name_list = brand_name_list + fourSon.getCarBrandNames().get(i) + " ";
            }
            holder.tv_brands.setText(brand_name_list);

        }
        return convertView;
    }

    static class MAViewHolder {
        ImageView mImg;
    }

    /**
     * Adapter for the logo grid in one shop row; each cell is a single image loaded by Picasso
     * from a logo URL.
     */
    class MAdapter extends BaseAdapter {

        LayoutInflater mInflater;
        Context mContext;

        public MAdapter(Context c, List<String> brandLogos) {
            mContext = c;
            mInflater = LayoutInflater.from(mContext);
            this.brandLogos = brandLogos;
        }

        @Override
        public int getCount() {
            // Caps the grid at four cells; with six logos, only the first four are ever shown.
            return brandLogos.size()<4?brandLogos.size():4;// 最多显示4个
        }

        List<String> brandLogos;
        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position; // 返回 position
        }

        @Override
        public View getView(int position, View contentView, ViewGroup arg2) {
            MAViewHolder mViewHolder = null;
            if (contentView == null) {
                mViewHolder = new MAViewHolder();
                contentView = mInflater.inflate(R.layout.gridview_item, null);
                // 设置 item 布局
                mViewHolder.mImg = (ImageView) contentView.findViewById(R.id.mImage); // 显示logo
                contentView.setTag(mViewHolder);
            } else {
                mViewHolder = (MAViewHolder) contentView.getTag();
            }

            // Loads through the outer adapter's context rather than mContext; both come from the
            // same FourSAdapter context.
            Picasso.with(context).load(brandLogos.get(position)).into(mViewHolder.mImg);
            return contentView;
        }

    }

    /**
     * Appends the new page of shops when it is non-null. A null argument still triggers a redraw,
     * with no data change.
     */
    public void setData(List<newShopModle.ResultEntity> shops) {
        if (shops != null) {
            this.shops.addAll(shops);
        }
        this.notifyDataSetChanged();
    }
}
