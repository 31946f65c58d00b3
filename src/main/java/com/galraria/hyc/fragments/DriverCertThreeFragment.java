/*
 * Runs the third step of a driver certification form: it shows the photo section that matches the
 * model's vehicleCategory, lets the user choose a sub-type in the express section, capture or pick
 * one or two images, and set a valid-until date, then uploads everything as one multipart request.
 * Form values live in the host's DriverCertModel, which is reached through the DriverCertListener
 * cast in onAttach, while image file paths stay in picPath1 and picPath2. Tapping a photo slot
 * sets photoFlag, checks the stored TOKEN and permissions, and opens the camera or gallery. The
 * result goes through onActivityResult into doPhoto, which writes a compressed cache JPEG and
 * previews it in the matching slot. The next button checks the slots and calls dirverCert, whose
 * callbacks report through handler, and on success the host is asked for step "four".
 */
package com.galraria.hyc.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galraria.hyc.R;
import com.galraria.hyc.activitys.JietuIntroActivity;
import com.galraria.hyc.activitys.LoginActivity;
import com.galraria.hyc.http.Api.ApiUtils;
import com.galraria.hyc.http.function.HttpResultFunction;
import com.galraria.hyc.http.model.BaseResponse;
import com.galraria.hyc.listener.DriverCertListener;
import com.galraria.hyc.utils.DateUtils;
import com.galraria.hyc.utils.GetHttpImageTools;
import com.galraria.hyc.utils.ImageUtil;
import com.galraria.hyc.utils.PreferencesUtils;
import com.galraria.hyc.utils.StringUtils;
import com.galraria.hyc.view.dialog.ActionSheetDialog;
import com.galraria.hyc.view.pickerview.TimePickerView;
import com.nostra13.universalimageloader.utils.StorageUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subscribers.DisposableSubscriber;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * One onClick handles every clickable view that onCreateView registers, dispatching on the view
 * id.
 */
public class DriverCertThreeFragment extends BaseFragment implements View.OnClickListener {

    /**
     * 相机权限请求码
     */
    private static final int CAMERA_PERM = 777;

    /**
     * 通过相机拍照获取图片
     */
    public static final int SELECT_PIC_BY_TACK_PHOTO = 11;

    /**
     * 通过图库获取图片
     */
    public static final int SELECT_PIC_BY_PICK_PHOTO = 22;

    /**
     * 上传成功
     */
    private static final int MSG_APPLY_CERT_SUCCESS = 1334;

    /**
     * 上传失败
     */
    private static final int MSG_APPLY_CERT_FAILED = 1335;

    /**
     * 车型变更
     */
    private static final int MSG_CHANGE_TYPE = 1333;

