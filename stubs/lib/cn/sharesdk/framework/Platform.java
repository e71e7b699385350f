// Stand-in for ShareSDK, which Maven Central does not serve: a plain placeholder with the
// members this app names. No sharing service is built in here.
package cn.sharesdk.framework;

/**
 * One sharing target (a social network). The app only uses it and ShareParams as types.
 */
public abstract class Platform {

    /** The content handed to one platform. */
    public static class ShareParams {
    }
}
