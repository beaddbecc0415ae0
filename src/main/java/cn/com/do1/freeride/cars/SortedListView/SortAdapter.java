/*
 * Feeds a ListView of brands held as SortModel items, with letter headers and lookups that an
 * index bar can use to jump to a letter. getView shows the header only on the first row of each
 * letter: it takes the row's section from getSectionForPosition, which is the first char of
 * sortLetters, and asks getPositionForSection for the first row carrying that char. The list is
 * expected to be sorted by letter already, and every item needs a non-empty sortLetters or
 * charAt(0) throws. The row set through setChoosedPosition gets a highlight background.
 */
package cn.com.do1.freeride.cars.SortedListView;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

import cn.com.do1.freeride.R;

/**
 * 品牌列表的适配器：每个字母的第一项上显示字母标题，选中的品牌高亮
 */
public class SortAdapter extends BaseAdapter implements SectionIndexer {
    private List<SortModel> list;
    private Context mContext;
    private int choosedPosition = -1;

    public SortAdapter(Context mContext, List<SortModel> list) {
        this.mContext = mContext;
        this.list = list;
    }

    /**
     * 当ListView数据发生变化时,调用此方法来更新ListView
     */
    public void updateListView(List<SortModel> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * 选中的品牌位置，-1 表示没有选中
     */
    public void setChoosedPosition(int position) {
        // Only stores the index; the highlight appears once the list redraws, for example after
        // notifyDataSetChanged, and -1 matches no row.
        this.choosedPosition = position;
    }

    public int getCount() {
        return list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View view, ViewGroup arg2) {
        ViewHolder viewHolder;
        final SortModel mContent = list.get(position);
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.sort_brand_item, null);
            viewHolder.tvLetter = (TextView) view.findViewById(R.id.catalog);
            viewHolder.tvTitle = (TextView) view.findViewById(R.id.title);
            viewHolder.ivLogo = (ImageView) view.findViewById(R.id.iv_sort_brand_logo);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        //根据position获取分类的首字母的char ascii值
        int section = getSectionForPosition(position);
        //如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
        if (position == getPositionForSection(section)) {
            viewHolder.tvLetter.setVisibility(View.VISIBLE);
            viewHolder.tvLetter.setText(mContent.getSortLetters());
        } else {
            viewHolder.tvLetter.setVisibility(View.GONE);
        }
        viewHolder.tvTitle.setText(mContent.getName());
        if (!TextUtils.isEmpty(mContent.getIconUrl())) {
            Picasso.with(mContext).load(mContent.getIconUrl()).into(viewHolder.ivLogo);
        } else {
            // Cancelling a load still pending for a recycled ImageView keeps an earlier row's logo
            // from landing over the default image.
            Picasso.with(mContext).cancelRequest(viewHolder.ivLogo);
            viewHolder.ivLogo.setImageResource(R.mipmap.default_brand_logo);
        }
        view.setBackgroundColor(position == choosedPosition ? Color.parseColor("#DDEEFF") : Color.WHITE);
        return view;
    }

    final static class ViewHolder {
        TextView tvLetter;
        TextView tvTitle;
        ImageView ivLogo;
    }

    /**
     * 根据ListView的当前位置获取分类的首字母的Char ascii值
     */
    public int getSectionForPosition(int position) {
        return list.get(position).getSortLetters().charAt(0);
    }

    /**
     * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置，没有则 -1
     */
    public int getPositionForSection(int section) {
        // Linear scan from the top, so the earliest match wins; the stored first char is
        // upper-cased before the compare, and -1 comes back when no row matches.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = list.get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public Object[] getSections() {
        return null;
    }
}
