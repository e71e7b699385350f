// Stand-in for ShareSDK, which Maven Central does not serve: a plain placeholder with the
// members this app names. No sharing service is built in here.
package cn.sharesdk.yixin.utils;

/**
 * A message sent by the Yixin client to this app. The app only uses it as a parameter type.
 */
public class YXMessage {
}
