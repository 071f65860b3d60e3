/*
 * Holds the shared constants: the intent action strings that the service and its notification
 * buttons use, the notification ID passed to startForeground, and a loader for the default
 * album-art bitmap.
 */
package com.ralravo.huruf.services;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ralravo.huruf.R;

public class Constants {
    public interface ACTION {
        String MAIN_ACTION = "com.ralravo.huruf.services.main";
        String INIT_ACTION = "com.ralravo.huruf.services.init";
        String PREV_ACTION = "com.ralravo.huruf.services.prev";
        String PLAY_ACTION = "com.ralravo.huruf.services.play";
        String NEXT_ACTION = "com.ralravo.huruf.services.next";
        String STARTFOREGROUND_ACTION = "com.ralravo.huruf.services.startforeground";
        String STOPFOREGROUND_ACTION = "com.ralravo.huruf.services.stopforeground";
    }

    public interface NOTIFICATION_ID {
        /**
         * This ID is passed to startForeground, which does not accept 0.
         */
        int FOREGROUND_SERVICE = 111;
    }

    /**
     * Decodes the launcher icon as the album art. Any Error or Exception during decoding, such as
     * running out of memory, is caught, and the method then returns null instead of throwing.
     */
    public static Bitmap getDefaultAlbumArt(Context context) {
        Bitmap bm = null;
        try {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            bm = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.ic_launcher, options);
        } catch (final Error | Exception ignored) {
        }
        return bm;
    }
}
