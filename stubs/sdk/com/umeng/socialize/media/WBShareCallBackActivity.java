// Stand-in for the Umeng social SDK (no registry serves it): the screen that Weibo answers a share
// through; with no Weibo on this device it has nothing to pass on and closes.
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

public class WBShareCallBackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
