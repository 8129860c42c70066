/*
 * Fills the application's date template by replacing ##DAY##, ##MONTH## and ##YEAR## with fields
 * of the given date.
 */
package com.sonyericsson.insiderapp.utils;

import com.sonyericsson.insiderapp.GlobalContext;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DateFormat {

	public static String format(Date date) {
		String application_dateformat = GlobalContext.INSTANCE.getApplicationStrings()
		        .getMessages().getDateformat();
		Calendar cal = GregorianCalendar.getInstance();
		// A null date leaves the calendar at the current time.
		if (date != null) {
			cal.setTime(date);
		}
		// Calendar.MONTH counts from zero, so index 2 becomes "03" after adding one and padding to
		// two digits. The year is not padded.
		String month = "" + (cal.get(Calendar.MONTH) + 1);
		if (month.length() < 2) {
			month = "0" + month;
		}

		String dayofmonth = "" + cal.get(Calendar.DAY_OF_MONTH);
		if (dayofmonth.length() < 2) {
			dayofmonth = "0" + dayofmonth;
		}

		// replaceAll takes a regex, but '#' and letters are literal, so each marker is replaced
		// everywhere it appears.
		application_dateformat = application_dateformat.replaceAll(
				"##DAY##", dayofmonth).replaceAll("##MONTH##",
				month);

		application_dateformat = application_dateformat.replaceAll(
				"##YEAR##", cal.get(Calendar.YEAR) + "");
		
		return application_dateformat;
	}
}
