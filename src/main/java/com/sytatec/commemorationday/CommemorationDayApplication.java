/*
 * Prepares the process before any screen opens: the toast helper gets the application context,
 * every generated route group is registered by hand, and only then is ARouter initialised, so
 * routes built later by path resolve.
 */
package com.sytatec.commemorationday;

import android.app.Application;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.routes.ARouter$$Root$$app;
import com.alibaba.android.arouter.routes.ARouter$$Root$$arouterapi;
import com.xinqidian.adcommon.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class CommemorationDayApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ToastUtils.init(this);
        // ARouter.init finds its route groups by scanning the dex files, which a host without them
        // (Robolectric) lacks; the groups that the annotation processor wrote, and arouter-api's
        // own, are made known first, so routes resolve on both.
        Map<String, Class<? extends IRouteGroup>> groups = new HashMap<>();
        // Both generated roots fill the same map, from group name to group class.
        new ARouter$$Root$$app().loadInto(groups);
        new ARouter$$Root$$arouterapi().loadInto(groups);
        try {
            for (Map.Entry<String, Class<? extends IRouteGroup>> group : groups.entrySet()) {
                // Each group class is created through its no-argument constructor, and any
                // reflection failure stops startup as an IllegalStateException.
                LogisticsCenter.addRouteGroupDynamic(group.getKey(), group.getValue().newInstance());
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        ARouter.init(this);
    }
}
