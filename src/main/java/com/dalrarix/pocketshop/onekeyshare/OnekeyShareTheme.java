/*
 * Chooses between two share-screen styles, classic or sky blue.
 */
package com.dalrarix.pocketshop.onekeyshare;

public enum OnekeyShareTheme {
    //经典样式
    CLASSIC,
    //天蓝色样式
    SKYBLUE
}
