/*
 * Helpers for choosing a font size class from the length of a string, and for passing localized
 * text through Arabic reshaping when the common settings enable it.
 */
package com.dalnebex.hex.utils;

import android.content.Context;

import com.dalnebex.hex.HexApp;
import com.dalnebex.hex.HexGameTextureStorage;

public class FontUtils {	  
    
	public static HexGameTextureStorage.FontType getFontType (
    		String str, 
    		HexGameTextureStorage.FontType defaultType, 
    		Object ... params)
    {
    	// params alternates an Integer minimum length with a FontType. The first pair whose
    	// minimum is at most str.length() wins, so pairs should be listed from largest minimum to
    	// smallest. For example, with (10, A, 5, B) a 7-character string gets B. An odd trailing
    	// element is ignored.
    	for (int i=0; i < params.length/2; i++)
    	{
    		int sizeMin = (Integer)params[i*2];
    		if (str.length() >= sizeMin)
    			return (HexGameTextureStorage.FontType)params[i*2+1];
    	}
    	return defaultType;
    }
    
    public static String getLocalizedString(String localizedString) {
    	// The flag is read again on every call, so a settings change takes effect immediately.
    	boolean arabicHack = HexApp.getApp().getConfigurator().getCommonSettings().useArabicResharper;
        return arabicHack ? ArabicUtilities.reshapeSentence(localizedString) : localizedString;
    }
	
    public static String getLocalizedString(Context context, int resId) {
    	boolean arabicHack = HexApp.getApp().getConfigurator().getCommonSettings().useArabicResharper;
        return arabicHack ? ArabicUtilities.reshapeSentence(context.getString(resId)) : context.getString(resId);
    }
}
