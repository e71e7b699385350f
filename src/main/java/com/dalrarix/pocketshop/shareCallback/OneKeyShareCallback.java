/*
 * Reports each outcome to the log under one tag: completion and cancellation at info level, errors
 * at warning level with the throwable attached. The platform and action arguments are never read,
 * so the null platform and 0 action sent by OnekeyShare.show are fine.
 */
package com.dalrarix.pocketshop.shareCallback;

import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

/**
 * Logs how a share ended. It has no Context, so it shows no message to the user.
 */
public class OneKeyShareCallback implements PlatformActionListener {

    private static final String TAG = "OneKeyShareCallback";

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
        Log.i(TAG, "share completed");
    }

    @Override
    public void onError(Platform platform, int action, Throwable error) {
        Log.w(TAG, "share failed", error);
    }

    @Override
    public void onCancel(Platform platform, int action) {
        Log.i(TAG, "share canceled");
    }
}
