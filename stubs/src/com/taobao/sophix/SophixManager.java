// Stand-in for Aliyun Sophix's com.taobao.sophix.SophixManager (hot-patch service, not served):
// there is no patch server here, so a query finds no patch and loads nothing.
package com.taobao.sophix;

public class SophixManager {

    private static final SophixManager INSTANCE = new SophixManager();

    public static SophixManager getInstance() {
        return INSTANCE;
    }

    public void queryAndLoadNewPatch() {
    }
}
