/*
 * Turns JSON response strings from demand-response calls into ApiResponse objects. The public
 * parse method picks a private builder by comparing the request tag with the tag set in
 * ResponseTags. Event and grid responses become a list of MultiMeterData rows. The summary
 * response becomes one CompareData holding yearly and monthly savings plus a list of per-event
 * rows. Every builder reads through the org.json opt accessors, so missing string keys arrive as
 * empty strings and missing numbers as 0.
 */
package app.demandresponse.parser;

import app.constants.ResponseTags;
import app.model.CompareData;
import app.model.CurrentUsage;
import app.model.MeterSummary;
import app.model.MultiMeterData;
import app.model.PreviousUsage;
import app.parser.ResponseParser;
import response.ApiResponse;
import app.util.AppLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class DemandResponseParser extends ResponseParser {
    /**
     * The single ParserCompanion, created once in the static block below; it carries no members of
     * its own.
     */
    public static final ParserCompanion COMPANION;
    private static final String TAG = "demandresponseparser";

    static {
        COMPANION = new ParserCompanion(null);
    }

    /**
     * Builds one MultiMeterData per element of the top-level "r1" array, in array order, and sets
     * that list as the response data. Values go into generic slots: program name and event id fill
     * the first label/value pair, event date and countdown fill the second pair, and opt status
     * and duration fill the third and fourth values. An empty "r1" array yields an ApiResponse
     * holding an empty list.
     */
    private final ApiResponse parseDrEvents(final String string) throws JSONException {
        final ApiResponse apiResponse = new ApiResponse();
        final ArrayList<Object> list = new ArrayList<Object>();
        final JSONObject jsonObject = new JSONObject(string);
        final JSONArray optJSONArray = jsonObject.optJSONArray("r1");
        for (int i = 0; i < optJSONArray.length(); ++i) {
            final JSONObject jsonObject2 = optJSONArray.getJSONObject(i);
            final MultiMeterData multiMeterData = new MultiMeterData();
            final String optString = jsonObject2.optString("ProgramName");
            // optString returns "" for an absent key and never null, so these Kotlin null checks
            // always pass and a missing field simply leaves an empty slot.
            Intrinsics.checkNotNullExpressionValue(optString, "optString(...)");
            multiMeterData.setFirstLabel(optString);
            final String optString2 = jsonObject2.optString("CampaignUserEventId");
            Intrinsics.checkNotNullExpressionValue(optString2, "optString(...)");
            multiMeterData.setFirstValue(optString2);
            final String optString3 = jsonObject2.optString("EventDate");
            Intrinsics.checkNotNullExpressionValue(optString3, "optString(...)");
            multiMeterData.setSecondLabel(optString3);
            final String optString4 = jsonObject2.optString("CountDown");
            Intrinsics.checkNotNullExpressionValue(optString4, "optString(...)");
            multiMeterData.setSecondValue(optString4);
            final String optString5 = jsonObject2.optString("OptStatus");
            Intrinsics.checkNotNullExpressionValue(optString5, "optString(...)");
            multiMeterData.setThirdValue(optString5);
            final String optString6 = jsonObject2.optString("Duration");
            Intrinsics.checkNotNullExpressionValue(optString6, "optString(...)");
            multiMeterData.setFourthValue(optString6);
            list.add(multiMeterData);
        }
        apiResponse.setData(list);
        return apiResponse;
    }

    /**
     * Ignores the response text; for this tag only the tag itself matters.
     */
    private final ApiResponse parseEmpty(final String s) {
        return new ApiResponse();
    }

    /**
     * Builds one CompareData from the summary response. Yearly savings fill the current usage,
     * monthly savings fill the previous usage, and top-level counters fill the count fields. Each
     * "r1" entry becomes a row carrying a MeterSummary of that event's savings. In every savings
     * object, SavedUnits goes to label, SavedAmount to value and IncentiveEarned to unit.
     */
    private final ApiResponse parseSummary(final String string) throws JSONException {
        final ApiResponse apiResponse = new ApiResponse();
        final ArrayList<MultiMeterData> list = new ArrayList<MultiMeterData>();
        final CompareData compareData = new CompareData();
        final CurrentUsage currentUsage = new CurrentUsage();
        final PreviousUsage previousUsage = new PreviousUsage();
        final JSONObject jsonObject = new JSONObject(string);
        // optJSONObject returns null for a missing key, and both objects are dereferenced just
        // below, so the summary must contain AccountYearlySaving and AccountMonthlySaving.
        final JSONObject optJSONObject = jsonObject.optJSONObject("AccountYearlySaving");
        final JSONObject optJSONObject2 = jsonObject.optJSONObject("AccountMonthlySaving");
        final String optString = optJSONObject.optString("SavedUnits");
        Intrinsics.checkNotNullExpressionValue(optString, "optString(...)");
        currentUsage.setLabel(optString);
        final String optString2 = optJSONObject.optString("SavedAmount");
        Intrinsics.checkNotNullExpressionValue(optString2, "optString(...)");
        currentUsage.setValue(optString2);
        final String optString3 = optJSONObject.optString("IncentiveEarned");
        Intrinsics.checkNotNullExpressionValue(optString3, "optString(...)");
        currentUsage.setUnit(optString3);
        final String optString4 = optJSONObject2.optString("SavedUnits");
        Intrinsics.checkNotNullExpressionValue(optString4, "optString(...)");
        previousUsage.setLabel(optString4);
        final String optString5 = optJSONObject2.optString("SavedAmount");
        Intrinsics.checkNotNullExpressionValue(optString5, "optString(...)");
        previousUsage.setValue(optString5);
        final String optString6 = optJSONObject2.optString("IncentiveEarned");
        Intrinsics.checkNotNullExpressionValue(optString6, "optString(...)");
        previousUsage.setUnit(optString6);
        // optInt and optBoolean fall back to 0 and false, so a summary lacking these keys reports
        // zero passed, zero opt-ins, zero opt-outs and not enrolled.
        compareData.setUsedCount(jsonObject.optInt("CurrentYearPassed"));
        compareData.setHighCount(jsonObject.optInt("TotalOptIn"));
        compareData.setLowCount(jsonObject.optInt("TotalOptOut"));
        compareData.setFlagged(jsonObject.optBoolean("IsEnrolledInDR"));
        compareData.setCurrent(currentUsage);
        compareData.setPrevious(previousUsage);
        final JSONArray optJSONArray = jsonObject.optJSONArray("r1");
        for (int i = 0; i < optJSONArray.length(); ++i) {
            final JSONObject jsonObject2 = optJSONArray.getJSONObject(i);
            final JSONObject optJSONObject3 = jsonObject2.optJSONObject("EventSaving");
            // Unlike optString, optJSONObject can return null. An "r1" entry without an
            // EventSaving object makes this check throw NullPointerException, and the whole
            // summary parse fails.
            Intrinsics.checkNotNullExpressionValue(optJSONObject3, "optJSONObject(...)");
            final MultiMeterData multiMeterData = new MultiMeterData();
            final MeterSummary meterSummary = new MeterSummary();
            final String optString7 = optJSONObject3.optString("SavedUnits");
            Intrinsics.checkNotNullExpressionValue(optString7, "optString(...)");
            meterSummary.setLabel(optString7);
            final String optString8 = optJSONObject3.optString("SavedAmount");
            Intrinsics.checkNotNullExpressionValue(optString8, "optString(...)");
            meterSummary.setValue(optString8);
            final String optString9 = optJSONObject3.optString("IncentiveEarned");
            Intrinsics.checkNotNullExpressionValue(optString9, "optString(...)");
            meterSummary.setUnit(optString9);
            final String optString10 = jsonObject2.optString("ProgramName");
            Intrinsics.checkNotNullExpressionValue(optString10, "optString(...)");
            multiMeterData.setFirstLabel(optString10);
            final String optString11 = jsonObject2.optString("EndDate");
            Intrinsics.checkNotNullExpressionValue(optString11, "optString(...)");
            multiMeterData.setSecondLabel(optString11);
            final String optString12 = jsonObject2.optString("Curtailment");
            Intrinsics.checkNotNullExpressionValue(optString12, "optString(...)");
            multiMeterData.setFifthValue(optString12);
            multiMeterData.setSummary(meterSummary);
            list.add(multiMeterData);
        }
        compareData.setItems(list);
        apiResponse.setData(compareData);
        return apiResponse;
    }

    /**
     * The grid and event tags share the event-list builder, while the summary and empty tags each
     * have their own builder. Any other tag returns null, so callers must handle a null response.
     * Malformed JSON surfaces as JSONException from the builders.
     */
    @Override
    public ApiResponse parse(final String s, final String s2) throws JSONException {
        // Tag and body are logged before parsing, so a response that fails to parse is still
        // recorded.
        AppLog.info(DemandResponseParser.TAG, "Request Tag" + s2);
        AppLog.info(DemandResponseParser.TAG, "Response " + s);
        final ResponseTags.ResponseTagSet tags = ResponseTags.TAGS;
        if (Intrinsics.areEqual(s2, tags.getDrGridTag())) {
            return this.parseDrEvents(s);
        }
        if (Intrinsics.areEqual(s2, tags.getDrEventTag())) {
            return this.parseDrEvents(s);
        }
        if (Intrinsics.areEqual(s2, tags.getSummaryTag())) {
            return this.parseSummary(s);
        }
        if (Intrinsics.areEqual(s2, tags.getEmptyTag())) {
            return this.parseEmpty(s);
        }
        return null;
    }

    public static final class ParserCompanion
    {
        private ParserCompanion() {
        }

        public ParserCompanion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
