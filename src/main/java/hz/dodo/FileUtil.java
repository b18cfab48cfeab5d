/*
 * Static and instance helpers that check, read, write and delete files, logging failures instead
 * of throwing them. Text is stored as UTF-8, and the text write passes into the stream write. The
 * private and public variants resolve a name under the app's files directory before calling the
 * path-based read or write.
 */
package hz.dodo;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 文件读写
 */
public class FileUtil {

	/** 文件存在时返回它,否则返回 null */
	public static File isExists(String path) {
		try {
			File file = new File(path);
			if (file.exists())
				return file;
		} catch (Exception e) {
			Logger.e("FileUtil isExists() " + e.toString());
		}
		return null;
	}

	/** 最后修改时间,文件不存在时为 0 */
	public static long fileLastModify(String path) {
		File file = isExists(path);
		return file == null ? 0 : file.lastModified();
	}

	public static void delete(File file) {
		try {
			if (file != null && file.exists())
				file.delete();
		} catch (Exception e) {
			Logger.e("FileUtil delete() " + e.toString());
		}
	}

	/** 写文本,成功返回 0 */
	public int write(String text, String path) {
		try {
			byte[] b = text.getBytes("UTF-8");
			return write(new java.io.ByteArrayInputStream(b), b.length, path);
		} catch (Exception e) {
			Logger.e("FileUtil write() " + e.toString());
			return -1;
		}
	}

	/** 写流,len 为 -1 时写到流结束,成功返回 0 */
	public int write(InputStream in, int len, String path) {
		FileOutputStream out = null;
		try {
			File file = new File(path);
			// Creates missing parent directories so a path under an absent folder can still be
			// written.
			if (file.getParentFile() != null)
				file.getParentFile().mkdirs();
			out = new FileOutputStream(file);
			byte[] b = new byte[4096];
			int total = 0, n;
			// With len -1 it copies until the stream ends; otherwise it stops once at least len
			// bytes have been written.
			while ((len < 0 || total < len) && (n = in.read(b)) != -1) {
				out.write(b, 0, n);
				total += n;
			}
			return 0;
		} catch (Exception e) {
			Logger.e("FileUtil write() " + e.toString());
			return -1;
		} finally {
			try {
				if (out != null)
					out.close();
				// The input stream is closed here as well, so the caller must not reuse it; errors
				// on close are ignored.
				in.close();
			} catch (Exception e) {
			}
		}
	}

	/** 读文本,文件不存在时返回 null */
	public String read(String path) {
		if (isExists(path) == null)
			return null;
		try {
			return StrUtil.getString(new FileInputStream(path));
		} catch (Exception e) {
			Logger.e("FileUtil read() " + e.toString());
			return null;
		}
	}

	public String readPrivate(Context ctx, String name) {
		return read(new File(ctx.getFilesDir(), name).getAbsolutePath());
	}

	public void writePrivate(Context ctx, String name, String text) {
		write(text, new File(ctx.getFilesDir(), name).getAbsolutePath());
	}

	/** 其它应用可读 */
	public void writePublic(Context ctx, String name, String text) {
		File file = new File(ctx.getFilesDir(), name);
		write(text, file.getAbsolutePath());
		// Passing false for ownerOnly makes the file readable by all, not only by this app.
		file.setReadable(true, false);
	}
}
