/*
 * Opens the stop photo screen the way a stop row on the line detail does, and checks what its stop
 * image view shows, sampled as the colour at the centre of the rendered view. openStop reads the
 * stop's record from the stub server's store and passes its fields as extras. shown() draws the
 * view into a bitmap, and near() compares two colours with a small allowance per channel. Each
 * test logs in first, then covers one case: a photo or the under-review mark, a new photo that is
 * taken, cropped, uploaded and shown, a picture from a content provider, and an upload that gets
 * no answer.
 */
package com.dallavik.ebus.apax.ui.roadline;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;

import com.dallavik.ebus.apax.AppTestBase;
import com.dallavik.ebus.apax.Host;
import com.dallavik.ebus.apax.utils.LitePaulUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileInputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Stop photos (J46-J49), started with the extras line detail's stop rows pass. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StopPhotoTest extends AppTestBase {

    private void openStop(int stopId) throws Exception {
        JSONObject stop;
        // Reads the store while holding the store's own monitor, as every store access in these
        // tests does.
        synchronized (host.server.store()) {
            stop = host.server.store().find("stops", "stop_id", stopId);
        }
        String path = stop.getString("url_path");
        // An empty url_path stays empty so that a stop with no photo gets no URL; any other path
        // is made absolute against the stub server's base URL.
        host.start(StreetscapeActvity.class, new Intent().putExtra("url_path", path.isEmpty() ? "" : host.server.getBaseUrl() + path)
                .putExtra("name", stop.getString("name")).putExtra("address", stop.getString("note"))
                .putExtra("stop_time", stop.getString("arrive_time")).putExtra("stop_id", stopId)
                .putExtra("click_position", 2).putExtra("img_status", stop.getInt("img_status")));
        // Lets the activity finish starting, and its requests finish, before anything is read.
        host.settle();
    }

    /** The colour in the middle of what the stop image view shows. */
    private int shown() {
        View v = host.view("stop_image");
        // The bitmap takes the view's laid-out size, so the view must already be measured:
        // createBitmap rejects a zero width or height.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        // Masking drops the alpha byte so that only RGB is compared, e.g. 0xFF4CAF50 becomes
        // 0x4CAF50.
        return b.getPixel(v.getWidth() / 2, v.getHeight() / 2) & 0xFFFFFF;
    }

    private static boolean near(int rgb, int expected) {
        // Shifts of 0, 8 and 16 pick the blue, green and red bytes. Each must lie within 8 of the
        // expected value, e.g. 0x5A6BC4 against 0x5C6BC0 differs by 2, 0 and 4 and passes.
        for (int shift = 0; shift < 24; shift += 8) {
            if (Math.abs((rgb >> shift & 0xFF) - (expected >> shift & 0xFF)) > 8) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void aStopShowsItsPhotoOrTheUnderReviewMark() throws Exception {
        loggedIn("13800000001");
        openStop(101);
        assertEquals("徐东 | 徐东大街销品茂北门 | 07:30", Host.texts((View) host.view("stop_name").getParent()));
        // The photo loads from the server URL after the screen opens, so this polls for it; the
        // under-review mark below is checked at once.
        assertTrue("the photo", host.waitFor(() -> shown() == 0x4CAF50));
        host.back();
        openStop(104);
        assertEquals("under review", 0xFFB300, shown());
    }

    @Test
    public void aPhotoTakenForAStopWithoutOneIsCroppedUploadedAndShown() throws Exception {
        loggedIn("13800000001");
        openStop(103);
        takePhoto("stop_image");
        // Polls at most 50 times with 200 ms passes, about 10 s, because the JPEG round trip is
        // slow and shifts colours slightly; the assert after the loop reports the failure.
        for (int i = 0; i < 50 && !near(shown(), 0x5C6BC0); i++) {
            host.pass(200);
        }
        assertTrue("the cropped photo, uploaded as JPEG and loaded back", near(shown(), 0x5C6BC0));
        synchronized (host.server.store()) {
            JSONObject stop = host.server.store().find("stops", "stop_id", 103);
            // After the upload, the store's record carries img_status 0 and the new url_path, and
            // the user info keeps the absolute URL and the change flag that the line detail row
            // reads.
            assertEquals(0, stop.getInt("img_status"));
            assertEquals(host.server.getBaseUrl() + stop.getString("url_path"), LitePaulUtils.getInstance().getUserInfo().getUrl());
            assertTrue("line detail's row takes the new photo", LitePaulUtils.getInstance().getUserInfo().isImageChange());
        }
    }

    @Test
    public void aPictureFromAProviderWithoutAFilePathIsCropped() throws Exception {
        loggedIn("13800000001");
        openStop(103);
        host.tap("stop_image");
        host.tap("dialog_text_xiangce");
        // A content Uri that has no file path behind it; the shadow resolver serves the seed PNG's
        // bytes for it.
        Uri picked = Uri.parse("content://com.android.providers.media.documents/document/image%3A7");
        shadowOf(host.current().getContentResolver()).registerInputStream(picked, new FileInputStream("stubs/server/seed/stop_img/201.png"));
        // Answers the first external intent the activity started, the gallery pick, with the
        // content Uri.
        shadowOf(host.current()).receiveResult(host.external.get(0).intent, Activity.RESULT_OK, new Intent().setData(picked));
        host.idle();
        assertEquals("截取图片", host.text("title_txt"));
    }

    @Test
    public void anUploadTheServerDoesNotAnswerIsToldAsFailed() throws Exception {
        loggedIn("13800000001");
        // Points the upload at a path the stub server does not serve, so the upload fails.
        System.setProperty("ebus.upload", host.server.getBaseUrl() + "/no_upload_here");
        openStop(103);
        takePhoto("stop_image");
        assertTrue(host.waitFor(() -> "上传失败".equals(host.toast())));
    }
}
