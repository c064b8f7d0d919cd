/*
 * Shows the details of one car passed in through the launching Intent and switches the screen
 * between three states from the car's verification flag. For an unverified car it offers a delete
 * button behind a confirmation dialog, which calls the server and then refreshes the main screen's
 * car list. For a verified car it composes a poster: a QR code for a server URL with the car's id,
 * drawn over a background drawable. A long press saves the poster to external storage and the
 * media gallery. The ButterKnife binding must run before initView, because initView writes to the
 * bound views.
 */
package com.jaldano.zxcnet.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.squareup.okhttp.Request;
import com.uuzuche.lib_zxing.activity.CodeUtils;
import com.jaldano.zxcnet.App;
import com.jaldano.zxcnet.MainActivity;
import com.jaldano.zxcnet.OkHttpClientManager;
import com.jaldano.zxcnet.R;
import com.jaldano.zxcnet.base.BaseActivity;
import com.jaldano.zxcnet.beabs.MyCar;
import com.jaldano.zxcnet.beabs.Update;
import com.jaldano.zxcnet.beabs.User;
import com.jaldano.zxcnet.listener.OnGetCarListener;
import com.jaldano.zxcnet.model.impl.MyInModelImpl;
import com.jaldano.zxcnet.utils.GlideCircleTransform;
import com.jaldano.zxcnet.utils.Log.Logger;
import com.jaldano.zxcnet.utils.UrlString;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class CarInfoActivity extends BaseActivity {
    /**
     * The car being shown, read once from the "car" extra in onCreate; every later step reads its
     * fields without a null check.
     */
    private MyCar.ContentEntity mEntity = null;
    @BindView(R.id.car_info_img)
    ImageView mCarInfoImg;
    @BindView(R.id.car_info_name)
    TextView mCarInfoName;
    @BindView(R.id.car_info_del)
    ImageButton mCarInfoDel;
    @BindView(R.id.car_info_del_tv)
    TextView mCarInfoDelTv;
    @BindView(R.id.car_info_registered)
    Button mCarInfoRegistered;
    @BindView(R.id.tip_ll)
    LinearLayout mTipLl;
    private Dialog delDialog;
    private MyInModelImpl myInModelImple;
    /**
     * The composed QR poster; it stays null until the thumbnail has loaded and setCode's callback
     * has drawn it, so a long press before then saves nothing.
     */
    Bitmap posterBitmap;
    @BindView(R.id.img)
    ImageView imageView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_carinfo);
        ButterKnife.bind(this);
        // The "car" extra is required: initView dereferences mEntity right away, so starting this
        // screen without it fails at once.
        mEntity = (MyCar.ContentEntity) getIntent().getSerializableExtra("car");
        initView();
    }

    private void initView() {
        Logger.e(TAG, "img==" + mCarInfoImg);
        Logger.e(TAG, "mEntity==" + mEntity);
        // Loads the car thumbnail, center-cropped and cut to a circle, with a default car picture
        // shown until the load finishes.
        Glide.with(context).load(mEntity.getCar_thumb())
                .placeholder(R.drawable.friend_car_default)
                .centerCrop()
                .transform(new GlideCircleTransform(context))
                .into(mCarInfoImg);
        mCarInfoName.setText(mEntity.getName());
        // isverified picks the layout: 0 allows delete and re-registration, 1 shows the verified
        // badge and the QR poster, and any other value hides both buttons and keeps only the tip.
        if (mEntity.getIsverified() == 0) {//申请
            mCarInfoDel.setImageResource(R.drawable.del);
            mCarInfoDelTv.setText("删除");
            mCarInfoRegistered.setVisibility(View.VISIBLE);
            mTipLl.setVisibility(View.VISIBLE);
        } else if (mEntity.getIsverified() == 1) {//已认证  ---》二维码
            mCarInfoDel.setImageResource(R.drawable.registered);
            mCarInfoDelTv.setText("已认证");
            mCarInfoRegistered.setVisibility(View.GONE);
            mTipLl.setVisibility(View.INVISIBLE);
            // The QR poster is only built for verified cars, so posterBitmap stays null in the
            // other two states.
            setCode();
        } else {//审核中 未通过
            mCarInfoDel.setVisibility(View.GONE);
            mCarInfoRegistered.setVisibility(View.GONE);
            mTipLl.setVisibility(View.VISIBLE);
        }
        // The screen title is the car's plate number, not its name.
        initTitle(mEntity.getCar_plate());
    }

    private void setCode() {
        // The thumbnail is loaded a second time as a raw Bitmap, through the application context,
        // so the request follows the application's lifecycle rather than this activity's.
        Glide.with(App.getInstance().getApplicationContext())
                .load(mEntity.getCar_thumb())
                .asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap>
                            glideAnimation) {
                        String codeUrl =
                                "http://app.carlink.example/api.php/wechat/member_send_msg?aid=";
                        // The car's aid is appended as the last query value, so each verified car
                        // gets its own code URL.
                        codeUrl += mEntity.getAid();
                        if (resource != null) {
                            // Builds a 500x500 QR bitmap for codeUrl with ZXing's CodeUtils,
                            // passing the loaded thumbnail as its logo image.
                            Bitmap mBitmap = CodeUtils.createImage(codeUrl, 500, 500,
                                    resource);
                            BitmapFactory.Options bfoOptions = new BitmapFactory.Options();
                            // With inScaled off, the background is decoded at its stored pixel
                            // size rather than scaled to the screen density, so its placement on
                            // the fixed 500x750 poster does not change between devices.
                            bfoOptions.inScaled = false;

                            Bitmap bitmap =
                                    BitmapFactory.decodeResource(getResources(),
                                            R.drawable.sc, bfoOptions);
                            Log.e(TAG, "bitmap--" + bitmap.getHeight());
                            Log.e(TAG, "bitmap--" + bitmap.getWidth());
                            // The poster is 500 wide and 750 tall: the 500x500 code fills the top
                            // square, leaving a 500x250 band at the bottom where only the
                            // background shows.
                            posterBitmap = Bitmap.createBitmap(500, 750, bitmap.getConfig());
                            Canvas canvas = new Canvas(posterBitmap);
                            canvas.drawBitmap(bitmap, new Matrix(), null);
                            // The background is drawn first at the origin and the code on top of
                            // it, so the code covers the background's top 500x500 area.
                            canvas.drawBitmap(mBitmap, 0, 0, null);
                            imageView.setImageBitmap(posterBitmap);
                            // Both source bitmaps can be recycled here because drawing on the
                            // canvas has already copied their pixels into posterBitmap.
                            mBitmap.recycle();
                            bitmap.recycle();
                        }
                    }
                });
        // The listener is attached at once, but it saves only after the asynchronous load above
        // has set posterBitmap.
        imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (posterBitmap != null) {
                    saveImageToGallery(posterBitmap);
                }
                // Returning true consumes the long press, so no ordinary click fires after it.
                return true;
            }
        });
    }

    //保存
    public void saveImageToGallery(Bitmap bmp) {
        // 首先保存图片
        File appDir = new File(Environment.getExternalStorageDirectory(), "zxc");
        // Only the one "zxc" folder under external storage is created; mkdir does not create
        // missing parents.
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        // The file name is the car name plus ".jpg", so saving again for the same car overwrites
        // the earlier file.
        String fileName = mEntity.getName() + ".jpg";
        File file = new File(appDir, fileName);
        Log.e(TAG, "file-----" + file.getPath());

        try {
            FileOutputStream fos = new FileOutputStream(file);
            // JPEG at quality 100 keeps the most detail the format allows; the file is flushed and
            // closed before the success toast.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            toastShort("已成功保存图片到手机zxc文件夹");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            toastShort("保存图片失败");
        } catch (IOException e) {
            toastShort("保存图片失败");
            e.printStackTrace();
        }

        // 其次把文件插入到系统图库
        try {
            // Copies the saved file into the system MediaStore under the same name; this step runs
            // whatever the outcome of the write above.
            MediaStore.Images.Media.insertImage(getContentResolver(), file.getAbsolutePath(), fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        // 最后通知图库更新
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + appDir.getPath())));
    }

    /**
     * The dialog is built once and then reused; on the first call initDelDialog both builds and
     * shows it, so nothing shows it a second time.
     */
    private void showDelDialog() {
        if (delDialog == null) {
            initDelDialog();
        } else {
            delDialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 删除车辆确认对话框
     */
    private void initDelDialog() {
        // The dialog uses the takePic style and the shared confirm layout, with its text set to
        // the car-delete question.
        delDialog = new Dialog(this, R.style.takePic);
        View view = getLayoutInflater().inflate(R.layout.dialog_del_friend, null);
        ((TextView) view.findViewById(R.id.dialog_content)).setText("确认删除车辆？");
        delDialog.setContentView(view);
        delDialog.setCanceledOnTouchOutside(true);
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = delDialog.getWindow().getAttributes();
        // Sets the dialog window to the full display width, centered vertically; tapping outside
        // cancels it.
        lp.width = display.getWidth();
        delDialog.getWindow().setAttributes(lp);
        delDialog.getWindow().setGravity(Gravity.CENTER);
        delDialog.findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delDialog.dismiss();
                // The dialog is dismissed before the request starts, so the wait indicator that
                // delCar shows is not hidden behind it.
                delCar();
            }
        });
        delDialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delDialog.dismiss();
            }
        });
        delDialog.show();
    }

    /**
     * Sends the delete request for this car's id, showing a wait indicator until either callback
     * runs; the server's message is toasted whatever the result.
     */
    private void delCar() {
        showWait(true);
        UrlString urlString = new UrlString("http://app.carlink.example/api.php//Cars/delete?");
        urlString.putExtra("carid", mEntity.getId());
        OkHttpClientManager.getInstance().getAsyn(urlString, new OkHttpClientManager.ResultCallback<DeleteResult>() {
            @Override
            public void onError(Request request, Exception e) {
                showWait(false);
            }

            @Override
            public void onResponse(DeleteResult response) {
                showWait(false);
                toastShort(response.getMsg());
                // err 0 means the delete succeeded; on any other value the screen stays open,
                // showing only the server's message.
                if (response.getErr() == 0) {
                    if (myInModelImple == null)
                        myInModelImple = new MyInModelImpl();
                    // Reloads the user's car list, so the main screen no longer lists the deleted
                    // car; only the success callback is handled.
                    myInModelImple.getMyCar(new OnGetCarListener() {
                        @Override
                        public void OnGetCarSuccessListener(MyCar cars) {
                            // If the main activity is still alive, the new list is pushed straight
                            // to its profile fragment; otherwise the main activity is started
                            // fresh.
                            if (MainActivity.instance != null) {
                                MainActivity.instance.myInfoFragment.showCar(cars);
                            } else {
                                context.startActivity(new Intent(context, MainActivity.class));
                            }
                        }

                        @Override
                        public void OnRefreshSuccessListener(User user) {
                        }

                        @Override
                        public void OnUpdateDataListener(Update upDate) {
                        }

                        @Override
                        public void OnErrListener(String errMsg) {
                        }
                    });
                    Logger.e("AddCarPresenter", "AddCarPresenter--myInModelImple");
                    // finish runs right after the reload request is sent, so the reload's callback
                    // arrives after this screen has closed.
                    finish();
                }

            }
        });
    }

    @OnClick({R.id.car_info_del, R.id.car_info_registered})
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.car_info_del://删除
                // Delete acts only in the unverified state; in the other states the button shows
                // the badge and a press does nothing.
                if (mEntity.getIsverified() == 0) {
                    showDelDialog();
                }
                break;
            case R.id.car_info_registered:
                Intent intent = new Intent(this, AddCarActivity.class);
                // The car id is a String on the entity but AddCarActivity gets it as an int, so
                // the id must be numeric or parseInt throws.
                intent.putExtra("car_id", Integer.parseInt(mEntity.getId()));
                startActivity(intent);
                break;
        }
    }

    /**
     * Holds the delete response fields; delCar reads only err (0 for success) and msg.
     */
    private class DeleteResult {
        private int err;
        private String msg;
        private String content;
        private String more_data;

        public int getErr() {
            return err;
        }

        public void setErr(int err) {
            this.err = err;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getMore_data() {
            return more_data;
        }

        public void setMore_data(String more_data) {
            this.more_data = more_data;
        }
    }
}
