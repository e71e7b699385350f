// Stand-in for ShareSDK, which Maven Central does not serve: a plain placeholder with the
// members this app names. No sharing service is built in here.
package cn.sharesdk.yixin.utils;

import android.app.Activity;

/**
 * The activity the Yixin client starts to deliver messages. With no Yixin support here, no
 * message is ever delivered; subclasses override onReceiveMessageFromYX.
 */
public class YixinHandlerActivity extends Activity {

    public void onReceiveMessageFromYX(YXMessage msg) {
    }
}
