/*
 * Lets the user choose a photo for each of two ID-card images (zm and fm) from the camera or the
 * gallery, crop it, preview it, and post the zm image to the server as a Base64 JSON field. The
 * isZm and isFm flags, set by the two image click handlers, carry through the permission request,
 * the source dialog, the camera or gallery result and the crop result. At each of those steps they
 * decide which ImageView, temp file, saved PNG and Base64 string is used. Button visibility, tip
 * text and previews follow the shared UserConstants fields (IS_ID_CARD_APPROVE,
 * USER_IDENTIFY_SIDSTATUS, the stored image URLs and the Base64 strings). onResume reads these
 * fields, and a successful upload rewrites them before the activity finishes.
 */
package com.norbebex.cheyipeiuser.ui.activity;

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
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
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

/*
 * 用户身份证认证
 */
public class UserIdCardApproveActivity extends BaseActivity {


    /**
     * Injected by ViewUtils.inject in onCreate, so these view fields stay null until that call has
     * run.
     */
    @ViewInject(R.id.idcard_zm_im)
    private ImageView idcard_zm_im;

    @ViewInject(R.id.idcard_fm_im)
    private ImageView idcard_fm_im;

    @ViewInject(R.id.idcard_approve_tip)
    private TextView idcard_approve_tip;

    @ViewInject(R.id.idcard_commit_btn)
    private Button idcard_commit_btn;

    @ViewInject(R.id.id_card_ll)
    private LinearLayout id_card_ll;

    /**
     * Latest crop result, assigned in the crop branch of onActivityResult.
     */
    private File file;
    private Bitmap photo;
    /**
     * Base64 of the most recent cropped bitmap for each image, empty until a crop for that image
     * succeeds; a successful upload copies both into UserConstants.
     */
    private String user_idcard_z_str = "";
    private String user_idcard_f_str = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must run before ViewUtils.inject so the annotated fields can resolve, and
        // inject must run before initViews, which reads idcard_zm_im's layout params.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_idcard_approve_ui);
        ViewUtils.inject(this);

