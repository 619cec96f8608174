// Stand-in for JPush's cn.jpush.android.service.JCommonService: the service the app registers for
// JPush; here there is no push connection to keep, so it accepts no bindings.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
