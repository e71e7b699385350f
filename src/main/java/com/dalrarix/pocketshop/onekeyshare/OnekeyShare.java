/*
 * Collects a title, text, link and listener through setters, and show() reads them when it is
 * called. The setters may therefore run in any order but must all come before show(). show() can
 * be called again, and each call uses the current values. The other setters keep nothing, so their
 * arguments vanish.
 */
package com.dalrarix.pocketshop.onekeyshare;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.sharesdk.framework.PlatformActionListener;

/**
 * The app's share front-end. No sharing service is built in, so show() hands the title, the
 * text and the link to the system share sheet (ACTION_SEND, text/plain, in a chooser): the
 * title goes in as the subject and the chooser's title, the text and the link as the body,
 * one per line.
 *
 * The image url, the site name, silent mode, SSO and the content-customize callback only
 * matter to a sharing service; they are accepted and not used. The share sheet does not report
 * how a share ended, so the PlatformActionListener hears only of a failure to open the sheet.
 */
public class OnekeyShare {

    private String title;
    private String text;
    private String url;
    /**
     * Told only of an ActivityNotFoundException from show(); it stays null unless setCallback is
     * called.
     */
    private PlatformActionListener callback;

    public OnekeyShare() {
    }

    /** 授权时不使用客户端单点登录 (no sharing service here: nothing to do) */
    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setText(String text) {
        this.text = text;
    }

    /** The share sheet carries text only, so the image is not sent. */
    public void setImageUrl(String imageUrl) {
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** The site name is only shown by some platforms of a sharing service; not sent. */
    public void setSite(String site) {
    }

    /** 是否直接分享 (the share sheet always asks the user, so this has no effect) */
    public void setSilent(boolean silent) {
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    /** Per-platform content changes need a sharing service's platforms; never called here. */
    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
    }

    /** Opens the system share sheet on context. */
    public void show(Context context) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        // The subject is added only for a non-empty title, so the extra is left out entirely for
        // null or "".
        if (!TextUtils.isEmpty(title)) {
            send.putExtra(Intent.EXTRA_SUBJECT, title);
        }
        StringBuilder body = new StringBuilder();
        for (String part : new String[]{text, url}) {
            if (!TextUtils.isEmpty(part)) {
                if (body.length() > 0) {
                    body.append('\n');
                }
                body.append(part);
            }
        }
        send.putExtra(Intent.EXTRA_TEXT, body.toString());

        // A null title is allowed here and gives a chooser with no heading.
        Intent chooser = Intent.createChooser(send, title);
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(chooser);
        } catch (ActivityNotFoundException e) {
            if (callback != null) {
                // There is no platform or action to report, so null and 0 are passed along with
                // the exception.
                callback.onError(null, 0, e);
            }
        }
    }
}
