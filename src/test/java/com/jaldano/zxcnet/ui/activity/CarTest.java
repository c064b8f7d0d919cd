/*
 * Tests the car screens against the stub backend: adding a car through the brand, model and type
 * catalogue with licence photos, editing a car for certification, the detail screen's QR code and
 * delete, plate checks, and driving and stopping. Two Robolectric shadows stand in for the media
 * scanner and the gallery. Photos reach the add screen through the shadow content resolver and
 * activity results that the tests deliver by hand. Cars are created directly on the backend
 * through Peer, then read through the "my" tab's list. There, two rows besides the cars are always
 * expected, and the first car sits at position 1.
 */
package com.jaldano.zxcnet.ui.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jaldano.zxcnet.AppTestCase;
import com.jaldano.zxcnet.Peer;
import com.jaldano.zxcnet.R;
import com.jaldano.zxcnet.beabs.TraceHistory;
import com.jaldano.zxcnet.data.MyCarManager;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import stubs.backend.Member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Cars: add and edit (catalogue, photos, plate), detail with QR code, delete, drive and stop. */
@Config(shadows = {CarTest.DeviceMediaStore.class, CarTest.DeviceGallery.class})
public class CarTest extends AppTestCase {
    /** The device's media scanner (the host has no media provider): a scanned file keeps its file URI. */
    @Implements(MediaStore.class)
    public static class DeviceMediaStore {
        /**
         * Returns the scanned file's own file URI, so code that scans a saved image gets a usable
         * URI back.
         */
        @Implementation
        protected static Uri scanFile(ContentResolver resolver, File file) {
            return Uri.fromFile(file);
        }
    }

    /** The device's gallery (the host cannot decode images into it): remembers the files put in it. */
    @Implements(MediaStore.Images.Media.class)
    public static class DeviceGallery {
        /**
         * Static, so images from every insertImage call in the process accumulate here.
         */
        static final List<String> images = new ArrayList<>();

        /**
         * Numbers each image by the list size after adding, so the first insert returns
         * ".../media/1" and the second ".../media/2".
         */
        @Implementation
        protected static String insertImage(ContentResolver cr, String imagePath, String name, String description) {
            images.add(imagePath);
            return "content://media/external/images/media/" + images.size();
        }
    }

    // Waits until the list has two more rows than cars, for example 3 rows for one car, then
    // returns it.
    private ListView carList(View my, int cars) {
        waitFor(cars + " cars", () -> my.findViewById(R.id.my_info_list) != null
                && ((ListView) my.findViewById(R.id.my_info_list)).getAdapter().getCount() == cars + 2);
        return my.findViewById(R.id.my_info_list);
    }

    // Adds the car as the member through Peer, with catalogue id 111, and takes the backend's last
    // car as the one just added.
    private JsonObject addCar(Member m, String plate) {
        new Peer(backend, m).call("Cars/add", "car_plate", plate, "carid", "111");
        return backend.cars.get(backend.cars.size() - 1);
    }

