/*
 * Feeds a grid with the images attached to one chat message. Each cell loads its URL through
 * Picasso and, when tapped, opens PhotoDetailActivity with that same URL. The adapter keeps a
 * reference to the list it was given, so later changes to that list show after the grid redraws.
 */
package cn.com.do1.freeride.cardiagnose.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.com.do1.freeride.R;
import cn.com.do1.freeride.cardiagnose.PhotoDetailActivity;
import cn.com.do1.freeride.cardiagnose.model.ChatMessage;

import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 对话中的图片格子，点一张看大图
 */
public class QuestionDetailImageAdapter extends BaseAdapter {
    private Context mContext;
    private List<ChatMessage.ImagesBean> imageList;

    public QuestionDetailImageAdapter(Context mContext, List<ChatMessage.ImagesBean> imageList) {
        this.mContext = mContext;
        this.imageList = imageList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid shows no cells instead of failing.
        return imageList != null ? imageList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return imageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled cells are reused and only a fresh one is inflated; the click listener is set
        // again on every call so it always carries this position's URL.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_question_image, parent, false);
        }
        ImageView imageView = (ImageView) convertView.findViewById(R.id.question_image_iv);
        final String url = imageList.get(position).getUrl();
        // fit() scales the picture to the view's measured size, and the brand logo shows while the
        // image loads.
        Picasso.with(mContext).load(url).placeholder(R.mipmap.default_brand_logo).fit().into(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, PhotoDetailActivity.class);
                intent.putExtra("imagePath", url);
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }
}
