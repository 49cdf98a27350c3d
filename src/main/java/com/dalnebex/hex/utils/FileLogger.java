/*
 * Appends timestamped text lines to a named file in the external storage root, and can render raw
 * bytes as escaped, line-wrapped text for those lines. Each write call opens the file in append
 * mode, adds one line and closes it again, so no stream is held between calls. The constructor
 * writes a three-line date banner at once, marking where each new logger instance starts.
 */
package com.dalnebex.hex.utils;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileLogger {
	
    /**
     * When false, write returns immediately, which also silences the constructor banner.
     */
    private static final boolean LOGGING_ENABLED = true;

	private String fileName;
	
	public FileLogger(String fname) {
		fileName = fname;
		write("=============================");
		write("Date:" + new Date().toGMTString());
		write("=============================");
	}
	
	public boolean isAsciiPrintable(char ch) {
	    return ch >= 32 && ch < 127;
	}
	
	/**
	 * Only the first bytes entries of buffer are read. Printable ASCII is copied as-is and
	 * anything else goes through encodeChar.
	 */
	public String toPrintable(byte buffer[], int bytes) {
        StringBuilder sb = new StringBuilder();     
        int lineStringLen = 0;
        for (int i = 0; i < bytes; i++) {
        	char ch = (char)buffer[i];
        	if (isAsciiPrintable(ch)) {
        		sb.append(ch);
        		++lineStringLen;
        	} else {
        		String escaped = encodeChar(ch);
				sb.append(escaped);
        		lineStringLen += escaped.length();
        	}
        	// The counter includes escape widths, so a newline is inserted once a line passes 100
        	// output characters. For example, 101 plain characters are followed by '\n'.
        	if (lineStringLen > 100) {
        		lineStringLen = 0;
        		sb.append('\n');
        	}
		}
		return sb.toString();
	}
	
	private String encodeChar(char ch) 
	{
		if (ch == '\n')
			return "\\n";
		
		if (ch == '\r')
			return "\\r";
		
		// A one-digit hex value is padded: a tab (9) becomes "\0x09".
		String hex = Integer.toHexString(ch);
		if (hex.length() == 1)
			hex = "0" + hex;
		
		return "\\0x" + hex;
	}
	

	public void write(String line) {
		if (!LOGGING_ENABLED)
			return;
		
		// The path is rebuilt on every call, so the file is recreated if it is deleted between
		// writes.
		File logFile = new File(Environment.getExternalStorageDirectory(), fileName);
		if (!logFile.exists()) {
			try {
				logFile.createNewFile();
			} catch (IOException exception) {
				Log.e("QSM", "Log error: "+exception.getMessage());
				return;
			}
		}
	
		try {
			// Passing true to FileWriter appends, so earlier lines are kept.
			BufferedWriter buf = new BufferedWriter(new FileWriter(logFile, true));
			buf.append(getTimestamp() + " " + line);
			buf.newLine();
			buf.close();
			
		} catch (IOException exception) {
			Log.e("QSM", "Log error: "+exception.getMessage());
		}
	}
	
	private String getTimestamp() {
	    // The pattern "k:m:s" gives the hour from 1 to 24 and minutes and seconds without zero
	    // padding, so a time can look like "9:5:7".
	    SimpleDateFormat sdf = new SimpleDateFormat("k:m:s", Locale.US);
	    return sdf.format(new Date());
	}
	
	

	
}
