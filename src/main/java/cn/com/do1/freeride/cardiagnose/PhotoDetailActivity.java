/*
 * Shows one picture full screen. onCreate inflates the layout and makes sure the shared Universal
 * Image Loader singleton is set up. It then loads the path or address from the "imagePath" extra
 * into the image view, and a tap on the picture finishes the activity.
 */
package cn.com.do1.freeride.cardiagnose;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.com.do1.freeride.R;
import cn.com.do1.freeride.overall.BaseActivity;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 全屏看一张图片（extra "imagePath"："file://..." 或网址），点一下关闭
 */
public class PhotoDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_detail);
        ImageView photo = (ImageView) findViewById(R.id.photo_detail_iv);
        ImageLoader imageLoader = ImageLoader.getInstance();
        // displayImage needs an initialised loader, so a default configuration is installed only
        // when no other screen has set one up yet.
        if (!imageLoader.isInited()) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        }
        imageLoader.displayImage(getIntent().getStringExtra("imagePath"), photo);
        photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
