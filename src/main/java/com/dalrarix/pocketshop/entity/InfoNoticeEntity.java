/*
 * Holds one notice with its id, title, short description, full content, status and creation time.
 * All of them are plain strings with a getter and setter each.
 */
package com.dalrarix.pocketshop.entity;

public class InfoNoticeEntity {

	private String notice_id;
	private String notice_title;
	private String notice_desc;
	private String notice_content;
	/**
	 * The status is an unchecked string, so callers compare it as text; any value, including null,
	 * is accepted.
	 */
	private String notice_status;
	private String create_time;

	public String getNotice_id() {
		return notice_id;
	}

	public void setNotice_id(String notice_id) {
		this.notice_id = notice_id;
	}

	public String getNotice_title() {
		return notice_title;
	}

	public void setNotice_title(String notice_title) {
		this.notice_title = notice_title;
	}

	public String getNotice_desc() {
		return notice_desc;
	}

	public void setNotice_desc(String notice_desc) {
		this.notice_desc = notice_desc;
	}

	public String getNotice_content() {
		return notice_content;
	}

	public void setNotice_content(String notice_content) {
		this.notice_content = notice_content;
	}

	public String getNotice_status() {
		return notice_status;
	}

	public void setNotice_status(String notice_status) {
		this.notice_status = notice_status;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

}