    /**
     * ButterKnife.bind fills these fields in onCreateView; the three rows are the vehicleType
     * choices shown in the express section, and MSG_CHANGE_TYPE restyles them.
     */
    @BindView(R.id.ll_didi)
    LinearLayout llDidi;
    @BindView(R.id.ll_shenzhou)
    LinearLayout llShenzhou;
    @BindView(R.id.ll_yidao)
    LinearLayout llYidao;
    @BindView(R.id.iv_didi)
    ImageView ivDidi;
    @BindView(R.id.tv_didi)
    TextView tvDidi;
    @BindView(R.id.iv_shenzhou)
    ImageView ivShenzhou;
    @BindView(R.id.tv_shenzhou)
    TextView tvShenzhou;
    @BindView(R.id.iv_yidao)
    ImageView ivYidao;
    @BindView(R.id.tv_yidao)
    TextView tvYidao;
    /**
     * Only one of llZhuanche, llTaxi and llMianbaoche is visible, chosen in onCreateView from
     * vehicleCategory; doPhoto draws picPath1 into that section's image.
     */
    @BindView(R.id.ll_zhuanche)
    LinearLayout llZhuanche;
    @BindView(R.id.iv_zhuanche)
    ImageView ivZhuanche;
    @BindView(R.id.ll_zhuanche_content)
    LinearLayout llZhuancheContent;
    @BindView(R.id.tv_zhuanche_desc1)
    TextView tvZhuancheDesc1;
    @BindView(R.id.tv_zhuanche_desc2)
    TextView tvZhuancheDesc2;
    @BindView(R.id.ll_taxi)
    LinearLayout llTaxi;
    @BindView(R.id.rl_taxi)
    RelativeLayout rlTaxi;
    @BindView(R.id.iv_taxi)
    ImageView ivTaxi;
    @BindView(R.id.ll_mianbaoche)
    LinearLayout llMianbaoche;
    /**
     * The van section has two slots: the front uses photoFlag "1" and picPath1, and the back uses
     * photoFlag "2" and picPath2.
     */
    @BindView(R.id.rl_mianbaoche_zhengmian)
    RelativeLayout rlMianbaocheZhengmian;
    @BindView(R.id.iv_mianbaoche_zhengmian)
    ImageView ivMianbaocheZhengmian;
    @BindView(R.id.rl_mianbaoche_beimian)
    RelativeLayout rlMianbaocheBeimian;
    @BindView(R.id.iv_mianbaoche_beimian)
    ImageView ivMianbaocheBeimian;
    /**
     * Only the picker callback sets this text; the model's validEndDate is preset to today in
     * onCreateView, so submitting without opening the picker sends today's date while the label
     * keeps its layout text.
     */
    @BindView(R.id.tv_valid_end_date)
    TextView tvValidEndDate;

    @BindView(R.id.btn_next_three)
    Button btnNextThree;
    /**
     * Content URI of the image being read, set by the camera item in photo() before capture or by
     * doPhoto from a gallery result; it is saved across recreation so a camera result can still be
     * found.
     */
    private Uri photoUri;
    /**
     * Keeps the inflated view between onCreateView calls, so bindings, listeners and the picker
     * are set up once per fragment instance.
     */
    private View contentView;
    /**
     * The host activity, whose DriverCertModel this fragment reads and writes for every form field
     * it sends.
     */
    private DriverCertListener listener;

    /**
     * Absolute path of the cache JPEG for slot "1"; submit is blocked while it is unset, and
     * MSG_CHANGE_TYPE shows a sample image only while it is unset.
     */
    private String picPath1;
    /**
     * Used only by the van back slot; dirverCert sends it as part "file2".
     */
    private String picPath2;

    /**
     * 时间选择器
     */
    private TimePickerView pvTime;

