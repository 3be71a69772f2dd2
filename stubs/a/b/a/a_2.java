/*
 * Stand-in for the support library's notification builder, which no registry serves under these
 * names: builder b_2 and action a_3, with the members NotificationHelper uses, building a real
 * android.app.Notification on the given channel.
 */
package a.b.a;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.drawable.Icon;
import android.widget.RemoteViews;

import java.util.ArrayList;

public final class a_2 {

    /** A notification button: icon, title and the intent it sends. */
    public static final class a_3 {
        public final int a;
        public final CharSequence b;
        public final PendingIntent c;

        public a_3(int icon, CharSequence title, PendingIntent intent) {
            a = icon;
            b = title;
            c = intent;
        }
    }

    /** Notification builder: fields are filled by the caller, a() builds the notification. */
    public static final class b_2 {
        public final Context a;
        public final ArrayList<a_3> b = new ArrayList<>();
        public final String c;
        public CharSequence d;
        public CharSequence e;
        public PendingIntent f;
        public RemoteViews i;
        public RemoteViews j;
        public RemoteViews k;
        public final Notification n = new Notification();

        public b_2(Context context, String channelId) {
            a = context;
            c = channelId;
        }

        /** Caps a text at the length a notification shows. */
        public static CharSequence b(CharSequence text) {
            return text != null && text.length() > 5120 ? text.subSequence(0, 5120) : text;
        }

        public Notification a() {
            Notification.Builder builder = new Notification.Builder(a, c)
                    .setSmallIcon(n.icon).setContentTitle(d).setContentText(e).setContentIntent(f)
                    .setCustomContentView(i).setCustomBigContentView(j).setCustomHeadsUpContentView(k);
            for (a_3 action : b) {
                builder.addAction(new Notification.Action.Builder(
                        Icon.createWithResource(a, action.a), action.b, action.c).build());
            }
            Notification notification = builder.build();
            // Only flags and vibrate are taken from n, besides the icon used as the small icon.
            // The support library's builder also carries over other fields of its notification,
            // such as when and sound, which are dropped here.
            notification.flags |= n.flags;
            notification.vibrate = n.vibrate;
            return notification;
        }
    }
}
