/*
 * Limits an EditText's length. Input that would pass maxLength is cut to fit, and a toast with
 * messageRes is shown.
 */
package com.dalrarix.pocketshop.utility;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.Toast;

public class NameLengthFilter implements InputFilter {

	private Context context;
	private int maxLength;
	private int messageRes;

	public NameLengthFilter(Context context, int maxLength, int messageRes) {
		this.context = context;
		this.maxLength = maxLength;
		this.messageRes = messageRes;
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		// keep is the room left after the replaced part is removed. With maxLength 10 and 8 chars
		// present, pasting "xyz" gives keep 2: the toast shows and "xy" goes in.
		int keep = maxLength - (dest.length() - (dend - dstart));
		if (keep >= end - start) {
			// Returning null accepts the source unchanged.
			return null;
		}
		Toast.makeText(context, messageRes, Toast.LENGTH_SHORT).show();
		if (keep <= 0) {
			return "";
		}
		keep += start;
		// If the cut would end on the first half of a surrogate pair, that half is dropped too.
		// When this leaves nothing, "" is returned.
		if (Character.isHighSurrogate(source.charAt(keep - 1))) {
			keep--;
			if (keep == start) {
				return "";
			}
		}
		return source.subSequence(start, keep);
	}

}
