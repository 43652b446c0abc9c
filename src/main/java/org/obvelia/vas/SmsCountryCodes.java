package org.obvelia.vas;

/**
 * Pairs a code with a header length, both kept as Strings. It can be built empty and filled
 * through the setters, or given both values at once.
 */
public class SmsCountryCodes {
	private String code;
	private String headerLenth;
	public SmsCountryCodes() {
	
	}
	public SmsCountryCodes(String code, String headerLenth){
		this.code=code;
		this.headerLenth=headerLenth;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getHeaderLenth() {
		return headerLenth;
	}
	public void setHeaderLenth(String headerLenth) {
		this.headerLenth = headerLenth;
	}
}
