/*
 * Shows up to three picture cells for a diagnosis form. Each entry of imagePaths is either a local
 * file path or the marker string "add", which draws an add-photo tile with no remove icon. One
 * listener handles both image views by id: the remove icon reports its position to
 * PictureCallBack.removePicture, and a tap on the photo calls addPicture only when that cell is
 * the add tile.
 */
package cn.com.do1.freeride.cardiagnose.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.com.do1.freeride.R;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CarDiagnoseAdapter extends BaseAdapter {
    private Context mContext;
    private List<String> imagePaths;
    private PictureCallBack pictureCallBack;
    private RemoveOnclickListener removeOnclickListener;

    public CarDiagnoseAdapter(Context mContext, List<String> imagePaths) {
        this.mContext = mContext;
        this.imagePaths = imagePaths;
        removeOnclickListener = new RemoveOnclickListener();
    }

    @Override
    public int getCount() {                        //最多返回3个item
        // With five paths only the first three appear, so entries past index 2, including an add
        // marker placed there, are never shown.
        return imagePaths.size() <= 3 ? imagePaths.size() : 3;
    }

    @Override
    public Object getItem(int position) {
        return imagePaths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // The entry string decides the cell: "add" draws the add tile, anything else is loaded as
        // a file path.
        String path = imagePaths.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.cardiagnose_item, null);
            viewHolder = new ViewHolder();
            viewHolder.photoIv = (ImageView) convertView.findViewById(R.id.diagnose_item_iv);
            viewHolder.removeIv = (ImageView) convertView.findViewById(R.id.diagnose_item_remove);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if ("add".equals(path)) {
            viewHolder.photoIv.setImageResource(R.mipmap.add_photo);
            viewHolder.removeIv.setVisibility(View.GONE);
        } else {
            viewHolder.removeIv.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage("file://" + path, viewHolder.photoIv);
        }
        // Tags are set on every bind so recycled views carry the current position and path. The
        // remove icon needs the index, and the photo needs the path to test for the add marker.
        viewHolder.removeIv.setTag(position);
        viewHolder.photoIv.setTag(path);
        viewHolder.removeIv.setOnClickListener(removeOnclickListener);
        viewHolder.photoIv.setOnClickListener(removeOnclickListener);

        return convertView;
    }

    static class ViewHolder {
        private ImageView photoIv;
        private ImageView removeIv;
    }

    public interface PictureCallBack {
        void removePicture(int position);

        void addPicture();
    }

    private class RemoveOnclickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Both image views share this listener, so the view id tells a remove tap from a tap
            // on the photo.
            switch (v.getId()) {
                case R.id.diagnose_item_remove:                 //删除照片
                    int position = (int) v.getTag();
                    if (pictureCallBack != null) {
                        pictureCallBack.removePicture(position);
                    }
                    break;
                case R.id.diagnose_item_iv:                   //添加照片
                    String tag = (String) v.getTag();
                    // Taps on a real photo do nothing; only the add tile starts adding.
                    if (pictureCallBack != null && "add".equals(tag))
                        pictureCallBack.addPicture();
                    break;
            }
        }
    }

    /**
     * Without a callback, taps on either view do nothing.
     */
    public void setPictureCallBack(PictureCallBack pictureCallBack) {
        this.pictureCallBack = pictureCallBack;
    }
}
