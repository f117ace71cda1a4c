package com.velvovan.zuogecailing.widget;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.velvovan.zuogecailing.constants.Constants;
import com.velvovan.zuogecailing.host.HostSetup;
import com.velvovan.zuogecailing.util.FileUtil;
import com.velvovan.zuogecailing.util.GeneralUtils;
import com.velvovan.zuogecailing.util.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {

    @Before
    public void setUp() {
        HostSetup.setUp();
    }

    @Test
    public void ffmpegTimesFileMovesAndPhoneNumbers() throws Exception {
        assertEquals("00:00:00", Utils.getStringByInt(0));
        assertEquals("00:01:05", Utils.getStringByInt(65));
        assertEquals("01:00:00", Utils.getStringByInt(3600));
        assertEquals("01:02:05", Utils.getStringByInt(3725));

        assertEquals("201809250957.mp3", FileUtil.getFileName("http://api.bellservice.example/Music/201809250957.mp3"));
        File src = new File(Constants.CACHE_PATH + "a.mp3");
        src.getParentFile().mkdirs();
        Files.write(src.toPath(), new byte[]{1, 2, 3});
        File dest = new File(Constants.WORKS_PATH + "x/y/b.mp3");
        FileUtil.deleteDir(Constants.WORKS_PATH);
        assertTrue(FileUtil.renameFile(src.getPath(), dest.getPath()));
        assertFalse(src.exists());
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(dest.toPath()));
        assertFalse(FileUtil.renameFile(src.getPath(), dest.getPath()));
        FileUtil.deleteDir(Constants.WORKS_PATH + "x");
        assertFalse(new File(Constants.WORKS_PATH + "x").exists());

        for (String ok : new String[]{"13800138000", "19912345678", "16600001111"})
            assertTrue(ok, GeneralUtils.isTel(ok));
        for (String bad : new String[]{null, "", "12800138000", "1380013800", "138001380001", "+8613800138000", "1380013800a", " 13800138000"})
            assertFalse(bad, GeneralUtils.isTel(bad));
    }
}
