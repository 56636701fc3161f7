/*
 * Stand-in for the platform and ads services behind EfunSDK (activation, status reports, game
 * events). It keeps what reaches it, in order, and logs each report (tag "EfunPlatform").
 */
package efunservices;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class EfunPlatformService {

    /** Each report as it arrived: the kind ("activate", "status", "event") and its entity. */
    public static final List<Object[]> received = new ArrayList<Object[]>();

    public static void report(Context context, String kind, Object entity) {
        received.add(new Object[]{kind, entity});
        Log.i("EfunPlatform", kind + " " + (entity == null ? context.getPackageName() : entity));
    }
}
