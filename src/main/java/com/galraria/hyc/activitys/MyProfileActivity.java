/*
 * Shows and edits the signed-in user's profile: avatar, nickname, mileage, the year the car went
 * on the road, and driver certification status. On every resume it first paints cached values from
 * preferences, then starts up to two network requests. Their results arrive on the main thread and
 * are posted as messages to MyProfileHandler, which updates the views and writes fresh values back
 * to preferences. Row clicks pass through the isClick guard and a stored TOKEN check, then open
 * the login screen, the year picker, other editing screens or the camera/album sheet. A picked
 * image returns through onActivityResult to doPhoto, which resolves a file path, rotates and
 * recompresses the image into a cache file, uploads it, and reports back through the same handler.
 */
package com.galraria.hyc.activitys;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galraria.hyc.R;
import com.galraria.hyc.http.Api.ApiUtils;
import com.galraria.hyc.http.function.HttpResultFunction;
import com.galraria.hyc.http.model.AccreditationResultVO;
import com.galraria.hyc.http.model.AvatarVO;
import com.galraria.hyc.http.model.BaseResponse;
import com.galraria.hyc.http.model.CarVO;
import com.galraria.hyc.utils.GetHttpImageTools;
import com.galraria.hyc.utils.ImageUtil;
import com.galraria.hyc.utils.PreferencesUtils;
import com.galraria.hyc.utils.StringUtils;
import com.galraria.hyc.utils.ToastRunOnUiThreadTool;
import com.galraria.hyc.view.dialog.ActionSheetDialog;
import com.galraria.hyc.view.image.CircularImage;
import com.galraria.hyc.view.pickerview.TimePickerView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.tendcloud.tenddata.TCAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subscribers.DisposableSubscriber;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 个人资料
 */
public class MyProfileActivity extends BaseAppCompatActivity implements View.OnClickListener {

    /**
     * Year last confirmed for the car's on-road date, as stored in preferences or returned by the
     * server; onTimeSelect compares the picked year against it to skip no-op updates.
     */
    private String shanglushijian;
    /**
     * Year picked in the time picker and sent by updateBeginRunTime; it only replaces
     * shanglushijian once the server reports success.
     */
    private String newShanglushijian;


    /**
     * Static nested class holding the activity through a WeakReference, so a queued message does
     * not keep a destroyed activity reachable. Created in onCreate on the main thread, so every
     * case runs on the UI thread and may touch views directly.
     */
    static class MyProfileHandler extends Handler {
        private WeakReference<MyProfileActivity> weakReference;

