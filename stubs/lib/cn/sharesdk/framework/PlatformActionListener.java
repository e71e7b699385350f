// Stand-in for ShareSDK, which Maven Central does not serve: a plain placeholder with the
// members this app names. No sharing service is built in here.
package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * Told how a share (an action on a platform) ended.
 */
public interface PlatformActionListener {
    void onComplete(Platform platform, int action, HashMap<String, Object> result);

    void onError(Platform platform, int action, Throwable error);

    void onCancel(Platform platform, int action);
}
