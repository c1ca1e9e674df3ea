/*
 * Stand-in for android.support.v7.app.NotificationCompat, which support library 28 no longer holds:
 * its Builder hands on to android.support.v4.app.NotificationCompat.Builder.
 */
package android.support.v7.app;

import android.content.Context;

public class NotificationCompat {

    public static class Builder extends android.support.v4.app.NotificationCompat.Builder {
        public Builder(Context context) {
            super(context);
        }
    }
}