    /**
     * Runs before onCreateView, which uses listener at once; a host that does not implement
     * DriverCertListener fails here with a ClassCastException that names the activity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            listener = (DriverCertListener) activity;
        } catch (Exception e) {
            throw new ClassCastException(activity.toString()
                    + "must implement DriverCertListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuse path: a View that already has a parent cannot be added to another, so it is
        // detached first; returning here also skips resetting validEndDate and rebuilding the
        // picker.
        if (contentView != null) {
            ViewGroup parent = (ViewGroup) contentView.getParent();
            if (parent != null) {
                parent.removeView(contentView);
            }
            return contentView;
        }

        // attachToRoot is false because the fragment manager adds the returned view itself.
        contentView = inflater.inflate(R.layout.fragment_driver_cert_three_layout, container, false);
        ButterKnife.bind(this, contentView);
        llDidi.setOnClickListener(this);
        llShenzhou.setOnClickListener(this);
        llYidao.setOnClickListener(this);
        ivZhuanche.setOnClickListener(this);
        tvZhuancheDesc2.setOnClickListener(this);
        rlMianbaocheZhengmian.setOnClickListener(this);
        rlMianbaocheBeimian.setOnClickListener(this);
        rlTaxi.setOnClickListener(this);

        tvValidEndDate.setOnClickListener(this);
        btnNextThree.setOnClickListener(this);

        // Earlier steps set the category in the model. It decides which photo section shows, and
        // only the express section needs the sub-type row styled.
        if ("express".equals(listener.getDriverCertModel().vehicleCategory)) {
            llZhuanche.setVisibility(View.VISIBLE);
            llTaxi.setVisibility(View.GONE);
            llMianbaoche.setVisibility(View.GONE);
            // Styling is queued on the handler rather than done inside this call.
            handler.sendEmptyMessage(MSG_CHANGE_TYPE);
        } else if ("taxi".equals(listener.getDriverCertModel().vehicleCategory)) {
            llZhuanche.setVisibility(View.GONE);
            llTaxi.setVisibility(View.VISIBLE);
            llMianbaoche.setVisibility(View.GONE);
        } else if ("van".equals(listener.getDriverCertModel().vehicleCategory)) {
            llZhuanche.setVisibility(View.GONE);
            llTaxi.setVisibility(View.GONE);
            llMianbaoche.setVisibility(View.VISIBLE);
        } else {
            // A missing or unknown category is written back as express, so doPhoto and the submit
            // check later see one of the three handled values.
            listener.getDriverCertModel().vehicleCategory = "express";

            llZhuanche.setVisibility(View.VISIBLE);
            llTaxi.setVisibility(View.GONE);
            llMianbaoche.setVisibility(View.GONE);
            handler.sendEmptyMessage(MSG_CHANGE_TYPE);
        }


        //时间选择器
        pvTime = new TimePickerView(getActivity(), TimePickerView.Type.YEAR_MONTH_DAY);
        //控制时间范围
        Calendar calendar = Calendar.getInstance();
        //前后各50年
        pvTime.setRange(calendar.get(Calendar.YEAR) - 50, calendar.get(Calendar.YEAR) + 50);
        //当前时间
        Date date = new Date();
        // Today's date, formatted by DateUtils.getYYYYMMDD, is stored as the default even if the
        // user never opens the picker.
        listener.getDriverCertModel().validEndDate = DateUtils.getYYYYMMDD(date.getTime());


        pvTime.setTime(date);
        pvTime.setCyclic(false);
        pvTime.setCancelable(true);
        //时间选择后回调
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date) {
                // The chosen date replaces the model value and is copied into the label, so the
                // two agree after any pick.
                listener.getDriverCertModel().validEndDate = DateUtils.getYYYYMMDD(date.getTime());
                tvValidEndDate.setText(listener.getDriverCertModel().validEndDate);
            }
        });

        return contentView;
    }

    /**
     * When the fragment is recreated, photoUri is restored here, before onActivityResult runs, so
     * a camera result can still be resolved in doPhoto.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            photoUri = savedInstanceState.getParcelable("photoUri");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved because the camera result intent is not read; photoUri is the only handle on the
        // captured image.
        outState.putParcelable("photoUri", photoUri);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Cancelled results skip doPhoto and leave the earlier paths and previews untouched.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            doPhoto(requestCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * 当前选择的照片："1" 为第一张（正面），"2" 为第二张（背面）
     */
    private String photoFlag = "1";

