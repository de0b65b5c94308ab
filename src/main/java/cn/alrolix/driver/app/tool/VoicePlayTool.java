/*
 * Speaks text for the driver app through the platform TextToSpeech engine when that engine is
 * usable. Otherwise it plays cached WAV files one at a time from a shared queue. getInstance
 * lazily builds the singleton, the queue and the engine. The syncPlayText overloads then either
 * hand text straight to the engine, or append a VoicePlayBean to the queue and call readyPaly,
 * which starts playText only when the single MediaPlayer is idle. playText pops the head and plays
 * its file, or requests a download if there is none; completionOne then releases the player and
 * moves on to the next entry.
 */
package cn.alrolix.driver.app.tool;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.speech.tts.TextToSpeech;

import cn.alrolix.driver.MyApplication;
import cn.alrolix.driver.app.config.GlobalUrlConfig;
import cn.alrolix.driver.app.bean.VoicePlayBean;
import cn.alrolix.driver.app.util.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 播放语音工具
 */
public class VoicePlayTool implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {
    /**
     * Single player for the file queue. It is released and nulled after each entry and recreated
     * by initPlay, so code must check it for null before use.
     */
    static MediaPlayer mPlayer;
    static VoicePlayTool mPlayTool;
    /**
     * FIFO of pending entries, filled only while the speech engine is not ready; index 0 is the
     * next to play.
     */
    static ArrayList<VoicePlayBean> messages;
    /**
     * Polling timer of the entry now playing; its own task clears it once that entry ends.
     */
    static Timer mTimer;
    static TextToSpeech textToSpeech;
    /**
     * Set only from the engine's init callback. It is false until that callback runs and stays
     * false if Chinese is not available; while it is false, all text goes through the file queue.
     */
    static boolean ttsInit = false;//是否正确初始化

    /**
     * The singleton, the queue and the speech engine are created on the first call, and later
     * calls return the same instance. Engine setup is asynchronous, so text sent right after the
     * first call is queued for file playback.
     */
    public static VoicePlayTool getInstance() {
        if (null == mPlayTool) {
            mPlayTool = new VoicePlayTool();
            messages = new ArrayList<>();
            if (textToSpeech == null) {
                textToSpeech = new TextToSpeech(MyApplication.getApplication(), new TextToSpeech.OnInitListener() {
                    @Override
                    public void onInit(int i) {
                        if (i == TextToSpeech.SUCCESS) {
                            ttsInit = true;

                            //判断是否支持中文播报
                            int result = textToSpeech.setLanguage(Locale.CHINA);
                            textToSpeech.setPitch(1.0f);
                            //语速,正常语速1.0f
                            textToSpeech.setSpeechRate(1.0f);

                            // A missing or unsupported Chinese voice turns the flag back off, so
                            // later text falls back to the file queue even though the engine
                            // itself started.
                            if (result == TextToSpeech.LANG_MISSING_DATA
                                    || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                                // 不支持
                                ttsInit = false;
                            }
                        }

                    }
                });

            }
        }
        return mPlayTool;
    }


