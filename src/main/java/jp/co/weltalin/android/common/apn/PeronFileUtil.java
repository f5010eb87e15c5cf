/*
 * File and stream helpers for cached images and text. downloadAndSave fetches a URL, builds the
 * file name from a hash of the URL plus a suffix that buildImageFileName picks from Content-Type,
 * and writes the file to app-private storage; findCachedFile looks the same name up again.
 * copyStream and writeString close the output stream they are given, and the read helpers close
 * their input, so callers must not reuse those streams. prefetchUrls fires background requests and
 * discards the responses.
 */
package jp.co.weltalin.android.common.apn;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

public class PeronFileUtil {

    /**
     * Each call creates a new UrlPingTask, because an AsyncTask instance can run only once.
     * execute returns at once and the requests run off the calling thread.
     */
    public static void prefetchUrls(String... urls) {
        UrlPingTask ping = new UrlPingTask();
        ping.execute(urls);
    }

    /**
     * Returns null when uri is null or empty, or when the fetch gives no response. Otherwise it
     * returns the name built from uri and Content-Type, even if an IOException or
     * IllegalStateException was caught while copying.
     */
    public static String downloadAndSave(Context context, String uri) {
        String type = null;
        String fileName = null;
        if (uri != null && uri.length() != 0) {
            HttpFetcher fetcher = new HttpFetcher();
            HttpResponse res = fetcher.fetch(uri);
            if (res != null) {
                Header first = res.getFirstHeader("Content-Type");
                if (first != null) {
                    type = first.getValue();
                }
                // With no Content-Type header the type stays null, so the name is the bare hash
                // with neither the prefix nor a suffix.
                fileName = buildImageFileName(uri, type);
                HttpEntity entity = res.getEntity();
                InputStream content = null;
                FileOutputStream out = null;
                try {
                    content = entity.getContent();
                    out = context.openFileOutput(fileName, Context.MODE_PRIVATE);
                    // copyStream closes out in its finally block.
                    copyStream(out, content);
                } catch (IllegalStateException e) {
                } catch (IOException e) {
                }
            }
        }
        return fileName;
    }

    /**
     * uri からファイル名を生成します。
     * ファイル形式は Content-Type ヘッダーも基底、 uri の拡張子は使用しません。
     * {@link android.content.Context#openFileOutput(String, int)} 用にファイル名を生成するユーティリティです。
     *
     * @param url         URL
     * @param contentType ファイルの Content-Type ヘッダー
     * @return uri に対するハッシュ値をファイル名とした文字列。Content-Type が null の場合はハッシュ値のみ
     */
    @SuppressLint("DefaultLocale")
    public static String buildImageFileName(String url, String contentType) {
        String fileName = null;
        if (url != null) {
            String hash = UrlHasher.hash(url);
            fileName = hash;
            if (contentType != null) {
                String suffix = "";
                // Matching ignores case and runs in order. For example, "image/PNG" gives
                // "ab_peron__" + hash + ".png", "image/svg+xml" gives ".xml", and "text/plain"
                // matches nothing, leaving "ab_peron__" + hash with no suffix.
                String type = contentType.toLowerCase();
                if (type.contains("png")) {
                    suffix = ".png";
                } else if (type.contains("jpeg") || type.contains("jpg")) {
                    suffix = ".jpg";
                } else if (type.contains("gif")) {
                    suffix = ".gif";
                } else if (type.contains("bmp")) {
                    suffix = ".bmp";
                } else if (type.contains("xml")) {
                    suffix = ".xml";
                } else if (type.contains("json")) {
                    suffix = ".json";
                }
                fileName = "ab_peron__" + hash + suffix;
            }
        }
        return fileName;
    }

    /**
     * uri からファイル名を生成しキャッシュ済みか確認します。
     *
     * @param context       アプリケーションコンテキスト
     * @param uri           ファイルをさがすURI
     * @param assumedSuffix 拡張子文字列、.png など
     * @return キャッシュ済みならその {@link java.io.File}、 未キャッシュなら null 。
     */
    public static File findCachedFile(Context context, String uri, String assumedSuffix) {
        File file = null;
        if (uri != null) {
            String fileName = "ab_peron__" + UrlHasher.hash(uri);
            // Searches in the fixed order png, jpg, bmp, gif, xml, json and returns the first file
            // that exists. A file saved with no suffix is found only by passing "" as
            // assumedSuffix.
            if (assumedSuffix == null) {
                // 無指定の場合全サフィックス探索
                String[] allSuffix = {".png", ".jpg", ".bmp", ".gif", ".xml", ".json"};
                for (String suffix : allSuffix) {
                    final String cacheName = fileName + suffix;
                    // getFileStreamPath resolves the name in the same private files directory that
                    // openFileOutput writes to.
                    File cache = context.getFileStreamPath(cacheName);
                    if (cache.exists()) {
                        return cache;
                    }
                }
            } else {
                final String cacheName = fileName + assumedSuffix;
                File cache = context.getFileStreamPath(cacheName);
                if (cache.exists()) {
                    file = cache;
                }
            }
        }
        return file;
    }

