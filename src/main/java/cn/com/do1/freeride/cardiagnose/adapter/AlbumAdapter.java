/*
 * Feeds a photo-picker grid whose first cell is a camera tile and whose other cells show the image
 * files named in mDatas under the directory mDirPath. Checking a box adds the full path to
 * selectedPictures, raises the hosting AlbumActivity's pictureCount and reports the path through
 * ChoosePictureCallBack; unchecking reverses this. The adapter reads and writes pictureCount and
 * pictureTotalCount directly on the context, so the context must be an AlbumActivity. Both the
 * camera tile and the check boxes refuse new picks once pictureCount reaches pictureTotalCount,
 * and show a TipDialog instead.
 */
package cn.com.do1.freeride.cardiagnose.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import cn.com.do1.freeride.R;
import cn.com.do1.freeride.cardiagnose.AlbumActivity;
import cn.com.do1.freeride.cardiagnose.PhotoDetailActivity;
import cn.com.do1.freeride.cardiagnose.view.TipDialog;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

public class AlbumAdapter extends BaseAdapter {
    /**
     * File names relative to mDirPath; grid position p shows mDatas.get(p - 1), because position 0
     * is the camera tile.
     */
    private List<String> mDatas;
    private Context mContext;
    private String mDirPath;
    private ChoosePictureCallBack pictureCallBack;
    private TipDialog tipDialog;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private ViewOnClick viewOnClick;
    private CheckBoxChangeClickListener changeClickListener;
    /**
     * Full paths (mDirPath + "/" + name) of the picked images. setData does not clear this list,
     * so picks from another directory are kept and are recognised when that directory is shown
     * again.
     */
    private List<String> selectedPictures;

