/* Stand-in for the push channel's logger (anet.channel.util.a). */
package anet.channel.util;

import android.util.Log;

import java.util.Arrays;

public class a {
    public static void d(String tag, String msg, String seq, Object... kv) {
        Log.d(tag, msg + " [" + seq + "] " + Arrays.toString(kv));
    }
}
