/*
 * Drives the scan screen with a real QR image: showCamera encodes text with ZXing into a 300 by
 * 300 bitmap, writes it as PNG to the app cache, sets its path in the qrcode.image system
 * property, and grants camera permission. The class runs with native graphics, so the bitmap's
 * pixels and its PNG encoding are real. The property is cleared after each test, so no image
 * carries over. Three tests scan a doctor card, an invite link and some other link from different
 * screens, and a fourth starts the scanner without the permission.
 */
package com.obdavia.patient.ui.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.obdavia.core.bean.DoctorDetail;
import com.obdavia.patient.MainActivity;
import com.obdavia.patient.R;
import com.obdavia.patient.ServerTest;
import com.obdavia.patient.UiActions;
import com.obdavia.patient.ui.find.DoctorDetailActivity;
import com.obdavia.patient.ui.index.MyDoctorActivity;
import com.obdavia.uicore.widget.PermissionDialog;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 扫一扫: what the camera sees is a QR image (the stand-in reads the file named by qrcode.image). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrScanActivityTest extends ServerTest {

    @After
    public void putTheCameraDown() {
        // System properties outlive a test, so a leftover path would feed the next test's scanner.
        System.clearProperty("qrcode.image");
    }

    /** Holds a QR code of this text in front of the camera. */
    private static void showCamera(String text) throws Exception {
        // ZXing scales the code to the requested 300 by 300, so the matrix maps one-to-one onto
        // the bitmap.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        Bitmap image = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                // BitMatrix is read as (x, y); set bits become black pixels and clear bits white.
                image.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "qr.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 is ignored and the modules stay sharp.
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.setProperty("qrcode.image", file.getPath());
        // Granting CAMERA lets the scanner start without the permission dialog that the last test
        // checks.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    @Test
    public void doctorCardFromMyDoctorsOpensThatDoctor() throws Exception {
        logIn();
        MyDoctorActivity myDoctors = Robolectric.buildActivity(MyDoctorActivity.class).setup().get();
        myDoctors.findViewById(R.id.tv_scan).performClick();
        showCamera(System.getProperty("server.url").replaceFirst("http", "dxyy") + "doctor/detail?doctorId=3");
        UiActions.next(QrScanActivity.class);
        Intent detail = UiActions.started(DoctorDetailActivity.class);
        // The scanned doctor's details arrive as a serialized extra, and the detail screen then
        // shows that doctor.
        assertEquals("刘洋", ((DoctorDetail) detail.getSerializableExtra("BUNDEL_DOCTOR_DETAIL_BY_QR")).trueName);
        DoctorDetailActivity doctor = Robolectric.buildActivity(DoctorDetailActivity.class, detail).setup().get();
        assertEquals("刘洋", ((TextView) doctor.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("湖南省人民医院", ((TextView) doctor.findViewById(R.id.tv_hospital)).getText().toString());
    }

    @Test
    public void inviteLinkScannedAtRegisterFillsTheInviteCode() throws Exception {
        markGuided();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        register.findViewById(R.id.iv_scan).performClick();
        // The scan intent is kept so its result can be handed back to the register screen by
        // receiveResult.
        Intent scanIntent = shadowOf(register).peekNextStartedActivity();
        showCamera(System.getProperty("server.url") + "membershipProfile/inviteCode?inviterCode=DX1001");
        // the code goes back to the register form at once
        QrScanActivity scan = UiActions.next(QrScanActivity.class);
        assertTrue(scan.isFinishing());
        // The scanner's result code and data are delivered to the register screen, which fills the
        // invite field from them.
        shadowOf(register).receiveResult(scanIntent, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
        assertEquals("DX1001", ((EditText) register.findViewById(R.id.et_yq)).getText().toString());
    }

    @Test
    public void anotherLinkFromMeIsOpened() throws Exception {
        logIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.nav_me).performClick();
        main.findViewById(R.id.zl_swipe).performClick();
        // A link that is neither a doctor card nor an invite link goes to any app that views URLs.
        showCamera(System.getProperty("server.url") + "h5/about");
        UiActions.next(QrScanActivity.class);
        Intent opened = UiActions.nextScreen();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        // The link is passed on unchanged as the view intent's data.
        assertEquals(System.getProperty("server.url") + "h5/about", opened.getDataString());
    }

    @Test
    public void cameraRefusedAsksForThePermission() {
        logIn();
        QrScanActivity scan = Robolectric.buildActivity(QrScanActivity.class).setup().get();
        // Without the permission, the scanner shows PermissionDialog as it opens.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PermissionDialog);
        assertEquals("扫一扫权限申请", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        dialog.findViewById(R.id.tv_cancel).performClick();
        assertEquals("二维码扫描需要打开相机权限", ShadowToast.getTextOfLatestToast());
        // Cancelling the dialog toasts the reason and finishes the scanner.
        assertTrue(scan.isFinishing());
    }
}
