/*
 * Serializable holder for an account's acct_id and acct_no, both Strings with plain getters and
 * setters and no checks.
 */
package com.dalrarix.pocketshop.entity;

import java.io.Serializable;

public class ManagerInfoEntity implements Serializable{

	private String acct_id;
	private String acct_no;
	
	public String getAcct_id() {
		return acct_id;
	}
	public void setAcct_id(String acct_id) {
		this.acct_id = acct_id;
	}
	public String getAcct_no() {
		return acct_no;
	}
	public void setAcct_no(String acct_no) {
		this.acct_no = acct_no;
	}
	
	
}