    /**
     * Turns a camera or gallery result into a file path, rotates and compresses the image into a
     * cache JPEG, stores its path in the slot named by photoFlag, and redraws the previews.
     */
    private void doPhoto(int requestCode, Intent data) {
        // Gallery results carry the chosen URI in the intent. Any other OK result, such as the
        // camera's, falls through and reads the photoUri that photo() inserted before launching.
        if (requestCode == SELECT_PIC_BY_PICK_PHOTO) {
            // 从相册取图片，有些手机有异常情况，请注意
            if (data == null) {
                Toast.makeText(getActivity(), "选择图片文件出错", Toast.LENGTH_LONG).show();
                return;
            }
            photoUri = data.getData();
            if (photoUri == null) {
                Toast.makeText(getActivity(), "选择图片文件出错", Toast.LENGTH_LONG).show();
                return;
            }
        }

        // The MediaStore DATA column maps the URI to a filesystem path, which ImageUtil and the
        // suffix check below need.
        String[] pojo = {MediaStore.Images.Media.DATA};

        // managedQuery ties the cursor to the activity, which is why it is closed by hand only
        // below SDK 14.
        Cursor cursor = getActivity().managedQuery(photoUri, pojo, null, null, null);
        // Stays empty when no cursor comes back; the suffix check then fails and the format toast
        // shows.
        String imagePath = "";
        if (cursor != null) {
            int columnIndex = cursor.getColumnIndexOrThrow(pojo[0]);
            cursor.moveToFirst();
            imagePath = cursor.getString(columnIndex);
            // 4.0以上的版本会自动关闭 (4.0--14;; 4.0.3--15)
            if (Build.VERSION.SDK_INT < 14) {
                cursor.close();
            }
        }
        Log.i("wjzwjz  ", "imagePath = " + imagePath);
        // Only these six exact suffixes pass; for example "a.jpeg" or "a.Jpg" goes to the
        // format-error toast with no path changed.
        if (imagePath != null && (imagePath.endsWith(".png") || imagePath.endsWith(".PNG")
                || imagePath.endsWith(".jpg") || imagePath.endsWith(".JPG")
                || imagePath.endsWith(".webp") || imagePath.endsWith(".WEBP"))) {

            // Both helpers read the original file; the rotation is applied to the loaded bitmap
            // below.
            int degree = ImageUtil.readPictureDegree(imagePath);
            Bitmap bitmap = ImageUtil.getimage(imagePath);

            File tFile = null;
            FileOutputStream fos = null;
            try {

                File cacheDir = StorageUtils.getCacheDirectory(getActivity());
                // The name starts with SystemClock.currentThreadTimeMillis(), the calling thread's
                // running time in milliseconds, followed by "temp.jpg".
                tFile = new File(cacheDir, SystemClock.currentThreadTimeMillis() + "temp.jpg");
                if (!tFile.exists()) {
                    tFile.createNewFile();
                }
                fos = new FileOutputStream(tFile);

                // With no decodable bitmap, the empty cache file is left in place and neither path
                // field changes.
                if (bitmap == null) {
                    fos.close();
                    return;
                }
                // For 90 or 270 degrees the new bitmap has width and height swapped; the true flag
                // filters while resampling.
                Matrix matrix = new Matrix();
                matrix.setRotate(degree, bitmap.getWidth(), bitmap.getHeight());
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

                //把压缩后的数据存放在baos中
                ByteArrayOutputStream baos = new ByteArrayOutputStream();

                //以JPEG格式压缩，超过50KB则逐步降低质量
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                // Worked case: a 120 KB first pass enters the loop, re-encodes at 100, then 90, 80
                // and so on, stepping down 10 each pass until the output is small enough.
                int options = 100;
                // This is integer division, so the loop goes on while the output is at least 52224
                // bytes (51*1024); a 52000-byte result gives 50 and stops.
                while (baos.toByteArray().length / 1024 > 50) {
                    baos.reset();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
                    options -= 10;
                }
                fos.write(baos.toByteArray());
                fos.flush();
                fos.close();

            } catch (FileNotFoundException e) {
                e.printStackTrace();
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
                return;
            } catch (IOException e1) {
                e1.printStackTrace();
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e2) {
                        e2.printStackTrace();
                    }
                }
                return;
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e3) {
                        e3.printStackTrace();
                    }
                }
            }
            // photoFlag was set by onClick before the picker opened; any value other than "1"
            // fills the second slot.
            if ("1".equals(photoFlag)) {
                picPath1 = tFile.getAbsolutePath();
            } else {
                picPath2 = tFile.getAbsolutePath();
            }


            if (StringUtils.isNotNull(picPath1)) {
                if ("express".equals(listener.getDriverCertModel().vehicleCategory)) {
                    GetHttpImageTools.setImage("file://" + picPath1, ivZhuanche, null, false);
                } else if ("taxi".equals(listener.getDriverCertModel().vehicleCategory)) {
                    GetHttpImageTools.setImage("file://" + picPath1, ivTaxi, null, false);
                } else if ("van".equals(listener.getDriverCertModel().vehicleCategory)) {
                    GetHttpImageTools.setImage("file://" + picPath1, ivMianbaocheZhengmian, null, false);
                }
            }

            // Only the van section has a back image view, so picPath2 is never drawn for the other
            // categories.
            if (StringUtils.isNotNull(picPath2)) {
                if ("van".equals(listener.getDriverCertModel().vehicleCategory)) {
                    GetHttpImageTools.setImage("file://" + picPath2, ivMianbaocheBeimian, null, false);
                }
            }
        } else {
            // Also reached when the path lookup gave an empty or null path.
            Toast.makeText(getActivity(), "选择图片文件格式不正确", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sends the form as one multipart request with five text parts from the model and up to two
     * image parts named "file1" and "file2". Only the submit button calls it, after its slot
     * checks pass.
     */
    private void dirverCert() {
        RequestBody phone = RequestBody.create(MediaType.parse("multipart/form-data"), listener.getDriverCertModel().phone);
        RequestBody carnum = RequestBody.create(MediaType.parse("multipart/form-data"), listener.getDriverCertModel().carNum);
        RequestBody vehicleCategory = RequestBody.create(MediaType.parse("multipart/form-data"), listener.getDriverCertModel().vehicleCategory);
        RequestBody vehicleType = RequestBody.create(MediaType.parse("multipart/form-data"), listener.getDriverCertModel().vehicleType);
        RequestBody validEndDate = RequestBody.create(MediaType.parse("multipart/form-data"), listener.getDriverCertModel().validEndDate);

        MultipartBody.Part file1 = null;
        MultipartBody.Part file2 = null;

        // An image part stays null when its path is unset, for example file2 outside the van
        // category.
        if (StringUtils.isNotNull(picPath1)) {
            File file = new File(picPath1);
            RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            file1 = MultipartBody.Part.createFormData("file1", file.getName(), requestFile);
        }

        if (StringUtils.isNotNull(picPath2)) {
            File file = new File(picPath2);
            RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            file2 = MultipartBody.Part.createFormData("file2", file.getName(), requestFile);
        }

        // Errors are routed through HttpResultFunction; the request runs on the io scheduler, and
        // callbacks arrive on the main thread, tied to the fragment lifecycle.
        ApiUtils.getHycApi(getActivity())
                .driverCert(phone, carnum, vehicleCategory, vehicleType, validEndDate, file1, file2)
                .compose(this.<BaseResponse>bindToLifecycle())
                .onErrorResumeNext(new HttpResultFunction<BaseResponse>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableSubscriber<BaseResponse>() {
                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        // Posts 1000 to unlockHandler, which the submit path in onClick defers
                        // until the request ends; onError does the same.
                        unlockHandler.sendEmptyMessage(1000);
                        // Only resultCode "1" counts as success. Any other code, or a null
                        // response, goes to the failure toast with the server's message or a
                        // fallback text.
                        if (null != baseResponse && "1".equals(baseResponse.resultCode)) {

                            // The host's status is set first, and the step change then follows
                            // through handler.
                            listener.setStatus("Success");

                            Message msg = Message.obtain();
                            msg.what = MSG_APPLY_CERT_SUCCESS;
                            handler.sendMessage(msg);
                        } else {
                            Message msg = Message.obtain();
                            msg.what = MSG_APPLY_CERT_FAILED;
                            if (baseResponse != null) {
                                msg.obj = baseResponse.message;
                            } else {
                                msg.obj = "上传失败，请重新上传";
                            }
                            handler.sendMessage(msg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failure that still reaches here shows a fixed network-error toast
                        // instead of a server message.
                        unlockHandler.sendEmptyMessage(1000);
                        Message msg = Message.obtain();
                        msg.what = MSG_APPLY_CERT_FAILED;
                        msg.obj = "上传失败，网络异常";
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that
     * constructs the fragment; upload results and sub-type restyling go through it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Asks the host to move on to step "four".
                case MSG_APPLY_CERT_SUCCESS:
                    listener.setStep("four");
                    break;
                case MSG_APPLY_CERT_FAILED:
                    // Every sender of MSG_APPLY_CERT_FAILED puts a String in obj.
                    String message = (String) msg.obj;
                    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                    break;
                // Exactly one sub-type row gets R.drawable.bg_white_shanghudu_10dp, its pressed
                // icon and R.color.gray_606060 text. The other two get background 0, normal icons
                // and R.color.gray_80606060 text.
                case MSG_CHANGE_TYPE:
                    ColorStateList cslBule = getResources().getColorStateList(R.color.gray_606060);
                    ColorStateList cslGray = getResources().getColorStateList(R.color.gray_80606060);

                    if ("didi".equals(listener.getDriverCertModel().vehicleType)) {
                        setBackground(getActivity(), llDidi, R.drawable.bg_white_shanghudu_10dp);
                        ivDidi.setImageResource(R.drawable.ic_didi_pressed);
                        tvDidi.setTextColor(cslBule);

                        setBackground(getActivity(), llShenzhou, 0);
                        ivShenzhou.setImageResource(R.drawable.ic_shenzhou_normal);
                        tvShenzhou.setTextColor(cslGray);

                        setBackground(getActivity(), llYidao, 0);
                        ivYidao.setImageResource(R.drawable.ic_yidao_normal);
                        tvYidao.setTextColor(cslGray);


                        // The sample image is set only while no photo is picked, so switching
                        // sub-type never covers the user's image; the description text always
                        // follows the sub-type.
                        if (StringUtils.isNull(picPath1)) {
                            ivZhuanche.setImageResource(R.drawable.ic_shiyitu_didi);
                        }

                        tvZhuancheDesc1.setText(R.string.driver_cert_didi);

                    } else if ("shenzhou".equals(listener.getDriverCertModel().vehicleType)) {
                        setBackground(getActivity(), llDidi, 0);
                        ivDidi.setImageResource(R.drawable.ic_didi_normal);
                        tvDidi.setTextColor(cslGray);

                        setBackground(getActivity(), llShenzhou, R.drawable.bg_white_shanghudu_10dp);
                        ivShenzhou.setImageResource(R.drawable.ic_shenzhou_pressed);
                        tvShenzhou.setTextColor(cslBule);

                        setBackground(getActivity(), llYidao, 0);
                        ivYidao.setImageResource(R.drawable.ic_yidao_normal);
                        tvYidao.setTextColor(cslGray);

                        if (StringUtils.isNull(picPath1)) {
                            ivZhuanche.setImageResource(R.drawable.ic_shiyitu_shenzhou);
                        }

                        tvZhuancheDesc1.setText(R.string.driver_cert_shenzhou);

                    } else if ("yidao".equals(listener.getDriverCertModel().vehicleType)) {

                        setBackground(getActivity(), llDidi, 0);
                        ivDidi.setImageResource(R.drawable.ic_didi_normal);
                        tvDidi.setTextColor(cslGray);

                        setBackground(getActivity(), llShenzhou, 0);
                        ivShenzhou.setImageResource(R.drawable.ic_shenzhou_normal);
                        tvShenzhou.setTextColor(cslGray);

                        setBackground(getActivity(), llYidao, R.drawable.bg_white_shanghudu_10dp);
                        ivYidao.setImageResource(R.drawable.ic_yidao_pressed);
                        tvYidao.setTextColor(cslBule);


                        if (StringUtils.isNull(picPath1)) {
                            ivZhuanche.setImageResource(R.drawable.ic_shiyitu_yidao);
                        }

                        tvZhuancheDesc1.setText(R.string.driver_cert_yidao);

                    } else {
                        // Any other value, null included, is written back as the first option, so
                        // the model ends up holding one of the three sub-types.
                        listener.getDriverCertModel().vehicleType = "didi";
                        setBackground(getActivity(), llDidi, R.drawable.bg_white_shanghudu_10dp);
                        ivDidi.setImageResource(R.drawable.ic_didi_pressed);
                        tvDidi.setTextColor(cslBule);

                        setBackground(getActivity(), llShenzhou, 0);
                        ivShenzhou.setImageResource(R.drawable.ic_shenzhou_normal);
                        tvShenzhou.setTextColor(cslGray);

                        setBackground(getActivity(), llYidao, 0);
                        ivYidao.setImageResource(R.drawable.ic_yidao_normal);
                        tvYidao.setTextColor(cslGray);


                        if (StringUtils.isNull(picPath1)) {
                            ivZhuanche.setImageResource(R.drawable.ic_shiyitu_didi);
                        }

                        tvZhuancheDesc1.setText(R.string.driver_cert_didi);
                    }
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The dialog is closed here only when the activity is not finishing.
        if (!getActivity().isFinishing()) {
            closeGifDialog();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    /**
     * Needs camera plus external read and write. If all are held, the chooser opens at once;
     * otherwise EasyPermissions asks with CAMERA_PERM, and the annotation lets the library call
     * this method again once all are granted.
     */
    @AfterPermissionGranted(CAMERA_PERM)
    private void requestCameraByPermissions() {
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(getActivity(), perms)) {
            photo();
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(getActivity(), "申请使用相机权限", CAMERA_PERM, perms);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Opens the chooser for any requestCode and any granted list.
        photo();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Toast.makeText(getActivity(), "申请相机权限失败", Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows a two-item action sheet for camera or gallery. Both items post 1000 to unlockHandler
     * before launching, and both results come back through onActivityResult.
     */
    private void photo() {
        new ActionSheetDialog(getActivity()).builder().setCancelable(true).
                addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                unlockHandler.sendEmptyMessage(1000);
                                try {
                                    // Requires mounted external storage, because the capture
                                    // target is a new row in the external images collection.
                                    if (Environment.getExternalStorageState().equals(
                                            Environment.MEDIA_MOUNTED)) {
                                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                        ContentValues values = new ContentValues();

                                        // Inserting an empty ContentValues row reserves a content
                                        // URI. EXTRA_OUTPUT tells the camera app to write the full
                                        // image there, and doPhoto reads it back through photoUri.
                                        photoUri = getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                                        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                                        startActivityForResult(intent, SELECT_PIC_BY_TACK_PHOTO);
                                    } else {
                                        Toast.makeText(getActivity(), "内存卡不存在", Toast.LENGTH_LONG) .show();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Toast.makeText(getActivity(), "亲，该手机不支持拍照上传！", Toast.LENGTH_LONG).show();
                                }
                            }
                        }).
                addSheetItem("相册", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                unlockHandler.sendEmptyMessage(1000);
                                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                startActivityForResult(intent, SELECT_PIC_BY_PICK_PHOTO);
                            }
                        }).show();
    }


    /**
     * The isClick guard drops taps while it is set. Every branch posts 1000 to unlockHandler,
     * except the submit path once its checks pass, which posts it from the dirverCert callbacks.
     */
    @Override
    public void onClick(View v) {

        if (isClick) {
            return;
        }
        isClick = true;

        switch (v.getId()) {
            // 网约车-滴滴
            case R.id.ll_didi:
                unlockHandler.sendEmptyMessage(1000);
                listener.getDriverCertModel().vehicleType = "didi";
                handler.sendEmptyMessage(MSG_CHANGE_TYPE);
                break;
            // 网约车-神州
            case R.id.ll_shenzhou:
                unlockHandler.sendEmptyMessage(1000);
                listener.getDriverCertModel().vehicleType = "shenzhou";
                handler.sendEmptyMessage(MSG_CHANGE_TYPE);
                break;
            // 网约车-易道
            case R.id.ll_yidao:
                unlockHandler.sendEmptyMessage(1000);
                listener.getDriverCertModel().vehicleType = "yidao";
                handler.sendEmptyMessage(MSG_CHANGE_TYPE);
                break;
            // 行驶证正面
            case R.id.rl_mianbaoche_zhengmian:
                unlockHandler.sendEmptyMessage(1000);
                // An empty stored TOKEN sends the user to LoginActivity and returns before
                // photoFlag changes.
                if (StringUtils.isEmpty(PreferencesUtils.getString(getActivity(), "TOKEN"))) {
                    unlockHandler.sendEmptyMessage(1000);
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                    return;
                }
                // Front slot: the result goes to picPath1.
                photoFlag = "1";
                requestCameraByPermissions();
                break;
            // 行驶证背面
            case R.id.rl_mianbaoche_beimian:
                unlockHandler.sendEmptyMessage(1000);
                if (StringUtils.isEmpty(PreferencesUtils.getString(getActivity(), "TOKEN"))) {
                    unlockHandler.sendEmptyMessage(1000);
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                    return;
                }
                // Back slot: the result goes to picPath2, which only the van section uses.
                photoFlag = "2";
                requestCameraByPermissions();
                break;
            // 驾驶本照片
            case R.id.rl_taxi:
                unlockHandler.sendEmptyMessage(1000);
                if (StringUtils.isEmpty(PreferencesUtils.getString(getActivity(), "TOKEN"))) {
                    unlockHandler.sendEmptyMessage(1000);
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                    return;
                }
                // The taxi and express sections each have a single image, held in slot "1".
                photoFlag = "1";
                requestCameraByPermissions();
                break;

            // 驾驶本截图
            case R.id.iv_zhuanche:
                unlockHandler.sendEmptyMessage(1000);
                if (StringUtils.isEmpty(PreferencesUtils.getString(getActivity(), "TOKEN"))) {
                    unlockHandler.sendEmptyMessage(1000);
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                    return;
                }

                photoFlag = "1";
                requestCameraByPermissions();
                break;
            // 如何截图
            case R.id.tv_zhuanche_desc2:
                unlockHandler.sendEmptyMessage(1000);
                // Opens JietuIntroActivity; no login is needed and no slot changes.
                Intent intent = new Intent(getActivity(), JietuIntroActivity.class);
                startActivity(intent);
                break;
            // 下一步
            case R.id.btn_next_three:

                // A missing first image blocks each of the three categories with its own toast.
                // onCreateView rewrites any other category to express, so this check always
                // applies.
                if (StringUtils.isNull(picPath1)) {
                    if ("express".equals(listener.getDriverCertModel().vehicleCategory)) {
                        unlockHandler.sendEmptyMessage(1000);
                        Toast.makeText(getActivity(), "请上传截图", Toast.LENGTH_SHORT).show();
                        return;
                    } else if ("taxi".equals(listener.getDriverCertModel().vehicleCategory)) {
                        unlockHandler.sendEmptyMessage(1000);
                        Toast.makeText(getActivity(), "请上传驾驶证照片", Toast.LENGTH_SHORT).show();
                        return;
                    } else if ("van".equals(listener.getDriverCertModel().vehicleCategory)) {
                        unlockHandler.sendEmptyMessage(1000);
                        Toast.makeText(getActivity(), "请上传行驶证照片", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                // Only van needs the second image.
                if (StringUtils.isNull(picPath2) && "van".equals(listener.getDriverCertModel().vehicleCategory)) {
                    unlockHandler.sendEmptyMessage(1000);
                    Toast.makeText(getActivity(), "请上传行驶证背面照片", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Unlock is not posted on this path; onNext or onError in dirverCert posts it.
                dirverCert();

                break;
            // 有效期
            case R.id.tv_valid_end_date:
                // Setting the date requires login, like the photo slots.
                if (StringUtils.isEmpty(PreferencesUtils.getString(getActivity(), "TOKEN"))) {
                    unlockHandler.sendEmptyMessage(1000);
                    Intent regIntent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(regIntent);
                    return;
                }
                unlockHandler.sendEmptyMessage(1000);

                // show() is skipped while the picker is already open, so a repeated tap does not
                // stack it.
                if (pvTime != null && !pvTime.isShowing()) {
                    pvTime.show();
                }

                break;
            default:
                // Ids without a case still post the unlock, so the isClick guard does not block
                // later taps.
                unlockHandler.sendEmptyMessage(1000);
                break;
        }
    }
}
