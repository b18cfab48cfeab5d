/*
 * Fills htHdy with holiday values keyed by "year-month-day", from text cached in preferences or
 * fetched over HTTP. getHoliday decodes the cached text for a year. It requests version year_0
 * when nothing valid is cached, and otherwise sends the cached bracketed version. The callback
 * decodes a good reply, which also caches it. On an "NA" reply or a network error, it only copies
 * the bundled holidayInfo.txt asset into a local ".holiday" file.
 */
package com.lantatix.alarm;

import android.content.Context;

import hz.dodo.FileUtil;
import hz.dodo.Logger;
import hz.dodo.RC_GET;
import hz.dodo.RC_GET.NetGetCallBack;
import hz.dodo.SPUtil;
import hz.dodo.StrUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

public class Holiday {
	Context ctx;
	String str;
	String hdyv;
	Hashtable<String, Integer> htHdy=new Hashtable<String, Integer>();
	FileUtil fileUtil=new FileUtil();
	public Holiday(Context ctx){
		this.ctx=ctx;
		
	}

	NetGetCallBack getCallBack=new NetGetCallBack() {
		@Override
		public void recGetRes(InputStream is, int len, String tag1, String tag2) {
			if("holiday".equals(tag1)){
				str=StrUtil.getString(is).trim();
				if(str==null||"NA".equals(str)){
					try {
						// The fallback writes the asset text to disk but does not parse it, so
						// htHdy stays unchanged.
						String str=StrUtil.getString(ctx.getAssets().open("holidayInfo.txt"));
						String localPath= AlarmUtil.getFilePath(ctx) + ".holiday";
						Logger.i("服务器获取工作日数据失败,读取本地数据成功!!!"+str);
						fileUtil.write(str, localPath);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}else{
					decodeHoliday(str);
					Logger.i("连接成功，获取数据成功!!!"+str);
				}
			}
		}
		
		@Override
		public void recGetErr(String errStr, String tag1, String tag2) {
			
			try {
				String str=StrUtil.getString(ctx.getAssets().open("holidayInfo.txt"));
				String localPath= AlarmUtil.getFilePath(ctx) + ".holiday";
				Logger.i("服务器获取工作日数据失败,读取本地数据成功!!!"+str);
				fileUtil.write(str, localPath);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * The ctx and getCallBack parameters shadow the fields, so the caller picks the callback that
	 * gets the reply.
	 */
	void getHoliday(Context ctx,NetGetCallBack getCallBack,int year){
		String hdyv=decodeHoliday(SPUtil.getString(ctx,"com.lantatix.alarm","holiday"+year,null));
		Logger.i("hdyv::"+hdyv);
		if(hdyv==null){
			new RC_GET(getCallBack, "http://calendar.example/calendar?v="+year+"_0", "holiday", "");
			Logger.i("RC_GET：："+"hdyv::"+hdyv);
		}else{
			new RC_GET(getCallBack, "http://calendar.example/calendar?v="+hdyv, "holiday", "");
			Logger.i("RC_GET：："+"hdyv::"+hdyv);
		}
	}
	/**
	 * Returns the bracketed version, or null for null, empty or "NA" input and for malformed
	 * input. For example, "[15_3]5#1,1;2,0" gives keys "15-5-1"→1 and "15-5-2"→0 and returns
	 * "15_3".
	 */
	String decodeHoliday(String hdy){
		if(hdy!=null&&hdy.length()>0){
			String txt=hdy.trim();
			if("NA".equals(txt)){
				hdy=null;
			}else{
				int vl=txt.indexOf("[");
				int vr=txt.indexOf("]");
				// Text must follow the ']' character. A bare version is rejected and is neither
				// cached nor parsed.
				if(vl>=0&&vr>vl&&vr+1<txt.length()){
					hdy=txt.substring(vl+1, vr);
					String year,month,days[];
					if(hdy.indexOf("_")>0){
						year=hdy.substring(0, hdy.indexOf("_"));	
					}else{
						hdy=null;
						return hdy;
					}
					// The full trimmed text is stored under its year before parsing, so a later
					// getHoliday can recover its version.
					SPUtil.saveString(ctx, "com.lantatix.alarm", "holiday"+year, txt);
					String[] days_=txt.substring(vr+1).split("&");
					for(int i=0;i<days_.length;i++){
						// Groups without '#' are skipped, and so are day pairs without exactly two
						// fields. A value that is not an integer is logged and skipped, and
						// repeated keys overwrite.
						int sep=days_[i].indexOf("#");
						if(sep<0){
							continue;
						}
						month=days_[i].substring(0,sep);
						days=days_[i].substring(sep+1).split(";");
						for(int j=0;j<days.length;j++){
							String[] ds=days[j].split(",");
							if(ds.length==2){
								try{
									htHdy.put(year+"-"+month+"-"+ds[0],Integer.parseInt(ds[1]));
								}catch (Exception e) {
									Logger.e("decodeHoliday() "+e.toString());
								}
							}
						}
					}
				}else 
					hdy=null;
			}
		}else 
			hdy=null;
		return hdy;
	}
}
