/*
 * Looks up a country by its numeric ccLc id and splits its culture info at the first hyphen into a
 * lower-cased country code and language code. Both default to "xl" and "en" when the country, its
 * culture info or the hyphen is missing.
 */
package com.sonyericsson.insiderapp.utils;

import android.content.Context;

import com.sonyericsson.insiderapp.model.Country;
import com.sonyericsson.insiderapp.provider.InsiderContentAdpater;

public class CountryUtil {
	/**
	 * The result is ordered {cc, lc}. For example, culture info "US-EN" gives {"us", "en"}.
	 */
	public static String[] getCcLcStrings(Context context, Integer ccLc) {
		String cc = "xl";
		String lc = "en";
		InsiderContentAdpater insiderContentAdpater = new InsiderContentAdpater(context);
		Country country = insiderContentAdpater.findCountryByCcLc(ccLc);
		if (country != null && country.getCultureInfo() != null) {
			String cultureInfo = country.getCultureInfo();
			// Only the first hyphen splits the text, so "a-b-c" gives cc "a" and lc "b-c".
			int indexOf = cultureInfo.indexOf('-');
			if (indexOf > -1) {
				cc = cultureInfo.substring(0, indexOf).toLowerCase();
				lc = cultureInfo.substring(indexOf + 1, cultureInfo.length()).toLowerCase();
			}
		}
		String[] ccLcStrings = { cc, lc };
		return ccLcStrings;
	}

	public static String getCcLcString(Context context, Integer ccLc) {
		String cc = "xl";
		String lc = "en";
		InsiderContentAdpater insiderContentAdpater = new InsiderContentAdpater(context);
		Country country = insiderContentAdpater.findCountryByCcLc(ccLc);
		if (country != null && country.getCultureInfo() != null) {
			String cultureInfo = country.getCultureInfo();
			int indexOf = cultureInfo.indexOf('-');
			if (indexOf > -1) {
				cc = cultureInfo.substring(0, indexOf).toLowerCase();
				lc = cultureInfo.substring(indexOf + 1, cultureInfo.length()).toLowerCase();
			}
		}
		// The order here is the reverse of the array method's, language first. "US-EN" gives
		// "en-us", and the defaults give "en-xl".
		return lc + '-' + cc;
	}
}
