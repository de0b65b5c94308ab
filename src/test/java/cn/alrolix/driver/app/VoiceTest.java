package cn.alrolix.driver.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.file.Files;

import cn.alrolix.driver.AppTest;
import cn.alrolix.driver.app.tool.VoicePlayTool;

public class VoiceTest extends AppTest {

    /**
     * Without a Chinese voice on the device the text's voice file comes from the stand-in's
     * transformationvoice and is kept for playing.
     */
    @Test
    public void voiceFileDownloadedFromServer() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(480, 0)); // the device's decoder
        String text = "请系好安全带";
        File voice = new File(RuntimeEnvironment.getApplication().getFilesDir(), text.hashCode() + ".wav");
        VoicePlayTool.getInstance().syncPlayText(text);
        waitUntil(() -> voice.length() == 44 + 640 * text.length());
        assertEquals("RIFF", new String(Files.readAllBytes(voice.toPath()), 0, 4, "US-ASCII"));
    }

    /** The voice switch "1" keeps the app silent: nothing is fetched. */
    @Test
    public void voiceSwitchOffFetchesNothing() throws Exception {
        cn.alrolix.driver.MyApplication.getConfig().setString("voiceswitch", "1");
        String text = "静音测试";
        VoicePlayTool.getInstance().syncPlayText(text);
        Thread.sleep(500);
        waitUntil(() -> true);
        assertTrue(!new File(RuntimeEnvironment.getApplication().getFilesDir(), text.hashCode() + ".wav").exists());
    }
}
