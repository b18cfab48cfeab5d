/*
 * Keeps one process-wide instance that holds the application context and a map from resource id to
 * decoded bitmap, so each id is decoded on first request and then served from the map.
 */
package hz.dodo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.HashMap;

/**
 * 图片缓存,每张图只解码一次
 */
public class ImgMng {
	static ImgMng mThis;
	Context ctx;
	HashMap<Integer, Bitmap> cache = new HashMap<Integer, Bitmap>();

	public static ImgMng getInstance(Context ctx) {
		if (mThis == null)
			mThis = new ImgMng(ctx.getApplicationContext());
		return mThis;
	}

	ImgMng(Context ctx) {
		this.ctx = ctx;
	}

	public Bitmap getBmId(int resId) {
		Bitmap bm = cache.get(resId);
		if (bm == null) {
			bm = BitmapFactory.decodeResource(ctx.getResources(), resId);
			cache.put(resId, bm);
		}
		return bm;
	}
}
