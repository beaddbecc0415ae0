/*
 * Feeds an article's content blocks into a ListView; each row shows an optional image and optional
 * text. For an image, the row height comes from the width and height encoded in the image URL, so
 * the picture spans the screen width at its own aspect ratio before Picasso loads it. The adapter
 * reads from the list passed to the constructor, and setData appends further blocks to that same
 * list.
 */
package cn.com.do1.freeride.Adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.do1.freeride.Model.NewArticalModel;
import cn.com.do1.freeride.R;
import cn.com.do1.freeride.overall.Data.ConstantData;
import cn.com.do1.freeride.tools.DebugLogUtil;
import cn.com.do1.freeride.tools.LruCachImage.ImageFactroy;

import com.squareup.picasso.Picasso;

import java.util.List;

public class ArticalAdapter extends BaseAdapter {
    private Context context;
    /**
     * Shared with the caller; setData adds to this list in place, so the caller's list grows too.
     */
    private List<NewArticalModel.ResultEntity.InfoEntity> info;
    private ImageFactroy factroy;

    public ArticalAdapter(Context context, List<NewArticalModel.ResultEntity.InfoEntity> info){
        this.context = context;
        this.info = info;
    }
    public void refresh(List<NewArticalModel.ResultEntity.InfoEntity> info){
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return info.size();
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
        // Inflates once per new row and keeps the looked-up children in an ItemView tag, so later
        // binds skip findViewById.
        if (convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.dapter_articallist_item_layout,null);
            itemView = new ItemView();
            itemView.articletext = (TextView) convertView.findViewById(R.id.articletext);
            itemView.articleimageincontent = (ImageView)convertView.findViewById(R.id.articleimageurlincontent);
            convertView.setTag(itemView);
        }else {
            itemView = (ItemView) convertView.getTag();
        }
        /**解析图片地址：?@后为 宽&&高*/
        String imageUrl = info.get(position).getUrl();
        DebugLogUtil.d("xxm","图片地址"+imageUrl);
        if (TextUtils.isEmpty(imageUrl)){
            // Hides the image rather than removing it, so a recycled row that earlier showed an
            // image does not keep it visible; the branch below sets it visible again.
            itemView.articleimageincontent.setVisibility(View.GONE);
        }else{
            // A non-empty URL must carry "?@" followed by width&&height, or the indexing below
            // fails. Example: "a.jpg?@600&&400" gives Url[1] = "600&&400", so width is 600 and
            // height is 400.
            String[] Url = imageUrl.split("\\?@");
            DebugLogUtil.d("xxm",Url[1]);
            String[] newb = Url[1].split("&&");
            DebugLogUtil.d("xxm","w="+newb[0]+"h="+newb[1]);
            float imageW = Float.valueOf(newb[0]);
            float imageH = Float.valueOf(newb[1]);
            DebugLogUtil.d("xxm","imageW="+imageW+"imageH="+imageH);
            // For 600 by 400 the ratio is 400/600 ≈ 0.667; on a 1080 px wide screen, viewH is
            // (int)(1080*0.667) = 720.
            float imageRadio = imageH/imageW; //图片高宽比
            DebugLogUtil.d("xxm","imageRadio="+imageRadio);
            int viewH = (int)(ConstantData.getScreenWidth()*imageRadio);
            DebugLogUtil.d("xxm","viewH="+viewH);
            // The view is sized before loading so fit() has final bounds, and the row keeps its
            // height while the placeholder shows.
            LinearLayout.LayoutParams lytp = new LinearLayout.LayoutParams(ConstantData.getScreenWidth(),viewH);
            itemView.articleimageincontent.setLayoutParams(lytp);
            itemView.articleimageincontent.setVisibility(View.VISIBLE);
            // The full URL, size suffix included, is what Picasso requests.
            Picasso.with(context).load(imageUrl).
                    placeholder(R.color.defualtBg).
                    fit().
                    into(itemView.articleimageincontent);
        }
        // The same hide/show pairing as the image, so a recycled row never keeps the previous
        // block's text.
        if (TextUtils.isEmpty(info.get(position).getText())){
            itemView.articletext.setVisibility(View.GONE);
        }else {
            itemView.articletext.setVisibility(View.VISIBLE);
            itemView.articletext.setText(info.get(position).getText());
        }
        return convertView;
    }
    private class ItemView{
        private TextView articletext;
        private ImageView articleimageincontent;
    }
    /**
     * Appends a non-null list to the current one and refreshes; a null list only triggers a
     * refresh.
     */
    public void setData(List<NewArticalModel.ResultEntity.InfoEntity> articlelist, boolean isNextPage){
        if (articlelist != null){
            if (true){
                info.addAll(articlelist);
            }else {
                info = articlelist;
            }
        }
        notifyDataSetChanged();
    }
}
