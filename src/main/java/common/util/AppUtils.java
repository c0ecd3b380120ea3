package common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;

import com.mobile.weatherlite.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Screen capture, sharing, the store page and the unit sign.
 */
public class AppUtils {

    /** The sign of the temperature unit chosen in the settings. */
    public static String getTempUnit(Context ctx) {
        return ctx.getString(PrefsUtils.isFahrenheit(ctx) ? R.string.tem_fahrenheit_icon : R.string.tem_celsius_icon);
    }

    /** The activity's window as it shows now, or null before it is laid out. */
    public static Bitmap captureScreen(Activity activity) {
        View screen = activity.getWindow().getDecorView();
        if (screen.getWidth() == 0 || screen.getHeight() == 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Writes the bitmap to the path as a PNG; false where it can't be written. */
    public static boolean saveBitmap(Bitmap bitmap, String path) {
        File file = new File(path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return false;
        }
    }

    /** Offers the image file with the subject and text to the apps that share, in a chooser. */
    public static void shareImage(Context ctx, String chooserTitle, String subject, String text, String imagePath) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/png");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        ctx.startActivity(Intent.createChooser(intent, chooserTitle));
    }

    /** Opens the app's page in a store app; false where no store app takes it. */
    public static boolean openMarketApp(Context ctx, String packageName, String source) {
        Intent intent = storeIntent("market://details?id=", packageName, source);
        if (intent.resolveActivity(ctx.getPackageManager()) == null) {
            return false;
        }
        ctx.startActivity(intent);
        return true;
    }

    /** Opens the app's store web page. */
    public static void openMarketWeb(Context ctx, String packageName, String source) {
        ctx.startActivity(storeIntent("https://play.google.com/store/apps/details?id=", packageName, source));
    }

    private static Intent storeIntent(String page, String packageName, String source) {
        Uri uri = Uri.parse(page + packageName + "&referrer=utm_source%3D" + source);
        return new Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
