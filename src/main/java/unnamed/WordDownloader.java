/*
 * Downloads remote files through Retrofit's SongApi and writes the bodies to local files on a new
 * thread for each response. downloadWordZip also extracts the archive into the cache directory,
 * deletes it, and reports the time taken for network, write and unzip. downloadResource routes
 * byte progress to a ProgressDispatcher through ProgressTracker's static listener. downloadAudio
 * chooses the source URL and local path by ContentType and delivers the result on the main thread.
 * unzip extracts entries only where isInsideDir confirms they stay inside the target directory.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.talmelix.kaoyanword.WordApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class WordDownloader {

    public static void downloadWordZip(final Context context) {
        // Captured before enqueue, so the "net" time covers the whole request up to the response
        // callback.
        final long startTime=System.currentTimeMillis();
        final Retrofit r = new Retrofit.Builder().baseUrl("http://words.example/").addConverterFactory(GsonConverterFactory.create()).build();
        SongApi songApi = r.create(SongApi.class);
        Call<ResponseBody> call = songApi.getSongZip();
        call.enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                long endTime=System.currentTimeMillis();
                long delta=endTime-startTime;
                Log.i("testd","net total :"+delta);
                ErrorReporter.onEventValue(context,"get_word_zip",(int)delta);
                // Retrofit delivers enqueue callbacks on the Android main thread, so writing and
                // extracting run on a separate thread to keep disk work off it.
                Runnable runnable=new Runnable() {
                    @Override
                    public void run() {
                        long startTime=System.currentTimeMillis();

                        final String zipFilePath=StoragePaths.cacheDir+File.separator+"song.zip";
                        final String targetDir= StoragePaths.cacheDir+File.separator;
                        writeResponseBody(response.body(), zipFilePath);
                        long endTime=System.currentTimeMillis();
                        long delta=endTime-startTime;
                        Log.i("testd","write total :"+delta);
                        ErrorReporter.onEventValue(context,"get_word_wirte",(int)delta);
                        // Restarting the clock here keeps the unzip timing separate from the write
                        // timing.
                        startTime=endTime;
                        // The result of writeResponseBody is not checked. If no archive was
                        // written, unzip finds no file and reports that error itself.
                        unzip(zipFilePath,targetDir );
                        endTime=System.currentTimeMillis();
                        delta=endTime-startTime;
                        Log.i("testd","decompress total :"+delta);
                        ErrorReporter.onEventValue(context, "get_word_unzip",(int)delta);
                        // Only the archive is removed. The extracted files stay under cacheDir.
                        File zipFile=new File(zipFilePath);
                        if(zipFile.exists()){
                            zipFile.delete();
                        }
                    }
                };
                new Thread(runnable).start();

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }


    public static void downloadResource(Context context,final String url,ProgressDispatcher listener) {
        long startTime = System.currentTimeMillis();
        // Passing null gets a fresh builder that already has the progress interceptor.
        OkHttpClient.Builder httpClientBuilder = ProgressTracker.addProgressInterceptor(null);
        OkHttpClient client= httpClientBuilder.build();
        final Retrofit r = new Retrofit.Builder().baseUrl("http://words.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();
        // The listener is a static field shared by all clients, so a later downloadResource call
        // redirects progress from any download still running.
        ProgressTracker.setListener(listener);
        SongApi songApi = r.create(SongApi.class);
        Call<ResponseBody> call = songApi.fetchUrlStreaming(url);

        call.enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        // The file is named by AppUtils.getFileName(url) inside cacheDir, so two
                        // URLs that yield the same name overwrite each other.
                        final String resourcePath = StoragePaths.cacheDir + File.separator + AppUtils.getFileName(url);
                        final String targetDir = StoragePaths.cacheDir + File.separator;
                        writeResponseBody(response.body(), resourcePath);
                    }
                };
                new Thread(runnable).start();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }


    public static void downloadAudio(final String text, final StringCallback callback, final ContentType type) {
        final Retrofit r = new Retrofit.Builder().addConverterFactory(GsonConverterFactory.create()).baseUrl("http://words.example/").build();
        SongApi songApi = r.create(SongApi.class);
        String urlStr = null;
        // DalilySentence treats text as a complete URL. Sentence sends the URL-encoded text to a
        // text-to-speech endpoint. Word builds a ".dat" URL from the raw, unencoded text.
        if (type == ContentType.DalilySentence) {
            urlStr = text;
        } else if (type == ContentType.Sentence) {
            urlStr = "http://tts.baidu.com/text2audio?lan=en&ie=UTF-8&pid=101&text=" + Uri.encode(text);
        } else if (type == ContentType.Word) {
            urlStr = "http://words.example/word_data_kaoyan/song/" + text + ".dat";
        }
        Call<ResponseBody> call = songApi.fetchUrl(urlStr);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        // Both sentence types use AppUtils.buildLocalPath with the type passed in,
                        // while words use AppUtils.buildWordPath. The local path therefore matches
                        // the URL choice above.
                        String path = null;
                        if (type == ContentType.DalilySentence) {
                            path = AppUtils.buildLocalPath(text, type);
                        } else if (type == ContentType.Sentence) {
                            path = AppUtils.buildLocalPath(text, type);
                        } else if (type == ContentType.Word) {
                            path = AppUtils.buildWordPath(text);
                        }
                        writeResponseBody(response.body(), path);
                        // The callback is posted through a Handler on the main looper, so onResult
                        // runs on the main thread. It runs whether or not the write succeeded.
                        if (callback != null) {

                            Handler h = new Handler(Looper.getMainLooper());
                            h.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onResult(text);
                                }
                            });
                        }
                    }
                };
                new Thread(runnable).start();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Failures also report the same text, so callers get onResult on both outcomes and
                // must check the file themselves.
                if (callback != null) {
                    callback.onResult(text);
                }
            }
        });
    }


    /**
     * Returns true only when the whole stream was copied and flushed. A null body returns false at
     * once, and any exception is printed, reported and also ends in false.
     */
    private static boolean writeResponseBody(ResponseBody body, String fileName) {
        if (body == null)
            return false;
        try {
            File file = new File(fileName);
            AppUtils.ensureParentDir(fileName);
            InputStream is = null;
            byte[] buf = new byte[4096];
            int len = 0;
            FileOutputStream fos = null;
            try {
                is = body.byteStream();
                fos = new FileOutputStream(file);
                while ((len = is.read(buf)) != -1) {
                    fos.write(buf, 0, len);
                }
                fos.flush();
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                ErrorReporter.reportError(WordApplication.appContext, e);
            } finally {
                if (is != null) {
                    is.close();
                }
                if (fos != null) {
                    fos.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.reportError(WordApplication.appContext, e);
        }
        return false;
    }

    /**
     * Entry names are appended directly to decompressPath, so decompressPath must end with a
     * separator. Callers pass cacheDir plus File.separator, giving for example "/cache/" +
     * "a/b.txt".
     */
    public static void unzip(String zipPath,String decompressPath) {
        try {
            File f = new File(zipPath);
            if (!f.exists()) {
                throw new RuntimeException(zipPath + "所指文件不存在");
            }
            ZipFile zf = new ZipFile(f);
            File baseDir = new File(decompressPath);
            for (Enumeration<?> entries = zf.entries(); entries.hasMoreElements(); ) {
                ZipEntry entry = ((ZipEntry) entries.nextElement());
                System.out.println("解压" + entry.getName());
                if (entry.isDirectory()) {
                    String dirPath = decompressPath + entry.getName();
                    File dir = new File(dirPath);
                    // Entries whose resolved path leaves baseDir, such as "../x", are skipped
                    // without error.
                    if (!isInsideDir(baseDir, dir)) {
                        continue;
                    }
                    dir.mkdirs();
                } else {
                    //表示文件
                    File outFile = new File(decompressPath + entry.getName());
                    if (!isInsideDir(baseDir, outFile)) {
                        continue;
                    }
                    // Parent directories are created only for files not already present. An
                    // existing file is overwritten in place.
                    if (!outFile.exists()) {
                        outFile.getParentFile().mkdirs();
                    }
                    outFile.createNewFile();
                    // Any exception ends the whole extraction in the outer catch. Files already
                    // extracted are kept, and the open entry streams and ZipFile are not closed on
                    // that path.
                    InputStream is = zf.getInputStream(entry);
                    FileOutputStream fos = new FileOutputStream(outFile);
                    int count;
                    byte[] buf = new byte[1024];
                    while ((count = is.read(buf)) != -1) {
                        fos.write(buf, 0, count);
                    }
                    is.close();
                    fos.close();
                }
            }
            zf.close();
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.reportError(WordApplication.appContext, e);
        }
    }

    /**
     * Both paths are made canonical, which resolves ".." and symbolic links. The separator added
     * to the prefix stops a sibling such as "/a/cache2" from matching base "/a/cache". The base
     * directory itself counts as inside.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        String path = file.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return path.equals(base) || path.startsWith(prefix);
    }

    /**
     * Selects both the source URL and the local path in downloadAudio.
     */
    public enum ContentType {
        DalilySentence,
        Sentence,
        Word,
    }
}
