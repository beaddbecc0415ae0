/*
 * Caches the views of one article row, looked up once by id when the holder is created.
 * HomeRecycleAdapter's fromHotLayout then fills them on each bind without searching again. Fields
 * are package-private so that adapter reads them directly.
 */
package cn.com.do1.freeride.Adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.do1.freeride.R;

class HomeViewHolder extends RecyclerView.ViewHolder {
    /**
     * Root of the row; the adapter sets the article as its tag and attaches the click listener
     * here.
     */
    LinearLayout rootViewLL;
    TextView mItemTextTitle;
    TextView mItemCount;
    TextView mItemTime;
    ImageView mItemImage;
    TextView mItemAthor;
    /**
     * The two comment lines, shown or hidden by the adapter depending on how many comments the
     * article has.
     */
    TextView mItemPinglun1;
    TextView mItemPinglun2;

    public HomeViewHolder(View itemView) {
        super(itemView);
        this.rootViewLL = (LinearLayout) itemView.findViewById(R.id.item_home_rootview);
        this.mItemTextTitle = (TextView) itemView.findViewById(R.id.item_text_title);
        this.mItemCount = (TextView) itemView.findViewById(R.id.item_count);
        this.mItemTime = (TextView) itemView.findViewById(R.id.item_time);
        this.mItemImage = (ImageView) itemView.findViewById(R.id.item_image);
        this.mItemAthor = (TextView) itemView.findViewById(R.id.item_athor);
        this.mItemPinglun1 = (TextView) itemView.findViewById(R.id.item_pinglun1);
        this.mItemPinglun2 = (TextView) itemView.findViewById(R.id.item_pinglun2);
    }
}
