/*
 * Declares one callback that takes a map from each Platform to that platform's share content,
 * stored as named values.
 */
package com.dalrarix.pocketshop.onekeyshare;

import cn.sharesdk.framework.Platform;

import java.util.HashMap;

public interface ThemeShareCallback {
    /**
     * 设置不同分享平台的分享内容编辑处置及分享的回调处理
     * @param platformContent 用以存储不同平台的分享内容，key为平台，value为对应平台的分享内容块
     */
    public void doShare(HashMap<Platform, HashMap<String, Object>> platformContent);
}
