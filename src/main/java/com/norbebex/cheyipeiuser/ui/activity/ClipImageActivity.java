/*
 * Crops a picture file to its largest centred square. startActivity passes the path in, and
 * onCreate decodes and shows the picture. onClick either saves the square as a JPEG in the cache
 * directory and returns its path under RESULT_PATH, or just closes.
 */
package com.norbebex.cheyipeiuser.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.norbebex.cheyipeiuser.ui.R;
import com.norbebex.cheyipeiuser.utils.CommonTools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 裁剪图片：取图片中间最大的正方形，保存后以 "crop_image" 返回文件路径
 */
public class ClipImageActivity extends Activity implements View.OnClickListener {
	public static final String RESULT_PATH = "crop_image";
	private static final String KEY = "path";
	private Bitmap bitmap;

	public static void startActivity(Activity activity, String path, int code) {
		Intent intent = new Intent(activity, ClipImageActivity.class);
		intent.putExtra(KEY, path);
		activity.startActivityForResult(intent, code);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_crop_image_layout);
		bitmap = BitmapFactory.decodeFile(getIntent().getStringExtra(KEY));
		// An unreadable file closes the page with a message before the buttons are wired, so
		// onClick never runs with a null bitmap.
		if (bitmap == null) {
			CommonTools.showShortToast(this, "图片读取失败");
			finish();
			return;
		}
		((ImageView) findViewById(R.id.clipImageLayout)).setImageBitmap(bitmap);
		findViewById(R.id.okBtn).setOnClickListener(this);
		findViewById(R.id.cancleBtn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.okBtn) {
			// Example: an 800×600 picture gives size 600 and offsets (100, 0), keeping the middle
			// 600×600.
			int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
			Bitmap clip = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2, (bitmap.getHeight() - size) / 2, size, size);
			// The time-stamped name puts each crop in a new file.
			File file = new File(getCacheDir(), "clip_" + System.currentTimeMillis() + ".jpg");
			try {
				FileOutputStream out = new FileOutputStream(file);
				clip.compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.close();
				setResult(RESULT_OK, new Intent().putExtra(RESULT_PATH, file.getPath()));
			} catch (IOException e) {
				CommonTools.showShortToast(this, "图片保存失败");
			}
		}
		// Both buttons end here; without a RESULT_OK result, as on cancel or a failed save, the
		// caller receives RESULT_CANCELED.
		finish();
	}
}
