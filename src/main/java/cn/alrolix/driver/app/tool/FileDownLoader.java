/*
 * Downloads an audio file for a piece of text, and separately posts form data and returns the
 * reply as a string. Both downloadFile overloads POST the text as multipart form parameters
 * through OkHttpUtils and save the reply in the app's files directory under the text's hashCode
 * plus ".wav". One overload then hands playback to VoicePlayTool; the other plays the file itself
 * and later posts what=300 to the caller's Handler. getFileByUrl is a blocking urlencoded POST
 * over HttpURLConnection, and saveFile writes a string to a .jpg and reports FILE_OK to the stored
 * handler. getInstance has to run first, because it sets the static context that the download and
 * save methods read the files directory from.
 */
package cn.alrolix.driver.app.tool;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.alrolix.driver.MyApplication;
import cn.alrolix.driver.app.bean.VoicePlayBean;
import cn.alrolix.driver.app.util.BeepManager;
import cn.alrolix.driver.app.util.Logger;
import cn.alrolix.driver.app.util.StringUtil;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import okhttp3.Call;

public class FileDownLoader {

    /**
     * Created lazily by getInstance and then reused by every caller.
     */
    private static  FileDownLoader fileDownLoader;
    /**
     * Application context, replaced on every getInstance call. The download methods and saveFile
     * read its files directory, so calling them before getInstance has ever run fails on this null
     * field.
     */
    private static  Context mContext;
    /**
     * Set by the Handler-taking downloadFile and read later by saveFile to report FILE_OK.
     */
    private Handler handler;
    /**
     * Message.what value that saveFile sends, with the saved file's full path as obj.
     */
    private static final int FILE_OK=200;

    public static final FileDownLoader getInstance(Context context){
        // The application context is stored instead of the caller's, so this static field does not
        // keep an Activity alive.
        mContext=context.getApplicationContext();
        if(fileDownLoader==null){
            fileDownLoader=new FileDownLoader();
        }
        return fileDownLoader;
    }

