/*
 * Takes all share-callback handling unchanged from WBShareCallBackActivity.
 */
package cn.com.do1.freeride;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {
}
