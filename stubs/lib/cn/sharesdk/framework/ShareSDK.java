// Stand-in for ShareSDK, which Maven Central does not serve: a plain placeholder with the
// members this app names. No sharing service is built in here.
package cn.sharesdk.framework;

import android.content.Context;

/**
 * Entry point of the sharing service. There is no service here, so starting it does nothing.
 */
public final class ShareSDK {

    private ShareSDK() {
    }

    public static void initSDK(Context context) {
    }
}
