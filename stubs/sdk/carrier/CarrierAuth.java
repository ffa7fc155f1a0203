// Stand-in for the carrier's one-key number check: the token is the SIM's number in Base64.
package carrier;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Base64;

public class CarrierAuth {

    public static String getToken(Context context) {
        String number = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
        return Base64.encodeToString((number == null ? "" : number).getBytes(), Base64.NO_WRAP);
    }
}
