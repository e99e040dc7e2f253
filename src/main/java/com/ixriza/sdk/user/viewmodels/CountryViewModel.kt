/*
 * Backs the country and area-code picker: queries go through CountryDBManager and results are
 * posted to two channels, one for lists and one for a single country. allCountriesGroup builds one
 * flat list of String headers and CountryMobileAreaCodeInfo entries: hot countries, then
 * initial-letter groups in sorted order, then countries without an initial. getCountryByRegionCode
 * instead returns directly from CountryManager.
 */
package com.ixriza.sdk.user.viewmodels

import android.text.TextUtils
import androidx.lifecycle.ViewModel
import com.ixriza.sdk.user.base.country.CountryManager
import com.ixriza.sdk.user.base.country.db.CountryDBManager
import com.ixriza.sdk.user.base.model.CountryMobileAreaCodeInfo
import com.ixriza.sdk.user.base.util.NoStickyLiveData

class CountryViewModel : ViewModel() {

    private val countryManager by lazy { CountryDBManager.getInstance() }
    /**
     * Holds either plain search results or the mixed header-and-country list from
     * allCountriesGroup, so observers must check each element's type.
     */
    internal val countriesLiveData: NoStickyLiveData<List<Any>> by lazy {
        NoStickyLiveData()
    }
    internal val searchSingleCountryLiveData: NoStickyLiveData<CountryMobileAreaCodeInfo> by lazy {
        NoStickyLiveData()
    }

    /**
     *  open database
     */
    internal fun openDatabase(){
        countryManager.openDatabase()
    }

    /**
     *  close database
     */
    internal fun closeDatabase(){
        countryManager.closeDatabase()
    }
    /**
     * @param text : 搜索的国家或者区号
     */
    internal fun searchCountries(text: String) {
        val countries = countryManager.searchCountries(text)
        countriesLiveData.postValue(countries)
    }

    internal fun searchCountry(regionCode: String) {
        val country = countryManager.searchCountry(regionCode)
        searchSingleCountryLiveData.postValue(country)
    }

    internal fun getCountryByRegionCode(region: String?): CountryMobileAreaCodeInfo?{
        val country: CountryMobileAreaCodeInfo?
        country = if (TextUtils.isEmpty(region)) CountryManager.getInstance().defaultCountry else CountryManager.getInstance().getCountryByRegionCode(region)
        return country
    }

    /**
     * 按热门和首字母对国家分组
     *  @param hotTitle 热门国家标题
     *  @param allTitle 全部国家标题
     */
    internal fun allCountriesGroup(hotTitle: String, allTitle: String){

        //计算 A-Z 分组
        val allCountries = countryManager.allCountries()
        val hotCountries = countryManager.hotCountries()
        val group: MutableList<Any> = ArrayList()

        // 加入“热门分组”
        if (hotCountries.isNotEmpty()) {
            group.add(hotTitle)
            group.addAll(hotCountries)
        }
        // 国家按 首字母 分组
        val initialsKeys = sortedMapOf<String, MutableList<CountryMobileAreaCodeInfo>>()
        for (countryInfo in allCountries) {
            // A null initial becomes the empty key; the sorted map would put that key first, which
            // is why it is removed below and re-added at the end.
            val initials = CountryManager.getInstance().convertInitials(countryInfo.countryName) ?: ""
            var countries = initialsKeys[initials]
            if (countries == null) {
                countries = ArrayList()
                initialsKeys[initials] = countries
            }
            countries.add(countryInfo)
        }
        // “#” 分组，需要显示在最后
        val sharpCountries = initialsKeys.remove("")

        // 按“A-Z”的顺序加入到集合中
        for (entry in initialsKeys.entries) {
            // E.g. initial A for two countries and B for one gives header A, its two countries,
            // then header B and its country, after any hot block.
            group.add(entry.key)
            group.addAll(entry.value)
        }
        if (!sharpCountries.isNullOrEmpty()) {
            group.add("")
            group.addAll(sharpCountries)
        }
        countriesLiveData.postValue(group)
    }
}
