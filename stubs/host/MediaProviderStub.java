/*
 * Stand-in for the phone's system media provider (MediaStore.Audio), which the host lacks: it lists
 * the audio files of two folders, the phone's own (internal) and the SD card's (external), with the
 * columns QueryMusic reads. Durations are read from the files' WAV headers.
 */
package host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Arrays;

public class MediaProviderStub extends ContentProvider {
	public static File internalDir, externalDir;
	static final String[] COLUMNS = { MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE,
			MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DATA,
			MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.DISPLAY_NAME,
			MediaStore.Audio.Media.TITLE_KEY };

	@Override
	public boolean onCreate() {
		return true;
	}

	/** milliseconds of a PCM WAV file: data bytes / byte rate */
	static long duration(File f) {
		try (RandomAccessFile r = new RandomAccessFile(f, "r")) {
			r.seek(28);
			int rate = Integer.reverseBytes(r.readInt());
			return rate <= 0 ? 0 : (f.length() - 44) * 1000 / rate;
		} catch (Exception e) {
			return 0;
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
		File dir = uri.toString().contains("/internal/") ? internalDir : externalDir;
		MatrixCursor c = new MatrixCursor(COLUMNS);
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null)
			return c;
		Arrays.sort(files);
		int id = 1;
		for (File f : files) {
			String name = f.getName();
			String title = name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
			c.addRow(new Object[] { id++, title, "", "", f.getAbsolutePath(), duration(f), f.length(), name,
					title.toLowerCase() });
		}
		return c;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
