/*
 * Shows a list of shares and sends any one of them to WeChat as a webpage message. onCreate
 * registers the WeChat API, wires the list adapter and asks the presenter for data, which comes
 * back through showShareList or showError. The adapter's item callback opens a ShareDialog whose
 * choice reaches shareTo, while its share callback opens the item in WebActivity instead. shareTo
 * reads the item's image off the main thread, turns it into a thumbnail and sends the request
 * through wxApi.
 */
package com.obdavia.patient.ui.me;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import com.obdavia.core.bean.Share;
import com.obdavia.core.presenter5.ShareListPresenter;
import com.obdavia.core.contract.ShareListView;
import com.obdavia.patient.R;
import com.obdavia.patient.adapter3.ShareAdapter;
import com.obdavia.patient.ui.common.WebActivity;
import com.obdavia.uicore.AppActivity;
import com.obdavia.uicore.util.BitmapUtil;
import com.obdavia.uicore.util.ImageUtil;
import com.obdavia.uicore.widget.ShareDialog;
import com.obdavia.uicore.widget.Titlebar;
import com.obdavia.uicore.widget.ZRecyclerView;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

public class ShareActivity extends AppActivity implements ShareListView {

    private Titlebar titleBar;
    private ZRecyclerView recyclerView;
    private ShareAdapter shareAdapter;
    /**
     * Backing list handed to shareAdapter; it is filled in place so the adapter keeps seeing the
     * same instance.
     */
    private List<Share> shares;
    private ShareListPresenter sharePresenter;
    /**
     * Created and registered in onCreate before any share can be sent; both branches of shareTo
     * send through it.
     */
    private IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        // The same app id string is passed to createWXAPI and registerApp, so if one is changed
        // the other must change with it.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        sharePresenter = new ShareListPresenter(this);
        titleBar = (Titlebar) findViewById(R.id.title_bar);
        titleBar.setOnTitleBarListener(this);
        recyclerView = (ZRecyclerView) findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        shares = new ArrayList<>();
        shareAdapter = new ShareAdapter(shares, this);
        recyclerView.setAdapter(shareAdapter);
        shareAdapter.setListener(new ShareAdapter.ShareListener() {
            @Override
            public void onItemClick(int position) {
                // A new dialog is made per tap; position is captured, and the item is looked up in
                // shares only when a target is picked.
                final ShareDialog dialog = new ShareDialog(ShareActivity.this);
                dialog.show();
                dialog.setListener(new ShareDialog.ShareListener() {
                    @Override
                    public void onSelect(int type) {
                        // Type 0 sends to a chat and 1 to the timeline, as mapped in shareTo; any
                        // other type does nothing and leaves the dialog open.
                        switch (type) {
                            case 0: {
                                shareTo(0, shares.get(position));
                                dialog.dismiss();
                                break;
                            }
                            case 1: {
                                shareTo(1, shares.get(position));
                                dialog.dismiss();
                                break;
                            }
                        }
                    }
                });
            }

            @Override
            public void onShareClick(int position) {
                Share share = shares.get(position);
                Bundle bundle = new Bundle();
                // The receiving page has to read the Share under this same key, and
                // putSerializable needs Share to be Serializable.
                bundle.putSerializable("BUNDLE_SHARE", share);
                startPage(WebActivity.class, bundle);
            }
        });
        // The list stays empty until the presenter answers through showShareList.
        sharePresenter.loadShareList();
    }

    /**
     * Builds a request id from the type and the current time in milliseconds, e.g. "webpage" at
     * 1234 ms gives "webpage1234", and a null type gives just "1234"; two calls in the same
     * millisecond get the same id.
     */
    private String makeTransaction(String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * type 0 picks the chat scene and every other value the timeline. A null share sends a fixed
     * page with the app logo as thumbnail at once; otherwise the thumbnail comes from share.image,
     * read on a background thread before sending.
     */
    private void shareTo(int type, final Share share) {
        if (share == null) {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = "http://share.example/uploadhtml/5941c88f-e5a5-432e-b369-5fd78827cea4.html";
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = "用户分享";
            msg.description = "健康助手邀请您下载以及分享";
            Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.logo);
            msg.thumbData = ImageUtil.bitmapToBytes(thumb, true);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = makeTransaction("webpage");
            req.message = msg;
            req.scene = (type == 0) ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
            wxApi.sendReq(req);
        } else {
            // Only the image read runs on a worker thread; building and sending the message happen
            // in onPostExecute on the main thread, with share and type still captured.
            new AsyncTask<String, Void, byte[]>() {

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    showMessage2("分享操作正在后台进行");
                }

                @Override
                protected byte[] doInBackground(String... params) {
                    byte[] bytes = null;
                    try {
                        // Any exception is printed and swallowed, leaving bytes null so
                        // onPostExecute takes its failure branch.
                        bytes = ImageUtil.getImageBytes(params[0]);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return bytes;
                }

                @Override
                protected void onPostExecute(byte[] bytes) {
                    super.onPostExecute(bytes);
                    // On a failed read nothing is sent and an error message is shown instead.
                    if (bytes != null) {
                        WXWebpageObject webpage = new WXWebpageObject();
                        webpage.webpageUrl = share.url;
                        WXMediaMessage msg = new WXMediaMessage(webpage);
                        msg.title = share.title;
                        msg.description = share.summary;
                        // The full image is not sent; it is cut down to a thumbnail first and
                        // re-encoded into thumbData.
                        Bitmap thumb = BitmapUtil.createThumbnail(bytes, 100);
                        msg.thumbData = ImageUtil.bitmapToBytes(thumb, true);
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        req.transaction = makeTransaction("webpage");
                        req.message = msg;
                        req.scene = (type == 0) ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
                        wxApi.sendReq(req);
                    } else {
                        showMessage2("分享失败");
                    }
                }
            }.execute(share.image);
        }

    }

    @Override
    public void showShareList(List<Share> shares) {
        // Clearing and refilling the adapter's own list, rather than swapping the field, keeps the
        // adapter bound to it.
        this.shares.clear();
        this.shares.addAll(shares);
        shareAdapter.notifyDataSetChanged();
    }

    @Override
    public void showError(String msg) {
        // A presenter failure only shows the message; the list keeps whatever it already held.
        showMessage2(msg);
    }
}
