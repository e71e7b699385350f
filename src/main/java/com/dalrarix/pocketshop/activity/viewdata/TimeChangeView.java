/*
 * Declares an empty class with no fields, methods or behavior.
 */
package com.dalrarix.pocketshop.activity.viewdata;

public class TimeChangeView {
}
