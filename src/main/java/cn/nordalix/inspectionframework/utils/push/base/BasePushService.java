/*
 * Keeps the application context and current user id shared by the push backends. It turns the id
 * into an alias and gives empty register and onAppStart defaults. disable unbinds, then
 * unregisters.
 */
package cn.nordalix.inspectionframework.utils.push.base;

import android.content.Context;

public abstract class BasePushService implements PushService {
    private Context context;
    private long userId;

    public BasePushService(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    public void register() {

    }

    public void setUserId(long uid) {
        this.userId = uid;
    }

    public String getUserAlias() {
        // For example, uid 42 gives "user_id_42"; an id never set gives "user_id_0".
        return String.format("user_id_%d", userId);
    }

    public void onAppStart() {

    }

    public void disable() {
        unbindAccount();
        unregister();
    }
}
