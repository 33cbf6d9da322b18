/*
 * Saves what a view currently draws as a PNG file on external storage. The file goes in a fixed
 * folder under the storage root and is named by the current time in milliseconds.
 */
package com.lanrelio.xlab.reviveshanghai.utils;

import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

public class ViewUtil {
    public static void saveViewAsImage(View v) {

        File f=new File(Environment.getExternalStorageDirectory(),"111");
        f.mkdirs();
        String filename=f.getPath() + File.separator + System.currentTimeMillis() + ".png";
        try {
            v.setDrawingCacheEnabled(true);
            v.buildDrawingCache();
            v.layout(0, 0, v.getWidth(), v.getHeight());

            // The copy is made while the drawing cache still exists, since the next two lines
            // destroy it and turn caching off.
            Bitmap bitmap = Bitmap.createBitmap(v.getDrawingCache());
            v.destroyDrawingCache();
            v.setDrawingCacheEnabled(false);

            if (bitmap != null) {
                FileOutputStream fileOutputStream = new FileOutputStream(filename);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                fileOutputStream.close();
            }
        } catch (OutOfMemoryError e) {

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
