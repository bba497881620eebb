/*
 * Decides that a network fetch is needed whenever the cache file's last-modified time falls on a
 * different calendar day than now, in the default time zone.
 */
package com.android.network.engine.cachestrategy;

import java.io.File;
import java.util.Calendar;

public class CacheByDayStrategy extends CacheStrategy {
	public CacheByDayStrategy() {
		super(true);
	}

	public CacheByDayStrategy(String cmd) {
		super(true, cmd);
	}

	@Override
	public boolean isNeedToDoNetWork() {
		Calendar currentCal = Calendar.getInstance();
		int currentYear = currentCal.get(Calendar.YEAR);
		int currentMonth = currentCal.get(Calendar.MONTH);
		int currentDay = currentCal.get(Calendar.DATE);
		
		File cacheFile = getCacheFile();
		// This aliases currentCal rather than copying it, which works only because the current
		// year, month and day were read above before the time is overwritten.
		Calendar fileCal = currentCal;
		// A missing cache file reports lastModified 0, a 1970 date, so it always triggers a fetch.
		fileCal.setTimeInMillis(cacheFile.lastModified());
		int fileYear = fileCal.get(Calendar.YEAR);
		int fileMonth = fileCal.get(Calendar.MONTH);
		int fileDay = fileCal.get(Calendar.DATE);
		
		if ((currentYear != fileYear) || (currentMonth != fileMonth) || (currentDay != fileDay))
			return true;
		else return false;
	}
	
}
