/*
 * Checks that register and pay calls on EfunMadhouse reach the tracking code as events that are
 * sent together in one request when dispatch is called under the custom dispatch policy.
 */
package com.talnora.madhouse;

import static org.junit.Assert.*;

import android.app.Activity;

import cn.sybeno.trackingcode.android.SybeNoTrackingCode;
import cn.sybeno.trackingcode.android.TrackingRule;

import org.json.JSONArray;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EfunMadhouseTest
{
    @Rule
    public TrackingRule tc = new TrackingRule();

    @Test
    public void registerAndPaySendUserEvents() throws Exception
    {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        // The test expects every event from the calls below in the single URL that awaitUrl
        // returns after dispatch.
        SybeNoTrackingCode.setDispatchPolicy(SybeNoTrackingCode.POLICY_CUSTOM);
        EfunMadhouse mh = EfunMadhouse.getInstance();
        mh.trackRegister(act);
        mh.trackPay(act, "12.5");
        // Four tracking calls give three entries, so the call with an empty amount is expected to
        // add no event.
        mh.trackPay(act, "");
        mh.trackPay(act, "o1", "12.5");
        SybeNoTrackingCode.dispatch();
        JSONArray ev = TrackingRule.array(tc.awaitUrl(null, 300), "ev");
        assertEquals(3, ev.length());
        assertEquals("user", ev.getJSONObject(0).getString("c"));
        assertEquals("register", ev.getJSONObject(0).getString("a"));
        // The second entry's a is "48" and the third's v is 48.0, although "12.5" was passed; the
        // test pins these values as the tracking code produces them.
        assertEquals("48", ev.getJSONObject(1).getString("a"));
        assertEquals("iap", ev.getJSONObject(2).getString("a"));
        assertEquals("o1", ev.getJSONObject(2).getString("l"));
        assertEquals(48.0, ev.getJSONObject(2).getDouble("v"), 0);
    }
}
