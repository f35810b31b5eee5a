package com.solsavo.scm_mobile.efficiency;

import com.solsavo.scm_mobile.AppDriver;

/** Opens EfficiencyFlow's ways in and server access to the demand-response tests (another package). */
public final class EfficiencyFlowAccess {
    private EfficiencyFlowAccess() {
    }

    public static AppDriver preLogin() {
        return EfficiencyFlow.preLogin();
    }

    public static AppDriver signedIn() {
        return EfficiencyFlow.signedIn();
    }

    public static AppDriver signedInModern() {
        return EfficiencyFlow.signedInModern();
    }

    public static String post(AppDriver app, String path, String json) {
        return EfficiencyFlow.post(app, path, json);
    }
}
