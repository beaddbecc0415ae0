/*
 * A list adapter whose rows hold two text views and a button; each row is inflated once and then
 * recycled through an ItemView kept in its tag. The row count and items come from s.
 */
package cn.com.do1.freeride.CarMaintenance;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import cn.com.do1.freeride.R;

public class piceItemAdapter extends BaseAdapter {

    private Context context;
    /**
     * getCount and getItem read s, so it starts as an empty array and the adapter can be attached
     * to a list.
     */
    private String[] s = new String[0];


    public piceItemAdapter(Context context ) {
        super();
        this.context = context;

    }

    @Override
    public int getCount() {
        return s.length;
    }

    @Override
    public Object getItem(int arg0) {
        // position must be below s.length, or the array access throws
        // ArrayIndexOutOfBoundsException.
        return s[arg0];
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @SuppressWarnings("static-access")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ItemView view;
        // The ItemView cached in the tag saves the three findViewById lookups when a row is
        // reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_view_shopadapter_pice_item_layout, null);
            view = new ItemView();
            view.timeShow = (TextView) convertView.findViewById(R.id.item_timeshow);
            view.piceShow = (TextView) convertView.findViewById(R.id.item_piceshow);
            view.OKBtn = (Button) convertView.findViewById(R.id.item_okbtn);
            convertView.setTag(view);
        } else {
            view = (ItemView) convertView.getTag();
        }

        view.timeShow.setText(":");
        view.piceShow.setText(":");

        // A new listener is set on every bind, so a recycled row never keeps the one from its
        // previous position.
        view.OKBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });


        return convertView;
    }

    private class ItemView {

        private TextView timeShow, piceShow;
        private Button OKBtn;
    }


}
