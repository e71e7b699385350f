/*
 * Callback that passes one InfoNoticeEntity to the implementer.
 */
package com.dalrarix.pocketshop.clickCallback;

import com.dalrarix.pocketshop.entity.InfoNoticeEntity;

public interface InfoNoticeCallBack {
	public void oAdapterClick(InfoNoticeEntity info);
}