        // The commit button shows only when the card is not approved and the status is neither
        // UPLOADED nor CHANGED; for example, NOCHANGED with approval false shows it.
        if (!UserConstants.IS_ID_CARD_APPROVE && !UserConstants.USER_IDENTIFY_SIDSTATUS.equals("UPLOADED") && !UserConstants.USER_IDENTIFY_SIDSTATUS.equals("CHANGED")){
            idcard_commit_btn.setVisibility(View.VISIBLE);
        }else{
            idcard_commit_btn.setVisibility(View.GONE);
        }
        initViews();


    }

    @OnClick(R.id.idcard_zm_im)
    private void cardZmClick(View view) {
        // Approval is checked before review status, so an approved card always gets the approval
        // toast whatever the status.
        if (UserConstants.IS_ID_CARD_APPROVE) {
            CommonTools.showShortToast(this, "身份认证后，不能修改身份证");
        } else {
            if (UserConstants.USER_IDENTIFY_SIDSTATUS.equals("UPLOADED") || UserConstants.USER_IDENTIFY_SIDSTATUS.equals("CHANGED")){
                CommonTools.showShortToast(this, "正在审核中，不能修改身份证");
            }else {
                // Selects the zm image for every later step until the other click handler flips
                // the flags.
                isZm = true;
                isFm = false;
                // On API 23 and later, storage permission is requested at runtime and the source
                // dialog opens only if it is granted; a denial ends the flow silently. Earlier
                // versions open the dialog directly.
                if (Build.VERSION.SDK_INT >= 23) {
                    RxPermissions.getInstance(UserIdCardApproveActivity.this)
                            .request(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .subscribe(new Action1<Boolean>() {
                                @Override
                                public void call(Boolean aBoolean) {
                                    if (aBoolean) {
                                        photoSucceedDialog(UserIdCardApproveActivity.this);
                                    }
                                }
                            });
                } else {
                    photoSucceedDialog(this);
                }
            }
        }
    }

    @OnClick(R.id.idcard_fm_im)
    private void cardFmClick(View view) {
        if (UserConstants.IS_ID_CARD_APPROVE) {
            CommonTools.showShortToast(this, "身份认证后，不能修改身份证");
        } else {
            if (UserConstants.USER_IDENTIFY_SIDSTATUS.equals("UPLOADED") || UserConstants.USER_IDENTIFY_SIDSTATUS.equals("CHANGED")){
                CommonTools.showShortToast(this, "正在审核中，不能修改身份证");
            }else {
                // Same guards as cardZmClick, with the flags reversed so the camera file, preview
                // and Base64 string target the fm image.
                isZm = false;
                isFm = true;
                if (Build.VERSION.SDK_INT >= 23) {
                    RxPermissions.getInstance(UserIdCardApproveActivity.this)
                            .request(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .subscribe(new Action1<Boolean>() {
                                @Override
                                public void call(Boolean aBoolean) {
                                    if (aBoolean) {
                                        photoSucceedDialog(UserIdCardApproveActivity.this);
                                    }
                                }
                            });
                } else {
                    photoSucceedDialog(this);
                }
            }

        }
    }

    /**
     * 点击提交按钮
     *
     * @param view
     */
    @OnClick(R.id.idcard_commit_btn)
    private void commitClick(View view) {
        // The body carries user_idcard_z_str under sidpFileStr; if no crop has run yet, that value
        // is the empty string.
        JSONObject json = new JSONObject();
        try {
            json.put("code", "uploadImage");
            json.put("deviceNo", CommonTools.getDeviceId(this));
            json.put("userId", UserConstants.USER_LOGIN_ONLY_ID);
            json.put("photoType", "CONSIGNOR");
            json.put("sidpFileName", "cheyi_idcard_1.png");
            json.put("sidpFileStr", user_idcard_z_str);
            makeJsonRequest(this, json + "", "身份证上传中...", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        // When returning from the camera, gallery or crop screens this runs after
        // onActivityResult, so anything set here is applied over the views that onActivityResult
        // updated.
        super.onResume();

        // With no stored fm URL the fm image starts hidden; the branches below may show a preview
        // in it from the stored string.
        if (UserConstants.user_idcard_fm.equals("")) {
            idcard_fm_im.setVisibility(View.GONE);
        }
        // An approved card hides the whole upload layout; otherwise the tip text follows the
        // review status.
        if (UserConstants.IS_ID_CARD_APPROVE) {
            id_card_ll.setVisibility(View.GONE);
        }else {
            id_card_ll.setVisibility(View.VISIBLE);
            if (UserConstants.USER_IDENTIFY_SIDSTATUS.equals("UPLOADED") || UserConstants.USER_IDENTIFY_SIDSTATUS.equals("CHANGED")) {
                idcard_approve_tip.setText("正在审核中...");
            }
            if (UserConstants.USER_IDENTIFY_SIDSTATUS.equals("NOCHANGED")){
                idcard_approve_tip.setText("审核未通过，请重新上传");
            }
        }
        // For any status other than NOCHANGED, the previews are restored from UserConstants, and a
        // server URL takes precedence over a stored Base64 string. For example, zm URL "" with a
        // non-empty user_idcard_z_str decodes that string into the zm image.
        if (UserConstants.USER_IDENTIFY_SIDSTATUS.equals("NOCHANGED")){
            idcard_approve_tip.setText("审核未通过，请重新上传");
        }else {
            if (UserConstants.user_idcard_zm.equals("")) {
                if (!UserConstants.user_idcard_z_str.equals("")) {
                    idcard_zm_im.setImageDrawable(new BitmapDrawable(CommonTools.stringtoBitmap(UserConstants.user_idcard_z_str)));
                    idcard_approve_tip.setText(R.string.idcard_upload_tip);
                }
            } else {
                ImageSetter.loadImage(UserConstants.user_idcard_zm, idcard_zm_im);
                // VALIDATED hides the layout even when IS_ID_CARD_APPROVE is false.
                if (UserConstants.USER_IDENTIFY_SIDSTATUS.equals("VALIDATED")) {
                    id_card_ll.setVisibility(View.GONE);
                }
            }

            // The fm image is hidden only when neither a URL nor a stored Base64 string exists.
            if (UserConstants.user_idcard_fm.equals("")) {
                if (!UserConstants.user_idcard_f_str.equals("")) {
                    idcard_fm_im.setImageDrawable(new BitmapDrawable(CommonTools.stringtoBitmap(UserConstants.user_idcard_f_str)));
                    idcard_approve_tip.setText(R.string.idcard_upload_tip);
                } else {
                    idcard_fm_im.setVisibility(View.GONE);
                }
            } else {
                ImageSetter.loadImage(UserConstants.user_idcard_fm, idcard_fm_im);
            }
        }



    }

    public void initViews() {
        setTopTitle("身份证认证", "", false);
        // The upload button bitmap is decoded only to read its width and height for the aspect
        // ratio below.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.button_upload);
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        ViewGroup.LayoutParams params = idcard_zm_im.getLayoutParams();
        Log.e("params.width", idcard_zm_im.getWidth() + "");

        // Width is half of the screen width minus 80, and height keeps the upload button's aspect
        // ratio. For example, with SCREEN_WIDTH 1080 and a 300x200 button: imageWidth = 1000 * 2 / 4 = 500
        // and imageHeight = 500 * 200 / 300 = 333. Multiplying before dividing keeps integer precision.
        int imageWidth = (UserConstants.SCREEN_WIDTH - 80) * 2 / 4;
        int imageHeight = imageWidth * h / w;
        params.height = imageHeight;
        params.width = imageWidth;
        // Both images share the same params object, so they end up the same size.
        idcard_zm_im.setLayoutParams(params);
        idcard_fm_im.setLayoutParams(params);

        if (UserConstants.IS_ID_CARD_APPROVE) {
        }
    }

    /**
     * Builds a bottom-anchored dialog with three buttons: take a photo, pick from the gallery, or
     * cancel.
     */
    public void photoSucceedDialog(Context context) {
        View mview = LayoutInflater.from(context).inflate(R.layout.photo_changed_tip,
                null);
        final Dialog dialog = new Dialog(context, R.style.succeedDialog);
        dialog.setContentView(mview);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.BOTTOM);

        // Multiplying by 10/10 leaves the full screen width, and the height is a quarter of the
        // screen. For example, a 1080x1920 screen gives 1080x480.
        lp.width = ScreenUtils.getScreenWidth(context) * 10 / 10;
        lp.height = ScreenUtils.getScreenHeight(context) / 4;
        dialogWindow.setAttributes(lp);
        Button dialog_take_photo = (Button) mview
                .findViewById(R.id.photo_changed_tip_one);
        dialog_take_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the camera activity starts; isZm and isFm still
                // say which image the result is for.
                if (dialog != null) {
                    dialog.dismiss();
                }
                cropFromTake();
            }
        });
        Button dialog_get_photo = (Button) mview
                .findViewById(R.id.photo_changed_tip_two);
        dialog_get_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null)
                    dialog.dismiss();
                cropFromGallery();
            }
        });
        Button dialog_cancel_btn = (Button) mview
                .findViewById(R.id.photo_changed_tip_cancel);
        dialog_cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    /**
     * Both start false, and each click handler that passes its guards sets exactly one of them to
     * true. They persist across the camera, gallery and crop round trips.
     */
    private boolean isZm = false;
    private boolean isFm = false;

    /**
     * 从拍照中获取
     */
    private void cropFromTake() {
        //调用系统相机应用程序，并且指定哪个存储路径
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The file name depends on the flags: clip_temp1.jpg for zm, clip_temp2.jpg for fm. The
        // camera writes the full-size image there, and the CAMERA_WITH_DATA branch rebuilds the
        // same path to crop it.
        String url = null;
        if (isZm) {
            url = "clip_temp1.jpg";
        }
        if (isFm) {
            url = "clip_temp2.jpg";
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), url)));
        startActivityForResult(intent, CAMERA_WITH_DATA);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, and the flags and previews stay as they were.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                //获取相册图片
                case START_ALBUM_REQUESTCODE:
                    // The gallery Uri is turned into a file path by getFilePath, which returns
                    // null if resolution throws; that path is passed to the crop screen.
                    Log.e("onresult", "1:START_ALBUM_REQUESTCODE:" + getFilePath(data.getData()));
                    startCropImageActivity(getFilePath(data.getData()));    //剪切图片
                    break;

                //相机获取图片
                case CAMERA_WITH_DATA:
                    Log.e("onresult", "2:CAMERA_WITH_DATA:" + Environment.getExternalStorageDirectory() + "/clip_temp.jpg");
                    // Only the file for the selected image is cropped, matching the name
                    // cropFromTake wrote.
                    if (isZm) {
                        startCropImageActivity(Environment.getExternalStorageDirectory() + "/clip_temp1.jpg");
                    }
                    if (isFm) {
                        startCropImageActivity(Environment.getExternalStorageDirectory() + "/clip_temp2.jpg");
                    }
                    break;

                //设置待上传的图片路径
                case CROP_RESULT_CODE:
                    // The crop screen returns its output file path in the crop_image extra.
                    String path = data.getStringExtra("crop_image");    //取得返回值
                    photo = BitmapFactory.decodeFile(path);      //加载路径下的图片
                    file = new File(path);//创建文件
                    Log.e("onresult", "3:CROP_RESULT_CODE");

                    // The file is decoded again through the content resolver for the preview and
                    // the Base64 string; try-with-resources closes the stream, and any failure is
                    // only logged.
                    try (InputStream in = getContentResolver().openInputStream(Uri.fromFile(file))) {
                        Bitmap bitmap = BitmapFactory.decodeStream(in);
                        // The flags decide which view, which saved file name (idzm1.png or
                        // idfm1.png) and which Base64 field receive the bitmap.
                        if (isZm) {
                            idcard_zm_im.setImageBitmap(bitmap);
                            isZmIm = true;
                            saveMyBitmap("idzm1.png", bitmap);
                            user_idcard_z_str = CommonTools.Bitmap2StrByBase64(bitmap);
                        }
                        if (isFm) {
                            idcard_fm_im.setImageBitmap(bitmap);
                            isFmIm = true;
                            saveMyBitmap("idfm1.png", bitmap);
                            user_idcard_f_str = CommonTools.Bitmap2StrByBase64(bitmap);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }

        }
    }

    /**
     * Writes the bitmap as a PNG into a "cheyi" folder under the app's files directory, creating
     * the folder if needed and overwriting any file with the same name. Every exception is caught
     * and logged, so callers never see one.
     */
    public void saveMyBitmap(String bitName, Bitmap mBitmap) throws IOException {
        // The app's own storage, which other apps cannot read.
        File file = new File(getFilesDir(), "cheyi");
        try {
            if (!file.exists()) {
                file.mkdirs();
            }
            File f = new File(file, bitName);
            FileOutputStream fOut = new FileOutputStream(f);
            // PNG is lossless, so Android ignores the quality value of 50 for this format.
            mBitmap.compress(Bitmap.CompressFormat.PNG, 50, fOut);      //先压缩
            fOut.flush();
            fOut.close();
            Log.e("saveMyBitmap", "" + f.getPath());
            //图片大小
            if ((int) f.length() / (1024 * 1024) > 2) {
                Toast.makeText(UserIdCardApproveActivity.this, "图片大小不在范围内", Toast.LENGTH_LONG).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 从相册得到图片
     */
    private void cropFromGallery() {
        try {
            // Opens a picker over external images; the result comes back under
            // START_ALBUM_REQUESTCODE.
            Intent intent = new Intent(Intent.ACTION_PICK, null);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(intent, START_ALBUM_REQUESTCODE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Request codes that select the branch in onActivityResult; CROP_RESULT_CODE is also handed to
     * ClipImageActivity.
     */
    private final int START_ALBUM_REQUESTCODE = 1;
    private final int CAMERA_WITH_DATA = 2;
    private final int CROP_RESULT_CODE = 3;
    private boolean isZmIm = false;
    private boolean isFmIm = false;

    private void startCropImageActivity(String path) {
        // The crop result returns through onActivityResult, where the CROP_RESULT_CODE branch
        // reads its crop_image extra.
        ClipImageActivity.startActivity(this, path, CROP_RESULT_CODE);
    }

    /**
     * 获取文件路径
     *
     * @param mUri
     * @return
     */
    public String getFilePath(Uri mUri) {
        String mImgPath = null;
        try {
            if (mUri.getScheme().equals("file")) {
                mImgPath = mUri.getPath();
            } else {
                String path = getFilePathByUri(mUri);
                // A resolved path without the SD card prefix gets it prepended when storage is
                // mounted. For example, "DCIM/a.jpg" becomes the SD card path + "/DCIM/a.jpg".
                if (path.contains(FileUtils.getSDCardPath())) {
                    mImgPath = getFilePathByUri(mUri);
                } else {
                    //路径不含 SD 卡目录时补上前缀
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        mImgPath = FileUtils.getSDCardPath() + "/" + getFilePathByUri(mUri);
                    } else {
                        mImgPath = getFilePathByUri(mUri);
                    }
                }
            }
        } catch (Exception e) {

        }
        return mImgPath;
    }


    /**
     * 通过 Cursor 查询 Uri 对应的路径
     *
     * @param mUri
     * @return
     * @throws FileNotFoundException
     */
    private String getFilePathByUri(Uri mUri) throws FileNotFoundException {
        // Only the first row is read, and the path is taken from its data column.
        try (Cursor cursor = getContentResolver().query(mUri, null, null, null, null)) {
            // If the query returns no rows, moveToFirst returns false and the getString call
            // throws; getFilePath catches that and returns null.
            cursor.moveToFirst();
            return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
        }
    }

    /**
     * post 提交网络请求  json 形式
     */
    public void makeJsonRequest(Context context, String json,
                                String dialog_text, final int request_num) {

        // The loading dialog is shown before the request, and both callbacks send message 1 to
        // baseHandler once a response or error arrives.
        dialog = new LoadingDialog(UserIdCardApproveActivity.this);
        dialog.show();

        RequestParams params = new RequestParams();
        StringEntity entity = null;
        try {
            // The JSON string is sent as a UTF-8 entity with an application/json content type in
            // the POST body.
            entity = new StringEntity(json, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        entity.setContentEncoding("UTF-8");
        entity.setContentType("application/json");
        params.setBodyEntity(entity);

        HttpUtils httpUtils = new HttpUtils();

        // The request is posted to MakeUrls.makeCodeUrl(); dialog_text is handed to
        // CheyiRequestCallBack together with the context.
        httpUtils.send(HttpRequest.HttpMethod.POST, MakeUrls.makeCodeUrl(),
                params, new CheyiRequestCallBack<String>(context, dialog_text) {
                    @Override
                    public void onFailure(HttpException error, String message) {
                        super.onFailure(error, message);
                        baseHandler.sendEmptyMessage(1);
                    }

                    @Override
                    public void onSuccess(
                            ResponseInfo<String> responseInfo) {
                        super.onSuccess(responseInfo);
                        baseHandler.sendEmptyMessage(1);
                        try {
                            // The response must contain msg and ret. msg is toasted before ret is
                            // checked, and a missing key throws a JSONException that is only
                            // logged, leaving the activity open.
                            JSONObject json = new JSONObject(
                                    responseInfo.result);
                            CommonTools.showShortToast(UserIdCardApproveActivity.this, json.getString("msg"));
                            if (json.getBoolean("ret")) {
                                // On ret true, the shared status and Base64 strings are updated
                                // and both URLs are cleared, so a later onResume rebuilds the
                                // previews from the Base64 strings. The activity then finishes.
                                idcard_approve_tip.setText(R.string.idcard_upload_tip);
                                UserConstants.USER_IDENTIFY_SIDSTATUS = "UPLOADED";
                                UserConstants.USER_IDENTIFY_SIDSTATUS = "CHANGED";
                                UserConstants.user_idcard_z_str = user_idcard_z_str;
                                UserConstants.user_idcard_f_str = user_idcard_f_str;
                                UserConstants.user_idcard_zm = "";
                                UserConstants.user_idcard_fm = "";
                                finish();
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