    // Encodes a blank 80 by 60 RGB image as JPEG, giving bytes that decode as a real image.
    private static byte[] jpeg() {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(new BufferedImage(80, 60, BufferedImage.TYPE_INT_RGB), "jpg", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** Picks the list row with that text, as a tap on it. */
    private void pick(Activity screen, String name) {
        // Waits for rows first, because the catalogue lists fill asynchronously; clicks the first
        // row whose name matches, passing the position as the id, and fails if none matches.
        ListView list = screen.findViewById(R.id.selcar_list);
        waitFor(name, () -> list.getAdapter().getCount() > 0);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = row(list, i);
            if (text(row, R.id.item_sel_model_name).equals(name)) {
                list.performItemClick(row, i, i);
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** Adds a license photo from the gallery (request 1) or the camera (request 2). */
    private void photo(AddCarActivity add, int imageId, boolean camera) throws IOException {
        add.findViewById(imageId).performClick();
        // External storage is mounted before the choice is tapped, because the choice may need it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowDialog.getLatestDialog().findViewById(camera ? R.id.takepic : R.id.selectPic).performClick();
        ShadowActivity.IntentForResult req = shadowOf(add).getNextStartedActivityForResult();
        Intent data = null;
        // For the camera, the test writes a JPEG to the file the screen named in EXTRA_OUTPUT and
        // returns no data, as a camera does.
        if (camera) {
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, req.intent.getAction());
            Uri out = req.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            try (FileOutputStream f = new FileOutputStream(out.getPath())) {
                f.write(jpeg());
            }
        } else {
            // For the gallery, a content URI numbered by the view id is served by the shadow
            // resolver and returned as the result's data.
            assertEquals(Intent.ACTION_PICK, req.intent.getAction());
            Uri uri = Uri.parse("content://media/external/images/media/" + imageId);
            shadowOf(app.getContentResolver()).registerInputStreamSupplier(uri, () -> new java.io.ByteArrayInputStream(jpeg()));
            data = new Intent().setData(uri);
        }
        // Delivers the result with the same request code the screen asked with, so it reaches the
        // right photo slot.
        shadowOf(add).callOnActivityResult(req.requestCode, Activity.RESULT_OK, data);
    }

    /** Taps the button once the screen may toast again (2 s apart) and answers the toast it shows. */
    private String toastOf(View button) {
        try {
            // Sleeps 2.1 s, just past the screen's 2 s toast gap, so the click below is sure to
            // toast.
            Thread.sleep(2100);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        int n = ShadowToast.shownToastCount();
        button.performClick();
        // Exactly one new toast must follow the click.
        assertEquals(n + 1, ShadowToast.shownToastCount());
        return lastToast();
    }

    @Test
    public void addCarThroughCatalogueWithLicensePhotos() throws IOException {
        // the member deletes the last car and is shown the no-car view, then adds one
        Member m = newMember();
        addCar(m, "粤B11111");
        View my = openMyTab(m);
        clickRow(carList(my, 1), 1);
        CarInfoActivity info = waitForScreen(CarInfoActivity.class);
        info.findViewById(R.id.car_info_del).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        // Deleting the only car swaps the list for the no-car view with its add link.
        waitFor("the no-car view", () -> my.findViewById(R.id.my_info_list) == null && my.findViewById(R.id.my_info_add_tv) != null);
        my.findViewById(R.id.my_info_add_tv).performClick();
        AddCarActivity add = waitForScreen(AddCarActivity.class);
        // The plate is upper-cased while typed: "粤b12345" shows as "粤B12345".
        type(add, R.id.add_car_brand, "粤b12345");
        assertEquals("粤B12345", text(add, R.id.add_car_brand));
        add.findViewById(R.id.add_car_brands).performClick();
        pick(waitForScreen(SelCarActivity.class), "大众");
        pick(waitForScreen(SelModelActivity.class), "朗逸");
        pick(waitForScreen(SelTypeActivity.class), "1.6L 自动舒适版");
        // Picking the type finishes the whole catalogue chain, including the brand screen.
        assertTrue(SelCarActivity.instance.isFinishing());
        // The add screen shows the picked brand, model and type only once it is resumed.
        resume(add);
        assertEquals("大众", text(add, R.id.add_car_brands));
        assertEquals("朗逸", text(add, R.id.add_car_model));
        assertEquals("1.6L 自动舒适版", text(add, R.id.add_car_type));
        // Slot 1 gets a gallery photo and slot 2 a camera photo; a filled slot shows its delete
        // control.
        photo(add, R.id.add_car_img_1, false);
        photo(add, R.id.add_car_img_2, true);
        assertEquals(View.VISIBLE, add.findViewById(R.id.add_car_del_2).getVisibility());

        add.findViewById(R.id.add_car_next_btn).performClick();
        waitFor("added", add::isFinishing);
        JsonObject car = backend.cars.get(backend.cars.size() - 1);
        assertEquals(m.mid, car.get("mid").getAsInt());
        assertEquals("粤B12345", car.get("car_plate").getAsString());
        assertEquals(111, car.get("carid").getAsInt());
        assertNotEquals("", car.get("car_license2").getAsString());
        // A car added with licence photos is stored with isverified 2.
        assertEquals(2, car.get("isverified").getAsInt());
        ListView list = carList(my, 1);
        // The list is back to one car, which shows the new plate.
        assertEquals("粤B12345", text(list, 1, R.id.item_mycar_renzheng));
    }

    @Test
    public void licensePhotoAfterAScreenTurnAndAFileThatIsNoImage() {
        ShadowBitmapFactory.setAllowInvalidImageData(false);// as a device: a file that is no image decodes to null
        openMyTab(newMember()).findViewById(R.id.my_info_add_tv).performClick();
        AddCarActivity add = waitForScreen(AddCarActivity.class);
        // Both slots use the gallery. Slot 1's result reaches a screen recreated while the picker
        // was open, and slot 2 gets bytes that are no image.
        for (int i = 1; i <= 2; i++) {
            add.findViewById(i == 1 ? R.id.add_car_img_1 : R.id.add_car_img_2).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.selectPic).performClick();
            ShadowActivity.IntentForResult req = shadowOf(add).getNextStartedActivityForResult();
            if (i == 1) add = (AddCarActivity) recreate(add);// turned while the gallery is open
            Uri uri = Uri.parse("content://media/external/file/" + i);
            byte[] file = i == 1 ? jpeg() : "no image".getBytes();
            shadowOf(app.getContentResolver()).registerInputStreamSupplier(uri, () -> new java.io.ByteArrayInputStream(file));
            shadowOf(add).callOnActivityResult(req.requestCode, Activity.RESULT_OK, new Intent().setData(uri));
        }
        // The recreated screen still shows slot 1's photo, while the undecodable file leaves slot
        // 2 without a delete control.
        assertEquals(View.VISIBLE, add.findViewById(R.id.add_car_del_1).getVisibility());
        assertEquals(View.INVISIBLE, add.findViewById(R.id.add_car_del_2).getVisibility());
    }

    @Test
    public void applyForCertificationEditsTheCar() throws IOException {
        Member m = newMember();
        JsonObject car = addCar(m, "粤B12345");
        ListView list = carList(openMyTab(m), 1);
        clickRow(list, 1);
        CarInfoActivity info = waitForScreen(CarInfoActivity.class);
        assertEquals("粤B12345", text(info, R.id.title));
        backend.cars.remove(car); // the car is gone on the server meanwhile
        info.findViewById(R.id.car_info_registered).performClick();
        // The missing car is only toasted; the add screen still opens, and the test closes it.
        waitForToast("车辆不存在");
        waitForScreen(AddCarActivity.class).finish();
        backend.cars.add(car);
        info.findViewById(R.id.car_info_registered).performClick();
        AddCarActivity add = waitForScreen(AddCarActivity.class);
        // The second request opens the add screen filled from the server's car, plate and
        // catalogue type included.
        waitFor("car filled in", () -> text(add, R.id.add_car_brand).equals("粤B12345"));
        assertEquals("1.6L 自动舒适版", text(add, R.id.add_car_type));
        type(add, R.id.add_car_brand, "粤B54321");
        photo(add, R.id.add_car_img_1, false);
        add.findViewById(R.id.add_car_next_btn).performClick();
        waitFor("modified", add::isFinishing);
        // The edit changes the same backend record, now pending again with isverified 2, and the
        // member still has one car.
        assertEquals("粤B54321", car.get("car_plate").getAsString());
        assertEquals(2, car.get("isverified").getAsInt());
        assertEquals(1, backend.cars.stream().filter(o -> o.get("mid").getAsInt() == m.mid).count());
    }

    @Test
    public void verifiedCarQrCodeSavedAndOnlyUnverifiedCarDeleted() {
        Member m = newMember();
        JsonObject verified = addCar(m, "粤B11111");
        // Car 1 is marked verified before the list loads, so its detail screen draws a QR code.
        verified.addProperty("isverified", 1);
        JsonObject other = addCar(m, "粤B22222");
        View my = openMyTab(m);
        ListView list = carList(my, 2);
        clickRow(list, 1);
        CarInfoActivity info = waitForScreen(CarInfoActivity.class);
        ImageView qr = info.findViewById(R.id.img);
        waitFor("QR code", () -> qr.getDrawable() != null);
        // The drawn QR bitmap is 750 pixels high.
        assertEquals(750, ((BitmapDrawable) qr.getDrawable()).getBitmap().getHeight());
        qr.performLongClick();
        assertEquals("已成功保存图片到手机zxc文件夹", lastToast());
        // A long press saves the code to the zxc folder, named from brand and model, and passes
        // the file to the gallery.
        File saved = new File(Environment.getExternalStorageDirectory(), "zxc/大众朗逸.jpg");
        assertTrue(saved.length() > 0);
        assertTrue(DeviceGallery.images.contains(saved.getAbsolutePath()));
        // A verified car offers no certification button, and its delete button opens no dialog and
        // removes nothing.
        assertEquals(View.GONE, info.findViewById(R.id.car_info_registered).getVisibility());
        Object before = ShadowDialog.getLatestDialog();
        info.findViewById(R.id.car_info_del).performClick();
        assertEquals(before, ShadowDialog.getLatestDialog());
        assertTrue(backend.cars.contains(verified));

        clickRow(list, 2);
        CarInfoActivity info2 = waitForScreen(CarInfoActivity.class);
        assertNotEquals(info, info2);
        // The unverified car opens its own detail screen, and its delete asks for confirmation.
        info2.findViewById(R.id.car_info_del).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        waitFor("deleted", info2::isFinishing);
        assertEquals("删除成功", lastToast());
        assertFalse(backend.cars.contains(other));
        // After the delete, the list shrinks to one car.
        carList(my, 1);
    }

    @Test
    public void qrCodeLongPressedBeforeItIsDrawnSavesNothing() {
        Member m = newMember();
        JsonObject car = addCar(m, "粤B11111");
        car.addProperty("isverified", 1);
        car.addProperty("car_thumb", "");// no picture of the car yet: its QR code is not drawn
        clickRow(carList(openMyTab(m), 1), 1);
        CarInfoActivity info = waitForScreen(CarInfoActivity.class);
        // host() runs pending work first, so the long press below meets the screen in its settled
        // state without a drawn code.
        host();
        info.findViewById(R.id.img).performLongClick();
        // No file is written when no code was drawn.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "zxc/大众朗逸.jpg").exists());
    }

    @Test
    public void plateMustBeSevenCharactersAndPicksGoInOrder() {
        View my = openMyTab(newMember());
        my.findViewById(R.id.my_info_add_tv).performClick();
        AddCarActivity add = waitForScreen(AddCarActivity.class);
        TextView plate = add.findViewById(R.id.add_car_brand);
        // An empty plate and a six-character plate are both refused with the same toast.
        for (String p : new String[]{"", "粤B1234"}) {
            plate.setText(p);
            assertEquals(p, "请输入正确的车牌号", toastOf(add.findViewById(R.id.add_car_next_btn)));
        }
        plate.setText("粤B12345");
        // A seven-character plate passes, and the next missing item is the brand.
        assertEquals("请选择品牌", toastOf(add.findViewById(R.id.add_car_next_btn)));
        // Tapping the type field before any brand starts at the brand screen, so the picks go in
        // order.
        add.findViewById(R.id.add_car_type).performClick();
        waitForScreen(SelCarActivity.class);
    }

    @Test
    public void drivingAnotherCarStopsTheFirstThenStop() {
        Member m = newMember();
        JsonObject a = addCar(m, "粤B11111"), b = addCar(m, "粤B22222");
        ListView list = carList(openMyTab(m), 2);
        // A fix is in place before driving starts.
        fix(22.54, 114.06);
        waitFor("a fix", () -> TraceHistory.traceLocation != null);
        row(list, 1).findViewById(R.id.item_mycar_drive).performClick();
        waitFor("a driving", () -> a.get("isactive").getAsInt() == 1);
        // Driving car a marks it active on the backend, records its aid as the member's, and
        // updates the row label and the local car store.
        assertEquals(a.get("aid").getAsInt(), m.aid);
        assertEquals("驾驶中", text(list, 1, R.id.item_mycar_drive));
        assertEquals(1, MyCarManager.getInstance().queryCar(a.get("aid").getAsString()).getIsactive());
        row(list, 2).findViewById(R.id.item_mycar_drive).performClick();
        waitFor("b driving", () -> b.get("isactive").getAsInt() == 1);
        // Driving car b clears a's active flag both on the backend and in the local store.
        assertEquals(0, a.get("isactive").getAsInt());
        assertEquals(b.get("aid").getAsInt(), m.aid);
        assertEquals(0, MyCarManager.getInstance().queryCar(a.get("aid").getAsString()).getIsactive());
        assertEquals(1, MyCarManager.getInstance().queryCar(b.get("aid").getAsString()).getIsactive());

        // Tapping the driving car again stops it, and its label reads "停驶".
        row(list, 2).findViewById(R.id.item_mycar_drive).performClick();
        waitFor("stopped", () -> b.get("isactive").getAsInt() == 0);
        assertEquals("停驶", text(list, 2, R.id.item_mycar_drive));
        assertEquals(0, MyCarManager.getInstance().queryCar(b.get("aid").getAsString()).getIsactive());
    }
}
