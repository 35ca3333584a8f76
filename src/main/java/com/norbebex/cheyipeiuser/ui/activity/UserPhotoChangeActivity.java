/*
 * Lets the user pick a new avatar from the camera or the gallery, crop it, preview it and upload
 * it as a Base64 string. Tapping the avatar area asks for storage permission on API 23 and above,
 * then a bottom dialog starts either a capture to a fixed temp file or a gallery pick.
 * onActivityResult chains those results into ClipImageActivity and, on the crop result, decodes
 * the image into user_photo_base64_str, the state that unlocks the commit button. A successful
 * upload stores the new image in UserConstants, returns it to the caller with result code 100 and
 * closes the screen.
 */
package com.norbebex.cheyipeiuser.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.norbebex.cheyipeiuser.config.UserConstants;
import com.norbebex.cheyipeiuser.ui.R;
import com.norbebex.cheyipeiuser.ui.base.BaseActivity;
import com.norbebex.cheyipeiuser.ui.base.CheyiRequestCallBack;
import com.norbebex.cheyipeiuser.utils.CommonTools;
import com.norbebex.cheyipeiuser.utils.FileUtils;
import com.norbebex.cheyipeiuser.utils.ImageSetter;
import com.norbebex.cheyipeiuser.utils.LoadingDialog;
import com.norbebex.cheyipeiuser.utils.MakeUrls;
import com.norbebex.cheyipeiuser.utils.ScreenUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;

public class UserPhotoChangeActivity extends BaseActivity implements OnClickListener {

	@ViewInject(R.id.photo_commit_btn)
	private Button photo_commit_btn;
	private ImageView user_photo_changed_im;
	private ImageView user_camera_ib;
	private RelativeLayout user_photo_changed_rl;
	/**
	 * Stays empty until a crop result has been decoded; commitClick refuses to upload while it is
	 * empty.
	 */
	private String user_photo_base64_str = "";
	private Bitmap photo;
	private File file;
	private boolean isPostPhoto = false;

