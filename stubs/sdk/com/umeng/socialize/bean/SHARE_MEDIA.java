// Stand-in for the Umeng social SDK (no registry serves it): the platforms that sign-in and share
// go to.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ, SINA
}
