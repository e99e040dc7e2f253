package com.ixriza.sdk.user.base.model;

/**
 * A country of the mobile area-code picker: name, area code, region code, the number's regex,
 * flag icon and whether it is listed among the hot countries.
 */
public class CountryMobileAreaCodeInfo {
    private String countryName;
    private String areaCode;
    private String regionCode;
    private String regex;
    private String icon;
    private int hotFlag;
    /** In a country list update from the server: what to do with this country (delete, update). */
    private String action;

    public String getCountryName() { return countryName; }
    public void setCountryName(String countryName) { this.countryName = countryName; }
    public String getAreaCode() { return areaCode; }
    public void setAreaCode(String areaCode) { this.areaCode = areaCode; }
    public String getRegionCode() { return regionCode; }
    public void setRegionCode(String regionCode) { this.regionCode = regionCode; }
    public String getRegex() { return regex; }
    public void setRegex(String regex) { this.regex = regex; }
    public String getIcon() { return icon; }
    public void setIcon(String icon) { this.icon = icon; }
    public String getAction() { return action; }
    public int getHotFlag() { return hotFlag; }
    public void setHotFlag(int hotFlag) { this.hotFlag = hotFlag; }
}
