/*
 * Lists home-page articles in a ListView; each row shows a cover image, title, date, comment count
 * and read count, and a tap opens DetailActivity for that article. The cover is sized to the full
 * screen width and to a height from Util.getViewHeight, then Picasso loads it. setData appends
 * further pages to the same list the adapter was built with.
 */
package cn.com.do1.freeride.Adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.do1.freeride.ActivityPage.DetailActivity;
import cn.com.do1.freeride.Model.HomeDataModle;
import cn.com.do1.freeride.R;
import cn.com.do1.freeride.overall.Data.ConstantData;
import cn.com.do1.freeride.tools.LruCachImage.ImageFactroy;
import cn.com.do1.freeride.tools.Util;

import com.squareup.picasso.Picasso;

import java.util.List;

public class HomeListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Shared with the caller; setData adds to it in place.
     */
    private List<HomeDataModle.ResultEntity.ArticlelistEntity> articlelist;
    private ImageFactroy factroy;

    public HomeListAdapter(Context context, List<HomeDataModle.ResultEntity.ArticlelistEntity> articlelist){
        this.context = context;
        this.articlelist = articlelist;
    }



    @Override
    public int getCount() {
        return articlelist.size();
    }

    @Override
    public Object getItem(int i) {
        return 0;
    }

    @Override
    public long getItemId(int i) {

        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ItemView itemView = null;
        if (convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.dapter_homelist_item_layout,null);
            itemView = new ItemView();

            itemView.rootlayout = (LinearLayout)convertView.findViewById(R.id.rootlayout);
            itemView.articleimage = (ImageView)convertView.findViewById(R.id.articleimageurl);
            itemView.articletitleShow = (TextView)convertView.findViewById(R.id.articletitleShow);
            itemView.createDateShow = (TextView)convertView.findViewById(R.id.createDateShow);
            itemView.commentnumShow = (TextView)convertView.findViewById(R.id.commentnumShow);
            itemView.readnumShow = (TextView)convertView.findViewById(R.id.readnumShow);

            convertView.setTag(itemView);
        }else{
            itemView = (ItemView)convertView.getTag();
        }
        // Applied on every bind, not only on inflate, so each row gets the same full-width box;
        // FIT_XY then stretches the picture to fill that box whatever its aspect ratio.
        int starHeight = Util.getViewHeight();//获取大view的高度
        FrameLayout.LayoutParams lytp = new FrameLayout.LayoutParams(ConstantData.getScreenWidth(), starHeight);
        itemView.articleimage.setLayoutParams(lytp);
        itemView.articleimage.setScaleType(ImageView.ScaleType.FIT_XY);

        if (!TextUtils.isEmpty(articlelist.get(position).getArticleimageurl())){
            Picasso.with(context).
                    load(articlelist.get(position).getArticleimageurl()).
                    placeholder(R.mipmap.default_first).
                    into(itemView.articleimage);
        }else {
            // With no URL, cancels any pending load for this recycled view so a previous article's
            // cover cannot land here, then shows the default cover as background.
            Picasso.with(context).cancelRequest(itemView.articleimage);
            itemView.articleimage.setImageDrawable(null);
            itemView.articleimage.setBackgroundResource(R.mipmap.default_first);
        }
        itemView.articletitleShow.setText(articlelist.get(position).getArticletitle());
        itemView.createDateShow.setText(articlelist.get(position).getCreateDate());
        // Concatenating with "" turns the value into text; if the getter returns an int, passing
        // it straight to setText would pick the overload that treats it as a string resource id.
        itemView.commentnumShow.setText("" + articlelist.get(position).getCommentnum());
        itemView.readnumShow.setText("" + articlelist.get(position).getReadnum());

        // A new listener is set on each bind, so a recycled row opens the article at its current
        // position, not the one it was first inflated for.
        itemView.rootlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent toDetailActivity = new Intent(context, DetailActivity.class);

                /**传递文章ID*/
                toDetailActivity.putExtra("id", articlelist.get(position).getId());

                // Started from the adapter's context with no FLAG_ACTIVITY_NEW_TASK, so that
                // context should be an Activity; the only extra is the article id under "id".
                context.startActivity(toDetailActivity);
            }
        });

        return convertView;
    }
    private class ItemView{
        private TextView articletitleShow;
        private TextView commentnumShow;
        private TextView createDateShow;
        private TextView readnumShow;
        private ImageView articleimage;
        private LinearLayout rootlayout;
    }
    /**
     * Appends a non-null page and refreshes; a null list only refreshes.
     */
    public void setData(List<HomeDataModle.ResultEntity.ArticlelistEntity> articlelist, boolean isNextPage){
        if (articlelist != null){
            if (true){
                this.articlelist.addAll(articlelist);
            }else {
                this.articlelist = articlelist;
            }
        }
        notifyDataSetChanged();
    }
}