	/**
	 * Request codes that onActivityResult routes on: gallery pick, camera capture and the crop
	 * screen's result.
	 */
	private final int START_ALBUM_REQUESTCODE = 1;
	private final int CAMERA_WITH_DATA = 2;
	private final int CROP_RESULT_CODE = 3;
	private Uri imageUri;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_photo_change_ui);
		ViewUtils.inject(UserPhotoChangeActivity.this);
		initViews();

	}

	@OnClick(R.id.photo_commit_btn)
	private void commitClick(View view) {
		Log.e("commit_btn",user_photo_base64_str);
		// There is nothing to upload until the crop result has filled the Base64 string, so the
		// user is prompted to tap the avatar.
		if(user_photo_base64_str.equals("")){
			CommonTools.showShortToast(UserPhotoChangeActivity.this, "请点击头像选择拍照或者相册.");
		}else{
			JSONObject json = new JSONObject();
			try {
				json.put("code", "uploadImage");
				json.put("deviceNo",CommonTools.getDeviceId(UserPhotoChangeActivity.this));
				json.put("userId", UserConstants.USER_LOGIN_ONLY_ID);
				json.put("avatorFileName", "cheyi_pic.png");
				json.put("photoType", "AVATOR");
				json.put("avatorFileStr", user_photo_base64_str);
				// Concatenating with an empty string yields the object's JSON text, which is
				// posted with the loading message.
				makeJsonRequest(UserPhotoChangeActivity.this, json + "", "上传中,请稍后...", 0);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

		}
	}

	public void initViews() {
		user_photo_changed_im = (ImageView) findViewById(R.id.user_photo_changed_im);
		user_camera_ib = (ImageView) findViewById(R.id.user_camera_ib);
		user_photo_changed_rl = (RelativeLayout) findViewById(R.id.user_photo_changed_rl);
		// The stored path is compared with the literal text "null", so the current avatar loads
		// unless that marker is stored.
		if (!UserConstants.user_photo_path.equals("null")){
			ImageSetter.loadImage(UserConstants.user_photo_path, user_photo_changed_im);
		}
		user_photo_changed_rl.setOnClickListener(this);

		setTopTitle("头像设置", "ceshi", false);
		ViewGroup.LayoutParams params = user_photo_changed_rl.getLayoutParams();
		// Both views are square and sized from the screen width: with SCREEN_WIDTH 1080 the avatar
		// area is 1080 * 2 / 5 = 432 px and the camera icon 1080 / 12 = 90 px.
		params.height = UserConstants.SCREEN_WIDTH * 2 /5;
		params.width = UserConstants.SCREEN_WIDTH * 2 /5;
		user_photo_changed_rl.setLayoutParams(params);
		ViewGroup.LayoutParams cameraParams = user_camera_ib.getLayoutParams();
		cameraParams.height = UserConstants.SCREEN_WIDTH * 1 /12;
		cameraParams.width = UserConstants.SCREEN_WIDTH * 1 /12;
		user_camera_ib.setLayoutParams(cameraParams);
	}

	/** 头像更换提示 **/
	public void photoSucceedDialog(Context context){
		// Builds a bottom dialog offering camera, gallery or cancel, and each button dismisses it
		// first. The width is the full screen and the height a quarter, so a screen 1920 px tall
		// gives 480 px.
		View mview = LayoutInflater.from(context).inflate(R.layout.photo_changed_tip, null);
		Dialog dialog = new Dialog(context, R.style.succeedDialog);
		dialog.setContentView(mview);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.BOTTOM);
		lp.width = ScreenUtils.getScreenWidth(context) * 10 / 10;
		lp.height = ScreenUtils.getScreenHeight(context) / 4;
		dialogWindow.setAttributes(lp);
		Button dialog_take_photo = (Button) mview.findViewById(R.id.photo_changed_tip_one);
		dialog_take_photo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(dialog != null){
					dialog.dismiss();
				}
				cropFromTake();
			}
		});
		Button dialog_get_photo = (Button) mview.findViewById(R.id.photo_changed_tip_two);
		dialog_get_photo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(dialog != null){
					dialog.dismiss();
				}
				cropFromGallery();
			}
		});
		Button dialog_cancel_btn = (Button) mview.findViewById(R.id.photo_changed_tip_cancel);
		dialog_cancel_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(dialog != null){
					dialog.dismiss();
				}
			}
		});
		dialog.show();
	}

	private void cropFromGallery(){
		try {
			// The gallery pick is answered with START_ALBUM_REQUESTCODE, and onActivityResult
			// turns the returned URI into a file path before cropping.
			Intent intent = new Intent("android.intent.action.PICK", null);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(intent, START_ALBUM_REQUESTCODE);
		} catch (Exception e2) {
			e2.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are ignored at every step, so the flow stops and the previous preview
		// and Base64 string stay.
		if (resultCode == RESULT_OK) {
			Log.e("onresult",resultCode+":RESULT_OK"+requestCode+":requestCode");
			switch (requestCode) {
				case START_ALBUM_REQUESTCODE:    // 从相册取
					Log.e("onresult","1:START_ALBUM_REQUESTCODE:"+getFilePath(data.getData()));
					// getFilePath returns null when the URI cannot be resolved, and that null is
					// passed on to the crop screen.
					startCropImageActivity(getFilePath(data.getData()));
					break;

				case CAMERA_WITH_DATA:    // 拍照后直接剪裁
					Log.e("onresult","2:CAMERA_WITH_DATA:"+Environment.getExternalStorageDirectory()+"/clip_temp.jpg");
					// The camera wrote its output to the path set in cropFromTake, so this fixed
					// file is the one cropped.
					startCropImageActivity(Environment.getExternalStorageDirectory()+"/clip_temp.jpg");
					break;
				case CROP_RESULT_CODE:
					// The crop screen returns its output file path in the crop_image extra. The
					// decoded bitmap drives the preview, the Base64 upload string and a local
					// copy, and the stream is closed by try-with-resources.
					String path = data.getStringExtra("crop_image");
					photo = BitmapFactory.decodeFile(path);
					file = new File(path);
					Log.e("onresult","3:CROP_RESULT_CODE");
					try (InputStream in = getContentResolver().openInputStream(Uri.fromFile(file))) {
						Bitmap bitmap = BitmapFactory.decodeStream(in);
							user_photo_changed_im.setImageDrawable(new BitmapDrawable(bitmap));
							user_photo_base64_str = CommonTools.Bitmap2StrByBase64(bitmap);
							saveMyBitmap("zzl1.png", bitmap);
					} catch (Exception e) {
						e.printStackTrace();
					}

					break;
			}
		}
	}
	public void saveMyBitmap(String bitName,Bitmap mBitmap) throws IOException {
		// Writes the bitmap as a PNG into a cheyi folder on external storage and creates the
		// folder if needed; errors are caught and logged, so callers never receive the declared
		// IOException.
		File file = new File(Environment.getExternalStorageDirectory().getPath()+"/cheyi/");
		try {
			if (!file.exists()) {
				file.mkdirs();
			}
			File bitmapFile = new File(file, bitName) ;
			FileOutputStream fOut = null;
			fOut = new FileOutputStream(bitmapFile);
			mBitmap.compress(Bitmap.CompressFormat.PNG,50, fOut);
			fOut.flush();
			fOut.close();
			Log.e("saveMyBitmap",bitmapFile.getPath()+"");
			// The cast applies before the integer division, so the warning appears only at 3 MiB
			// or more: 2.9 MiB gives 2 and no toast, 3145728 bytes gives 3. The toast blocks
			// nothing.
			if((int) bitmapFile.length() / 1048576 > 2){
				Toast.makeText(this,"图片大小不在范围内",Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.user_photo_changed_rl:
			// On API 23 and above the dialog opens only after WRITE_EXTERNAL_STORAGE is granted,
			// because capture, cropping and saveMyBitmap use external storage; a denial does
			// nothing.
			if (Build.VERSION.SDK_INT>=23){
				RxPermissions.getInstance(this)
						.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
						.subscribe(new Action1<Boolean>() {
							@Override
							public void call(Boolean aBoolean) {
								if (aBoolean){
									photoSucceedDialog(UserPhotoChangeActivity.this);
								}
							}
						});
			}else{
				photoSucceedDialog(UserPhotoChangeActivity.this);
			}
			break;
		default:
			break;
		}
	}
	/**
	 * 调用图片剪辑程序
	 */
	private void startCropImageActivity(String path) {
		ClipImageActivity.startActivity(UserPhotoChangeActivity.this, path, CROP_RESULT_CODE);
	}
	/**
	 * 根据内容uri得到实际的文件路径
	 * */
	public String getFilePath(Uri mUri) {
		String filePath = null;
		try {
			// File URIs give their path directly. Content URIs use the MediaStore DATA column,
			// prefixed with the SD card path when it is missing and storage is mounted. Any
			// exception yields null.
			if (mUri.getScheme().equals("file")) {
				filePath = mUri.getPath();
			} else {
				if (getFilePathByUri(mUri).contains(FileUtils.getSDCardPath())) {
					filePath = getFilePathByUri(mUri);
				} else {
					if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
						filePath = FileUtils.getSDCardPath() + "/" + getFilePathByUri(mUri);
					} else {
						filePath = getFilePathByUri(mUri);
					}
				}
			}
		} catch (Exception e) {
		}
		return filePath;
	}

	/**
	 * 根据URI查文件路径
	 * @throws FileNotFoundException
	 * */
	private String getFilePathByUri(Uri mUri) throws FileNotFoundException {
		// Returns the data column of the first row.
		try (Cursor cursor = getContentResolver().query(mUri, null, null, null, null)) {
			// Reads the DATA column of the first row; a missing column throws, and getFilePath
			// turns that into null.
			cursor.moveToFirst();
			return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
		}
	}
	/**
	 * 拍照剪裁
	 */
	private void cropFromTake() {
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		// The camera writes the full-size photo to clip_temp.jpg in the external storage root, the
		// same path onActivityResult later crops.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "clip_temp.jpg")));
		startActivityForResult(intent, CAMERA_WITH_DATA);
	}

	public void makeJsonRequest(Context context, String jsonString, String msg, final int flag){
		// Shows a loading dialog before posting; both callbacks then send message 1 to
		// baseHandler.
		this.dialog = new LoadingDialog(UserPhotoChangeActivity.this);
		this.dialog.show();
		RequestParams params = new RequestParams();
		StringEntity entity = null;
		try {
			entity = new StringEntity(jsonString,
					"utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		entity.setContentEncoding("UTF-8");
		entity.setContentType("application/json");
		params.setBodyEntity(entity);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST,
				MakeUrls.makeCodeUrl(), params, new CheyiRequestCallBack<String>(context, msg) {
					@Override
					public void onFailure(HttpException exception, String msg) {
						super.onFailure(exception, msg);
						baseHandler.sendEmptyMessage(1);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);
						baseHandler.sendEmptyMessage(1);
						try {
							// The response must be JSON with msg and ret, and msg is shown first.
							// Only when ret is true are the global avatar fields updated and the
							// Base64 string returned under user_photo_base64_str with result code
							// 100; a false ret keeps the screen open for another try.
							JSONObject json = new JSONObject(responseInfo.result);
							CommonTools.showShortToast(UserPhotoChangeActivity.this, json.getString("msg"));
							if (json.getBoolean("ret")){
								isPostPhoto = true;
								UserConstants.user_photo_base64_str = user_photo_base64_str;
								UserConstants.user_photo_path = json.getString("imgUrl");
								Intent intent = new Intent();
								Bundle b = new Bundle();
								b.putString("user_photo_base64_str",user_photo_base64_str);
								intent.putExtras(b);
								setResult(100, intent);
								UserPhotoChangeActivity.this.finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
}
