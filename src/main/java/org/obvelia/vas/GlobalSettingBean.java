/*
 * Holds a set of settings values in memory, with one private field per setting and a plain getter
 * and setter for each. There are no checks, defaults or parsing. Apart from frequency, which is a
 * long, and two Vector lists of SipUrl and SmsCountryCodes entries, every setting is kept as a
 * String, including the is flags. Any caller reading those flags must compare the text itself.
 * Nothing in the class fills it; a caller sets the fields one at a time and reads them back
 * through the getters.
 */
package org.obvelia.vas;

import java.util.Vector;

public class GlobalSettingBean {
	/**
	 * This is the only numeric setting. It reads as 0 until setFrequency is called, while every
	 * other field reads as null until it is set.
	 */
	private long frequency;
	/**
	 * The property name used by getSipUrl and setSipUrl is sipUrl, not the name of this field.
	 */
	private Vector<SipUrl> sipUrlVector;
	private String addUrl;
	/**
	 * This flag is kept as text, and its values are not checked here.
	 */
	private String isAddEnable;
	private String callLogUrl;
	/**
	 * Unlike frequency, this is kept as a String, so any numeric use needs parsing by the reader.
	 */
	private String upgrateFrequency;
	private String upgrateUrl;
	private String isCallbackEnable;
	private String callBackNumber;
	private String callBackUrl;
	private String isSmsEnable;
	private String smsUri;
	/**
	 * Each entry pairs a code with a header length.
	 */
	private Vector<SmsCountryCodes> contryCode;
	private String audioProtocal;
	private String audioCryptoEnable;
	private String audioCryptoLen;
	private String isAudioSinglePortEnable;
	private String audioPrefferedPort;
	private String isSyncMLEnable;
	private String syncMLType;
	private String syncMLUploadUrl;
	private String syncMLUrl;
	private String isRouteSelectionEable;
	private String routeSelectionDefault;
	public long getFrequency() {
		return frequency;
	}
	public void setFrequency(long frequency) {
		this.frequency = frequency;
	}
	/**
	 * Returns the stored Vector itself, not a copy, so changes made by the caller are seen by
	 * every later reader of this bean.
	 */
	public Vector<SipUrl> getSipUrl() {
		return sipUrlVector;
	}
	/**
	 * Keeps the caller's Vector reference, so later changes to that Vector by the caller show
	 * through getSipUrl.
	 */
	public void setSipUrl(Vector<SipUrl> sipUrl) {
		this.sipUrlVector = sipUrl;
	}
	public String getIsAddEnable() {
		return isAddEnable;
	}
	public void setIsAddEnable(String isAddEnable) {
		this.isAddEnable = isAddEnable;
	}
	public String getAddUrl() {
		return addUrl;
	}
	public void setAddUrl(String addUrl) {
		this.addUrl = addUrl;
	}
	public String getCallLogUrl() {
		return callLogUrl;
	}
	public void setCallLogUrl(String callLogUrl) {
		this.callLogUrl = callLogUrl;
	}
	public String getUpgrateFrequency() {
		return upgrateFrequency;
	}
	public void setUpgrateFrequency(String upgrateFrequency) {
		this.upgrateFrequency = upgrateFrequency;
	}
	public String getUpgrateUrl() {
		return upgrateUrl;
	}
	public void setUpgrateUrl(String upgrateUrl) {
		this.upgrateUrl = upgrateUrl;
	}
	public String getIsCallbackEnable() {
		return isCallbackEnable;
	}
	public void setIsCallbackEnable(String isCallbackEnable) {
		this.isCallbackEnable = isCallbackEnable;
	}
	public String getCallBackNumber() {
		return callBackNumber;
	}
	public void setCallBackNumber(String callBackNumber) {
		this.callBackNumber = callBackNumber;
	}
	public String getCallBackUrl() {
		return callBackUrl;
	}
	public void setCallBackUrl(String callBackUrl) {
		this.callBackUrl = callBackUrl;
	}
	public String getIsSmsEnable() {
		return isSmsEnable;
	}
	public void setIsSmsEnable(String isSmsEnable) {
		this.isSmsEnable = isSmsEnable;
	}
	public String getSmsUri() {
		return smsUri;
	}
	public void setSmsUri(String smsUri) {
		this.smsUri = smsUri;
	}
	/**
	 * Like getSipUrl, this returns the stored Vector as is, so it is shared with the caller.
	 */
	public Vector<SmsCountryCodes> getContryCode() {
		return contryCode;
	}
	public void setContryCode(Vector<SmsCountryCodes> contryCode) {
		this.contryCode = contryCode;
	}
	public String getAudioProtocal() {
		return audioProtocal;
	}
	public void setAudioProtocal(String audioProtocal) {
		this.audioProtocal = audioProtocal;
	}
	public String getAudioCryptoEnable() {
		return audioCryptoEnable;
	}
	public void setAudioCryptoEnable(String audioCryptoEnable) {
		this.audioCryptoEnable = audioCryptoEnable;
	}
	public String getAudioCryptoLen() {
		return audioCryptoLen;
	}
	public void setAudioCryptoLen(String audioCryptoLen) {
		this.audioCryptoLen = audioCryptoLen;
	}
	public String getIsAudioSinglePortEnable() {
		return isAudioSinglePortEnable;
	}
	public void setIsAudioSinglePortEnable(String isAudioSinglePortEnable) {
		this.isAudioSinglePortEnable = isAudioSinglePortEnable;
	}
	public String getAudioPrefferedPort() {
		return audioPrefferedPort;
	}
	public void setAudioPrefferedPort(String audioPrefferedPort) {
		this.audioPrefferedPort = audioPrefferedPort;
	}
	public String getIsSyncMLEnable() {
		return isSyncMLEnable;
	}
	public void setIsSyncMLEnable(String isSyncMLEnable) {
		this.isSyncMLEnable = isSyncMLEnable;
	}
	public String getSyncMLType() {
		return syncMLType;
	}
	public void setSyncMLType(String syncMLType) {
		this.syncMLType = syncMLType;
	}
	public String getSyncMLUploadUrl() {
		return syncMLUploadUrl;
	}
	public void setSyncMLUploadUrl(String syncMLUploadUrl) {
		this.syncMLUploadUrl = syncMLUploadUrl;
	}
	public String getSyncMLUrl() {
		return syncMLUrl;
	}
	public void setSyncMLUrl(String syncMLUrl) {
		this.syncMLUrl = syncMLUrl;
	}
	public String getIsRouteSelectionEable() {
		return isRouteSelectionEable;
	}
	public void setIsRouteSelectionEable(String isRouteSelectionEable) {
		this.isRouteSelectionEable = isRouteSelectionEable;
	}
	public String getRouteSelectionDefault() {
		return routeSelectionDefault;
	}
	public void setRouteSelectionDefault(String routeSelectionDefault) {
		this.routeSelectionDefault = routeSelectionDefault;
	}	
}
