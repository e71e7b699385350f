/*
 * Lets the ShareSDK Yixin handler activity deliver Yixin client messages here, through the single
 * override whose body does nothing with them.
 */
package com.dalrarix.pocketshop.ydzq.yxapi;

import cn.sharesdk.yixin.utils.YXMessage;
import cn.sharesdk.yixin.utils.YixinHandlerActivity;

public class YXEntryActivity extends YixinHandlerActivity {


    /**
     * 当易信客户端向第三方应用发送消息时，第三方需要通过该方法来获取消息，并对消息进行处理
     *
     * @param message 易信客户端发往第三方应用对消息
     */
    @Override
    public void onReceiveMessageFromYX(YXMessage message) {
    }
}
