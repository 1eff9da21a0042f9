/*
 * Robolectric tests of the JNI share calls. With WeChat not installed, every WeChat share answers
 * false, yet the image share still reads its file and asks the SDK, which shows in a log line. The
 * QQ and QZone shares are checked against the target and the fields that the Tencent class keeps
 * from the last share. The not-installed error that Tencent answers with ends up in the QQ log.
 */
package com.telmenia.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.telmenia.demo.GameTest;
import com.tencent.connect.share.QQShare;
import com.tencent.connect.share.QzoneShare;
import com.tencent.tauth.Tencent;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    private static final String URL = "https://example.com/";

    /**
     * True when any log line under the tag has exactly this message.
     */
    private static boolean logged(String tag, String msg) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.equals(msg));
    }

    @Test
    public void noWeChatAnswersFalse() throws Exception {
        // A 400x300 PNG is written to the cache so that the image and web shares have a real file
        // to read.
        File img = new File(GameTest.startGame().getCacheDir(), "share.png");
        try (FileOutputStream out = new FileOutputStream(img)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.RGB_565)
                    .compress(Bitmap.CompressFormat.PNG, 0, out);
        }
        assertFalse(JNI.apk_checkInstall("weixin"));
        assertFalse(JNI.share_text2WX("hi", 0));
        assertFalse(JNI.share_image2WX(img.getPath(), 1));
        assertFalse(JNI.share_web2WX(URL, "t", "c", img.getPath(), 0));
        // The image was read: the SDK was asked.
        assertTrue(logged("WeChat", "share img to scene 1: false"));
    }

    @Test
    public void qqSharesPutEachFieldUnderTheSdkKey() {
        GameTest.startGame();
        // The call answers true even though Tencent then reports a not-installed error, so true
        // here does not mean the share succeeded.
        assertTrue(JNI.share_web2QQ(URL, "t", "c", "/i.png"));
        Bundle qq = Tencent.lastShare;
        assertEquals("qq", Tencent.lastTarget);
        assertEquals(QQShare.SHARE_TO_QQ_TYPE_DEFAULT, qq.getInt(QQShare.SHARE_TO_QQ_KEY_TYPE));
        assertEquals("t", qq.getString(QQShare.SHARE_TO_QQ_TITLE));
        assertEquals("c", qq.getString(QQShare.SHARE_TO_QQ_SUMMARY));
        assertEquals(URL, qq.getString(QQShare.SHARE_TO_QQ_TARGET_URL));
        assertEquals("/i.png", qq.getString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL));
        // QZone takes the image as a one-item list of paths rather than a single string, and uses
        // the image-text type.
        assertTrue(JNI.share_web2QZone(URL, "t", "c", "/i.png"));
        Bundle qzone = Tencent.lastShare;
        assertEquals("qzone", Tencent.lastTarget);
        assertEquals(QzoneShare.SHARE_TO_QZONE_TYPE_IMAGE_TEXT, qzone.getInt(QzoneShare.SHARE_TO_QZONE_KEY_TYPE));
        assertEquals("t", qzone.getString(QzoneShare.SHARE_TO_QQ_TITLE));
        assertEquals("c", qzone.getString(QzoneShare.SHARE_TO_QQ_SUMMARY));
        assertEquals(URL, qzone.getString(QzoneShare.SHARE_TO_QQ_TARGET_URL));
        assertEquals(Collections.singletonList("/i.png"), qzone.getStringArrayList(QzoneShare.SHARE_TO_QQ_IMAGE_URL));
        // The error code and message from Tencent reach the log under the tag QQ.
        assertTrue(logged("QQ", "share failed: -6 QQ is not installed"));
    }
}
