/*
 * Row view that shows an item name and a price prefixed with "￥", both set once in the
 * constructor.
 */
package cn.com.do1.freeride.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.do1.freeride.R;

public class detailMessageItemView extends LinearLayout {
    TextView itemName, itempice;
    String name, pice;

    public detailMessageItemView(Context context, AttributeSet attrs, String name, String pice) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_detailmessageitem_layout, this);

        itemName = (TextView)findViewById(R.id.itemName);
        itempice = (TextView)findViewById(R.id.itemPice);

        itemName.setText(name);
        // pice must parse as an int: "012" shows "￥12", while "12.5", an empty string or null
        // throws NumberFormatException.
        itempice.setText("￥" + Integer.parseInt(pice));
    }

}
