/*
 * Reads the link, title, description and icon from the launching intent, then waits for the user
 * to pick a platform. Each platform button builds a web-link share and hands it to the share SDK,
 * and the SDK's listener reports the outcome with a toast. A successful share closes the screen.
 * An error or a cancel leaves the screen open so another platform can be tried. The cancel button,
 * and any other clicked view, simply finishes.
 */
package cn.com.do1.freeride.ActivityPage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.com.do1.freeride.R;
import cn.com.do1.freeride.overall.BaseActivity;
import cn.com.do1.freeride.tools.MyDialog;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * 分享面板：把传入的链接（AppShareUrl）连同标题（AppSlogan）、描述（AppSummary）、
 * 图标（AppIconUrl）分享到微信、朋友圈、QQ 或微博
 */
public class ShareActivity extends BaseActivity implements View.OnClickListener {

    private String AppIconUrl;
    private String AppSummary;
    private String AppSlogan;
    private String AppShareUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);

        // Extras are read only once, here. A missing extra leaves its field null, and the null is
        // passed on to share unchanged.
        AppIconUrl = getIntent().getStringExtra("AppIconUrl");
        AppSummary = getIntent().getStringExtra("AppSummary");
        AppSlogan = getIntent().getStringExtra("AppSlogan");
        AppShareUrl = getIntent().getStringExtra("AppShareUrl");

        findViewById(R.id.share_weixin).setOnClickListener(this);
        findViewById(R.id.share_circle).setOnClickListener(this);
        findViewById(R.id.share_qq).setOnClickListener(this);
        findViewById(R.id.share_sina).setOnClickListener(this);
        findViewById(R.id.share_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_weixin:
                share(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.share_circle:
                share(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case R.id.share_qq:
                share(SHARE_MEDIA.QQ);
                break;
            case R.id.share_sina:
                share(SHARE_MEDIA.SINA);
                break;
            default:
                finish();
                break;
        }
    }

    /**
     * AppShareUrl is the link target and AppSlogan the title. AppSummary serves as both the card
     * description and the accompanying text. AppIconUrl is passed to UMImage as a URL string for
     * the thumbnail.
     */
    private void share(SHARE_MEDIA platform) {
        UMWeb web = new UMWeb(AppShareUrl);
        web.setTitle(AppSlogan);
        web.setDescription(AppSummary);
        web.setThumb(new UMImage(this, AppIconUrl));
        new ShareAction(this).setPlatform(platform)
                .withText(AppSummary)
                .withMedia(web)
                .setCallback(shareListener)
                .share();
    }

    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            MyDialog.showToast(ShareActivity.this, "分享成功");
            finish();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            MyDialog.showToast(ShareActivity.this, "分享失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            MyDialog.showToast(ShareActivity.this, "分享已取消");
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the activity result on to the share SDK, so results coming back from the platform
        // apps can reach shareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
