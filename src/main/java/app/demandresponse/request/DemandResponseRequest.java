/*
 * Sends demand-response calls through ApiRequestBase. Each method checks that its arguments are
 * non-null and fills a HashMap of request parameters. It then posts them to a path made of the
 * settings' CCF suffix plus a fixed "DR/..." endpoint. The caller's tag goes along with each
 * request, and the parser and callback given to the constructor are handed to the base class.
 */
package app.demandresponse.request;

import app.fragment.ApiCallback;
import app.parser.ResponseParser;
import app.remote.ApiRequestBase;

import com.solsavo.scm_mobile.utilities.ScmAppSettings;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

public final class DemandResponseRequest extends ApiRequestBase {
    public DemandResponseRequest(ResponseParser parser, ApiCallback callback) {
        super(parser, callback);
    }

    /**
     * Each argument must be non-null, or its Kotlin check throws NullPointerException before any
     * parameter map is built.
     */
    public final void requestDRGridData(String tag, String accountNumber, String userID, String mode, String offSet, String utilityID) {
        Intrinsics.checkNotNullParameter(tag, "Tag");
        Intrinsics.checkNotNullParameter(accountNumber, "AccountNumber");
        Intrinsics.checkNotNullParameter(userID, "UserID");
        Intrinsics.checkNotNullParameter(mode, "mode");
        Intrinsics.checkNotNullParameter(offSet, "offSet");
        Intrinsics.checkNotNullParameter(utilityID, "UtilityID");
        HashMap<String, String> params = new HashMap<>();
        params.put("AccountNumber", accountNumber);
        params.put("Mode", mode);
        params.put("offSet", "330");
        params.put("UserID", userID);
        postRequest(tag, null, ScmAppSettings.INSTANCE.getCcfSuffix() + "DR/GetDRGridData", params, false, false);
    }

    /**
     * Posts one campaign event's opt-in or opt-out choice. hasoptedinevent is forwarded unchanged,
     * as a string, under HasOptedInEvent.
     */
    public final void requestDREventOptInOptout(String tag, String accountNumber, String userID, String campaigneventid, String hasoptedinevent) {
        Intrinsics.checkNotNullParameter(tag, "Tag");
        Intrinsics.checkNotNullParameter(accountNumber, "AccountNumber");
        Intrinsics.checkNotNullParameter(userID, "UserID");
        Intrinsics.checkNotNullParameter(campaigneventid, "campaigneventid");
        Intrinsics.checkNotNullParameter(hasoptedinevent, "hasoptedinevent");
        HashMap<String, String> params = new HashMap<>();
        params.put("AccountNumber", accountNumber);
        params.put("UserID", userID);
        params.put("CampaignEventId", campaigneventid);
        params.put("HasOptedInEvent", hasoptedinevent);
        postRequest(tag, null, ScmAppSettings.INSTANCE.getCcfSuffix() + "DR/DREventOptInOptout", params, false, false);
    }
}
