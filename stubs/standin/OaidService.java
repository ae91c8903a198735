package standin;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for the phone's advertising-id (OAID) service, which no package serves. It answers,
 * on its own thread, one id that stays the same for this install.
 */
public class OaidService {

    public interface Listener {
        void onId(String id);
    }

    public static void requestId(final Context context, final Listener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                SharedPreferences sp = context.getSharedPreferences("oaid_service", Context.MODE_PRIVATE);
                String id = sp.getString("oaid", "");
                if (id.isEmpty()) {
                    id = UUID.randomUUID().toString();
                    sp.edit().putString("oaid", id).commit();
                }
                listener.onId(id);
            }
        }).start();
    }
}
