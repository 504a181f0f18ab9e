package com.obbelix.report;

import com.obbelix.junjunparent.Backend;
import com.obbelix.parent_lib.ReportCache;
import com.obbelix.parent_lib.router.Router;
import com.obbelix.stubserver.StubServer;

/**
 * Test helpers of the report screens.
 */
final class ReportTests {

    private ReportTests() {
    }

    /**
     * The app binds its routes from assets/activity_routerconfig.txt and stops at the first class
     * it cannot load; while screens listed before "report" are left out of the build, the route is
     * bound here as the app binds it.
     */
    static void bindRoute() {
        Router.bindTarget("activity://report", ReportMainActivity.class);
    }

    static void logIn(StubServer server, String phone) throws InterruptedException {
        ReportCache.reset();
        bindRoute();
        Backend.logIn(server, phone);
    }
}
