/*
 * onShare reads neither argument and leaves paramsToShare as it came. OnekeyShare's setter keeps
 * no callback, so passing this object there has no effect.
 */
package com.dalrarix.pocketshop.shareCallback;

import cn.sharesdk.framework.Platform;

import com.dalrarix.pocketshop.onekeyshare.ShareContentCustomizeCallback;

/**
 * Shares the same content on every platform: nothing is changed per platform.
 */
public class ShareContentCustomizeDemo implements ShareContentCustomizeCallback {

    @Override
    public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
    }
}
