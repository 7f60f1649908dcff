package jp.ralravex.appcapsule.sdk.util;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import org.w3c.dom.Document;

import java.io.ByteArrayInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Helpers shared by the SDK's screens.
 */
public final class AppUtil {
    /** Tag of every API request, so that a queue can cancel them all. */
    public static final String REQUEST_TAG = "AppCapsuleRequest";

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    public static void log(String message) {
        Log.d("AppCapsule", message);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * "tablet" on a large screen, "phone" otherwise.
     */
    public static String getDeviceType(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE ? "tablet" : "phone";
    }

    /**
     * The app's own class named name, in the app's package.
     */
    public static Class<?> getActivityClass(Context context, String name) {
        try {
            return Class.forName(context.getPackageName() + "." + name);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The code and message of an error body: {code, message}, empty where it can't be read.
     */
    public static String[] parseError(byte[] data) {
        String[] error = {"", ""};
        try {
            Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(data));
            error[0] = document.getElementsByTagName("code").item(0).getTextContent();
            error[1] = document.getElementsByTagName("message").item(0).getTextContent();
        } catch (Exception e) {
            ErrorReporter.getInstance().reportException(e);
        }
        return error;
    }

    /**
     * Writes in to the app's files folder as name.
     */
    public static void saveFile(Context context, InputStream in, String name) {
        try (OutputStream out = new FileOutputStream(context.getFileStreamPath(name))) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            ErrorReporter.getInstance().reportException(e);
        }
    }

    /**
     * A server date ("yyyy-MM-dd", a time may follow) as the app shows it, "yyyy/MM/dd"; as it is where
     * it can't be read.
     */
    public static String formatDate(String date) {
        try {
            return new SimpleDateFormat("yyyy/MM/dd").format(new SimpleDateFormat("yyyy-MM-dd").parse(date));
        } catch (ParseException e) {
            return date;
        }
    }

    /**
     * A server time ("yyyy-MM-dd HH:mm:ss") as the app shows it, "yyyy/MM/dd HH:mm"; as it is where it
     * can't be read.
     */
    public static String formatDateTime(String date) {
        try {
            return new SimpleDateFormat("yyyy/MM/dd HH:mm").format(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(date));
        } catch (ParseException e) {
            return date;
        }
    }

    /**
     * A file name for the image at url.
     */
    public static String toFileName(String url) {
        return url.replaceAll("[^A-Za-z0-9._-]", "_");
    }

    public static boolean existsFile(String name, Context context) {
        return context.getFileStreamPath(name).exists();
    }

    /**
     * Keeps a downloaded image in the app's files folder as name.
     */
    public static void saveBitmap(Context context, Bitmap bitmap, String name) {
        try (OutputStream out = new FileOutputStream(context.getFileStreamPath(name))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            ErrorReporter.getInstance().reportException(e);
        }
    }

    /**
     * The image kept as name; null where there is none.
     */
    public static Bitmap loadBitmap(Context context, String name) {
        return BitmapFactory.decodeFile(context.getFileStreamPath(name).getPath());
    }

    /**
     * The session key of a theme's attribute.
     */
    public static String themeKey(String themeId, String attr) {
        return "theme" + themeId + "_" + attr;
    }

    /**
     * A colour written as "rgba(r,g,b,a)" (a from 0 to 1) or "#RRGGBB"; fallback where it is missing or unreadable.
     */
    public static int parseColor(String color) {
        return parseColor(color, "#000000");
    }

    public static int parseColor(String color, String fallback) {
        try {
            if (color.startsWith("rgba(")) {
                String[] parts = color.substring(5, color.indexOf(')')).split(",");
                return Color.argb(Math.round(Float.parseFloat(parts[3].trim()) * 255), Integer.parseInt(parts[0].trim()),
                        Integer.parseInt(parts[1].trim()), Integer.parseInt(parts[2].trim()));
            }
            return Color.parseColor(color);
        } catch (RuntimeException e) {
            return Color.parseColor(fallback);
        }
    }
}
