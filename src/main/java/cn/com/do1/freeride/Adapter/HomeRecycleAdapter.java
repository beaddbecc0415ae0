/*
 * Feeds a RecyclerView from one of two lists, and a single mode value picks which one. That mode
 * sets both the row count and the view type of every row. Mode 0 shows article recommendations
 * bound through HomeViewHolder; any other mode counts the nearby-shop list, and mode 1 binds it
 * through HomeViewHolder2. Callers switch mode with changeType, which does not notify, so a
 * setDataR or setDataN call (both notify) must follow before the list redraws. Row clicks hand the
 * bound item and a source code to the one registered listener.
 */
package cn.com.do1.freeride.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.do1.freeride.Model.NearbyTips;
import cn.com.do1.freeride.Model.home.Recommend;
import cn.com.do1.freeride.R;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class HomeRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    /**
     * Mode shared by getItemCount and getItemViewType: 0 selects the recommend list, and any other
     * value counts the nearby list.
     */
    private int itemType = 0;
    /**
     * Only one listener is held; registering again replaces the previous one.
     */
    private OnItemClickLinstener onItemClickLinstener;

    public void addOnItemClickLinstener(OnItemClickLinstener Linstener) {
        onItemClickLinstener = Linstener;
    }

    /**
     * The type argument is 1 for an article row and 2 for a nearby row, not the 0/1 view-type
     * codes.
     */
    public interface OnItemClickLinstener {
        void onItemClick(Object o, int type);
    }


    public void changeType(int type) {
        this.itemType = type;
    }


    public HomeRecycleAdapter(Context Context) {
        mContext = Context;

    }

    private List<Recommend.ArticlesBean> recommend = new ArrayList<Recommend.ArticlesBean>();
    private List<NearbyTips> nearbyTipses = new ArrayList<NearbyTips>();


    /**
     * Null or empty input is ignored, so the previous articles stay on screen; otherwise the
     * caller's list is kept by reference, not copied.
     */
    public void setDataR(List<Recommend.ArticlesBean> articles) {
        if (articles != null && articles.size() > 0) {
            this.recommend = articles;
            notifyDataSetChanged();
        }
    }

    /**
     * Unlike setDataR, this replaces the list unconditionally, so an empty list clears the nearby
     * rows.
     */
    public void setDataN(List<NearbyTips> articles) {
        this.nearbyTipses = articles;
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view;
        // viewType always equals itemType, because getItemViewType returns it for every position.
        switch (viewType) {
            case 0:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_layout, null);
                holder = new HomeViewHolder(view);
                break;
            case 1:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_nearby_layout, null);
                holder = new HomeViewHolder2(view);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The casts below hold because onCreateViewHolder built the holder class that matches this
        // same type code.
        int itemViewType = getItemViewType(position);
        switch (itemViewType) {
            case 0:
                fromHotLayout((HomeViewHolder) holder, position);
                break;
            case 1:
                fromNearbyLayout((HomeViewHolder2) holder, position);
                break;
        }
    }

    private void fromNearbyLayout(HomeViewHolder2 holder, int position) {
        final NearbyTips bean = nearbyTipses.get(position);

        ImageLoader.getInstance().displayImage(bean.getIndexPic(), holder.mItemImage);
        // The shop is stored as the row's tag and also captured by the click listener below.
        holder.rootViewLL2.setTag(bean);
        holder.mItemNearbyTitle.setText(bean.getCompanyName());
        // For example, an order count of 12 renders as "12人购买" and a discount of 8.5 as "8.5折".
        holder.mItemNearbyCount.setText(String.format("%s人购买", String.valueOf(bean.getOrdereNum())));
        holder.mItemNearbyJvli.setText(bean.getDistance());
        holder.mItemNearbyLocation.setText(bean.getAddress());
        holder.mItemNearbyZhekou.setText(String.format("%s折", String.valueOf(bean.getDiscount())));
        holder.mItemNearbyFuwu.setText(bean.getGroupFlg());

        holder.rootViewLL2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickLinstener != null) {
                    // Reports source 2 so the listener can tell a nearby shop from an article.
                    onItemClickLinstener.onItemClick(bean, 2);
                }
            }
        });

    }

    private void fromHotLayout(HomeViewHolder holder, int position) {
        // Each position maps straight to the same index in recommend, which is valid only while
        // mode 0 made getItemCount use that list's size.
        final Recommend.ArticlesBean bean = recommend.get(position);
        List<Recommend.Comments> comments = bean.getComments();
        ImageLoader.getInstance().displayImage(bean.getImage(), holder.mItemImage);
        holder.rootViewLL.setTag(bean);
        holder.mItemTextTitle.setText(bean.getTitle());
        // For example, a comment count of 5 becomes "5评论".
        holder.mItemCount.setText(String.format("%s评论", bean.getCof_comment()));
        holder.mItemTime.setText(bean.getPub_time_desc());
        holder.mItemAthor.setText(bean.getAuthor());
        Log.e("fromHotLayout", bean.getArticle_url());
        holder.rootViewLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickLinstener != null) {
                    // Reports source 1 for an article.
                    onItemClickLinstener.onItemClick(bean, 1);
                }
            }
        });
        // The first line becomes visible once there is at least one comment. The second line is
        // shown and filled only when there are at least two comments, and hidden otherwise.
        if (comments != null && comments.size() > 0) {
            holder.mItemPinglun1.setVisibility(View.VISIBLE);
            holder.mItemPinglun2.setVisibility(comments.size() > 1 ? View.VISIBLE : View.GONE);
            holder.mItemPinglun1.setText(comments.get(0).getUserName() + " : " + comments.get(0).getContent());
            try {
                if (comments.size() > 1) holder.mItemPinglun2.setText(comments.get(1).getUserName() + " : " + comments.get(1).getContent());
            } catch (Exception e) {

            }
        } else {
            holder.mItemPinglun1.setVisibility(View.GONE);
            holder.mItemPinglun2.setVisibility(View.GONE);
        }

    }


    @Override
    public int getItemCount() {
        // For example, with 10 articles and 3 shops, mode 0 shows 10 rows and mode 1 shows 3.
        return itemType == 0 ? recommend.size() : nearbyTipses.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row has the same type, so the list never mixes articles and shops.
        return itemType;
    }


}
