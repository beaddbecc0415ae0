/*
 * Navigation item built in code from the top_nav_item layout. It shows a title, an image loaded
 * from a URL by Picasso, and a discount label that becomes visible only once setDiscount is
 * called.
 */
package cn.com.do1.freeride.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.do1.freeride.R;

import com.squareup.picasso.Picasso;

public class TopNavView extends FrameLayout {
    private ImageView mImg;
    private TextView mTitleTex;
    private LinearLayout mLin;
    private TextView mTex;

    public TopNavView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context){
        // Inflated with no parent, so the layout parameters of the XML root are dropped; the view
        // is then added with MATCH_PARENT width, WRAP_CONTENT height and centred gravity.
        View view = LayoutInflater.from(context).inflate(R.layout.top_nav_item, null);
        mLin = (LinearLayout)view.findViewById(R.id.layout);
        mImg = (ImageView)view.findViewById(R.id.image);
        mTitleTex = (TextView)view.findViewById(R.id.text);
        mTex = (TextView)view.findViewById(R.id.textView8);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        addView(view,lp);
    }

    public void setTitle(String title){
        mTitleTex.setText(title);
    }

    public void setImage(String uri){
        // Picasso loads the image asynchronously and sets mImg when it is ready.
        Picasso.with(getContext()).load(uri).into(mImg);
    }

    public void setDiscount(String discount){
        mTex.setText(discount);
        // No method here makes the label invisible again once it is shown.
        mTex.setVisibility(View.VISIBLE);
    }

}
