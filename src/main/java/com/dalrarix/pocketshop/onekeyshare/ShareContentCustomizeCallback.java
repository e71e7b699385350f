package com.dalrarix.pocketshop.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {
    /**
     * 设置各个分享平台对应的分享内容
     * @param platform 分享平台
     * @param paramsToShare 用户编辑或设置的分享内容
     */
    public void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