    /**
     * Advances the queue the same way the polling timer does once an entry ends.
     */
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        completionOne();
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        if (null != mPlayer)
            mPlayer.start();
    }

    /**
     * A player error is treated as the end of the current entry: the player is released and the
     * next entry starts. Returning true marks the error as handled.
     */
    @Override
    public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
        completionOne();
        return true;
    }


    /**
     * Creates and configures a player only when none exists; a non-null player is left untouched.
     */
    private void initPlay() {
        synchronized (this) {
            if (null == mPlayer) {
                mPlayer = new MediaPlayer();
                //设置了音频流后才能调音量
                mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mPlayer.setVolume(1, 1);
                mPlayer.setOnErrorListener(this);
            }
        }
    }

    /**
     * Ends the current entry by releasing the player; readyPaly then pops and plays the next
     * entry, or releases everything when the queue is empty.
     */
    private void completionOne() {
        synchronized (this) {
            resetPlay();
            readyPaly();
        }
    }

    private void resetPlay() {
        synchronized (this) {
            if (null != mPlayer) {
                mPlayer.release();
                mPlayer = null;
            }
        }
    }

    /**
     * Unlike resetPlay, this stops a playing player and resets it before release.
     */
    private void destoryPlay() {
        synchronized (this) {
            if (null != mPlayer) {
                try {
                    if (mPlayer.isPlaying())
                        mPlayer.stop();
                } catch (IllegalStateException e) {
                    // If isPlaying or stop throws here, the player is released without reset and
                    // the reference is dropped.
                    mPlayer.release();
                    mPlayer = null;
                    e.printStackTrace();
                    return;
                }

                mPlayer.reset();//调用后需要重新设置播放地址
                mPlayer.release();
                mPlayer = null;
            }
        }
    }

    /**
     * 同步播放语音
     *
     * @param msg
     */
    private void syncPlayTextLoc(String msg) {
        // QUEUE_ADD appends engine speech after whatever it is already saying rather than cutting
        // it off.
        synchronized (messages) {
            if (textToSpeech != null && ttsInit)
                textToSpeech.speak(msg, TextToSpeech.QUEUE_ADD, null);
        }
    }

    /**
     * 同步播放语音
     *
     * @param msg
     */
    public void syncPlayText(String msg) {
        // A stored switch value of "1" means voice is off, and the text is dropped without being
        // queued.
        String voiceSwitch = MyApplication.getConfig().getString("voiceswitch", null);
        if ("1".equals(voiceSwitch)) {//语音开关关闭
            return;
        }
        synchronized (messages) {
            if (textToSpeech != null && ttsInit) {
                syncPlayTextLoc(msg);
                return;
            }
            if (null == messages)
                messages = new ArrayList<>();
            VoicePlayBean bean = new VoicePlayBean(msg);
            // Duplicates, as judged by VoicePlayBean's equals, are not queued twice while still
            // pending. An equal entry that has already been played does not block queuing.
            if (!messages.contains(bean)) {
                messages.add(bean);
            }
        }
        readyPaly();
    }

    /**
     * 同步播放语音
     *
     * @param bean
     */
    public void syncPlayText(VoicePlayBean bean) {
        // Null beans and beans with empty text are ignored. Unlike the String overload, this one
        // does not check the voice switch.
        if (null != bean && !StringUtil.isEmpty(bean.text)) {

            // 使用sdk提供的api来同步播放
            if (textToSpeech != null && ttsInit) {
                syncPlayTextLoc(bean.text);
                return;
            }

            synchronized (messages) {
                if (null == messages)
                    messages = new ArrayList<>();
                if (!messages.contains(bean)) {
                    messages.add(bean);
                }
            }
            readyPaly();
        }
    }

    /**
     * If the player is already playing, this returns so the current entry finishes first; the
     * timer or error path calls back in for the next one.
     */
    private void readyPaly() {
        synchronized (this) {
            if (null == mPlayer) {
                initPlay();
            }
            try {
                if (mPlayer.isPlaying())
                    return;
            } catch (Exception e) {
                e.printStackTrace();
                initPlay();
            }
            playText();
        }
    }

    /**
     * The head entry is popped before any playback attempt, so an entry is removed even when its
     * file is missing or fails to play.
     */
    private void playText() {
        synchronized (this) {
            VoicePlayBean bean;
            if (null != messages && messages.size() > 0) {
                bean = messages.get(0);
            } else {
                // An empty queue ends the chain: the player is stopped and released.
                destoryPlay();
                return;
            }
            synchronized (messages) {
                if (null != messages && messages.size() > 0) {
                    messages.remove(0);
                }
            }
            // Empty text is skipped by recursing to the next entry.
            if (StringUtil.isEmpty(bean.text)) {
                readyPaly();
                return;
            }
            if (null == mPlayer) {
                initPlay();
            } else {
                // Any leftover player is torn down and a fresh one created, so each entry starts
                // on a new MediaPlayer.
                destoryPlay();
                initPlay();
            }

            String playText = bean.text;
            // Commas, full stops and exclamation marks become spaces. The result is written back
            // into the bean, so the download request carries the same text that names the file.
            playText = playText.replace(",", " ");
            playText = playText.replace("，", " ");
            playText = playText.replace("。", " ");
            playText = playText.replace("！", " ");
            bean.text = playText;
            if (MyApplication.getApplication() == null) {
                destoryPlay();
                return;
            }
            String path = MyApplication.getApplication().getFilesDir().getAbsolutePath();
            // The cache file is named by the hash of the normalized text; for example, text whose
            // hashCode is 12345 maps to 12345.wav in the files directory. Texts that differ only
            // in the replaced punctuation share one file.
            String fileName = playText.hashCode() + ".wav";
            final File file = new File(path + "/" + fileName);
            if (file.exists()) {
                try {
                    mPlayer.reset();
                    FileInputStream fis = new FileInputStream(file);
                    try {
                        mPlayer.setDataSource(fis.getFD());
                    } finally {
                        fis.close();
                    }
                    mPlayer.isLooping();
                    //循环
                    mPlayer.setLooping(false);
                    // prepare is synchronous, so playback starts immediately afterwards on the
                    // calling thread.
                    mPlayer.prepare();
                    mPlayer.start();
                    //如果时长不能让其播放一次；使用定时器方式监听播放结束时间后手动停止播放
                    final Timer timer = new Timer();
                    mTimer = timer;
                    TimerTask task = new TimerTask() {
                        @Override

                        public void run() {
                            try {
                                if (mPlayer != null) {
                                    // Every 100 ms the entry counts as finished once position plus
                                    // END_LENGTH reaches the duration. With a 3000 ms clip,
                                    // position 2960 gives 3010 and ends it, while 2940 gives 2990
                                    // and waits.
                                    int currentPosition = mPlayer.getCurrentPosition() + END_LENGTH;
                                    int duration = mPlayer.getDuration();

                                    if (currentPosition >= duration) {
                                        //播放结束
                                        timer.cancel();
                                        // The shared field is cleared only if it still points at
                                        // this timer, so a newer entry's timer is not lost.
                                        if (mTimer == timer)
                                            mTimer = null;
                                        completionOne();
                                    }
                                } else {
                                    timer.cancel();
                                    if (mTimer == timer)
                                        mTimer = null;
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    };
                    mTimer.schedule(task, 0, 100);
                } catch (Exception e) {
                    // On any failure the player is released and the cached file deleted, so a
                    // later request for that text downloads it again; then the queue moves on.
                    e.printStackTrace();
                    try {
                        destoryPlay();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    try {
                        file.delete();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    completionOne();
                }
            } else {
                try {
                    // With no cached file, the queue moves on first and a download for this bean
                    // is requested; the entry itself is not re-queued here.
                    completionOne();
                    FileDownLoader.getInstance(MyApplication.getApplication())
                            .downloadFile(GlobalUrlConfig.MAIN_HOST + "/bus/interface/transformationvoice",
                                    bean);
                } catch (Exception e) {
                    MyApplication.toast(e.getMessage());
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Margin in milliseconds added to the current position when checking for the end of a clip.
     */
    private static final int END_LENGTH = 50;//依实情定

}