    /**
     * @param ostrm 書き込み先のストリーム
     * @param istrm 書き込まれる入力ストリーム
     * @return true:書き込み成功/ false:書き込み失敗
     */
    public static boolean copyStream(OutputStream ostrm, InputStream istrm) {
        // Copies in 8 KB chunks until read returns -1. The finally block closes ostrm on success
        // and failure alike, while istrm stays open for the caller.
        try {
            byte[] buffer = new byte[8192];
            try {
                while (true) {
                    int read = istrm.read(buffer);
                    if (read == -1) {
                        break;
                    }
                    ostrm.write(buffer, 0, read);
                }
                ostrm.flush();
                return true;
            } catch (IOException e) {
                ApnUtils.logError("ERROR: 書き込み時にエラーが発生しました " + e);
                return false;
            }
        } finally {
            closeOutputStream(ostrm);
        }
    }

    public static boolean writeFile(File out, String string) {
        try {
            // writeString closes output. An unopenable path gives false.
            FileOutputStream output = new FileOutputStream(out);
            return writeString(output, string);
        } catch (FileNotFoundException e) {
            return false;
        }
    }

    public static boolean writeString(FileOutputStream ostrm, String string) {
        try {
            // A null string writes nothing and returns false, but the stream is still closed.
            if (string != null) {
                try {
                    // getBytes encodes with the platform default charset.
                    ostrm.write(string.getBytes());
                    ostrm.flush();
                    return true;
                } catch (IOException e) {
                    ApnUtils.logError("ERROR: 書き込み時にエラーが発生しました " + e);
                    e.printStackTrace();
                }
            }
        } finally {
            closeOutputStream(ostrm);
        }
        return false;
    }

    /**
     * Returns the whole stream decoded with the default charset, or null if reading throws. istrm
     * is closed in every case.
     */
    public static String readStreamToString(InputStream istrm) {
        String res = null;
        try {
            byte[] buffer = new byte[8192];
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            while (true) {
                int read = istrm.read(buffer);
                if (read == -1) {
                    break;
                }
                bout.write(buffer, 0, read);
            }
            res = bout.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeInputStream(istrm);
        }
        return res;
    }

    public static String readEntityToString(HttpEntity entity) {
        InputStream istrm = null;
        String string = null;
        try {
            // Returns null if getContent throws. The stream is closed inside readStreamToString
            // and again here, where close errors are ignored.
            istrm = entity.getContent();
            string = readStreamToString(istrm);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeInputStream(istrm);
        }
        return string;
    }

    public static String readAssetText(Context applicationContext, String fileName) {
        AssetManager asset = applicationContext.getResources().getAssets();
        StringBuilder text = new StringBuilder();
        try {
            // A read error keeps the text collected so far, so a missing asset gives an empty
            // string rather than null.
            InputStream is = asset.open(fileName);
            byte[] buffer = new byte[8192];
            while (true) {
                int read = is.read(buffer);
                if (read == -1) {
                    break;
                }
                text.append(new String(buffer, 0, read));
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        return text.toString();
    }

    /**
     * Both close helpers accept null and ignore close failures, so they can run inside finally
     * blocks.
     */
    public static void closeInputStream(InputStream strm) {
        try {
            if (strm != null) {
                strm.close();
            }
        } catch (IOException ignore) {
            // ignore 2 safe
        }
    }

    public static void closeOutputStream(OutputStream strm) {
        try {
            if (strm != null) {
                strm.close();
            }
        } catch (IOException ignore) {
            // ignore 2 safe
        }
    }

    /**
     * ファイルをリネームします。
     * 
     * @param src 元のファイル
     * @param dest 変更先のファイル
     * @return 成功時はtrue 失敗時はfalse
     */
    public static boolean renameFile(File src, File dest) {
        return src.renameTo(dest);
    }
}
