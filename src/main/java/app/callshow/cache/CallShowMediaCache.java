package app.callshow.cache;

import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import app.common.util.file.StringUtils;
import app.crypto.digest.HashUtils;

import com.telderix.app.CallShowApplication;

import java.io.File;

/**
 * Maps a media URL to a fixed local file named by the MD5 of the URL plus a constant suffix, with
 * a per-type extension. The same URL always gives the same name, so a repeat download can be
 * skipped.
 */
public class CallShowMediaCache {

    /**
     * Each directory starts and ends with a separator. The builders append it straight to the
     * storage root and keep the file name apart, e.g. root + VIDEO_DIR gives
     * "<root>/callshow/video/".
     */
    public static final String VIDEO_DIR = File.separator + "callshow" + File.separator + "video" + File.separator;
    public static final String RING_DIR = File.separator + "callshow" + File.separator + "Ring" + File.separator;

    public static final String PHOTO_DIR = File.separator + "callshow" + File.separator + "photo" + File.separator;

    /**
     * Hashes exactly as buildVideoComplex does. If the suffix or extension ever differs between
     * the two, the existence check never finds the file the downloader wrote.
     */
    public static String getVideoPath(String videoUrl) {
        String path = "";
        String fileName = StringUtils.withExtension(HashUtils.md5(videoUrl + "com.xy.callshow.streamer"), ".mp4");
        // Only API levels above Q use the app's own external files directory. Q itself and older
        // use the shared storage root, so one URL maps to different files on either side of that
        // boundary.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            String rootPath = CallShowApplication.instance.getContext().getExternalFilesDir(null).getAbsolutePath();
            path = StringUtils.buildPath(new StringBuilder().append(rootPath), VIDEO_DIR, fileName);
        } else {
            path = StringUtils.buildPath(new StringBuilder().append(Environment.getExternalStorageDirectory().getPath()), VIDEO_DIR, fileName);
        }
        return path;

    }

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
     * An empty or null URL reports not cached without touching the file system.
     */
    public static boolean isPhotoCached(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return new File(getPhotoPath(url)).exists();
    }


    /**
     * Returns null for an empty URL, for a file already present (after onCached) and when an
     * exception is logged. The callback must be non-null whenever the file exists.
     */
    public static Complex downloadVideo(String url, CacheCallback callback) {
        Complex complex = null;
        try {
            if (TextUtils.isEmpty(url)) {
                return complex;
            }
            if (!TextUtils.isEmpty(url) && new File(getVideoPath(url)).exists()) {
                callback.onAlreadyDownload();
                return complex;
            }

            Complex built = buildVideoComplex(url);
            if (built == null) {
                return complex;
            }

            MediaDownloader downloader = MediaDownloader.getInstance(CallShowApplication.instance.getContext());
            complex = downloader.download(built, callback);
            // A failed status removes the downloader's entry, but the complex is still returned,
            // so callers must check its status themselves.
            if (complex != null) {
                // any status other than 2 drops the cached entry
                if (complex.status != 2) {
                    downloader.deleteCache(complex.hashKey);
                }
            } else {
                // When the downloader gives no result, the request as built is returned rather
                // than null.
                complex = built;
            }
        } catch (Exception e) {
            Log.e("yichang", e.toString());
        }

        return complex;


    }

    /**
     * Same contract as downloadVideo, except that an exception up to the download returns null
     * without logging.
     */
    public static Complex downloadRing(String url, CacheCallback callback) {
        Complex complex = null;
        MediaDownloader downloader;
        Complex result;
        try {
            if (TextUtils.isEmpty(url)) {
                return complex;
            }
            if (!TextUtils.isEmpty(url) && new File(getRingPath(url)).exists()) {
                callback.onAlreadyDownload();
                return complex;
            }
            complex = buildRingComplex(url);
            if (complex == null) {
                return complex;
            }
            downloader = MediaDownloader.getInstance(CallShowApplication.instance.getContext());
            result = downloader.download(complex, callback);
        } catch (Exception e) {
            return null;
        }
        // A null result leaves the built request as the return value.
        if (result != null) {
            try {
                // any status other than 2 drops the cached entry
                if (result.status != 2) {
                    downloader.deleteCache(result.hashKey);
                }
            } catch (Exception e) {
                // a failed cleanup does not affect the result
            }
            complex = result;
        }
        return complex;


    }

    /**
     * Uses the same hash and extension as getRingPath, but returns the directory and file name as
     * separate fields.
     */
    public static Complex buildRingComplex(String videoUrl) {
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

        Complex complex = new Complex();
        complex.fileName = fileName;
        complex.dirPath = savePath;
        complex.hashKey = hashKey;
        complex.url = videoUrl;
        return complex;
    }

    public static Complex buildPhotoComplex(String photoUrl) {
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
        Complex complex = new Complex();
        complex.fileName = fileName;
        complex.dirPath = savePath;
        complex.hashKey = hashKey;
        complex.url = photoUrl;
        return complex;
    }

    public static Complex buildVideoComplex(String videoUrl) {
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
        Complex complex = new Complex();
        complex.fileName = fileName;
        complex.dirPath = savePath;
        complex.hashKey = hashKey;
        complex.url = videoUrl;
        return complex;
    }


}
