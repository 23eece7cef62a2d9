/*
 * Finds the app's distribution channel from the name of an entry inside its own APK and keeps the
 * result in a static field. The first call opens the archive at appinfo.sourceDir and scans it.
 * Later calls return the cached value without scanning again.
 */
package cn.solleza.foundation.channel;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import cn.solleza.foundation.log.Logger;

import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ChannelUtil {
	
	/**
	 * Null until the first call finishes. From then on it holds either the name that was found or
	 * the fallback, which makes the isEmpty check at the top return early.
	 */
	private static String channelName = null;
	
	public static String getChannel(Context context){
		if(!org.apache.commons.lang3.StringUtils.isEmpty(channelName)){
			return channelName;
		}
		
		// 从apk包中获取 
		ApplicationInfo appinfo = context.getApplicationInfo();
		String sourceDir = appinfo.sourceDir;
		
		ZipFile zipfile = null;
	    try {
	        zipfile = new ZipFile(sourceDir);
	        Enumeration<?> entries = zipfile.entries();
	        while (entries.hasMoreElements()) {
	            ZipEntry entry = ((ZipEntry) entries.nextElement());
	            String entryName = entry.getName();
	            // The match is by substring and the first matching entry wins. For example, an
	            // entry named META-INF/channel_abc gives abc.
	            if (entryName.contains("META-INF/channel_")) {
	                channelName = entryName.replace("META-INF/channel_", "");
	                break;
	            }
	        }
	    } catch (Exception e) {
	        Logger.error("getApkInfo", "fail", e);
	    } finally {
	        if (zipfile != null) {
	            try {
	                zipfile.close();
	            } catch (Exception e) {
	            	Logger.error("getApkInfo", "fail", e);
	            }
	        }
	    }
	    
	    // Covers three cases: no entry matched, reading the archive failed, or an entry was named
	    // exactly META-INF/channel_ and left an empty string.
	    if(org.apache.commons.lang3.StringUtils.isEmpty(channelName)){
	    	channelName = "officialSite";
	    }
		
		return channelName;
	}
}
