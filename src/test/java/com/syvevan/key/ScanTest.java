/*
 * Shows the scanner a chosen QR code by drawing it into a PNG file and pointing a system property
 * at that file, then checks what the app does with the scanned text. The property is cleared after
 * each test so a later test's camera sees no frame left over. openScanner reaches the scanner
 * through the add menu's popup, the same path a user takes.
 */
package com.syvevan.key;

import android.Manifest;
import android.graphics.Bitmap;

import com.syvevan.R;
import com.syvevan.mvp.main.activity.MainActivity;
import com.syvevan.ui.activity.QRCodeScanActivity;
import com.syvevan.ui.activity.ScanResultActivity;

import org.junit.After;
import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Scanning a QR code from the main screen's add menu and claiming the shared key it names. */
public class ScanTest extends KeyTestBase {

    @After
    public void cameraOff() {
        System.clearProperty("stub.camera.frame");
    }

    /** The camera sees a QR code holding that text. */
    private void cameraSees(String text) throws Exception {
        // The file has to outlive this method because the scanner reads it later; deleteOnExit
        // removes it when the JVM ends.
        File png = File.createTempFile("frame", ".png");
        png.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // The code is drawn 300 pixels square and saved as a lossless PNG, so reading it back
            // gives the same text.
            QRCodeEncoder.syncEncodeQRCode(text, 300).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.setProperty("stub.camera.frame", png.getPath());
    }

    private QRCodeScanActivity openScanner() {
        MainActivity main = openMain();
        tap(main, R.id.iv_add_lock);
        tap(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.ll_scan));
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        return follow(QRCodeScanActivity.class);
    }

    @Test
    public void scannedShareCodeClaimsKey() throws Exception {
        logIn();
        // The admin creates the share record before switching users; its id goes into the
        // record_id parameter of the scanned text.
        String record = call("POST", "/1.0/share/barcode", "{\"key_id\":\"" + myKey().get("id").getAsString()
                + "\",\"role_id\":\"3\",\"auto_send\":true}").get("id").getAsString();
        signUp("13900000002");
        logIn("13900000002", "pass1234");
        // The neighbour scans, so the key is claimed for a user who does not already hold it;
        // valid_end is left empty.
        cameraSees("http://www.keyvendor.example/qr?record_id=" + record + "&valid_end=");
        QRCodeScanActivity scanner = openScanner();
        await("the scan", scanner::isFinishing);
        ScanResultActivity result = follow(ScanResultActivity.class);
        await("the shared key", () -> screen(result).contains("阳光花园东门"));
        tap(result, R.id.tv_apply_for);
        await("the claim", result::isFinishing);
        assertTrue(call("GET", "/1.1/keys", null).toString().contains("阳光花园东门"));
    }

    @Test
    public void codeWithoutRecordIsRejected() throws Exception {
        logIn();
        // The text has no record_id parameter, and the test expects the invalid-code toast.
        cameraSees("http://www.keyvendor.example/qr?x=1");
        openScanner();
        await("the rejection", () -> "该二维码无效".equals(toast()));
    }
}
