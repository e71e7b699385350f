/*
 * Holds one custom entry for the share screen: a label, a bitmap for its enabled and disabled
 * states, and a click listener.
 */
package com.dalrarix.pocketshop.onekeyshare;

import android.graphics.Bitmap;
import android.view.View;

public class CustomerLogo {
    public String label;
    public Bitmap enableLogo;
    public Bitmap disableLogo;
    public View.OnClickListener listener;
}
