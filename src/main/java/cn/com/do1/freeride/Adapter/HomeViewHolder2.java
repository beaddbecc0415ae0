/*
 * Holds the views of one nearby-shop row, found by id once in the constructor and reused on every
 * bind. HomeRecycleAdapter's fromNearbyLayout writes the shop name, address, distance, discount,
 * order count and service text into these fields and loads the shop picture. The fields are
 * package-private so that adapter can reach them without accessors.
 */
package cn.com.do1.freeride.Adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.do1.freeride.R;
import cn.com.do1.freeride.view.RoundedImageView.RoundedImageView;

class HomeViewHolder2 extends RecyclerView.ViewHolder {
    /**
     * Clickable root of the row; the adapter tags it with the bound shop and puts its click
     * listener on it.
     */
    LinearLayout rootViewLL2;
    RoundedImageView mItemNearbyPhoto;
    TextView mItemNearbyTitle;
    TextView mItemNearbyLocation;
    TextView mItemNearbyZhekou;
    TextView mItemNearbyJvli;
    /**
     * Receives the shop's index picture through the universal image loader in fromNearbyLayout.
     */
    ImageView mItemImage;
    TextView mItemNearbyCount;
    TextView mItemNearbyFuwu;
    ImageView mAlread;

    public HomeViewHolder2(View itemView) {
        super(itemView);
        this.rootViewLL2 = (LinearLayout) itemView.findViewById(R.id.item_nearby_rootview);
        this.mItemNearbyPhoto = (RoundedImageView) itemView.findViewById(R.id.item_nearby_photo);
        this.mItemNearbyTitle = (TextView) itemView.findViewById(R.id.item_nearby_title);
        this.mItemNearbyLocation = (TextView) itemView.findViewById(R.id.item_nearby_location);
        this.mItemNearbyZhekou = (TextView) itemView.findViewById(R.id.item_nearby_zhekou);
        this.mItemNearbyJvli = (TextView) itemView.findViewById(R.id.item_nearby_jvli);
        this.mItemImage = (ImageView) itemView.findViewById(R.id.item_image);
        this.mItemNearbyCount = (TextView) itemView.findViewById(R.id.item_nearby_count);
        this.mItemNearbyFuwu = (TextView) itemView.findViewById(R.id.item_nearby_fuwu);
        this.mAlread = (ImageView) itemView.findViewById(R.id.item_alread);

    }
}
