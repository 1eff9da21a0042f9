package com.telmenia.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.telmenia.demo.AppActivity;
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
    private static final String URL = "https://example.com/share";

    private static boolean logged(String tag, String msg) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.equals(msg));
    }

    @Test
    public void weChatNotInstalledAnswersFalse() throws Exception {
        AppActivity game = GameTest.startGame();
        File img = new File(game.getCacheDir(), "share.png");
        try (FileOutputStream out = new FileOutputStream(img)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertFalse(JNI.apk_checkInstall("weixin"));
        assertFalse(JNI.share_text2WX("hello", 0));
        assertFalse(JNI.share_image2WX(img.getPath(), 1));
        assertFalse(JNI.share_web2WX(URL, "title", "content", img.getPath(), 0));
        // A readable image reaches the SDK; an unreadable one stops before it.
        assertTrue(logged("WeChat", "share img to scene 1: false"));
        assertTrue(logged("WeChat", "share webpage to scene 0: false"));
        assertFalse(JNI.share_image2WX(img.getPath() + ".none", 1));
    }

    @Test
    public void qqSharesKeepEachFieldInItsPlace() {
        GameTest.startGame();
        assertTrue(JNI.share_web2QQ(URL, "title", "content", "/img.png"));
        assertShared("qq");
        assertTrue(JNI.share_web2QZone(URL, "title", "content", "/img.png"));
        assertShared("qzone");
        assertTrue(logged("QQ", "share failed: -6 QQ is not installed"));
    }

    private static void assertShared(String target) {
        Bundle b = Tencent.lastShare;
        assertEquals(target, Tencent.lastTarget);
        assertEquals("title", b.getString(Tencent.SHARE_TITLE));
        assertEquals("content", b.getString(Tencent.SHARE_SUMMARY));
        assertEquals("/img.png", b.getString(Tencent.SHARE_IMAGE));
        assertEquals(URL, b.getString(Tencent.SHARE_URL));
    }
}
