/*
 * Lets a user attach photos for each certificate type that the server requires for a parking id,
 * then packs them and hands them to UploadService. On create, the activity fetches the certificate
 * list, and the reply goes through messageHandler, which shows one section per certificate id and
 * records each page cap. Gallery and preview results update selectedImages, which is keyed by
 * certificate id 1 to 8. The next button checks that every required id has images, and then
 * CompressImagesTask copies them into the upload folder under coded names and zips them. The zip
 * path comes back through messageHandler, which shows a progress dialog, builds the JSON metadata
 * from copiedImages and starts the service; UploadReceiver, registered only between onResume and
 * onPause, then drives the dialogs and toasts.
 */
package com.galraria.hyc.activitys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galraria.hyc.R;
import com.galraria.hyc.adapter.ImageGridAdapter;
import com.galraria.hyc.api.CertificateApi;
import com.galraria.hyc.api.callback.ResponseCallback;
import com.galraria.hyc.api.model.Certificate;
import com.galraria.hyc.api.model.CertificateList;
import com.galraria.hyc.api.model.ImageData;
import com.galraria.hyc.api.model.Monthly;
import com.galraria.hyc.service.AbstractUploadReceiver;
import com.galraria.hyc.service.UploadService;
import com.galraria.hyc.utils.FileUtils;
import com.galraria.hyc.utils.JsonFileUtils;
import com.galraria.hyc.utils.PrefsUtils;
import com.galraria.hyc.utils.TempFileUtils;
import com.galraria.hyc.view.listview.HorizontalListView;
import com.galraria.hyc.view.LoadingDialog;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.okhttp.Request;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.UUID;

/**
 * Acts as the single click listener for all select buttons, the two image views and the next
 * button, and as the item listener for the six grids. onClick and onItemClick dispatch on the view
 * id.
 */
