/*
 * Lists image folders for a folder chooser. Each row shows an ImageFloder's name, its picture
 * count followed by the 张 suffix, and a thumbnail of its first image loaded from the local file
 * path. Rows are recycled through MyViewHolder, and a null folder list gives an empty list.
 */
package cn.com.do1.freeride.cardiagnose.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.do1.freeride.R;
import cn.com.do1.freeride.cardiagnose.view.ImageFloder;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

public class AlbumFileAdapter extends BaseAdapter {

    private List<ImageFloder> imageFloders;
    private Context context;

    public AlbumFileAdapter(Context context, List<ImageFloder> imageFloders) {
        this.context = context;
        this.imageFloders = imageFloders;
    }

    @Override
    public int getCount() {
        // A null list gives no rows.
        return imageFloders != null ? imageFloders.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return imageFloders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyViewHolder myViewHolder = null;
        ImageFloder imageFloder = imageFloders.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_dir_item, null);
            myViewHolder = new MyViewHolder();
            myViewHolder.imageView = (ImageView) convertView.findViewById(R.id.id_dir_item_image);
            myViewHolder.dirName = (TextView) convertView.findViewById(R.id.id_dir_item_name);
            myViewHolder.dirCount = (TextView) convertView.findViewById(R.id.id_dir_item_count);
            convertView.setTag(myViewHolder);
        } else
            myViewHolder = (MyViewHolder) convertView.getTag();

        myViewHolder.dirName.setText(imageFloder.getName());
        // The count is turned into text by concatenation; passing the int alone to setText would
        // make Android treat it as a string resource id.
        myViewHolder.dirCount.setText(imageFloder.getCount() + " 张");

        // Initialises the shared loader on demand in case no other code has done so; the isInited
        // check skips init after the first time.
        ImageLoader imageLoader = ImageLoader.getInstance();
        if (!imageLoader.isInited()) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(context));
        }
        imageLoader.displayImage("file://" + imageFloder.getFirstImagePath(), myViewHolder.imageView);

        return convertView;
    }


    static class MyViewHolder {
        private ImageView imageView;
        private TextView dirName;
        private TextView dirCount;
    }
}