        public MyProfileHandler(MyProfileActivity context) {
            // weakReference is always null inside the constructor, so this branch always runs and
            // the reference is set exactly once.
            if (null == weakReference) {
                weakReference = new WeakReference<>(context);
            }
        }
        @Override
        public void handleMessage(Message msg) {
            MyProfileActivity context = weakReference.get();
            // The activity may already have been collected when a late network result arrives; in
            // that case the message is dropped.
            if (null == context) {
                return;
            }
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_UPLOAD_USER_IMAGE_SUCCESS:
                    // msg.obj is the server-relative avatar path from AvatarVO; it is appended to
                    // the host prefix for display and stored unprefixed, matching what onResume
                    // reads back.
                    String imagePath = (String) msg.obj;
                    GetHttpImageTools.setImage("https://mp.app-host.example" + imagePath, context.ivUser, options, false);
                    //保存图片
                    PreferencesUtils.putString(context, "HUIYONGCHE_ACCOUNT_IMAGE", imagePath);
                    Toast.makeText(context, "上传成功", Toast.LENGTH_SHORT).show();
                    break;
                case MSG_UPLOAD_USER_IMAGE_FAILURE:
                    Toast.makeText(context, "上传失败", Toast.LENGTH_SHORT).show();
                    break;
                // Commits the pending year: preferences, the shanglushijian field and the label
                // all change together. Picking the same year again later is then treated as no
                // change by onTimeSelect.
                case MSG_UPDATE_BEGIN_RUN_TIME_SUCCESS:
                    Toast.makeText(context, "更新成功", Toast.LENGTH_SHORT).show();
                    //修改界面
                    PreferencesUtils.putString(context.getApplicationContext(), "HUIYONGCHE_CAR_SHANGLU", context.newShanglushijian);
                    context.shanglushijian = context.newShanglushijian;
                    context.tvShanglushijian.setText(context.newShanglushijian);

                    //关闭会话框
                    if (context.pvTime != null && context.pvTime.isShowing()) {
                        context.pvTime.dismiss();
                    }
                    //关闭动画
                    context.closeGifDialog();
                    break;
                case MSG_UPDATE_BEGIN_RUN_TIME_FAILURE:
                    //关闭动画
                    context.closeGifDialog();
                    Toast.makeText(context, "更新失败", Toast.LENGTH_SHORT).show();
                    break;
                // Server car data overrides what onResume painted from preferences. Each field is
                // written only when non-empty, so an empty server value leaves the cached view and
                // preference untouched.
                case MSG_GET_MY_CAR_DATA_SUCCESS:
                    CarVO carVO = (CarVO) msg.obj;
                    if (null != carVO) {
                        if (!StringUtils.isEmpty(carVO.avatar)) {
                            // Same placeholders as the shared options, but drawn with rounded
                            // corners of radius 5 through RoundedBitmapDisplayer.
                            DisplayImageOptions tempOptions = new DisplayImageOptions.Builder()
                                    .showImageOnLoading(R.drawable.ic_home_default)
                                    .showImageForEmptyUri(R.drawable.ic_home_default)
                                    .showImageOnFail(R.drawable.ic_home_default)
                                    .cacheInMemory(false)
                                    .cacheOnDisc(false)
                                    .considerExifParams(true)
                                    .displayer(new RoundedBitmapDisplayer(5))
                                    .build();
                            GetHttpImageTools.setImage("https://mp.app-host.example" + carVO.avatar, context.ivUser, tempOptions);

                            //保存图片
                            PreferencesUtils.putString(context, "HUIYONGCHE_ACCOUNT_IMAGE", carVO.avatar);
                        }
                        // An empty server name shows a fixed default label but does not clear the
                        // stored nickname, so onResume still shows the old one next time.
                        if (StringUtils.isEmpty(carVO.name)) {
                            context.tvNickname.setText("我的爱车");
                        } else {
                            context.tvNickname.setText(carVO.name);
                            //保存自己的昵称
                            PreferencesUtils.putString(context, "HUIYONGCHE_ACCOUNT_NICKNAME", carVO.name);
                        }
                        if (!StringUtils.isEmpty(carVO.licheng)) {

                            //保存里程
                            PreferencesUtils.putString(context, "HUIYONGCHE_CAR_LICHENG", carVO.licheng);
                            // When the mileage equals the literal text 设置 it is shown as is; any
                            // other value gets a KM suffix, e.g. "1200" becomes "1200KM".
                            if (carVO.licheng.equals("设置")) {
                                context.tvXingshilicheng.setText("" + carVO.licheng);
                            } else {
                                context.tvXingshilicheng.setText(carVO.licheng + "KM");
                            }
                        }
                        if (!StringUtils.isEmpty(carVO.shanglu)) {

                            //保存上路时间
                            PreferencesUtils.putString(context, "HUIYONGCHE_CAR_SHANGLU", carVO.shanglu);
                            context.shanglushijian = carVO.shanglu;
                            context.tvShanglushijian.setText(carVO.shanglu);
                        }
                        // The fuel status and next-fuel time are only cached here; nothing in this
                        // activity displays them.
                        if (!StringUtils.isEmpty(carVO.yijiayou)) {

                            //保存加油状态
                            PreferencesUtils.putString(context, "HUIYONGCHE_CAR_YIJIAYOU", carVO.yijiayou);
                        }
                        if (!StringUtils.isEmpty(carVO.nexttime)) {

                            //保存下次时间
                            PreferencesUtils.putString(context, "HUIYONGCHE_CAR_XIACI_JIAYOU", carVO.nexttime);
                        }
                    }
                    break;
                case MSG_GET_MY_CAR_DATA_FAILURE:
                    Toast.makeText(context, "获取数据失败", Toast.LENGTH_SHORT).show();
                    break;
                case MSG_GET_DRIVER_CERT_SUCCESS:
                    AccreditationResultVO accreditationResultVO = (AccreditationResultVO) msg.obj;
                    // A null result or a status that isNotNull rejects leaves the certification
                    // label as it was.
                    if (accreditationResultVO != null && StringUtils.isNotNull(accreditationResultVO.status)) {
                        if ("Success".equals(accreditationResultVO.status)) {
                            //已认证
                            context.tvZhuancherenzheng.setText("已认证");
                        } else if ("Handling".equals(accreditationResultVO.status)) {
                            //认证中
                            context.tvZhuancherenzheng.setText("认证中");
                        } else if ("Failed".equals(accreditationResultVO.status)) {
                            //认证失败
                            context.tvZhuancherenzheng.setText("认证失败");
                        } else if ("NotApply".equals(accreditationResultVO.status)) {
                            //未认证
                            context.tvZhuancherenzheng.setText("未认证");
                        } else {
                            context.tvZhuancherenzheng.setText("未认证");
                        }
                    }
                    break;
                // A failed certification lookup makes no view change; any message to the user
                // comes from getDriverCertBak itself.
                case MSG_GET_DRIVER_CERT_FAILURE:
                default:
                    break;
            }
        }
    }
    /**
     * Created in onCreate; every network callback in this activity reports through it rather than
     * touching views directly.
     */
    private Handler handler;
    private static final int MSG_UPLOAD_USER_IMAGE_SUCCESS = 101;
    private static final int MSG_UPLOAD_USER_IMAGE_FAILURE = 102;
    private static final int MSG_UPDATE_BEGIN_RUN_TIME_SUCCESS = 103;
    private static final int MSG_UPDATE_BEGIN_RUN_TIME_FAILURE = 104;
    private static final int MSG_GET_MY_CAR_DATA_SUCCESS = 105;
    private static final int MSG_GET_MY_CAR_DATA_FAILURE = 106;
    private static final int MSG_GET_DRIVER_CERT_SUCCESS = 109;
    private static final int MSG_GET_DRIVER_CERT_FAILURE = 110;

    /**
     * Shared by avatar loads from onResume and a successful upload; with memory and disk caching
     * off, each load fetches the image again.
     */
    private static DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.ic_home_default)
            .showImageForEmptyUri(R.drawable.ic_home_default)
            .showImageOnFail(R.drawable.ic_home_default)
            .cacheInMemory(false)
            .cacheOnDisc(false)
            .considerExifParams(true)
            .build();

    /**
     * Views that onResume and the handler write into; the five ll rows are the click targets
     * registered in onCreate.
     */
    CircularImage ivUser;
    TextView tvShanglushijian;
    TextView tvZhuancherenzheng;
    TextView tvNickname;
    TextView tvXingshilicheng;
    LinearLayout llUser;
    LinearLayout llNickname;
    LinearLayout llShanglushijian;
    LinearLayout llZhuancherenzheng;
    LinearLayout llXingshilicheng;
    private TimePickerView pvTime;
    /**
     * Formats only the year in the default locale, e.g. a date in 2015 gives "2015", which is the
     * value stored as the on-road time.
     */
    public static String getTime(Date date) {//可根据需要自行截取数据显示
        SimpleDateFormat format = new SimpleDateFormat("yyyy");
        return format.format(date);
    }

    /**
     * Last certification result, kept even when its resultCode is not "1", so the certification
     * row click can pass it on; it stays null until a lookup returns a non-null object.
     */
    private AccreditationResultVO accreditationResultVO;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera output URI when the activity is recreated while the camera app is in
        // front; doPhoto needs it because the camera result carries no URI of its own.
        if (savedInstanceState != null) {
            photoUri = savedInstanceState.getParcelable("photoUri");
        }
        initBack();
        setTitle("资料");
        handler = new MyProfileHandler(this);

        llUser.setOnClickListener(this);
        llNickname.setOnClickListener(this);
        llShanglushijian.setOnClickListener(this);
        llZhuancherenzheng.setOnClickListener(this);
        llXingshilicheng.setOnClickListener(this);

        //时间选择器
        pvTime = new TimePickerView(this, TimePickerView.Type.YEAR);
        //控制时间范围
        Calendar calendar = Calendar.getInstance();
        pvTime.setRange(calendar.get(Calendar.YEAR) - 100, calendar.get(Calendar.YEAR));
        pvTime.setTime(new Date());
        pvTime.setCyclic(false);
        pvTime.setCancelable(true);
        //时间选择后回调
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // Every path through this callback posts 1000 to unlockHandler except the one that
                // reaches updateBeginRunTime; that path posts it from the request's onNext.
                newShanglushijian = getTime(date);

                //判断是否已登录
                String token = PreferencesUtils.getString(getApplicationContext(), "TOKEN");
                if (StringUtils.isEmpty(token)) {
                    unlockHandler.sendEmptyMessage(1000);
                    //跳转到登录界面
                    Intent intent = new Intent(MyProfileActivity.this, LoginActivity.class);
                    startActivity(intent);
                    return;
                }

                if (StringUtils.isEmpty(newShanglushijian)) {
                    Toast.makeText(getApplicationContext(), "上路时间不能为空", Toast.LENGTH_SHORT).show();
                    unlockHandler.sendEmptyMessage(1000);
                    return;
                }
                // Picking the year already stored skips the network call entirely.
                if (newShanglushijian.equals(shanglushijian)) {
                    unlockHandler.sendEmptyMessage(1000);
                    return;
                }
                //更新车辆数据
                updateBeginRunTime();
            }
        });
    }

    @Override
    protected int getContentViewId(){
        return R.layout.activity_my_profile;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so the camera target survives recreation; see the restore in onCreate.
        outState.putParcelable("photoUri", photoUri);
    }

    @Override
    protected void onResume() {
        super.onResume();

        //获得存储昵称
        String nickname = PreferencesUtils.getString(getApplicationContext(), "HUIYONGCHE_ACCOUNT_NICKNAME");
        if (!StringUtils.isEmpty(nickname)){
            tvNickname.setText(nickname);
        }

        //获得头像链接
        String avatar = PreferencesUtils.getString(getApplicationContext(), "HUIYONGCHE_ACCOUNT_IMAGE");
        if (!StringUtils.isEmpty(avatar)){
            GetHttpImageTools.setImage("https://mp.app-host.example" + avatar, ivUser, options, false);
        }

        //获得上路时间
        shanglushijian = PreferencesUtils.getString(getApplicationContext(), "HUIYONGCHE_CAR_SHANGLU");
        if (!StringUtils.isEmpty(shanglushijian)){
            tvShanglushijian.setText(shanglushijian);
        }

        //获得里程
        String licheng = PreferencesUtils.getString(getApplicationContext(), "HUIYONGCHE_CAR_LICHENG");
        if (!StringUtils.isEmpty(licheng)){
            if (licheng.equals("设置")){
                tvXingshilicheng.setText(""+licheng);
            } else {
                tvXingshilicheng.setText(licheng+"KM");
            }
        }
        //获得我的爱车数据，以更新界面
        getMyCarData();
        // Flag 0 means a background refresh: on a non-null result it neither navigates nor toasts,
        // and only updates the label and accreditationResultVO.
        getDriverCertBak(0);
    }

    /**
     * 获得专车认证信息
     */
    private void getDriverCertBak(final int flag) {
        String mobile = PreferencesUtils.getString(getApplicationContext(), "LOGIN_NAME");
        // Without a stored login name no request is made and no dialog is shown.
        if (StringUtils.isNull(mobile)) {
            return;
        }
        //显示进度
        showGifDialog(this);

        HashMap<String, String> params = new HashMap<>(1);
        params.put("mobile", mobile);

        ApiUtils.getHycApi(this).getDriverCertResult(params)
                .compose(this.<AccreditationResultVO>bindToLifecycle())
                .onErrorResumeNext(new HttpResultFunction<AccreditationResultVO>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableSubscriber<AccreditationResultVO>() {
                    @Override
                    public void onNext(AccreditationResultVO obj) {
                        //关闭进度
                        closeGifDialog();
                        // A non-"1" resultCode or a null object counts as no certification data.
                        if (null == obj || !("1".equals(obj.resultCode))) {
                            //用户没有认证信息，可以跳转界面让其认证，也可以提示用户没有认证信息
                            if(obj != null){
                                accreditationResultVO = obj;
                            }
                            // Because && binds tighter than ||, a null object opens the
                            // certification screen whatever the flag, while a non-null object
                            // opens it only when flag is 1 and status is not Success. For example,
                            // flag 0 with status Handling opens nothing.
                            if(obj == null || !"Success".equals(obj.status) && flag == 1){
                                Intent intent = new Intent(MyProfileActivity.this, DriverCertificationActivity.class);
                                if(obj != null){
                                    intent.putExtra("AccreditationResultVO",obj);
                                }
                                startActivity(intent);
                            }

                            handler.sendEmptyMessage(MSG_GET_DRIVER_CERT_FAILURE);
                            return;
                        }
                        //用户有认证信息
                        accreditationResultVO = obj;
                        if(flag == 1){
                            if(!"Success".equals(obj.status)){
                                Intent intent = new Intent(MyProfileActivity.this, DriverCertificationActivity.class);
                                intent.putExtra("AccreditationResultVO",obj);
                                startActivity(intent);
                            }else{
                                ToastRunOnUiThreadTool.show(MyProfileActivity.this,"已认证专车，不需要再次认证");
                            }
                        }



                        Message message = Message.obtain();
                        message.what = MSG_GET_DRIVER_CERT_SUCCESS;
                        message.obj = obj;
                        handler.sendMessage(message);
                    }

                    @Override
                    public void onError(Throwable t) {
                        //关闭进度
                        closeGifDialog();
                        //展示错误
                        if(flag == 1){
                            // The network toast is shown only for user-triggered checks;
                            // background refreshes fail silently.
                            ToastRunOnUiThreadTool.show(MyProfileActivity.this,"网络异常，获取认证信息失败");
                        }

                        handler.sendEmptyMessage(MSG_GET_DRIVER_CERT_FAILURE);

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 获得用户车辆数据
     */
    private void getMyCarData() {
        String mobie = PreferencesUtils.getString(getApplicationContext(), "LOGIN_NAME");
        // A missing login name becomes an empty string so the request still carries a mobile
        // parameter.
        if (null == mobie) {
            mobie = "";
        }

        HashMap<String, String> params = new HashMap<>(1);
        params.put("mobile", mobie);

        ApiUtils.getHycApi(this).getMyCarData(params)
                .compose(this.<CarVO>bindToLifecycle())
                .onErrorResumeNext(new HttpResultFunction<CarVO>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableSubscriber<CarVO>() {

                    @Override
                    public void onNext(CarVO obj) {
                        // Only resultCode "1" counts as success; anything else shows the failure
                        // toast through the handler.
                        if (null == obj || !("1".equals(obj.resultCode))) {
                            handler.sendEmptyMessage(MSG_GET_MY_CAR_DATA_FAILURE);
                            return;
                        }
                        Message message = Message.obtain();
                        message.what = MSG_GET_MY_CAR_DATA_SUCCESS;
                        message.obj = obj;
                        handler.sendMessage(message);
                    }

                    @Override
                    public void onError(Throwable t) {
                        handler.sendEmptyMessage(MSG_GET_MY_CAR_DATA_FAILURE);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //只处理结果为RESULT_OK的返回，其余视为取消操作
        if (resultCode == -1) {
            doPhoto(requestCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * 检查相机权限
     */
    private static final int CAMERA_PERM = 777;

    /**
     * EasyPermissions calls this method again once all three permissions are granted, so the sheet
     * opens without another tap.
     */
    @AfterPermissionGranted(CAMERA_PERM)
    private void requestCameraByPermissions() {
        String[] perms = { Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE };
        if (EasyPermissions.hasPermissions(this, perms)) {
            showPickerDialog();
        } else {
            EasyPermissions.requestPermissions(this, "申请使用相机权限",
                CAMERA_PERM, perms);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // 全部授权后由 requestCameraByPermissions 再次调用并弹出选择框
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Toast.makeText(this, "申请相机权限失败", Toast.LENGTH_SHORT).show();
    }

    private String picPath;//图片绝对路径
    private Uri photoUri;//拍照或从相册选择的图片uri

    /**
     * Album picks take their URI from the result intent; any other request code, such as the
     * camera one, falls through with the photoUri set before the camera launched.
     */
    private void doPhoto(int requestCode, Intent data) {
        if (requestCode == SELECT_PIC_BY_PICK_PHOTO) {
            if (data == null) {
                Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
                return;
            }
            photoUri = data.getData();
            if (photoUri == null) {
                Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
                return;
            }
        }
        // Resolves the image's file path through the MediaStore DATA column; picPath keeps its
        // previous value if the query returns no cursor.
        String[] pojo = {MediaStore.Images.Media.DATA};
        Cursor cursor = managedQuery(photoUri, pojo, null, null, null);
        if (cursor != null) {
            int columnIndex = cursor.getColumnIndexOrThrow(pojo[0]);
            cursor.moveToFirst();
            picPath = cursor.getString(columnIndex);

            // From SDK 14 on, the cursor from managedQuery is left to the activity that manages
            // it.
            if (Build.VERSION.SDK_INT<14) {
                cursor.close();
            }
        }
        Log.i("wjzwjz  ", "imagePath = " + picPath);
        // Only these exact suffixes pass, e.g. "a.jpg" and "a.JPG" are accepted but "a.jpeg" or
        // "a.Jpg" are rejected, and a rejection also finishes the activity.
        if (!(picPath != null && (picPath.endsWith(".png") || picPath.endsWith(".PNG")
                || picPath.endsWith(".jpg") || picPath.endsWith(".JPG")
                || picPath.endsWith(".webp") || picPath.endsWith(".WEBP")))) {
            Toast.makeText(this, "选择图片文件格式不正确", Toast.LENGTH_LONG).show();
            this.finish();
            return;
        }
        // The degree from ImageUtil is later used as the rotation angle for the bitmap written
        // out.
        int degree = ImageUtil.readPictureDegree(picPath);

        Bitmap bitmap = ImageUtil.getimage(picPath);

        FileOutputStream fos = null;

        File file = null;
        try {

            File muFile = StorageUtils.getCacheDirectory(getApplicationContext());
            // Every upload reuses the same temp.jpg in the cache directory; opening the stream
            // below replaces its previous contents.
            file = new File(muFile, "temp.jpg");
            if (!file.exists()) {
                file.createNewFile();
            }
            fos = new FileOutputStream(file);
            // If the image cannot be decoded, this returns after the stream is opened; the finally
            // block still closes it and nothing is uploaded.
            if (null == bitmap) {
                return;
            }
            Matrix matrix = new Matrix();
            matrix.setRotate(degree, (float) bitmap.getWidth(),
                (float) bitmap.getHeight());

            Bitmap bitmap1 = Bitmap.createBitmap(bitmap, 0, 0,
                bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int op = 100;
            // The first pass is at quality 100; the loop below reuses the same stream after reset.
            bitmap1.compress(Bitmap.CompressFormat.JPEG, op, baos);
            //压缩到50KB以内
            while (baos.toByteArray().length / 1024 > 50) {
                baos.reset();
                bitmap1.compress(Bitmap.CompressFormat.JPEG, op, baos);
                op -= 10;
            }
            // Only the final compressed bytes reach the file, not those from earlier passes.
            fos.write(baos.toByteArray());

            fos.flush();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // From here picPath names the compressed cache file, not the original image.
        picPath = file.getAbsolutePath();
        //---------------上传图片------------------------
        String mobie = PreferencesUtils.getString(getApplicationContext(), "LOGIN_NAME");
        // The login name is sent as a plain multipart part alongside the file.
        RequestBody userId = RequestBody.create(MediaType.parse("multipart/form-data"), mobie);
        String avatar = picPath;
        File avatarFile = new File(avatar);
        if (!avatarFile.exists()) {
            return;
        }
        RequestBody avatarRequest = RequestBody.create(MediaType.parse("multipart/form-data"), avatarFile);
        // The file goes in the multipart field named avatar, with the cache file's name temp.jpg
        // as its file name.
        MultipartBody.Part avatarPart = MultipartBody.Part.createFormData("avatar", avatarFile.getName(), avatarRequest);
        ApiUtils.getHycApi(this).updateUserImage(userId, avatarPart)
                .compose(this.<AvatarVO>bindToLifecycle())
                .onErrorResumeNext(new HttpResultFunction<AvatarVO>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableSubscriber<AvatarVO>() {
                    @Override
                    public void onNext(AvatarVO obj) {
                        unlockHandler.sendEmptyMessage(1000);
                        if (null == obj || !("1".equals(obj.resultCode))) {
                            Message message = Message.obtain();
                            message.what = MSG_UPLOAD_USER_IMAGE_FAILURE;
                            handler.sendMessage(message);
                            return;
                        }
                        Message message = Message.obtain();
                        message.what = MSG_UPLOAD_USER_IMAGE_SUCCESS;
                        // Only the server's avatar path is passed on; the handler prefixes it for
                        // display and stores it.
                        message.obj = obj.avatar;
                        handler.sendMessage(message);
                    }

                    @Override
                    public void onError(Throwable t) {
                        unlockHandler.sendEmptyMessage(1000);
                        Message message = Message.obtain();
                        message.what = MSG_UPLOAD_USER_IMAGE_FAILURE;
                        handler.sendMessage(message);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 更新上路时间
     */
    private void updateBeginRunTime(){
        //显示进度条
        showGifDialog(this);
        // Sends the pending year, not shanglushijian; the handler copies it over only when
        // resultCode is "1".
        String mobie = PreferencesUtils.getString(getApplicationContext(), "LOGIN_NAME");
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", mobie);
        params.put("shanglu", newShanglushijian);

        ApiUtils.getHycApi(this).updateCarBeginRuntime(params)
                .compose(this.<BaseResponse>bindToLifecycle())
                .onErrorResumeNext(new HttpResultFunction<BaseResponse>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableSubscriber<BaseResponse>() {
                    @Override
                    public void onNext(BaseResponse obj) {
                        // The gif dialog shown above is closed by the handler on both success and
                        // failure.
                        unlockHandler.sendEmptyMessage(1000);
                        if (null == obj || !("1".equals(obj.resultCode))) {
                            Message message = Message.obtain();
                            message.what = MSG_UPDATE_BEGIN_RUN_TIME_FAILURE;
                            handler.sendMessage(message);
                            return;
                        }
                        Message message = Message.obtain();
                        message.what = MSG_UPDATE_BEGIN_RUN_TIME_SUCCESS;
                        message.obj = obj;
                        handler.sendMessage(message);
                    }

                    @Override
                    public void onError(Throwable t) {
                        Message message = Message.obtain();
                        message.what = MSG_UPDATE_BEGIN_RUN_TIME_FAILURE;
                        handler.sendMessage(message);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 标记
     */
    public static final int SELECT_PIC_BY_TACK_PHOTO = 11;//拍照
    public static final int SELECT_PIC_BY_PICK_PHOTO = 22;//从相册中选取


    @Override
    public void onClick(View v) {
        // isClick blocks re-entry between taps; branches post 1000 to unlockHandler, including the
        // early returns.
        if (isClick) {
            return;
        }
        isClick = true;

        switch (v.getId()) {
            // Back first dismisses an open year picker and only finishes the activity when no
            // picker is showing.
            case R.id.bt_back:
                unlockHandler.sendEmptyMessage(1000);
                if (pvTime != null && pvTime.isShowing()) {
                    pvTime.dismiss();
                } else {
                    this.finish();
                }
                break;
            // The avatar row needs a stored TOKEN; with one, it goes through the permission check
            // before the camera/album sheet appears.
            case R.id.ll_user_img:
                //判断是否已登录
                String token = PreferencesUtils.getString(getApplicationContext(), "TOKEN");
                if (StringUtils.isEmpty(token)) {
                    unlockHandler.sendEmptyMessage(1000);
                    //跳转到登录界面
                    Intent intent = new Intent(MyProfileActivity.this, LoginActivity.class);
                    startActivity(intent);
                    return;
                }
                unlockHandler.sendEmptyMessage(1000);
                requestCameraByPermissions();
                break;
            case R.id.ll_nickname:
                //判断是否已登录
                String token2 = PreferencesUtils.getString(getApplicationContext(), "TOKEN");
                if (StringUtils.isEmpty(token2)) {
                    unlockHandler.sendEmptyMessage(1000);
                    //跳转到登录界面
                    startActivity(new Intent(MyProfileActivity.this, LoginActivity.class));
                    return;
                }
                unlockHandler.sendEmptyMessage(1000);
                TCAgent.onEvent(MyProfileActivity.this, "修改昵称");
                Intent intent = new Intent(MyProfileActivity.this, MyAccountNicknameUpdateActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_shanglushijian:
                //判断是否已登录
                String token3 = PreferencesUtils.getString(getApplicationContext(), "TOKEN");
                if (StringUtils.isEmpty(token3)) {
                    unlockHandler.sendEmptyMessage(1000);
                    //跳转到登录界面
                    startActivity(new Intent(MyProfileActivity.this, LoginActivity.class));
                    return;
                }
                unlockHandler.sendEmptyMessage(1000);
                // The picker is shown only when it is not already visible; the chosen year is
                // handled by the onTimeSelect listener set in onCreate.
                if(pvTime != null && !pvTime.isShowing()) {
                    pvTime.show();
                }


                break;
            case R.id.ll_xingshilicheng:
                //判断是否已登录
                String token4 = PreferencesUtils.getString(getApplicationContext(), "TOKEN");
                if (StringUtils.isEmpty(token4)) {
                    unlockHandler.sendEmptyMessage(1000);
                    //跳转到登录界面
                    startActivity(new Intent(MyProfileActivity.this, LoginActivity.class));
                    return;
                }

                unlockHandler.sendEmptyMessage(1000);
                startActivity(new Intent(MyProfileActivity.this, MyCarRunTotalUpdateActivity.class));
                break;
            case R.id.ll_zhuancherenzheng:
                //判断是否已登录
                String token5 = PreferencesUtils.getString(getApplicationContext(), "TOKEN");
                if (StringUtils.isEmpty(token5)) {
                    unlockHandler.sendEmptyMessage(1000);
                    //跳转到登录界面
                    startActivity(new Intent(MyProfileActivity.this, LoginActivity.class));
                    return;
                }

                unlockHandler.sendEmptyMessage(1000);
                // Until getDriverCertBak has returned a non-null result this row does nothing.
                if(accreditationResultVO == null){
                    return;
                }
                // Any status other than Success, including Handling or Failed, reopens the
                // certification screen with the last result attached.
                if(!"Success".equals(accreditationResultVO.status)){
                    Intent intent4 = new Intent(MyProfileActivity.this, DriverCertificationActivity.class);
                    intent4.putExtra("AccreditationResultVO",accreditationResultVO);
                    startActivity(intent4);
                }else{
                    Toast.makeText(MyProfileActivity.this,"已认证专车，不需要再次认证",Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                unlockHandler.sendEmptyMessage(1000);
                break;
        }
    }
    /**
     * Reached only once all three permissions are held; offers the camera or the album, both
     * ending in onActivityResult.
     */
    private void showPickerDialog() {
        TCAgent.onEvent(this, "修改头像");

        unlockHandler.sendEmptyMessage(1000);

        new ActionSheetDialog(this).builder()
                .setCancelable(true)
                .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                unlockHandler.sendEmptyMessage(1000);
                                try {
                                    // The camera path needs mounted external storage, since the
                                    // output URI is a new row in external MediaStore images.
                                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                                        Intent inten = new Intent("android.media.action.IMAGE_CAPTURE");
                                        ContentValues values = new ContentValues();
                                        // An empty row is inserted to get a URI; the camera writes
                                        // the full image there, and doPhoto later queries that
                                        // same URI for its file path.
                                        photoUri = getContentResolver().insert(
                                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                                        inten.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                                        startActivityForResult(inten, SELECT_PIC_BY_TACK_PHOTO);
                                    } else {
                                        Toast.makeText(MyProfileActivity.this, "内存卡不存在", Toast.LENGTH_LONG).show();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // Any failure while inserting or launching the camera lands
                                    // here and shows a not-supported toast.
                                    Toast.makeText(MyProfileActivity.this, "亲，该手机不支持拍照上传！", Toast.LENGTH_LONG).show();
                                }

                            }
                        }).addSheetItem("相册", ActionSheetDialog.SheetItemColor.Blue,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        unlockHandler.sendEmptyMessage(1000);
                        // ACTION_PICK on external images returns the chosen item's URI in the
                        // result intent, which doPhoto reads through data.getData().
                        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(intent,
                                SELECT_PIC_BY_PICK_PHOTO);
                    }
                }).show();
    }

}