public class CertificationActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Raw AsyncTask that runs compressImages off the UI thread and gets the zip path back on the
     * UI thread; doInBackground and onPostExecute only cast and forward. onClick creates one task
     * per press of the next button, after the required-images check.
     */
    private class CompressImagesTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object... params) {
            return compressImages((Void[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            onImagesCompressed((String) result);
        }

        /**
         * Runs on the UI thread before the background work starts; onImagesCompressed dismisses
         * the dialog again.
         */
        @Override
        protected void onPreExecute() {
            loadingDialog.show(CertificationActivity.this, "正在压缩文件，请稍后...");
        }

        /**
         * Copies every selected image into the upload folder and records the copies in
         * copiedImages, then zips. Each name is built from a per-id prefix, the current time in
         * milliseconds (raised when needed so no two copies share it) and the original extension.
         * For example, id 4 with source /a/b/p.jpg gives
         * uploadDir/dl_<millis>.jpg. This runs on the background thread and reads selectedImages
         * as the UI thread left it before execute.
         */
        protected String compressImages(Void... params) {
            final String imageSaveDir = getUploadDir();
            String zipFile = imageSaveDir + "/" + "Image.zip";
            final File targetFile = new File(zipFile);
            // Removes an Image.zip left by an earlier attempt. The path, not the file, is what
            // gets passed on to JsonFileUtils.zip.
            if (targetFile.exists()) {
                targetFile.delete();
            } else {
                try {
                    targetFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                    if (!isFinishing()) {
                        loadingDialog.dismiss();
                    }
                }
            }
            // Each entry is one certificate id with its chosen paths. copyPaths is rebuilt for
            // each id, so the put below replaces any earlier copy list for that id.
            Set<Entry<Integer, List<String>>> entrySet = selectedImages.entrySet();
            long lastMillis = 0;
            for (Iterator iterator = entrySet.iterator(); iterator.hasNext();) {
                List<String> copyPaths = new ArrayList();
                Entry<Integer, List<String>> next = (Entry<Integer, List<String>>) iterator.next();
                Integer certificateId = next.getKey();
                List<String> sourcePaths = next.getValue();
                String certificatePrefix;
                // Ids 1 to 8 map to fixed file-name prefixes; these are the same ids that handler
                // case 0 uses to show sections.
                switch (certificateId.intValue()) {
                    case 1:
                        certificatePrefix = imageSaveDir + "/" + "cia" + "_";
                        break;

                    case 2:
                        certificatePrefix = imageSaveDir + "/" + "cib" + "_";
                        break;

                    case 3:
                        certificatePrefix = imageSaveDir + "/" + "dsl" + "_";
                        break;

                    case 4:
                        certificatePrefix = imageSaveDir + "/" + "dl" + "_";
                        break;
                    case 5:
                        certificatePrefix = imageSaveDir + "/" + "pc" + "_";
                        break;
                    case 6:
                        certificatePrefix = imageSaveDir + "/" + "lc" + "_";
                        break;
                    case 7:
                        certificatePrefix = imageSaveDir + "/" + "coe" + "_";
                        break;
                    case 8:
                        certificatePrefix = imageSaveDir + "/" + "or" + "_";
                        break;

                    default:
                        certificatePrefix = imageSaveDir;
                        break;
                }
                for (String sourcePath : sourcePaths) {
                    // The suffix keeps the dot, so a.JPG yields .JPG. A path with no dot makes
                    // lastIndexOf return -1 and substring throw, so every source path must contain
                    // one.
                    String suffix = sourcePath.substring(sourcePath.lastIndexOf("."), sourcePath.length());
                    long millis = Math.max(System.currentTimeMillis(), lastMillis + 1);
                    lastMillis = millis;
                    String copyPath = certificatePrefix + millis + suffix;
                    Log.d(TAG, "copyPath:" + copyPath);
                    FileUtils.copyFile(sourcePath, copyPath);
                    copyPaths.add(copyPath);
                }
                copiedImages.put(certificateId, copyPaths);
            }
            // The returned absolute path travels through onPostExecute to onImagesCompressed and
            // then becomes msg.obj of message 2.
            String imagesJsonFile = targetFile.getAbsolutePath();
            JsonFileUtils.zip(copiedImages, imagesJsonFile);
            return imagesJsonFile;
        }

        /**
         * Runs on the UI thread. Instead of starting the upload itself, it posts message 2, so the
         * upload starts through the same handler as the certificate reply.
         */
        protected void onImagesCompressed(String zipFileName) {
            if (!isFinishing()) {
                loadingDialog.dismiss();
            }
            messageHandler.obtainMessage(2, zipFileName).sendToTarget();
        }
    }

    /**
     * Reacts to upload events for this activity and only receives them while registered, between
     * onResume and onPause. Each callback guards its dialog calls with isFinishing and, where
     * shown, with resumed.
     */
    private class UploadReceiver extends AbstractUploadReceiver {
        @Override
        public void onError(String uploadID, Exception serverResponseCode) {
            // The dialog's cancel button sets uploadCancelled. The flag picks the toast text and
            // is reset here, so a later error shows the failure toast.
            if (uploadCancelled) {
                uploadCancelled = false;
                Toast.makeText(CertificationActivity.this, "上传已取消", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(CertificationActivity.this, "上传材料失败，请重新尝试", Toast.LENGTH_LONG).show();
            }
            if (!CertificationActivity.this.isFinishing() && resumed) {
                loadingDialog.dismiss();
            }
        }

        /**
         * Updates the three text views of the progress dialog. When progress reaches 100 while
         * that dialog is up, it is swapped for the loading dialog, which stays until onResult.
         * Sizes are whole KB from integer division: with fileSize 204800 and progress 50, the
         * total shows 200KB and the sent amount is 50 * 204800 / 102400 = 100KB.
         */
        @Override
        public void onProgress(String uploadID, int progress, long fileSize) {
            // These views stay null until showUploadDialog first inflates the dialog layout, so
            // progress events before that only touch non-null views.
            if (uploadProgressText != null) {
                if (uploadDialog != null && uploadDialog.isShowing() && progress == 100) {
                    if (!CertificationActivity.this.isFinishing()) {
                        uploadDialog.dismiss();
                    }
                    if (!CertificationActivity.this.isFinishing() && resumed) {
                        loadingDialog.show(CertificationActivity.this, "正在加载...");
                    }
                }
                uploadProgressText.setText(progress + "%");
            }
            if (fileSizeText != null) {
                fileSizeText.setText((fileSize / 1024) + "KB");
            }

            if (uploadSizeText != null) {
                long currentSize = (progress * fileSize) / (100 * 1024);
                uploadSizeText.setText(currentSize + "KB");
            }

        }

        /**
         * Handles the final reply for the upload. It dismisses the loading dialog shown at 100
         * percent, then shows the fixed success text whenever resultContent contains the success
         * word, otherwise the raw content. The activity closes only when resultCode equals the
         * literal compared below.
         */
        @Override
        public void onResult(String uploadIds, String resultCode, String resultContent) {
            if (!CertificationActivity.this.isFinishing() && resumed) {
                loadingDialog.dismiss();
            }
            Toast.makeText(CertificationActivity.this, resultContent.contains("成功") ? "上传成功" : resultContent, Toast.LENGTH_LONG).show();
            if ("000000".equals(resultCode)) {
                finish();
            }
        }
    }

    private static final String TAG = CertificationActivity.class.getSimpleName();

    private String name;
    private String parkingId;
    private String carNumber;
    private String accountId;
    /**
     * Certificate id chosen by the last select-button press. It must survive the gallery round
     * trip because the request 1 result carries no id, and onActivityResult reads this field to
     * know where the picked images belong.
     */
    private int pickType;
    /**
     * Per-id page caps, filled from the certificate list in handler case 0. They stay 0 for ids
     * the server did not list; any pick for such an id then exceeds the cap and is rejected.
     */
    private int maxDrivePages;
    private int maxVehiclePages;
    private int maxHousePages;
    private int maxLeasePages;
    private int maxWorkPages;
    private int maxContractPages;
    /**
     * Last certificate list from the server; it is only read inside handler case 0.
     */
    private List<Certificate> certificates;

    private TextView idCardFrontText;
    private TextView idCardBackText;
    private TextView driveText;
    private TextView vehicleText;
    private TextView houseText;
    private TextView leaseText;
    private TextView workText;
    private TextView contractText;

    private RelativeLayout idCardFrontLayout;
    private RelativeLayout idCardBackLayout;
    private RelativeLayout driveLayout;
    private RelativeLayout vehicleLayout;
    private RelativeLayout houseLayout;
    private RelativeLayout leaseLayout;
    private RelativeLayout workLayout;
    private RelativeLayout contractLayout;

    private ImageView idCardFrontImage;
    private ImageView idCardBackImage;

    private Button selectIdCardFrontButton;
    private Button selectIdCardBackButton;
    private Button selectDriveImageButton;
    private Button selectVehicleImageButton;
    private Button selectHouseImageButton;
    private Button selectLeaseImageButton;
    private Button selectWorkImageButton;
    private Button selectContractImageButton;
    private Button nextButton;

    private HorizontalListView driveGrid;
    private HorizontalListView vehicleGrid;
    private HorizontalListView houseGrid;
    private HorizontalListView leaseGrid;
    private HorizontalListView workGrid;
    private HorizontalListView contractGrid;

    // upload progress views
    private TextView uploadSizeText;
    private TextView fileSizeText;
    private TextView uploadProgressText;

    /**
     * A new dialog is created by each showUploadDialog call; onProgress checks that it is showing
     * before swapping to the loading dialog.
     */
    private AlertDialog uploadDialog;
    /**
     * One loading dialog is reused for the initial fetch, the compression and the wait after the
     * upload reaches 100 percent.
     */
    private LoadingDialog loadingDialog = new LoadingDialog();

    /**
     * Original image paths per certificate id, 1 to 8. onActivityResult writes them; the preview
     * openers, the next-button check and CompressImagesTask read them.
     */
    @SuppressLint("UseSparseArrays")
    private Map<Integer, List<String>> selectedImages = new HashMap<Integer, List<String>>();

    /**
     * Paths of the renamed copies in the upload folder, per certificate id. compressImages fills
     * this on the background thread, and buildMonthlyJson reads it on the UI thread after message
     * 2 arrives.
     */
    private Map<Integer, List<String>> copiedImages = new HashMap<Integer, List<String>>();

    /**
     * Ids the server listed, in list order. The next button requires images for every id from 1 to
     * 8 found here; any other id is recorded but never blocks.
     */
    private List<Integer> certificateTypes = new ArrayList<Integer>();

    /**
     * Created on the main thread with the activity, so handleMessage runs on the UI thread, and
     * network callbacks and the compress task post here to touch views. Message 0 carries a
     * CertificateList, 1 signals a failed fetch, and 2 carries the zip path.
     */
    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    CertificateList response = (CertificateList) msg.obj;
                    if (response != null) {
                        certificates = response.certificateList;
                        if (certificates != null && certificates.size() > 0) {
                            // Each listed certificate reveals its section and sets its title. Ids
                            // 3 to 8 also set their page cap; ids 1 and 2 need none, because their
                            // pick keeps a single image.
                            for (Certificate certificate : certificates) {
                                if (certificate != null) {
                                    int id = certificate.id;
                                    // The id is added before the switch, so ids outside 1 to 8 are
                                    // recorded too.
                                    certificateTypes.add(id);
                                    switch (id) {
                                        case 1:
                                            idCardFrontLayout.setVisibility(View.VISIBLE);
                                            idCardFrontText.setText(certificate.name);
                                            break;

                                        case 2:
                                            idCardBackLayout.setVisibility(View.VISIBLE);
                                            idCardBackText.setText(certificate.name);
                                            break;

                                        case 3:
                                            driveLayout.setVisibility(View.VISIBLE);
                                            driveText.setText(certificate.name);
                                            maxDrivePages = certificate.maxPages;
                                            break;

                                        case 4:
                                            vehicleLayout.setVisibility(View.VISIBLE);
                                            vehicleText.setText(certificate.name);
                                            maxVehiclePages = certificate.maxPages;
                                            break;

                                        case 5:
                                            houseLayout.setVisibility(View.VISIBLE);
                                            houseText.setText(certificate.name);
                                            maxHousePages = certificate.maxPages;
                                            break;

                                        case 6:
                                            leaseLayout.setVisibility(View.VISIBLE);
                                            leaseText.setText(certificate.name);
                                            maxLeasePages = certificate.maxPages;
                                            break;

                                        case 7:
                                            workLayout.setVisibility(View.VISIBLE);
                                            workText.setText(certificate.name);
                                            maxWorkPages = certificate.maxPages;
                                            break;

                                        case 8:
                                            contractLayout.setVisibility(View.VISIBLE);
                                            contractLayout.setTag(id);
                                            contractText.setText(certificate.name);
                                            maxContractPages = certificate.maxPages;
                                            Log.d(TAG, "imageContractNumberOfColumns:" + maxContractPages);
                                            break;
                                    }
                                }
                            }
                            // The next button stays hidden when the list is null or empty, so no
                            // upload can start without the server's requirements.
                            nextButton.setVisibility(View.VISIBLE);
                        }
                    }
                    break;

                case 2:
                    // copiedImages is already filled when this message is handled, because
                    // compressImages finished before onPostExecute posted it.
                    String zipFileName = (String) msg.obj;
                    // The progress dialog is shown before the service starts, so its text views
                    // exist when progress events arrive.
                    showUploadDialog();
                    String monthlyJson = buildMonthlyJson();

                    Intent intent = new Intent(CertificationActivity.this, UploadService.class);
                    intent.setAction(UploadService.getUploadAction());
                    // Each upload gets a fresh random id; the JSON content, zip path and type
                    // travel to UploadService as extras.
                    intent.putExtra("param_upload_id", UUID.randomUUID().toString());
                    intent.putExtra("param_content", monthlyJson);
                    intent.putExtra("param_file", zipFileName);
                    intent.putExtra("upload_file_type", 2);
                    startService(intent);
                    break;

                case 1:
                    // Sent from requestCertificates.onFailure, which also dismisses the loading
                    // dialog.
                    Toast.makeText(CertificationActivity.this, "获取数据失败", Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };
    /**
     * Registered in onResume and unregistered in onPause.
     */
    private UploadReceiver uploadReceiver = new UploadReceiver();

    /**
     * The cancel button sets this, and UploadReceiver.onError reads and clears it to choose the
     * toast.
     */
    private boolean uploadCancelled;

    /**
     * False between onPause and onResume; it gates the loading-dialog calls made from upload
     * callbacks.
     */
    private boolean resumed = true;

    /**
     * Returns null when no copies exist. Otherwise it returns a Monthly with the parking id, car
     * number, account id and one ImageData per copied file, holding its certificate id and bare
     * file name. For example, id 3 with copy /x/upload/dsl_123.png becomes id 3 and imgName
     * dsl_123.png. It reads copiedImages, not selectedImages, so compressImages must have run
     * first.
     */
    private String buildMonthlyJson() {
        if (copiedImages == null || copiedImages.size() == 0) return null;
        Monthly monthly = new Monthly();
        monthly.parkingId = parkingId;
        monthly.carNum = carNumber;
        monthly.accountId = accountId;
        List<ImageData> imgList = new ArrayList<ImageData>();
        Set<Entry<Integer, List<String>>> entrySet = copiedImages.entrySet();
        for (Entry<Integer, List<String>> entry : entrySet) {
            int key = entry.getKey();
            List<String> values = entry.getValue();
            for (String imagePath : values) {
                ImageData imgData = new ImageData();
                imgData.id = key;
                imgData.imgName = imagePath.substring(imagePath.lastIndexOf("/") + 1, imagePath.length());
                imgList.add(imgData);
            }
        }
        monthly.imgData = imgList;
        Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
        String content = gson.toJson(monthly);
        Log.d(TAG, content);
        return content;
    }

    /**
     * Must run after bindViews, since every field used here is otherwise null. All clicks go to
     * onClick and all grid item taps go to onItemClick.
     */
    private void bindListeners() {
        selectDriveImageButton.setOnClickListener(this);
        selectVehicleImageButton.setOnClickListener(this);
        selectHouseImageButton.setOnClickListener(this);
        selectLeaseImageButton.setOnClickListener(this);
        selectWorkImageButton.setOnClickListener(this);
        selectContractImageButton.setOnClickListener(this);
        selectIdCardFrontButton.setOnClickListener(this);
        selectIdCardBackButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        idCardFrontImage.setOnClickListener(this);
        idCardBackImage.setOnClickListener(this);

        driveGrid.setOnItemClickListener(this);
        vehicleGrid.setOnItemClickListener(this);
        houseGrid.setOnItemClickListener(this);
        leaseGrid.setOnItemClickListener(this);
        workGrid.setOnItemClickListener(this);
        contractGrid.setOnItemClickListener(this);
    }

    /**
     * Looks up every view from activity_certification_view; handler case 0 later makes the listed
     * sections visible.
     */
    private void bindViews() {
        idCardFrontLayout = (RelativeLayout) findViewById(R.id.layout_id_card_front);
        idCardBackLayout = (RelativeLayout) findViewById(R.id.layout_id_card_back);
        driveLayout = (RelativeLayout) findViewById(R.id.layout_drive);
        vehicleLayout = (RelativeLayout) findViewById(R.id.layout_vehicle);
        houseLayout = (RelativeLayout) findViewById(R.id.layout_house);
        leaseLayout = (RelativeLayout) findViewById(R.id.layout_lease);
        workLayout = (RelativeLayout) findViewById(R.id.layout_work);
        contractLayout = (RelativeLayout) findViewById(R.id.layout_contract);

        selectDriveImageButton = (Button) findViewById(R.id.btn_select_image_1);
        selectVehicleImageButton = (Button) findViewById(R.id.btn_select_image_2);
        selectHouseImageButton = (Button) findViewById(R.id.btn_select_image_3);
        selectLeaseImageButton = (Button) findViewById(R.id.btn_select_image_4);
        selectWorkImageButton = (Button) findViewById(R.id.btn_select_image_5);
        selectContractImageButton = (Button) findViewById(R.id.btn_select_image_6);
        selectIdCardFrontButton = (Button) findViewById(R.id.btn_select_image_7);
        selectIdCardBackButton = (Button) findViewById(R.id.btn_select_image_8);

        idCardFrontImage = (ImageView) findViewById(R.id.id_card_front_img);
        idCardBackImage = (ImageView) findViewById(R.id.id_card_back_img);

        driveGrid = (HorizontalListView) findViewById(R.id.id_drive_grid);
        vehicleGrid = (HorizontalListView) findViewById(R.id.id_vehicle_grid);
        houseGrid = (HorizontalListView) findViewById(R.id.id_house_grid);
        leaseGrid = (HorizontalListView) findViewById(R.id.id_lease_grid);
        workGrid = (HorizontalListView) findViewById(R.id.id_work_grid);
        contractGrid = (HorizontalListView) findViewById(R.id.id_contract_grid);

        idCardFrontText = (TextView) findViewById(R.id.id_card_front);
        idCardBackText = (TextView) findViewById(R.id.id_card_back);
        driveText = (TextView) findViewById(R.id.id_drive);
        vehicleText = (TextView) findViewById(R.id.id_vehicle);
        houseText = (TextView) findViewById(R.id.id_house);
        leaseText = (TextView) findViewById(R.id.id_lease);
        workText = (TextView) findViewById(R.id.id_work);
        contractText = (TextView) findViewById(R.id.id_contract);
        nextButton = (Button) findViewById(R.id.btn_next);
    }

    /**
     * Returns the absolute path of a fixed folder under external storage, creating the folder and
     * its parents if absent. The compress task uses it, and so do the clearDir calls on start,
     * back and up navigation.
     */
    private String getUploadDir() {
        String sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        File imageDir = new File(sdcardPath + File.separator + "fenteNix" + "/upload");
        if (!imageDir.exists()) {
            imageDir.mkdirs();
        }
        return imageDir.getAbsolutePath();
    }

    /**
     * Reads the account id from preferences and the parking id and car number from the launching
     * intent before the fetch. requestCertificates needs parkingId, and buildMonthlyJson later
     * uses all three. Either fetch callback dismisses the loading dialog shown here.
     */
    private void loadIntentData() {
        accountId = PrefsUtils.getString(this, "ACCOUNT_ID");
        Intent intent = getIntent();
        name = intent.getStringExtra("name");
        parkingId = intent.getStringExtra("parking_id");
        carNumber = intent.getStringExtra("car_number");
        loadingDialog.show(this, "正在加载...");
        requestCertificates();

        // Makes the same clearDir call on the upload folder as onBackPressed and up navigation do.
        String imageSaveDir = getUploadDir();
        TempFileUtils.clearDir(imageSaveDir);
    }

    /**
     * Uses request code 1. The result lands in onActivityResult, which relies on the pickType
     * field set just before this call.
     */
    private void openGallery() {
        Intent intent = new Intent(this, GalleryActivity.class);
        startActivityForResult(intent, 1);
    }

    /**
     * Does nothing for a null or empty list, so tapping an empty section opens nothing. It uses
     * request code 2, and here the id travels in the intent and comes back in the result. The cast
     * holds because the lists stored in selectedImages come from getStringArrayListExtra or new
     * ArrayList.
     */
    private void openImagePreview(List<String> imageUrls, int pickType) {

        if (imageUrls != null && imageUrls.size() > 0) {
            Intent intent = new Intent(this, ImagePreviewActivity.class);
            intent.putStringArrayListExtra("images", (ArrayList<String>) imageUrls);
            intent.putExtra("pick_type", pickType);
            startActivityForResult(intent, 2);
        }
    }

    /**
     * Fetches the certificate list for parkingId. The callbacks touch views only through
     * messageHandler or runOnUiThread, so the calling thread does not matter, and both paths
     * dismiss the loading dialog from loadIntentData.
     */
    private void requestCertificates() {
        new CertificateApi().getCertificates(parkingId, new ResponseCallback<CertificateList>() {

            @Override
            public void onFailure(Request request, IOException throwable) {
                Log.d(TAG, "request monthly params", throwable);
                messageHandler.sendEmptyMessage(1);
                if (!isFinishing()) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onSuccess(final CertificateList result) {
                Log.d(TAG, "request monthly params: " + result.message);
                if (!isFinishing()) {
                    loadingDialog.dismiss();
                }
                // Only a resultCode equal to this literal leads to message 0. Any other code shows
                // the server message as a toast and leaves every section hidden.
                if ("000000".equals(result.resultCode)) {
                    messageHandler.obtainMessage(0, result).sendToTarget();
                } else {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            Toast.makeText(CertificationActivity.this, result.message, Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        });
    }

    /**
     * Inflates the progress layout and stores its three text views in fields for
     * UploadReceiver.onProgress. Back presses and outside taps cannot dismiss the dialog; only its
     * two buttons close it.
     */
    private void showUploadDialog() {
        View uploadView = LayoutInflater.from(this).inflate(R.layout.dialog_upload_view, null);
        uploadSizeText = (TextView) uploadView.findViewById(R.id.tv_upload_size);
        fileSizeText = (TextView) uploadView.findViewById(R.id.tv_file_size);
        uploadProgressText = (TextView) uploadView.findViewById(R.id.tv_upload_progress);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("上传审核资料");
        builder.setView(uploadView);
        builder.setCancelable(false);
        builder.setNegativeButton("取消上传", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The flag is set before cancelling, so that if onError follows it shows the
                // cancel toast rather than the failure toast.
                uploadCancelled = true;
                UploadService.cancelUploads();
            }
        });
        builder.setPositiveButton("后台上传", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Closes this screen, but the service started with startService in message 2 is
                // not stopped here.
                if (!isFinishing()) {
                    dialog.dismiss();
                }
                CertificationActivity.this.finish();
            }
        });
        uploadDialog = builder.create();
        try {
            uploadDialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * Request 1 (gallery) adds the picked paths under the id stored in pickType. Request 2
     * (preview) replaces the list for the id that the preview returns. Any result that is not
     * RESULT_OK is ignored, but every result is still passed to super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                if (data != null) {
                    List<String> images = data.getStringArrayListExtra("images");
                    List<String> imageInternal = new ArrayList();
                    switch (pickType) {
                        case 1:
                            // Ids 1 and 2 keep only the first picked image, replacing any earlier
                            // one, and show it as a 50 by 50 thumbnail. The gallery must therefore
                            // return a non-empty list.
                            String imagePath = images.get(0);
                            Picasso.with(this).load(new File(imagePath)).resize(50, 50).into(idCardFrontImage);
                            imageInternal.add(imagePath);
                            selectedImages.put(pickType, imageInternal);
                            break;

                        case 2:
                            imagePath = images.get(0);
                            Picasso.with(this).load(new File(imagePath)).resize(50, 50).into(idCardBackImage);
                            imageInternal.add(imagePath);
                            selectedImages.put(pickType, imageInternal);
                            break;

                        case 3:
                            // For multi-page ids, new picks are merged with the existing list and
                            // capped by the server's page limit. Example: with cap 3 and two
                            // images already chosen, picking two gives 4 > 3, so a toast appears
                            // and nothing changes. Picking one shows and stores the three paths,
                            // new ones first.
                            List<String> folded = selectedImages.get(3);
                            if (folded != null && folded.size() != 0) {
                                if ((folded.size() + images.size()) > maxDrivePages) {
                                    Toast.makeText(this, "请选择等于或少于" + maxDrivePages + "张图片", Toast.LENGTH_LONG).show();
                                    return;
                                }
                                // The merged list is the gallery's list with the old paths
                                // appended, and it replaces the map entry below.
                                images.addAll(folded);
                            } else {
                                if (images.size() > maxDrivePages) {
                                    Toast.makeText(this, "请选择等于或少于" + maxDrivePages + "张图片", Toast.LENGTH_LONG).show();
                                    return;
                                }
                            }
                            driveGrid.setAdapter(new ImageGridAdapter(this, images));
                            selectedImages.put(3, images);
                            break;

                        // Cases 4 to 8 repeat case 3, each with its own cap, grid and key.
                        case 4:
                            folded = selectedImages.get(4);
                            if (folded != null && folded.size() != 0) {
                                if ((folded.size() + images.size()) > maxVehiclePages) {
                                    Toast.makeText(this, "请选择等于或少于" + maxVehiclePages + "张图片", Toast.LENGTH_LONG).show();
                                    return;
                                }
                                images.addAll(folded);
                            } else {
                                if (images.size() > maxVehiclePages) {
                                    Toast.makeText(this, "请选择等于或少于" + maxVehiclePages + "张图片", Toast.LENGTH_LONG).show();
                                    return;
                                }
                            }
                            vehicleGrid.setAdapter(new ImageGridAdapter(this, images));
                            selectedImages.put(4, images);
                            break;

                        case 5:
                            folded = selectedImages.get(5);
                            if (folded != null && folded.size() != 0) {
                                if ((folded.size() + images.size()) > maxHousePages) {
                                    Toast.makeText(this, "请选择等于或少于" + maxHousePages + "张图片", Toast.LENGTH_LONG).show();
                                    return;
                                }
                                images.addAll(folded);
                            } else {
                                if (images.size() > maxHousePages) {
                                    Toast.makeText(this, "请选择等于或少于" + maxHousePages + "张图片", Toast.LENGTH_LONG).show();
                                    return;
                                }
                            }
                            houseGrid.setAdapter(new ImageGridAdapter(this, images));
                            selectedImages.put(5, images);
                            break;

                        case 6:
                            folded = selectedImages.get(6);
                            if (folded != null && folded.size() != 0) {
                                if ((folded.size() + images.size()) > maxLeasePages) {
                                    Toast.makeText(this, "请选择等于或少于" + maxLeasePages + "张图片", Toast.LENGTH_LONG).show();
                                    return;
                                }
                                images.addAll(folded);
                            } else {
                                if (images.size() > maxLeasePages) {
                                    Toast.makeText(this, "请选择等于或少于" + maxLeasePages + "张图片", Toast.LENGTH_LONG).show();
                                    return;
                                }
                            }
                            leaseGrid.setAdapter(new ImageGridAdapter(this, images));
                            selectedImages.put(6, images);
                            break;

                        case 7:
                            folded = selectedImages.get(7);
                            if (folded != null && folded.size() != 0) {
                                if ((folded.size() + images.size()) > maxWorkPages) {
                                    Toast.makeText(this, "请选择等于或少于" + maxWorkPages + "张图片", Toast.LENGTH_LONG).show();
                                    return;
                                }
                                images.addAll(folded);
                            } else {
                                if (images.size() > maxWorkPages) {
                                    Toast.makeText(this, "请选择等于或少于" + maxWorkPages + "张图片", Toast.LENGTH_LONG).show();
                                    return;
                                }
                            }
                            workGrid.setAdapter(new ImageGridAdapter(this, images));
                            selectedImages.put(7, images);
                            break;

                        case 8:
                            folded = selectedImages.get(8);
                            if (folded != null && folded.size() != 0) {
                                if ((folded.size() + images.size()) > maxContractPages) {
                                    Toast.makeText(this, "请选择等于或少于" + maxContractPages + "张图片", Toast.LENGTH_LONG).show();
                                    return;
                                }
                                images.addAll(folded);
                            } else {
                                if (images.size() > maxContractPages) {
                                    Toast.makeText(this, "请选择等于或少于" + maxContractPages + "张图片", Toast.LENGTH_LONG).show();
                                    return;
                                }
                            }
                            contractGrid.setAdapter(new ImageGridAdapter(this, images));
                            selectedImages.put(8, images);
                            break;

                        default:
                            break;
                    }
                }
            } else if (requestCode == 2) {
                if (data != null) {
                    // The preview returns the list left after the user's edits, together with the
                    // pick_type it was opened with.
                    List<String> imagePaths = data.getStringArrayListExtra("images");
                    int pickType = data.getIntExtra("pick_type", 0);
                    switch (pickType) {
                        case 1:
                            // For ids 1 and 2, only an emptied list matters: the thumbnail resets
                            // and the id is removed, so the next button asks for it again. A
                            // non-empty list leaves the entry as it was.
                            if (imagePaths == null || imagePaths.size() == 0) {
                                idCardFrontImage.setImageResource(R.drawable.pictures_default);
                                selectedImages.remove(pickType);
                            }
                            break;

                        case 2:
                            if (imagePaths == null || imagePaths.size() == 0) {
                                idCardBackImage.setImageResource(R.drawable.pictures_default);
                                selectedImages.remove(pickType);
                            }
                            break;

                        case 3:
                            // Ids 3 to 8 take the returned list as it is, even if it is empty or
                            // null, and the next-button check then treats it as missing.
                            driveGrid.setAdapter(new ImageGridAdapter(this, imagePaths));
                            selectedImages.put(pickType, imagePaths);
                            break;

                        case 4:
                            vehicleGrid.setAdapter(new ImageGridAdapter(this, imagePaths));
                            selectedImages.put(pickType, imagePaths);
                            break;

                        case 5:
                            houseGrid.setAdapter(new ImageGridAdapter(this, imagePaths));
                            selectedImages.put(pickType, imagePaths);
                            break;

                        case 6:
                            leaseGrid.setAdapter(new ImageGridAdapter(this, imagePaths));
                            selectedImages.put(pickType, imagePaths);
                            break;

                        case 7:
                            workGrid.setAdapter(new ImageGridAdapter(this, imagePaths));
                            selectedImages.put(pickType, imagePaths);
                            break;

                        case 8:
                            contractGrid.setAdapter(new ImageGridAdapter(this, imagePaths));
                            selectedImages.put(pickType, imagePaths);
                            break;

                        default:
                            break;
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Hands the upload folder to TempFileUtils.clearDir before the default back handling closes
     * the activity.
     */
    @Override
    public void onBackPressed() {
        String imageSaveDir = getUploadDir();
        TempFileUtils.clearDir(imageSaveDir);
        super.onBackPressed();
    }

    /**
     * Select buttons store the target id in pickType before opening the gallery; the two image
     * views open a preview of ids 1 and 2.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_card_front_img:
                openImagePreview(selectedImages.get(1), 1);
                break;

            case R.id.btn_select_image_1:
                pickType = 1;
                openGallery();
                break;

            case R.id.id_card_back_img:
                openImagePreview(selectedImages.get(2), 2);
                break;

            case R.id.btn_select_image_2:
                pickType = 2;
                openGallery();
                break;

            case R.id.btn_select_image_3:
                pickType = 3;
                Log.d(TAG, "pickType:" + pickType);
                openGallery();
                break;

            case R.id.btn_select_image_4:
                pickType = 4;
                Log.d(TAG, "pickType:" + pickType);
                openGallery();
                break;

            case R.id.btn_select_image_5:
                pickType = 5;
                Log.d(TAG, "pickType:" + pickType);
                openGallery();
                break;

            case R.id.btn_select_image_6:
                pickType = 6;
                Log.d(TAG, "pickType:" + pickType);
                openGallery();
                break;

            case R.id.btn_select_image_7:
                pickType = 7;
                Log.d(TAG, "pickType:" + pickType);
                openGallery();
                break;

            case R.id.btn_select_image_8:
                pickType = 8;
                Log.d(TAG, "pickType:" + pickType);
                openGallery();
                break;

            case R.id.btn_next:
                // Walks the server's ids in order and stops at the first id without images. It
                // shows a toast for the front or back ID photo when the id is 1 or 2, and a
                // generic one otherwise. The loop variable shadows the pickType field, which stays
                // unchanged.
                for (Integer pickType : certificateTypes) {
                    List<String> uploadImages = selectedImages.get(pickType);
                    if (uploadImages == null || uploadImages.size() == 0) {
                        switch (pickType) {
                            case 1:
                                Toast.makeText(this, "请选择身份证正面照", Toast.LENGTH_LONG).show();
                                return;

                            case 2:
                                Toast.makeText(this, "请选择身份证反面照", Toast.LENGTH_LONG).show();
                                return;

                            case 3:
                            case 4:
                            case 5:
                            case 6:
                            case 7:
                            case 8:
                                Toast.makeText(this, "请选择需要上传的凭证", Toast.LENGTH_LONG).show();
                                return;

                            default:
                                break;
                        }
                    }
                }
                // A new task is created for each press, since an AsyncTask instance can be
                // executed only once.
                new CompressImagesTask().execute(new Void[0]);
                break;

            default:
                break;
        }
    }

    /**
     * Sets up the action bar, then views, listeners and data, in that order: listeners need bound
     * views, and loadIntentData starts the fetch whose reply writes to those views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setHomeAsUpIndicator(R.drawable.back);
        getActionBar().setLogo(R.drawable.ic_devide);
        setContentView(R.layout.activity_certification_view);
        bindViews();
        bindListeners();
        loadIntentData();
    }

    /**
     * Any item in a grid opens the preview of that id's whole list; the tapped position is not
     * used.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.id_drive_grid:
                openImagePreview(selectedImages.get(3), 3);
                break;

            case R.id.id_vehicle_grid:
                openImagePreview(selectedImages.get(4), 4);
                break;

            case R.id.id_house_grid:
                openImagePreview(selectedImages.get(5), 5);
                break;

            case R.id.id_lease_grid:
                openImagePreview(selectedImages.get(6), 6);
                break;

            case R.id.id_work_grid:
                openImagePreview(selectedImages.get(7), 7);
                break;

            case R.id.id_contract_grid:
                openImagePreview(selectedImages.get(8), 8);
                break;

            default:
                break;
        }
    }

    /**
     * Up navigation finishes and clears the upload folder. finish only schedules the close, so the
     * clearDir call still runs in this call.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        if (item.getItemId() == android.R.id.home) {
            finish();
            String imageSaveDir = getUploadDir();
            TempFileUtils.clearDir(imageSaveDir);
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    /**
     * Marks the activity as not resumed and unregisters UploadReceiver, so dialog calls from
     * upload callbacks stop while paused.
     */
    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        uploadReceiver.unregister(this);
    }

    /**
     * Re-registers the receiver each time the activity comes back to the front, pairing with
     * onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        uploadReceiver.register(this);
    }
}