    /**
     * 根据文本下载语音文件，下载完成后播放
     * @param downFileURL
     * @param voicePlayBean
     */
    public void downloadFile(final String downFileURL, final VoicePlayBean voicePlayBean ) throws  Exception{

        // Nothing is requested for a null bean or empty text, because the text is both the request
        // parameter and the source of the file name.
        if(voicePlayBean==null||StringUtil.isEmpty(voicePlayBean.text)){
            return;
        }

        String downFileSdpath = mContext.getFilesDir().getAbsolutePath();
        // The name depends only on the text's hashCode, so the same text always maps to the same
        // file name. For example, "ab" has hashCode 97*31+98 = 3105, which gives "3105.wav".
        final String downFileName = voicePlayBean.text.hashCode() + ".wav";

        PostFormBuilder postFormBuilder= OkHttpUtils.post().url(downFileURL)
                .addHeader("Accept-Encoding", "*")
                .addHeader("Content-Type", "multipart/form-data")
                .addParams("text",voicePlayBean.text);
        // messageid is sent only when it is non-empty; otherwise the form carries just the text.
        if(StringUtil.isNotEmpty(voicePlayBean.messageid)){
            postFormBuilder.addParams("messageid",voicePlayBean.messageid);
        }
        // Read and write timeouts are 30 seconds each. FileCallBack is given the directory and
        // name to store the response body under, and onResponse receives that File.
        postFormBuilder.build()
                .readTimeOut(30000)
                .writeTimeOut(30000)
                .execute(new FileCallBack(downFileSdpath, downFileName) {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(File response, int id) {


                        try {
                            // Playback goes through VoicePlayTool with the original bean. Any
                            // exception it throws is shown as a toast and printed, so it never
                            // escapes into the HTTP callback.
                            VoicePlayTool.getInstance().syncPlayText(voicePlayBean);

                        }catch (Exception e){
                            MyApplication.toast(e.getMessage());
                            e.printStackTrace();
                        }
                    }
                });


    }
    /**
     * 根据文本下载语音文件，下载完成后播放并延时通知handler
     * @param beepManager
     * @param downFileURL
     * @param text
     * @param handler
     */
    public void downloadFile(final BeepManager beepManager, final String downFileURL,
                             final String text, final Handler handler) throws  Exception{

        // The handler is stored before the empty-text check, so saveFile reports to it even when
        // this call returns early.
        this.handler=handler;

        // Empty text returns here without sending any message to handler.
        if(StringUtil.isEmpty(text)){
            return;
        }

        final String downFileSdpath = mContext.getFilesDir().getAbsolutePath();
        final String downFileName = text.hashCode() + ".wav";

        PostFormBuilder postFormBuilder= OkHttpUtils.post().url(downFileURL)
                .addHeader("Accept-Encoding", "*")
                .addHeader("Content-Type", "multipart/form-data")
                .addParams("text",text);
        postFormBuilder.build()
                .readTimeOut(30000)
                .writeTimeOut(30000)
                .execute(new FileCallBack(downFileSdpath, downFileName) {
                    // A failure sends what=300 at once, the same code a success sends after its
                    // delay, so the handler receives one 300 for each download attempt that gets
                    // past the empty-text check.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        Message mess = new Message();
                        mess.what=300;
                        handler.sendMessage(mess);
                    }

                    @Override
                    public void onResponse(File response, int id) {

                        Logger.i("woxx",downFileSdpath+"/"+downFileName);

                        // The file path goes to BeepManager before its playBeepSoundAndVibrate
                        // call. Separately, a new MediaPlayer below also plays the same file.
                        beepManager.setFilePatth(response.getAbsolutePath());
                        beepManager.playBeepSoundAndVibrate();

                        try {
                            // Each response gets its own MediaPlayer. It starts itself from
                            // onPrepared and releases itself in onCompletion, so no reference to
                            // it is kept here.
                            final MediaPlayer player = new MediaPlayer();
                            String url = response.getAbsolutePath();//将需要播放文件的路径赋值给url
                            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mediaPlayer) {
                                    if(player!=null){
                                        player.release();
                                    }
                                }
                            });

                            // Both listeners are registered before setDataSource and prepareAsync,
                            // so the prepared callback cannot arrive before a listener exists to
                            // start playback.
                            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                                @Override
                                public void onPrepared(MediaPlayer mp) {
                                    if(player!=null){
                                        player.start();//开始播放音频
                                    }

                                }
                            });

                            player.setDataSource(url);//进行播放的资源
                            player.prepareAsync();//异步准备，准备完成后开始播放
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // what=300 is posted 3 seconds after asynchronous preparation begins, not
                        // after playback ends. A setup failure in the try block is only printed
                        // and still leads to this message.
                        Message mess = new Message();
                        mess.what=300;
                        handler.sendMessageDelayed(mess,3000);

                    }
                });


    }


    /**
     * 向URL提交文本，返回响应内容，失败时返回空字符串
     * @param downFileURL
     * @param text
     * @return
     */
    public  String getFileByUrl(String downFileURL,String text) {
        // Blocking network call. On Android it has to run off the main thread, where network I/O
        // is rejected.
        URL url = null;
        HttpURLConnection urlConnection = null;
        String result = "";
        try {

            url = new URL(downFileURL);

            urlConnection = (HttpURLConnection) url.openConnection();

            // Output is enabled before connect so the form body can be written. The request is a
            // urlencoded POST with caching turned off.
            urlConnection.setDoOutput(true);
            urlConnection.setDoInput(true);
            urlConnection.setRequestMethod("POST");
            urlConnection.setUseCaches(false);
            urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            urlConnection.setRequestProperty("Charset", "utf-8");
            urlConnection.connect();

            DataOutputStream dos = new DataOutputStream(urlConnection.getOutputStream());
            // The text is URL-encoded as UTF-8, so "a b&c" becomes "text=a+b%26c" and an & or =
            // inside it cannot split the form.
            String content = "text=" + URLEncoder.encode(text, "utf-8");

            // writeBytes keeps only the low byte of each char, which is enough here because URL
            // encoding leaves the content all ASCII.
            dos.writeBytes(content);
            dos.flush();
            dos.close();

            // The reply is decoded with the platform default charset. readLine drops line breaks,
            // so a multi-line body comes back joined with no separators.
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(urlConnection.getInputStream()));

            String line;
            while ((line = reader.readLine())!= null) {
                result += line;
            }

            reader.close();
            urlConnection.disconnect();

        } catch (Exception e) {
            // getInputStream throws for HTTP error statuses (400 and up), so those end here too
            // and give "".
            e.printStackTrace();
            if(urlConnection!=null){
                urlConnection.disconnect();
            }
            return "";
        }
        return result;
    }




    /**
     * 保存文件
     * @param data
     */
    private void saveFile(String data,String filename){

        try{

            // The string is turned into bytes with the platform default charset.
            ByteArrayInputStream swapStream=new ByteArrayInputStream(data.getBytes());
            String path=mContext.getFilesDir().getAbsolutePath();

            // The saved name is the filename's hashCode plus ".jpg", not the filename itself. For
            // example, "ab" is saved as "3105.jpg" in the files directory.
            String name=filename.hashCode()+".jpg";

            FileOutputStream pictureFile=new FileOutputStream(path+"/"+name);

            int aa = 0;

            // Copies one byte at a time from the in-memory stream into the file.
            while ((aa = swapStream.read()) != -1) {
                pictureFile.write(aa);
            }

            while ((aa = swapStream.read()) != -1) {
                pictureFile.write(aa);
            }


            pictureFile.flush();
            pictureFile.close();

            // Message.obtain reuses a pooled Message. obj carries the full saved path for whoever
            // handles FILE_OK.
            Message msg = Message.obtain();
            msg.what=FILE_OK;
            msg.obj=path+"/"+name;
            // If the Handler overload of downloadFile has never run, the file is still written but
            // nobody is notified.
            if(handler!=null){
                handler.sendMessage(msg);
                Log.i("woxx","下载成功");
            }

        }catch(Exception e){
            e.printStackTrace();
        }

    }



}
