/*
 * Supplies what a disk image cache needs: a key derived from a URL that is safe to use as a file
 * name, and a download that streams the response into a cache entry's output stream.
 */
package cn.com.do1.freeride.tools.LruCachImage;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 图片缓存的 key（url 的 MD5）和下载
 */
public class ImageCachUtils {

    /**
     * Produces 32 lowercase hex characters, which fit DiskLruCache's key rules; if MD5 or UTF-8 is
     * unavailable, the key falls back to the string's hash code in decimal.
     */
    public static String getStringByMD5(String key) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(key.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // Masking gives a value from 0 to 255, so each byte yields exactly two digits;
                // byte -1 becomes "ff".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | IOException e) {
            return String.valueOf(key.hashCode());
        }
    }

    /**
     * 下载图片写入 outputStream，成功返回 true
     */
    public static boolean getBitmapFromNetWorkAndSaveToDiskLruCache(String imageUrl, OutputStream outputStream) {
        HttpURLConnection connection = null;
        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        try {
            connection = (HttpURLConnection) new URL(imageUrl).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // Any status other than 200 returns false before anything is written.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            in = new BufferedInputStream(connection.getInputStream(), 8 * 1024);
            out = new BufferedOutputStream(outputStream, 8 * 1024);
            int b;
            // Bytes are copied one at a time, but the two 8 KB buffers keep this from becoming one
            // system call per byte.
            while ((b = in.read()) != -1) {
                out.write(b);
            }
            // Flushing before returning true makes sure the buffered tail reaches the caller's
            // stream.
            out.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    // Closing the buffered wrapper also closes the caller's outputStream, so the
                    // caller must not write to it afterwards; this block runs on every path,
                    // including the early false return.
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
