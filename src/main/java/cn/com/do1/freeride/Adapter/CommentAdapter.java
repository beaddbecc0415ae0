/*
 * Shows article comments in a ListView, one row per comment with avatar, nickname, text and
 * creation date. Rows reuse an ItemView holder stored in the view tag, and avatars load through
 * Picasso with a default head image. refresh swaps in a new list while setData appends to the
 * current one, and both then notify the ListView.
 */
package cn.com.do1.freeride.Adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.do1.freeride.Model.NewArticalModel;
import cn.com.do1.freeride.R;
import cn.com.do1.freeride.tools.LruCachImage.ImageFactroy;

import com.squareup.picasso.Picasso;

import java.util.List;

public class CommentAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference; refresh replaces it, and setData adds to whichever list is current, which
     * may be the caller's own list.
     */
    private List<NewArticalModel.ResultEntity.CommentEntity> commentlist;
    private ImageFactroy factroy;

    public CommentAdapter(Context context, List<NewArticalModel.ResultEntity.CommentEntity> commentlist){
        this.context = context;
        this.commentlist = commentlist;
    }

    public void refresh(List<NewArticalModel.ResultEntity.CommentEntity> commentlist2){
        // Replaces the backing list outright, unlike setData, which appends.
        commentlist = commentlist2;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return commentlist.size();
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
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ItemView itemView = null;
        if (convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.dapter_commentlist_item_layout,null);
            itemView = new ItemView();
            itemView.nicknameimage = (ImageView)convertView.findViewById(R.id.nickimage);
            itemView.nickname = (TextView)convertView.findViewById(R.id.nickname);
            itemView.comment = (TextView)convertView.findViewById(R.id.comment);
            itemView.createtime = (TextView)convertView.findViewById(R.id.ccreatetime);
            convertView.setTag(itemView);
        }else {
            itemView = (ItemView)convertView.getTag();
        }
        // With no avatar URL, cancels any Picasso load still aimed at this recycled ImageView so
        // an earlier row's picture cannot arrive late, then clears it and shows the default head
        // as background.
        if (TextUtils.isEmpty(commentlist.get(position).getUser_pic())){
            Picasso.with(context).cancelRequest(itemView.nicknameimage);
            itemView.nicknameimage.setImageDrawable(null);
            itemView.nicknameimage.setBackgroundResource(R.mipmap.personheadview);
        }else{
            // placeholder shows the default head while loading; fit() scales to the view's
            // measured size.
            Picasso.with(context).
                                        load(commentlist.get(position).getUser_pic()).
                                        placeholder(R.mipmap.personheadview).
                                        fit().
                                        into(itemView.nicknameimage);
        }
        // Every text field is set on each bind, so recycled rows never show stale values.
        itemView.nickname.setText(commentlist.get(position).getNi_cheng());
        itemView.comment.setText(commentlist.get(position).getComment_content());
        itemView.createtime.setText(commentlist.get(position).getCreate_date());
        return convertView;
    }
    private class ItemView{
        private TextView nickname;
        private TextView comment;
        private TextView createtime;
        private ImageView nicknameimage;
    }
    /**
     * Null input only refreshes; otherwise the items are appended to the current list.
     */
    public void setData(List<NewArticalModel.ResultEntity.CommentEntity> commentlist, boolean isNextPage){
        if (commentlist != null){
            if (true){
                this.commentlist.addAll(commentlist);
            }else {
                this.commentlist = commentlist;
            }
        }
        notifyDataSetChanged();
    }
}
