/*
 * Checks that a push message broadcast with MessageReceiver.ACTION reaches the listener registered
 * under "MainActivity" in NotifyListenerMangager. deliver registers this test's listener, sends
 * the broadcast and runs the main looper, so the receiver and what it posts have run before the
 * asserts. The listener keeps the sender and the data map of its last call. A notification carries
 * its JSON in EXTRA_SUMMARY and its title as the sender; a pass-through message carries its JSON
 * in EXTRA_MESSAGE, with "" as the sender. The map holds the type and a CarUserInfo parsed from
 * the JSON.
 */
package app.melledor.com.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.alibaba.sdk.android.push.MessageReceiver;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.melledor.com.model.CarUserInfo;
import app.melledor.com.util.INotifyListener;
import app.melledor.com.util.NotifyListenerMangager;

@RunWith(RobolectricTestRunner.class)
public class MyMessageReceiverTest {
    private Object sender;
    private Map<?, ?> data;
    /**
     * Records the sender and the map of its last call; data stays null if it is never called.
     */
    private final INotifyListener listener = new INotifyListener() {
        @Override
        public void notifyContext(Object s, Object d) {
            sender = s;
            data = (Map<?, ?>) d;
        }
    };

    private void deliver(Intent intent) {
        // Registered again for each delivery, under the same name the receiver notifies.
        NotifyListenerMangager.getInstance().registerListener(listener, "MainActivity");
        intent.setAction(MessageReceiver.ACTION);
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        // Runs the broadcast and anything it posts to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void notificationReachesMainActivityListener() {
        Bundle extras = new Bundle();
        extras.putString("k", "v");
        deliver(new Intent().putExtra(MessageReceiver.EXTRA_TITLE, "司机已接单")
                .putExtra(MessageReceiver.EXTRA_SUMMARY, "{\"type\":\"driver_got\",\"id\":\"12\",\"d_name\":\"王师傅\",\"e_x\":null,\"create_date\":\"2026-12-17\",\"pay_type\":\"2\"}")
                .putExtra(MessageReceiver.EXTRA_EXTRAS, extras));
        assertEquals("司机已接单", sender);
        assertEquals("driver_got", data.get("type"));
        CarUserInfo info = (CarUserInfo) data.get("data");
        assertEquals("12", info.m_id);
        assertEquals("王师傅", info.m_d_name);
        // A JSON null for e_x becomes "0", and create_date lands in m_s_time.
        assertEquals("0", info.m_e_x);
        assertEquals("2026-12-17", info.m_s_time);
        assertEquals("2", info.m_pay_type);
    }

    @Test
    public void passThroughMessageReachesListenerWithDefaults() {
        deliver(new Intent().putExtra(MessageReceiver.EXTRA_MESSAGE, "{\"type\":\"car_end\",\"id\":\"7\",\"true_all_price\":\"23.5\"}"));
        assertEquals("", sender);
        assertEquals("car_end", data.get("type"));
        CarUserInfo info = (CarUserInfo) data.get("data");
        assertEquals("23.5", info.m_true_all_price);
        // Fields absent from the JSON take defaults: "0" for m_is_order and "" for m_d_name.
        assertEquals("0", info.m_is_order);
        assertEquals("", info.m_d_name);
    }

    @Test
    public void textThatIsNotJsonReachesNobody() {
        deliver(new Intent().putExtra(MessageReceiver.EXTRA_MESSAGE, "not json"));
        deliver(new Intent().putExtra(MessageReceiver.EXTRA_SUMMARY, "not json").putExtra(MessageReceiver.EXTRA_EXTRAS, new Bundle()));
        // Neither the message nor the notification was parsed, so the listener was never called.
        assertNull(data);
    }

    @Test
    public void olderListenerUnregisteringLeavesTheNewerOne() {
        INotifyListener older = new INotifyListener() {
            @Override
            public void notifyContext(Object s, Object d) {
                throw new AssertionError("the replaced listener was called");
            }
        };
        NotifyListenerMangager.getInstance().registerListener(older, "MainActivity");
        // The newer listener takes over the name from the older one.
        NotifyListenerMangager.getInstance().registerListener(listener, "MainActivity");
        // Unregistering the older one must not remove the newer listener registered under the same
        // name.
        NotifyListenerMangager.getInstance().unRegisterListener(older);
        NotifyListenerMangager.getInstance().nofityContext("t", "MainActivity", java.util.Collections.emptyMap());
        // The notification is posted to the main looper, so the sender is only set once the looper
        // has idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("t", sender);
    }
}
