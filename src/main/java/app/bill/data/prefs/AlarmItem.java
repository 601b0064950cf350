package app.bill.data.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class AlarmItem {
    /**
     * The signed-in user's own preferences (file user_data); signing out clears them.
     */
    public static class CreateBillContinuation {
        public static CreateBillContinuation instance;
        public final SharedPreferences prefs;

        public CreateBillContinuation(Context context) {
            prefs = context.getSharedPreferences("user_data", Context.MODE_PRIVATE);
        }
    }
}
