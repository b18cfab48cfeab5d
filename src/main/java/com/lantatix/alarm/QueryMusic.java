/*
 * Builds the list of alarm tones as maps keyed "musicId", "musicTitle", "musicFileUrl" and
 * "music_file_time". scanAllAudioFiles starts with three tones bundled as raw resources, then adds
 * internal-storage MediaStore audio. scanSDAudioFiles reads external-storage MediaStore audio, or
 * returns an empty list with a toast when storage is not mounted. Both methods reuse the cursor
 * and map fields, replacing them on every call. The activity passed in supplies the content
 * resolver, the package name for resource URIs and the toast context.
 */
package com.lantatix.alarm;

import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

public class QueryMusic {
	Context ctx;
	Cursor cursor;
	AlarmActivity aa;
	/**
	 * ctx and aa end up as the same activity: ctx is used for queries, aa for the package name and
	 * the toast.
	 */
	public QueryMusic(AlarmActivity a) {
		if (ctx == null) {
			this.ctx = a;
			aa = a;
		}
	}

	/**
	 * Reassigned before each entry, so every list element is a separate map even though one field
	 * holds them.
	 */
	HashMap<String, Object> map;

	public ArrayList<HashMap<String, Object>> scanAllAudioFiles() {
		ArrayList<HashMap<String, Object>> mylist = new ArrayList<HashMap<String, Object>>();

		// A null projection returns all columns, so each getColumnIndexOrThrow below finds its
		// column; rows come back ordered by TITLE_KEY.
		cursor = ctx.getContentResolver().query(
				MediaStore.Audio.Media.INTERNAL_CONTENT_URI, null, null, null,
				MediaStore.Audio.Media.TITLE_KEY);
		// Bundled tones always come first and carry a null musicId, unlike MediaStore rows; their
		// durations are fixed millisecond values.
		map = new HashMap<String, Object>();
		map.put("musicId", null);
		map.put("musicTitle", "铃声一");
		map.put("musicFileUrl", "android.resource://" + aa.getApplicationContext().getPackageName()+"/"+ R.raw.soft);
		map.put("music_file_time", 6000);
		mylist.add(map);	
		
		map = new HashMap<String, Object>();
		map.put("musicId", null);
		map.put("musicTitle", "铃声二");
		map.put("musicFileUrl", "android.resource://" + aa.getApplicationContext().getPackageName()+"/"+ R.raw.classic);
		map.put("music_file_time", 3000);
		mylist.add(map);	
		
		map = new HashMap<String, Object>();
		map.put("musicId", null);
		map.put("musicTitle", "铃声三");
		map.put("musicFileUrl", "android.resource://" + aa.getApplicationContext().getPackageName()+"/"+ R.raw.accelerate);
		map.put("music_file_time", 3000);
		mylist.add(map);	
		
		// moveToFirst is false for an empty result, in which case the list holds only the three
		// bundled tones.
		if (cursor.moveToFirst()) {
			while (!cursor.isAfterLast()) {

				int musicId = cursor.getInt(cursor
						.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
				String musicTitle = cursor.getString(cursor
						.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));
				@SuppressWarnings("unused")
				String musicCategory = cursor.getString(cursor
						.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM));
				@SuppressWarnings("unused")
				String musicAuthor = cursor.getString(cursor
						.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
				String musicFileUrl = cursor.getString(cursor
						.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
				int music_file_time = cursor.getInt(cursor
						.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));

				@SuppressWarnings("unused")
				Long music_file_size = cursor.getLong(cursor
						.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE));

				// Duration is in milliseconds and the test is strict: a 3000 ms sound is dropped,
				// a 3001 ms one is kept.
				if (music_file_time > 3000) {
					map = new HashMap<String, Object>();
					map.put("musicId", musicId);
					map.put("musicTitle", musicTitle);
					map.put("musicFileUrl", musicFileUrl);
					map.put("music_file_time", music_file_time);
					mylist.add(map);
				}
				cursor.moveToNext();
			}
		}
		cursor.close();
		return mylist;
	}

	public ArrayList<HashMap<String, Object>> scanSDAudioFiles() {
		ArrayList<HashMap<String, Object>> mySDlist;
		// Without mounted storage no query runs, and the caller gets an empty list rather than
		// null.
		if (!sdCardIsExists()) {
			Toast.makeText(aa,
					"SD卡被拔出或开启USB大容量存储模式,部分功能无法使用",
					Toast.LENGTH_LONG).show();
			mySDlist = new ArrayList<HashMap<String, Object>>();
		} else {
			mySDlist = new ArrayList<HashMap<String, Object>>();
			cursor = ctx.getContentResolver().query(
					MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null,
					null, MediaStore.Audio.Media.TITLE_KEY);
			if (cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					int musicId = cursor.getInt(cursor
							.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
					String musicTitle;
					musicTitle = cursor.getString(cursor
							.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));
					// A blank or whitespace-only title falls back to the file's display name.
					if (musicTitle.trim().equals("")) {
						musicTitle = cursor
								.getString(cursor
										.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME));
					}
					@SuppressWarnings("unused")
					String musicCategory = cursor
							.getString(cursor
									.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM));
					@SuppressWarnings("unused")
					String musicAuthor = cursor.getString(cursor
							.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
					String musicFileUrl = cursor
							.getString(cursor
									.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
					int music_file_time = cursor
							.getInt(cursor
									.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
					Long music_file_size = cursor.getLong(cursor
							.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE));
					// Filters by size, not duration: 800 * 1024 = 819200 bytes, and files at or
					// below that are skipped; the duration is still stored.
					if (music_file_size > 800 * 1024) {
						map = new HashMap<String, Object>();
						map.put("musicId", musicId);
						map.put("musicTitle", musicTitle);
						map.put("musicFileUrl", musicFileUrl);
						map.put("music_file_time", music_file_time);
						mySDlist.add(map);
					}
					cursor.moveToNext();
				}
			}
			cursor.close();
		}
		return mySDlist;
	}

	/**
	 * Only MEDIA_MOUNTED counts, so storage that is mounted read-only is treated as absent.
	 */
	private static boolean sdCardIsExists() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}
}
