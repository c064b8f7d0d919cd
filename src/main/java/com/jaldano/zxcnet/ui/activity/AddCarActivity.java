/*
 * Lets the user register a new car, or edit an existing one when a nonzero "car_id" extra is
 * passed, by entering a plate number, choosing brand, model and type, and attaching up to two
 * licence photos. The three choices live in the public cars array, which other screens can fill
 * through the static instance and setCar, and onResume copies their names into the labels. Photos
 * come from the camera or the gallery; picIndex, set before the chooser dialog opens, decides
 * which of the two slots a result fills. Each accepted photo is compressed to a JPEG in the cache
 * directory, and those paths are what addCarView hands to AddCarPresenter when the form is
 * submitted.
 */
package com.jaldano.zxcnet.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldano.zxcnet.MainActivity;
import com.jaldano.zxcnet.R;
import com.jaldano.zxcnet.base.BaseActivity;
import com.jaldano.zxcnet.beabs.Car;
import com.jaldano.zxcnet.beabs.MyCar;
import com.jaldano.zxcnet.presenter.AddCarPresenter;
import com.jaldano.zxcnet.utils.BitmapMassage;
import com.jaldano.zxcnet.utils.EmptyUtil;
import com.jaldano.zxcnet.utils.Log.Logger;
import com.jaldano.zxcnet.utils.Utils;
import com.jaldano.zxcnet.view.AddCarView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AddCarActivity extends BaseActivity implements View.OnClickListener {

    private static final int REQUEST_CODE_PICK_IMAGE = 1;
    /**
     * Request codes passed to startActivityForResult; onActivityResult dispatches on them.
     */
    private static final int REQUEST_CODE_CAPTURE_CAMEIA = 2;
    private static final int PHOTO_PICKED_WITH_DATA = 3;


    /**
     * Holds the most recently created screen so getInstance can return it to other code.
     */
    private static AddCarActivity instance;


    private EditText plateEt = null;
    private TextView brandsTv = null;
    private TextView modelTv = null;
    private TextView typeTv = null;
    private TextView ignoreTv = null;
    private Button nextBtn = null;

    /**
     * The image views, the delete buttons and the bitmap, imageUri and uploadFile arrays are
     * indexed by the same slot: 0 is the first licence photo and 1 the second.
     */
    private ImageView[] licenseImg = new ImageView[2];
    private String fileRightPath = null;
    private String fileBackPath = null;
    private ImageButton[] delImgBtn = new ImageButton[2];
    private int[] defaultImg = {R.drawable.add_car_img_1, R.drawable.add_car_img_2};
    /**
     * Chosen level per index: 0 brand, 1 model, 2 type, in the order doSubmit checks them; only
     * the type's id is sent on submit.
     */
    public Car[] cars = new Car[3];


    /**
     * Zero means a new car is being added; any other value is the id of the car being edited.
     */
    private int id = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_car);
        // A missing extra gives 0, so the screen starts in add mode.
        id = getIntent().getIntExtra("car_id", 0);
        initTitle(getString(R.string.add_car_title));
        initView();
        instance = this;
        File dir = new File(getDirName());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Fixed camera output files for slots 0 and 1, stored in fileName so getImageFromCamera
        // can look them up by picIndex.
        fileRightPath = dir.getPath() + File.separator
                + "right.jpg";

        fileBackPath = dir.getPath() + File.separator
                + "back.jpg";

        fileName[0] = fileRightPath;
        fileName[1] = fileBackPath;
        // In edit mode the presenter loads the stored car; addCarView.update then fills the form
        // with it.
        addCarPresenter = new AddCarPresenter(context, addCarView);
        if (id != 0) {
            addCarPresenter.getCarInfo(id);
        }

    }

    private void initView() {
        plateEt = (EditText) findViewById(R.id.add_car_brand);
        brandsTv = (TextView) findViewById(R.id.add_car_brands);
        modelTv = (TextView) findViewById(R.id.add_car_model);
        typeTv = (TextView) findViewById(R.id.add_car_type);
        ignoreTv = (TextView) findViewById(R.id.add_car_ignore_btn);
        nextBtn = (Button) findViewById(R.id.add_car_next_btn);

        licenseImg[0] = (ImageView) findViewById(R.id.add_car_img_1);
        licenseImg[1] = (ImageView) findViewById(R.id.add_car_img_2);
        delImgBtn[0] = (ImageButton) findViewById(R.id.add_car_del_1);
        delImgBtn[1] = (ImageButton) findViewById(R.id.add_car_del_2);

        brandsTv.setOnClickListener(this);
        modelTv.setOnClickListener(this);
        typeTv.setOnClickListener(this);
        ignoreTv.setOnClickListener(this);
        nextBtn.setOnClickListener(this);
        licenseImg[0].setOnClickListener(this);
        licenseImg[1].setOnClickListener(this);
        delImgBtn[0].setOnClickListener(this);
        delImgBtn[1].setOnClickListener(this);
        plateEt.addTextChangedListener(textWatcher);

    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.add_car_brands:
                intent = new Intent(this, SelCarActivity.class);
                break;

            case R.id.add_car_model:
                // Without a brand that has a nonzero id, model selection is replaced by brand
                // selection; an edited car loaded by update has brand id 0, so it lands here too.
                if (cars[0] == null || cars[0].getId() == 0) {
                    intent = new Intent(this, SelCarActivity.class);
                } else {
                    intent = new Intent(this, SelModelActivity.class);
                }
                break;

            case R.id.add_car_type:
                if (cars[0] == null || cars[0].getId() == 0) {
                    intent = new Intent(this, SelCarActivity.class);
                } else {
                    // The type list needs a chosen model first, so a missing model sends the user
                    // to model selection instead.
                    if (cars[0] != null && cars[1] == null) {
                        intent = new Intent(this, SelModelActivity.class);
                    } else {
                        intent = new Intent(this, SelTypeActivity.class);
                    }
                }

                break;

            case R.id.add_car_img_1:
                // picIndex must be set before the dialog opens, because the camera and gallery
                // results read it later to pick the slot.
                picIndex = 0;
                showDialog();
                break;
            case R.id.add_car_del_1:
                doDel(0);
                break;
            case R.id.add_car_img_2:
                picIndex = 1;
                showDialog();
                break;
            case R.id.add_car_del_2:
                doDel(1);
                break;
            case R.id.add_car_next_btn:
                doSubmit();
                break;
            case R.id.add_car_ignore_btn:
                finish();
                break;

        }
        if (intent != null) {
            startActivity(intent);
        }

    }

    private void doSubmit() {
        // The plate must be exactly 7 characters; for example "ABC1234" passes, while "ABC123"
        // stops here with a toast.
        if (EmptyUtil.isStringEmpty(plateEt.getText().toString()) || plateEt.getText().toString().length() != 7) {
            toastShort(getString(R.string.add_car_null));
            return;
        }
        // Levels are checked from brand down to type, so only the first missing one is reported.
        if (cars[0] == null) {
            toastShort(getString(R.string.add_car_selectcar));
        } else if (cars[1] == null) {
            toastShort(getString(R.string.add_car_selectmodel));
        } else if (cars[2] == null) {
            toastShort(getString(R.string.add_car_selecttype));
        } else {
            // The same id decides whether a new record is registered or the existing one updated.
            if (id == 0) {
                addCarPresenter.registered(plateEt.getText().toString(), cars[2].getId());
            } else {
                addCarPresenter.update(id, plateEt.getText().toString(), cars[2].getId());
            }
        }


    }

    /**
     * Removes one photo while keeping the survivor in slot 0: deleting slot 0 moves slot 1's
     * bitmap and upload path into slot 0, then slot 1 is emptied either way.
     */
    private void doDel(int i) {

        if (i == 1) {
            licenseImg[1].setImageBitmap(null);
            delImgBtn[1].setVisibility(View.INVISIBLE);
        } else {
            // Example: with photos in both slots, deleting the first shows the second photo in the
            // first view and empties the second view; with only slot 0 filled, bitmap[1] is null,
            // so both views end up empty.
            uploadFile[0] = uploadFile[1];
            bitmap[0] = bitmap[1];
            licenseImg[0].setImageBitmap(bitmap[0]);
            licenseImg[1].setImageBitmap(null);
            delImgBtn[1].setVisibility(View.INVISIBLE);
            // The first delete button stays visible only when a photo was shifted into slot 0.
            if (bitmap[0] == null) {
                delImgBtn[0].setVisibility(View.INVISIBLE);
            }

        }
        // Slot 1 is always cleared at the end, since its content has been removed or moved to slot
        // 0.
        bitmap[1] = null;
        uploadFile[1] = null;

    }

    /**
     * Stores one selection level; index i follows the same brand, model, type order as cars.
     */
    public void setCar(int i, Car car) {
        cars[i] = car;
    }

    public Car[] getCars() {
        return cars;
    }

    private static String TAG = "AddCarActivity";

    /**
     * 图片缓存目录：存储卡可用时用外部缓存，否则用内部缓存
     */
    private String getDirName() {
        String cachePath;
        // 获取存储卡的状态
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Utils.isExternalStorageRemovable()) {
            cachePath = getExternalCacheDir().getPath();
        } else {
            cachePath = getCacheDir().getPath();
        }
        Logger.e(TAG, " cachePath:" + cachePath);
        return cachePath;
    }

    /**
     * The chooser dialog is built once on first use and only reshown after that.
     */
    private void showDialog() {
        if (dialog == null) {

            initDialog();
        } else {
            dialog.show();
        }
    }

    private Dialog dialog = null;
    private TextView takepic;
    private TextView selectpic;
    private View dialogView;

    /**
     * The two dialog entries both go to dialogListener, which starts either the camera or the
     * gallery.
     */
    private void initDialog() {

        dialog = new Dialog(this, R.style.takePic);
        dialogView = getLayoutInflater().inflate(R.layout.item_dialog_takepic,
                null);
        dialog.setContentView(dialogView);
        dialog.setCanceledOnTouchOutside(true);
        takepic = (TextView) dialogView.findViewById(R.id.takepic);
        selectpic = (TextView) dialogView.findViewById(R.id.selectPic);
        takepic.setOnClickListener(dialogListener);
        selectpic.setOnClickListener(dialogListener);
        dialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows whatever levels were stored while another screen was on top; empty levels keep
        // their current text.
        if (cars[0] != null) {
            brandsTv.setText(cars[0].getName());
        }
        if (cars[1] != null) {
            modelTv.setText(cars[1].getName());
        }
        if (cars[2] != null) {
            typeTv.setText(cars[2].getName());
        }


    }


    /**
     * Camera output paths per slot, filled in onCreate.
     */
    private String[] fileName = new String[2];
    private int picIndex = 0;
    private View.OnClickListener dialogListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.takepic:
                    getImageFromCamera();
                    break;

                case R.id.selectPic:
                    getImageFromAlbum();
                    break;

            }

        }
    };

    protected void getImageFromAlbum() {

        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);

    }

    protected void getImageFromCamera() {
        // The camera path is only taken when external storage is mounted; otherwise a toast is
        // shown and nothing starts.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            // The slot's file is deleted and recreated so the camera writes a fresh image; its Uri
            // is kept in imageUri so onActivityResult can read the photo back.
            File jpg = new File(fileName[picIndex]);
            jpg.delete();
            if (!jpg.exists()) {
                try {
                    jpg.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            imageUri[picIndex] = Uri.fromFile(jpg);

            Intent getImageByCamera = new Intent(
                    "android.media.action.IMAGE_CAPTURE");
            getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, imageUri[picIndex]);
            startActivityForResult(getImageByCamera,
                    REQUEST_CODE_CAPTURE_CAMEIA);
        } else {
            toastShort("no sd card!");

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The chooser dialog is closed whatever the outcome, including a cancelled request.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Only successful results are handled; a cancelled pick or capture leaves the slot
        // unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_PICK_IMAGE) {
                //从相册中获取数据
                if (data != null) {
                    // The gallery returns the chosen image's Uri in the result intent, whereas the
                    // camera wrote to the Uri stored before launch.
                    imageUri[picIndex] = data.getData();
                    // A null bitmap means decoding failed, so the view, delete button and upload
                    // path are all left unchanged.
                    bitmap[picIndex] = getBitmapFromUri(imageUri[picIndex]);
                    if (bitmap[picIndex] != null) {
                        licenseImg[picIndex].setImageBitmap(bitmap[picIndex]);
                        delImgBtn[picIndex].setVisibility(View.VISIBLE);
                        // The compressed copy saved here, rather than the original image, is the
                        // file later offered for upload.
                        saveImage(bitmap[picIndex]);
                    }
                }

            } else if (requestCode == REQUEST_CODE_CAPTURE_CAMEIA) {
                //从照相机获取数据
                Logger.e(TAG, "imageUri=222" + imageUri[picIndex]);
                if (imageUri != null) {

                    Logger.e(TAG, "imageUri=3333" + imageUri[picIndex]);
                    try {
                        bitmap[picIndex] = getBitmapFromUri(imageUri[picIndex]);
                        if (bitmap[picIndex] != null) {
                            licenseImg[picIndex].setImageBitmap(bitmap[picIndex]);
                            delImgBtn[picIndex].setVisibility(View.VISIBLE);
                            saveImage(bitmap[picIndex]);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            } else if (requestCode == PHOTO_PICKED_WITH_DATA) {
                //从剪切图片返回的数据 暂不需要处理
                Logger.e(TAG, "imageUri=444" + imageUri);
            }
        }
    }

    /**
     * 对图片进行压缩处理 并返回
     */
    private Bitmap getBitmapFromUri(Uri uri) {
        Bitmap mBitmap = null;
        try {
            Bitmap saveBmp = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
            mBitmap = BitmapMassage.comp(saveBmp);
        } catch (Exception e) {
            Logger.e("[Android]", e.getMessage());
            Logger.e("[Android]", "目录为：" + uri);
            e.printStackTrace();
        }
        return mBitmap;
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Upper-cases the plate as it is typed, for example "ab" becomes "AB" with the cursor
            // kept where it was.
            if (EmptyUtil.isStringNotEmpty(s.toString())) {
                // The watcher removes itself before setText, since setText would otherwise call
                // afterTextChanged again and repeat endlessly.
                plateEt.removeTextChangedListener(this);
                int index = plateEt.getSelectionStart();
                plateEt.setText(s.toString().toUpperCase());
                plateEt.setSelection(index);
                plateEt.addTextChangedListener(this);

            }
        }
    };

    private Bitmap[] bitmap = new Bitmap[2];
    Uri[] imageUri = new Uri[2];
    String[] uploadFile = new String[2];

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching drawable callbacks stops the images from keeping references to views of a
        // destroyed screen.
        if (licenseImg[0].getDrawable() != null) {
            Drawable d = licenseImg[0].getDrawable();
            if (d != null) {
                d.setCallback(null);
            }
        }
        if (licenseImg[1].getDrawable() != null) {
            Drawable d = licenseImg[1].getDrawable();
            if (d != null) {
                d.setCallback(null);
            }
        }

    }

    public static AddCarActivity getInstance() {
        return instance;
    }

    /**
     * Reused on every call to GetFilePathList, which clears it first, so the returned list changes
     * on each call.
     */
    List<String> list = new ArrayList<>();
    private AddCarView addCarView = new AddCarView() {
        @Override
        public List<String> GetFilePathList() {
            // Only filled slots are returned, so the list holds zero, one or two paths, in slot
            // order.
            list.clear();
            if (EmptyUtil.isStringNotEmpty(uploadFile[0])) {
                list.add(uploadFile[0]);
            }
            if (EmptyUtil.isStringNotEmpty(uploadFile[1])) {
                list.add(uploadFile[1]);
            }
            return list;
        }

        @Override
        public void showToast(String msg) {
            toastShort(msg);
        }

        @Override
        public void showWaitDialog(boolean isshow) {
            showWait(isshow);
        }

        @Override
        public void doNext() {
            // MainActivity is started only when no instance of it exists; either way this screen
            // then closes.
            if (MainActivity.getInstance() == null)
                startActivity(new Intent(AddCarActivity.this, MainActivity.class));
            finish();

        }

        @Override
        public void update(MyCar.ContentEntity contentEntity) {
            plateEt.setText(contentEntity.getCar_plate());
            brandsTv.setText(contentEntity.getCar_cat_1_name());
            modelTv.setText(contentEntity.getCar_cat_2_name());
            typeTv.setText(contentEntity.getCar_cat_3_name());
            plateEt.setSelection(plateEt.getText().length());
            // Brand and model are rebuilt with id 0 and only their names; the type carries the
            // real car id, which is what doSubmit sends.
            cars[0] = new Car();
            cars[0].setId(0);
            cars[0].setName(contentEntity.getCar_cat_1_name());
            cars[1] = new Car();
            cars[1].setId(0);
            cars[1].setName(contentEntity.getCar_cat_2_name());
            cars[2] = new Car();
            cars[2].setId(contentEntity.getCarid());
            cars[2].setName(contentEntity.getCar_cat_3_name());

        }
    };

    private AddCarPresenter addCarPresenter;

    /**
     * Writes the bitmap as a quality 100 JPEG to temp_car plus the slot index, for example
     * temp_car0.jpg, replacing any earlier file, and records that path in uploadFile for the
     * current slot.
     */
    private void saveImage(Bitmap photo) {
        File dir = new File(getDirName());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String ifile = dir.getPath() + File.separator + "temp_car" + picIndex + ".jpg";
        // The path is recorded before writing, so it stays set even if the write fails; the
        // existence check below only logs that case.
        uploadFile[picIndex] = ifile;
        Logger.e(TAG, " uploadFile[picIndex]==" + uploadFile[picIndex]);
        BufferedOutputStream bos = null;
        try {

            bos = new BufferedOutputStream(new FileOutputStream(ifile, false));
            photo.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
        } catch (IOException e) {
            Log.i(TAG, "保存文件到本地出错");
        } finally {
            try {
                if (bos != null) {
                    bos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            File file = new File(ifile);
            if (!file.exists()) {
                Log.i(TAG, "写入图片到本地失败");
            }
        }
    }


}
