/*
 * Holds one integer request code used for intents.
 */
package com.dalrarix.pocketshop.utility;

public class Constants {
    public static final int INTENT_REQUEST_CODE = 100;
}
