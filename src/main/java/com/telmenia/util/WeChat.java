/*
 * Builds WeChat share messages of text, of an image, or of a web page with a thumbnail, and sends
 * them through one IWXAPI instance. init must run before any share or hasWeChat, since it creates
 * and registers that instance with the wxAppId value of the SDK config. Each share method builds a
 * WXMediaMessage and passes it to send, which wraps it in a request tagged with its type. Images
 * are decoded from a file path and shrunk by thumbnail for the preview.
 */
package com.telmenia.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Sharing to WeChat. op is the scene: 0 a chat, 1 the moments. Each share answers what the SDK
 * answers for the request, or false when the image can't be read.
 */
public class WeChat {
    private static final String TAG = "WeChat";
    private static final int THUMB_SIZE = 150;
    private static IWXAPI api;

    public static void init(Activity activity) {
        String appId = Util.getSDKConfigForKey(activity, "wxAppId");
        api = WXAPIFactory.createWXAPI(activity.getApplicationContext(), appId, true);
        api.registerApp(appId);
    }

    public static boolean hasWeChat() {
        return api.isWXAppInstalled();
    }

    public static boolean shareText2WX(String text, int op) {
        WXMediaMessage msg = new WXMediaMessage(new WXTextObject(text));
        msg.description = text;
        return send("text", msg, op);
    }

    public static boolean shareImage2WX(String imgPath, int op) {
        Bitmap bitmap = BitmapFactory.decodeFile(imgPath);
        if (bitmap == null) {
            Log.e(TAG, "shareImage2WX: cannot read " + imgPath);
            return false;
        }
        WXMediaMessage msg = new WXMediaMessage(new WXImageObject(bitmap));
        // The full decoded bitmap goes in the image object; only the preview uses the scaled copy.
        msg.setThumbImage(thumbnail(bitmap));
        return send("img", msg, op);
    }

    public static boolean shareWeb2WX(String url, String title, String content, String imgPath, int op) {
        Bitmap bitmap = BitmapFactory.decodeFile(imgPath);
        if (bitmap == null) {
            Log.e(TAG, "shareWeb2WX: cannot read " + imgPath);
            return false;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = content;
        msg.setThumbImage(thumbnail(bitmap));
        return send("webpage", msg, op);
    }

    // Scaled so the longer side is THUMB_SIZE: the SDK limits the size of the thumbnail data.
    private static Bitmap thumbnail(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int max = Math.max(w, h);
        if (max <= THUMB_SIZE) return bitmap;
        // Integer division keeps the aspect ratio: 600x400 has a max of 600, giving 150x100.
        // Math.max(1, ...) keeps a very thin side from reaching 0, so 1000x3 becomes 150x1 instead
        // of 150x0.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, w * THUMB_SIZE / max),
                Math.max(1, h * THUMB_SIZE / max), true);
    }

    private static boolean send(String type, WXMediaMessage msg, int op) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction is the type name followed by the current time in milliseconds, so two
        // requests of one type get the same transaction only when sent in the same millisecond.
        req.transaction = type + System.currentTimeMillis();
        req.message = msg;
        // The SDK's scene values are the game's: WXSceneSession 0, WXSceneTimeline 1.
        req.scene = op;
        boolean sent = api.sendReq(req);
        Log.i(TAG, "share " + type + " to scene " + op + ": " + sent);
        return sent;
    }
}
