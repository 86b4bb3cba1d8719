/*
 * Mirrors the phone's call state into FloatViewService.inCall for the service to read: ringing and
 * off-hook set the flag, and idle clears it.
 */
package app.service;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.rest.phone.service.FloatViewService;

public class FloatCallStateListener extends PhoneStateListener {

    public final FloatViewService service;

    public FloatCallStateListener(FloatViewService service) {
        this.service = service;
    }

    @Override
    public void onCallStateChanged(int state, String phoneNumber) {
        super.onCallStateChanged(state, phoneNumber);
        switch (state) {
            case TelephonyManager.CALL_STATE_IDLE: //电话空闲
                service.inCall = false;
                break;
            case TelephonyManager.CALL_STATE_RINGING: //电话响铃
                service.inCall = true;
                break;
            // Call states outside the switch leave the flag as it was.
            case TelephonyManager.CALL_STATE_OFFHOOK: //电话接通了
                service.inCall = true;
        }
    }
}
