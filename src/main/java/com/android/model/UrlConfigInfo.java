package com.android.model;

import android.content.Context;
import android.text.TextUtils;
import android.util.Xml;

import com.android.network.resultdata.BaseResultData;
import com.android.util.Config;
import com.android.util.NetTools;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class UrlConfigInfo {

	private static UrlConfigInfo sInstance = null;
	static Object sLock = new Object();
	private HashMap<String,String> mUrlMap = null;

	private UrlConfigInfo(){
	}

	public static UrlConfigInfo getInstance(){
		if (null == sInstance) {
			synchronized (sLock) {
				if (null == sInstance) {
					sInstance = new UrlConfigInfo();
				}
			}
		}
		return sInstance;
	}

	private static long parseTime(Context c, String time){
		long nextTime = -1;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
		try {
			nextTime = sdf.parse(time).getTime();
		} catch (ParseException ex) {
			ex.printStackTrace();
		}
		return nextTime;
	}

    public static File getConfigFile(Context c){
        File file = null;
        if(null != c){
            File fileDir = c.getFilesDir();
            file = new File(fileDir, Config.CONFIG_FILE_NAME);
        }
        return file;
    }

	public static long getNextUpdateTime(Context c){
	    long ret = -1;
        File configFile = getConfigFile(c);
        if(!configFile.exists()){
            return ret;
        }
        InputStream is = null;
	    try{
            is = new FileInputStream(configFile);
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(is, "UTF-8");
            int eventType = parser.getEventType();
            String name;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                eventType = parser.next();
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        name = parser.getName();
                        if (name.equals("info")) {
                            // 只看第一个info节点
                            Map<String, String> attrMap = BaseResultData.getXmlAttributes(parser);
                            String type = attrMap.get("type");
                            if(null != type && type.equals("config")){
                                String error = attrMap.get("error");
                                if(null != error && error.equals("0")){
                                    String time = attrMap.get("nexttime");
                                    return parseTime(c, time);
                                }
                            }
                            return ret;
                        }
                        break;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if(null != is){
                try{
                    is.close();
                }catch (IOException io){
                    io.printStackTrace();
                }
            }
        }
        return ret;
	}

	public static boolean shouldUrlConfigUpdate(Context c){
        return false;
	}

	private boolean parseUrlFromFile(Context c){
		File configFile = getConfigFile(c);
		if(!configFile.exists()){
			return false;
		}
		InputStream is = null;
		try{
			is = new FileInputStream(configFile);
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(is, "UTF-8");
			int eventType = parser.getEventType();
			String name;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				eventType = parser.next();
				switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						name = parser.getName();
						if (name.equals("info")) {
							Map<String, String> attrMap = BaseResultData.getXmlAttributes(parser);
							String type = attrMap.get("type");
							if(null != type && type.equals("config")){
								String error = attrMap.get("error");
								if(null != error && error.equals("0")){
									// 配置正常，继续解析item
								}else{
									return false;
								}
							}else{
								return false;
							}
						}else if(name.equals("item")){
							if(null == mUrlMap){
								mUrlMap = new HashMap<String, String>();
							}
							Map<String, String> attrMap = BaseResultData.getXmlAttributes(parser);
							String key = attrMap.get("m");
							String value = attrMap.get("url");
							if(!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)){
								mUrlMap.put(key,value);
							}
						}
						break;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			mUrlMap = null;
			return false;
		} finally {
			if(null != is){
				try{
					is.close();
				}catch (IOException io){
					io.printStackTrace();
				}
			}
		}
		return true;
    }

	/**
	 * 根据命令获取对应的url，取不到时使用默认服务器地址
	 * */
	public synchronized String getUrlByCommand(Context c, String command){
		if (null == command) {
			return NetTools.getServerUrl();
		}

		String url = null;
		if(null == mUrlMap) {
			if(parseUrlFromFile(c)){
				url = null != mUrlMap ? mUrlMap.get(command) : null;
				if(TextUtils.isEmpty(url)){
					url = NetTools.getServerUrl();
				}

			}else {
				url = NetTools.getServerUrl();
			}
		}else{
			url =  mUrlMap.get(command);
			if(TextUtils.isEmpty(url)){
				url = NetTools.getServerUrl();
			}
		}

		return url;
	}
	
}
