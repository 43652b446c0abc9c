/*
 * Carries the fields of one ad as Strings: an audio URL, a banner image URL, the URL for a click
 * on that image, a banner script URL and a banner size. Each field has a plain getter and setter,
 * with no validation or defaults beyond null.
 */
package org.obvelia.vas;

public class AdBean {
	private String audioUrl;
	private String bannerImgUrl;
	private String bannerImgClickUrl;
	private String bannerScriptUrl;
	private String bannerSize;
	public String getAudioUrl() {
		return audioUrl;
	}
	public void setAudioUrl(String audioUrl) {
		this.audioUrl = audioUrl;
	}
	public String getBannerImgUrl() {
		return bannerImgUrl;
	}
	public void setBannerImgUrl(String bannerUrl) {
		this.bannerImgUrl = bannerUrl;
	}
	public String getBannerImgClickUrl() {
		return bannerImgClickUrl;
	}
	public void setBannerImgClickUrl(String bannerClickUrl) {
		this.bannerImgClickUrl = bannerClickUrl;
	}
	public String getBannerScriptUrl() {
		return bannerScriptUrl;
	}
	public void setBannerScriptUrl(String bannerScriptUrl) {
		this.bannerScriptUrl = bannerScriptUrl;
	}
	public String getBannerSize() {
		return bannerSize;
	}
	public void setBannerSize(String bannerSize) {
		this.bannerSize = bannerSize;
	}
}
