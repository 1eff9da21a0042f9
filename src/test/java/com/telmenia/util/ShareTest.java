package com.telmenia.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.telmenia.demo.GameTest;
import com.tencent.tauth.Tencent;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    private static final String URL = "https://example.com/";

    private static boolean logged(String tag, String msg) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.equals(msg));
    }

    @Test
    public void noWeChatAnswersFalse() throws Exception {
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
    public void qqSharesKeepFieldsInPlace() {
        GameTest.startGame();
        assertTrue(JNI.share_web2QQ(URL, "t", "c", "/i.png"));
        assertShared("qq");
        assertTrue(JNI.share_web2QZone(URL, "t", "c", "/i.png"));
        assertShared("qzone");
        assertTrue(logged("QQ", "share failed: -6 QQ is not installed"));
    }

    private static void assertShared(String target) {
        Bundle b = Tencent.lastShare;
        assertEquals(target, Tencent.lastTarget);
        assertEquals("t", b.getString(Tencent.SHARE_TITLE));
        assertEquals("c", b.getString(Tencent.SHARE_SUMMARY));
        assertEquals("/i.png", b.getString(Tencent.SHARE_IMAGE));
        assertEquals(URL, b.getString(Tencent.SHARE_URL));
    }
}
