/*
 * Maps a media URL to a fixed cache location and starts downloads for call-show videos, ringtones
 * and photos. Each URL, with a fixed suffix appended, is hashed, and the hash becomes both the
 * file name (with a .mp4, .aac or .jpg extension) and the task key. The path getters and
 * isPhotoCached only compute locations or test for existing files. The build*Task methods fill a
 * DownloadTask with url, dirPath, fileName and hashKey. downloadVideo and downloadRing skip the
 * download when the file already exists, and otherwise pass the built task to MediaDownloader.
 */
package app.callshow.cache;

import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import app.common.util.file.StringUtils;
import app.crypto.digest.HashUtils;

import com.telderix.app.CallShowApplication;

import java.io.File;

public class CallShowMediaCache {

    /**
     * Each directory constant starts and ends with a separator, so root + constant + fileName
     * needs no extra separator. Renaming a constant moves the cache, and files already saved under
     * the old name are no longer found.
     */
    public static final String VIDEO_DIR = File.separator + "callshow" + File.separator + "video" + File.separator;
    public static final String RING_DIR = File.separator + "callshow" + File.separator + "Ring" + File.separator;

    public static final String PHOTO_DIR = File.separator + "callshow" + File.separator + "photo" + File.separator;

    /**
     * Hashes exactly as buildVideoTask does. If the suffix or extension ever differs between
     * the two, the existence check never finds the file the downloader wrote.
     */
    public static String getVideoPath(String videoUrl) {
        String path = "";
        String fileName = StringUtils.withExtension(HashUtils.md5(videoUrl + "com.xy.callshow.streamer"), ".mp4");
        // Above Q (API 30 and later), files go under the app-specific directory from
        // getExternalFilesDir(null). Q and below use the shared external storage root, so the same
        // URL resolves to different absolute paths on different OS versions.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            String rootPath = CallShowApplication.instance.getContext().getExternalFilesDir(null).getAbsolutePath();
            path = StringUtils.buildPath(new StringBuilder().append(rootPath), VIDEO_DIR, fileName);
        } else {
            path = StringUtils.buildPath(new StringBuilder().append(Environment.getExternalStorageDirectory().getPath()), VIDEO_DIR, fileName);
        }
        return path;

    }

    /**
     * Same scheme as getVideoPath, using RING_DIR and .aac. It must stay in step with
     * buildRingTask, or downloadRing will never see a finished ringtone as present.
     */
    public static String getRingPath(String url) {
        String path = "";
        String fileName = StringUtils.withExtension(HashUtils.md5(url + "com.xy.callshow.streamer"), ".aac");
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            String rootPath = CallShowApplication.instance.getContext().getExternalFilesDir(null).getAbsolutePath();
            path = StringUtils.buildPath(new StringBuilder().append(rootPath), RING_DIR, fileName);
        } else {
            path = StringUtils.buildPath(new StringBuilder().append(Environment.getExternalStorageDirectory().getPath()), RING_DIR, fileName);
        }
        return path;

    }

    /**
     * Same scheme with PHOTO_DIR and .jpg, matching buildPhotoTask.
     */
    public static String getPhotoPath(String url) {
        String path = "";
        String fileName = StringUtils.withExtension(HashUtils.md5(url + "com.xy.callshow.streamer"), ".jpg");
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            String rootPath = CallShowApplication.instance.getContext().getExternalFilesDir(null).getAbsolutePath();
            path = StringUtils.buildPath(new StringBuilder().append(rootPath), PHOTO_DIR, fileName);
        } else {
            path = StringUtils.buildPath(new StringBuilder().append(Environment.getExternalStorageDirectory().getPath()), PHOTO_DIR, fileName);
        }
        return path;

    }

    /**
     * A null or empty URL returns false before any hashing. Otherwise File.exists() reports
     * presence only, so a file of any size counts as cached.
     */
    public static boolean isPhotoCached(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return new File(getPhotoPath(url)).exists();
    }


    /**
     * Returns null for an empty URL, for a file already present (after onAlreadyDownload) and when an
     * exception is logged. The callback must be non-null whenever the file exists.
     */
    public static DownloadTask downloadVideo(String url, DownloadListener callback) {
        DownloadTask task = null;
        try {
            if (TextUtils.isEmpty(url)) {
                return task;
            }
            if (!TextUtils.isEmpty(url) && new File(getVideoPath(url)).exists()) {
                callback.onAlreadyDownload();
                return task;
            }

            DownloadTask built = buildVideoTask(url);
            if (built == null) {
                return task;
            }

            MediaDownloader downloader = MediaDownloader.getInstance(CallShowApplication.instance.getContext());
            task = downloader.download(built, callback);
            // A failed status removes the downloader's entry, but the task is still returned,
            // so callers must check its status themselves.
            if (task != null) {
                // any status other than 2 drops the task entry
                if (task.status != DownloadTask.DOWNLOADING) {
                    downloader.removeTask(task.hashKey);
                }
            } else {
                // If the downloader returns null, the caller still receives the built task with
                // its url, dirPath, fileName and hashKey filled in.
                task = built;
            }
        } catch (Exception e) {
            Log.e("yichang", e.toString());
        }

        return task;


    }

    /**
     * Follows downloadVideo, with different failure handling. An exception before the download
     * returns null without logging. A null callback for an existing file takes that path. An
     * exception while removing the task entry is swallowed and the result is still returned.
     */
    public static DownloadTask downloadRing(String url, DownloadListener callback) {
        DownloadTask task = null;
        MediaDownloader downloader;
        DownloadTask result;
        try {
            if (TextUtils.isEmpty(url)) {
                return task;
            }
            if (!TextUtils.isEmpty(url) && new File(getRingPath(url)).exists()) {
                callback.onAlreadyDownload();
                return task;
            }
            task = buildRingTask(url);
            if (task == null) {
                return task;
            }
            downloader = MediaDownloader.getInstance(CallShowApplication.instance.getContext());
            result = downloader.download(task, callback);
        } catch (Exception e) {
            return null;
        }
        if (result != null) {
            try {
                // any status other than 2 drops the task entry
                if (result.status != DownloadTask.DOWNLOADING) {
                    downloader.removeTask(result.hashKey);
                }
            } catch (Exception e) {
                // a failed cleanup does not affect the result
            }
            // If result is null, task still holds the task from buildRingTask, so the unsubmitted
            // task is returned.
            task = result;
        }
        return task;


    }

    /**
     * The hash serves as both the file name stem and the key that removeTask uses. For example, a
     * URL with hash H becomes fileName "H.aac" in dirPath "<root>/callshow/Ring/".
     */
    public static DownloadTask buildRingTask(String videoUrl) {
        if (TextUtils.isEmpty(videoUrl)) return null;
        String hashKey = HashUtils.md5(videoUrl + "com.xy.callshow.streamer");
        String fileName = StringUtils.withExtension(hashKey, ".aac");
        String savePath = "";
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            String rootPath = CallShowApplication.instance.getContext().getExternalFilesDir(null).getAbsolutePath();
            savePath = rootPath + RING_DIR;
        } else {
            savePath = Environment.getExternalStorageDirectory().getPath() + RING_DIR;
        }

        DownloadTask task = new DownloadTask();
        task.fileName = fileName;
        task.dirPath = savePath;
        task.hashKey = hashKey;
        task.url = videoUrl;
        return task;
    }

    /**
     * Same construction with PHOTO_DIR and .jpg. Its fileName must agree with getPhotoPath for
     * isPhotoCached to find the downloaded photo.
     */
    public static DownloadTask buildPhotoTask(String photoUrl) {
        if (TextUtils.isEmpty(photoUrl)) return null;
        String hashKey = HashUtils.md5(photoUrl + "com.xy.callshow.streamer");
        String fileName = StringUtils.withExtension(hashKey, ".jpg");
        String savePath = "";
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            String rootPath = CallShowApplication.instance.getContext().getExternalFilesDir(null).getAbsolutePath();
            savePath = rootPath + PHOTO_DIR;
        } else {
            savePath = Environment.getExternalStorageDirectory().getPath() + PHOTO_DIR;
        }
        DownloadTask task = new DownloadTask();
        task.fileName = fileName;
        task.dirPath = savePath;
        task.hashKey = hashKey;
        task.url = photoUrl;
        return task;
    }

    /**
     * The url, dirPath, fileName and hashKey set here must describe the same file as getVideoPath.
     * Changing the suffix, the extension or the directory in only one of them breaks the
     * already-downloaded check in downloadVideo.
     */
    public static DownloadTask buildVideoTask(String videoUrl) {
        if (TextUtils.isEmpty(videoUrl)) return null;
        String hashKey = HashUtils.md5(videoUrl + "com.xy.callshow.streamer");
        String fileName = StringUtils.withExtension(hashKey, ".mp4");
        String savePath = "";
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            String rootPath = CallShowApplication.instance.getContext().getExternalFilesDir(null).getAbsolutePath();
            savePath = rootPath + VIDEO_DIR;
        } else {
            savePath = Environment.getExternalStorageDirectory().getPath() + VIDEO_DIR;
        }
        DownloadTask task = new DownloadTask();
        task.fileName = fileName;
        task.dirPath = savePath;
        task.hashKey = hashKey;
        task.url = videoUrl;
        return task;
    }


}
