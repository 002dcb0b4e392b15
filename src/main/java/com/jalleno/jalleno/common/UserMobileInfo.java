/*
 * Holds four strings describing a user's mobile device: address, type, uuid and version. Each has
 * a plain getter and setter with no checks, so any field stays null until it is set.
 */
package com.jalleno.jalleno.common;

/**
 * @Des:  用户的手机
 */
public class UserMobileInfo {

	private String address; 

	private String mobileType;
	
	private String uuid;
	
	private String version;

	public String getAddress() {
		return address;
	}

	public String getMobileType() {
		return mobileType;
	}

	public String getUuid() {
		return uuid;
	}

	public String getVersion() {
		return version;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setMobileType(String mobileType) {
		this.mobileType = mobileType;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public void setVersion(String version) {
		this.version = version;
	}
	
	

}
