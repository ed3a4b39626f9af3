/*
 * Scans QR codes with ZXingView and routes each decoded text by its prefix. Text starting with
 * "dxyy" becomes an http URL that is passed to DoctorDetailPresenter; showDoctorDetail then opens
 * DoctorDetailActivity. Invite-code links either go back to registration or bind an inviter
 * through InviterPresenter, and runAction builds a closing confirmation dialog. Other http links
 * open in a viewer, and any other text restarts scanning. The camera starts in onStart, stops in
 * onStop and is released in onDestroy.
 */
package com.obdavia.patient.ui.common;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.Settings;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.obdavia.core.UserCache;
import com.obdavia.core.bean.DoctorDetail;
import com.obdavia.core.bean.Patient;
import com.obdavia.core.presenter2.DoctorDetailPresenter;
import com.obdavia.core.presenter5.InviterPresenter;
import com.obdavia.core.view.DoctorDetailView;
import com.obdavia.core.contract.SimpleActionView;
import com.obdavia.patient.R;
import com.obdavia.patient.ui.find.DoctorDetailActivity;
import com.obdavia.uicore.AppActivity;
import com.obdavia.uicore.widget.MessageDialog;
import com.obdavia.uicore.widget.PermissionDialog;
import com.obdavia.uicore.widget.Titlebar;

public class QrScanActivity extends AppActivity implements QRCodeView.Delegate, SimpleActionView, DoctorDetailView {
  private Titlebar titleBar;

  private QRCodeView qrCodeView;

  private DoctorDetailPresenter scanPresenter;
  /**
   * Read once in onCreate; when no patient or membership is cached, invite codes are not bound.
   */
  private Patient patient;


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_qr_scan);
    scanPresenter = new DoctorDetailPresenter(this);
    qrPresenter =new InviterPresenter(this);

    patient = UserCache.getInstance().getObject(Patient.class);

    Bundle bundle=this.getIntent().getExtras();
    if (bundle!=null){
      // The key is read with the spelling shown; isRegister selects the registration path for
      // invite codes.
      isRegister=bundle.getBoolean("isRegiseter");
    }

    titleBar = (Titlebar) findViewById(R.id.title_bar);
    titleBar.setOnTitleBarListener(this);

    qrCodeView = (ZXingView) findViewById(R.id.zxview);
    qrCodeView.setDelegate(this);

    // When camera permission is refused, a dialog either opens this app's system settings page or
    // shows a message. Both choices close the scanner.
    qrCodeView.setOnPermisionListener(new QRCodeView.OnPermisionListener() {
      @Override
      public void onPermissionBad() {
        final PermissionDialog dialog = new PermissionDialog(QrScanActivity.this) {
          @Override
          public String getTitle() {
            return "扫一扫权限申请";
          }

          @Override
          public String getContent() {
            return "在系统设置-应用-安康医护(用户版)-权限管理中开启相机权限,以正常使用扫一扫功能";
          }
        };
        dialog.setListener(new PermissionDialog.PermissionListener() {
          @Override
          public void onSetting() {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // Builds a "package:" URI naming this app, as the app-details settings page expects.
            Uri uri = Uri.fromParts("package", getPackageName(), null);
            intent.setData(uri);
            startActivity(intent);
            dialog.dismiss();
            finish();
          }

          @Override
          public void onCancel() {
            showMessage2("二维码扫描需要打开相机权限");
            dialog.dismiss();
            finishWithAnimation();
          }
        });
      }
    });
  }


  @Override
  protected void onStart() {
    super.onStart();

    // startSpot starts decoding on the camera preview; scan handlers call it again to keep looking
    // after text they ignore.
    qrCodeView.startCamera();//开启摄像头
    qrCodeView.startSpot();
  }

  @Override//暂停相机未释放
  protected void onStop() {
    super.onStop();
    qrCodeView.stopCamera();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    scanPresenter.detachView();
    qrPresenter.detachView();
    qrCodeView.onDestroy();
  }

  /**
   * Gives 300 ms of vibration as feedback for every decoded code.
   */
  private void vibrate() {
    // 震动一下
    Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
    vibrator.vibrate(300);
  }

  @Override
  public void showDoctorDetail(DoctorDetail dd) {
    Bundle bundle = new Bundle();
    bundle.putString("BUNDEL_DOCTOR_ID", dd.doctorId + "");
    bundle.putSerializable("BUNDEL_DOCTOR_DETAIL_BY_QR", dd);
    // Passes the detail object along so the next screen can use it directly; finish then takes the
    // scanner off the back stack.
    bundle.putSerializable("BUNDEL_TYPE_CONSULT", 0x110);
    startPage(DoctorDetailActivity.class, bundle);
    finish();
  }

  /**
   * Returns the cached patient's userId, not a doctor ID.
   */
  @Override
  public String getDoctorId() {
    return UserCache.getInstance().getObject(Patient.class).userId + "";
  }

  @Override
  public void showError(String msg) {
    showMessage2(msg);
    finishWithAnimation();
  }

  @Override
  public void onScanQRCodeSuccess(String result) {
    vibrate();
    if (result.startsWith("dxyy")) {
      result = result.replaceFirst("dxyy", "http");

      scanPresenter.loadDoctorDetail(result);
    }else if (result.startsWith("http")){
      if (result.contains("membershipProfile/inviteCode?inviterCode")){
        String[] arrays=result.split("=");
        // Takes the text after the last "=", so "...inviteCode?inviterCode=AB12" gives "AB12".
        String code=arrays[arrays.length-1];
        // In registration mode the code is returned as the result (-1 equals RESULT_OK) and
        // nothing is bound.
        if (isRegister){
          Intent intent = new Intent(QrScanActivity.this, RegisterActivity.class);
          intent.putExtra("code",code);
          setResult(-1,intent);
          finishWithAnimation();
          return;
        }

        if (patient==null||patient.membershipId==null){
          qrCodeView.startSpot();
          return;
        }
        // The return keeps an invite link from also being opened as a web page.
        qrPresenter.bindInviter(code);
        return;
      }

      // Any other http link is handed to ACTION_VIEW, and the scanner closes.
      Intent intent=new Intent();
      intent.setAction(Intent.ACTION_VIEW);
      Uri content_url=Uri.parse(result);
      intent.setData(content_url);
      startActivity(intent);
      finish();
    } else {
      qrCodeView.startSpot();
    }
  }

  /**
   * A camera open failure is reported as a message only; the screen stays open.
   */
  @Override
  public void onScanQRCodeOpenCameraError() {
    onMessageReceived("打开相机出错");
  }

  private boolean isRegister=false;//注册界面扫码邀请码

  private InviterPresenter qrPresenter;

  /**
   * Builds a confirm-only dialog; both confirming and dismissing close the scanner.
   */
  @Override
  public void runAction() {
    MessageDialog messageDialog = new MessageDialog(QrScanActivity.this) {
      @Override
      public String getMessage() {
        return "扫码成功，可至对方安康医护APP 个人中心-我的邀请中查看";
      }

      @Override
      public boolean isCancelHidden() {
        return true;
      }
    };
    messageDialog.setOnConfirmListener(new MessageDialog.ConfirmListener() {
      @Override
      public void onConfirm() {
        finishWithAnimation();
      }
    });

    messageDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
      @Override
      public void onDismiss(DialogInterface dialogInterface) {
        finishWithAnimation();
      }
    });
  }

  /**
   * Returns the cached patient's membershipId as a string for the inviter binding request.
   */
  @Override
  public String getActionLabel() {
    return patient.membershipId+"";
  }
}