    public AlbumAdapter(String mDirPath, Context mContext, List<String> mDatas) {
        this.mDirPath = mDirPath;
        this.mContext = mContext;
        this.mDatas = mDatas;
        // The image loader is a process-wide singleton; it gets a default configuration only if no
        // other code has initialised it first.
        if (!imageLoader.isInited()) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
        }
        viewOnClick = new ViewOnClick();
        changeClickListener = new CheckBoxChangeClickListener();
        selectedPictures = new ArrayList<>();
    }

    @Override
    public int getCount() {
        // One extra cell for the camera tile, so a null or empty list still yields a single cell;
        // 5 file names give 6 cells.
        return mDatas != null ? mDatas.size() + 1 : 1;
    }

    @Override
    public Object getItem(int position) {
        return position >= 1 ? mDatas.get(position - 1) : mDatas.get(0);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.album_item, null);
            viewHolder = new ViewHolder();
            viewHolder.albumCheckBx = (CheckBox) convertView.findViewById(R.id.album_item_cb);
            viewHolder.albumIv = (ImageView) convertView.findViewById(R.id.album_item_iv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (position == 0) {
            viewHolder.albumIv.setImageResource(R.mipmap.add_photo);
            viewHolder.albumCheckBx.setVisibility(View.GONE);
        } else {
            String path = mDatas.get(position - 1);
            viewHolder.albumCheckBx.setVisibility(View.VISIBLE);
            // The position tag lets the shared listener find which file the box belongs to.
            viewHolder.albumCheckBx.setTag(position);
            viewHolder.albumCheckBx.setOnCheckedChangeListener(changeClickListener);

            imageLoader.displayImage("file://" + mDirPath + "/" + path, viewHolder.albumIv);
            // Rechecking against selectedPictures restores the right state on a recycled view. The
            // listener is already attached, so this setChecked call can run it, but it then finds
            // the path already present when checked, or absent when unchecked, and changes
            // nothing.
            if (selectedPictures.contains(mDirPath + "/" + mDatas.get(position - 1))) {
                viewHolder.albumCheckBx.setChecked(true);
            } else {
                viewHolder.albumCheckBx.setChecked(false);
            }
        }
        // The image tag carries the position so ViewOnClick can tell the camera tile (0) from a
        // photo.
        viewHolder.albumIv.setTag(position);

        viewHolder.albumIv.setOnClickListener(viewOnClick);

        return convertView;
    }

    /**
     * Swaps in a new directory and its file names, then redraws; selectedPictures is left as it
     * is.
     */
    public void setData(List<String> data, String currentDir) {
        mDatas = data;
        mDirPath = currentDir;
        notifyDataSetChanged();
    }

    static class ViewHolder {
        private ImageView albumIv;
        private CheckBox albumCheckBx;
    }

    public interface ChoosePictureCallBack {
        void choosePicture(String path, boolean isCheck);
    }

    public void setPictureCallBack(ChoosePictureCallBack pictureCallBack) {
        this.pictureCallBack = pictureCallBack;
    }

    /**
     * Keeps selectedPictures and the activity's pictureCount in step with the boxes: a path counts
     * only once, and a pick past pictureTotalCount is undone at once.
     */
    private class CheckBoxChangeClickListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            int selectedPictureCount = ((AlbumActivity) mContext).pictureCount;
            int pictureTotalCount = ((AlbumActivity) mContext).pictureTotalCount;
            int position = (int) buttonView.getTag();
            if (isChecked) {
                if (selectedPictures.contains(mDirPath + "/" + mDatas.get(position - 1))) {//之前已经选择，不进行其他处理,否则直接加一
                } else {
                    // With pictureTotalCount 9 and pictureCount 8, this pick is accepted and the
                    // count becomes 9; the next new pick lands in the else branch.
                    if (selectedPictureCount < pictureTotalCount) {
                        ((AlbumActivity) mContext).pictureCount++;

                        if (pictureCallBack != null) {
                            String path = mDirPath + "/" + mDatas.get(position - 1);
                            pictureCallBack.choosePicture(path, isChecked);

                            selectedPictures.add(mDirPath + "/" + mDatas.get(position - 1));
                        }
                    } else {                                   //图片数已达上限，弹出提示框
                        // Unchecking here runs this listener again with isChecked false, but the
                        // path was never recorded, so nothing is subtracted.
                        buttonView.setChecked(false);
                        showTipDialog();
                    }
                }
            } else {                                                                   //取消选择，减一
                // Only a recorded path lowers the count, so unchecks caused by a refused pick or
                // by a redraw leave it unchanged.
                if (selectedPictures.contains(mDirPath + "/" + mDatas.get(position - 1))) {
                    ((AlbumActivity) mContext).pictureCount--;
                    selectedPictures.remove(mDirPath + "/" + mDatas.get(position - 1));

                    if (pictureCallBack != null) {
                        String path = mDirPath + "/" + mDatas.get(position - 1);
                        pictureCallBack.choosePicture(path, isChecked);
                    }
                }
            }
        }
    }

    /**
     * Position 0 opens the camera if another picture is still allowed; any other position opens
     * PhotoDetailActivity with the file URI under the imagePath extra.
     */
    private class ViewOnClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int position = (int) v.getTag();
            if (position == 0) {   //拍照
                if (((AlbumActivity) mContext).pictureCount < ((AlbumActivity) mContext).pictureTotalCount) {
                    ((AlbumActivity) mContext).openCamera();
                } else {
                    showTipDialog();
                }
            } else {
                String path = "file://" + mDirPath + "/" + mDatas.get(position - 1);
                Intent intent = new Intent(mContext, PhotoDetailActivity.class);
                intent.putExtra("imagePath", path);
                mContext.startActivity(intent);
            }
        }
    }

    /**
     * Creates the dialog on first use with the limit read from the activity, then reuses it, so
     * the limit shown is the one read when the dialog was first built.
     */
    private void showTipDialog() {
        if (tipDialog == null) {
            tipDialog = new TipDialog(mContext);
            tipDialog.setPictureNum(((AlbumActivity) mContext).pictureTotalCount);
            tipDialog.show();
        } else
            tipDialog.show();
    }

}
