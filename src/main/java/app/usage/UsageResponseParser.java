/*
 * Turns JSON response text from several usage-related calls into model objects wrapped in an
 * ApiResponse. The public parse method picks a private parser by the API tag string. Each parser
 * builds its own ApiResponse and fills its data on success, or sets a localized system error
 * message when parsing throws. Usage data is the largest path: it reads several result sets, then
 * colours each usage record against the server's average through pickLevelText. The class declares
 * no fields, so each call works only on its own locals.
 */
package app.usage;

import app.thermostat.ThermostatCard;

import com.solsavo.room.db.ScmDBHelper;
import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.utilities.GlobalAccess;
import com.solsavo.scm_mobile.utilities.SCMUtils;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;
import com.solsavo.scm_mobile.utilities.SharedprefStorage;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import model.ServiceUnit;
import response.ApiResponse;
import app.parser.ResponseParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import model.Campaign;
import model.DrResponse;
import model.DrUsageData;
import model.MeterInfo;
import model.ServiceUnitUsage;
import model.UsageData;
import model.UsageEntry;
import model.UsageRecord;

/**
 * Every private parser is reached only through parse. They all report failure the same way, by
 * setting the error and leaving data unset. All but parseHighUsage catch every Exception, so one
 * malformed field fails the whole response rather than a single entry.
 */
public class UsageResponseParser extends ResponseParser
{
    // Low colour up to half the average, mid colour up to the average, high colour above it
    private String pickLevelText(UsageData usageData, double half, double usageValue, String colorCode)
    {
        // The half argument receives the parsed Average from parseUsageData, so this threshold is
        // half the average. With an average of 10 the threshold is 5, and values 3, 7 and 12 pick
        // the low, mid and high colours. A value of exactly 5 still picks low, because both tests
        // use <=.
        double rangeumber = half/2;

        ScmDBHelper scmDBHelper = ScmDBHelper.getInstance(GlobalAccess.getInstance().getApplicationContext());
        try
        {
            double target = usageValue;

            if (target <= rangeumber)
            {
                return usageData.getLowColor();
            }
            else if (target <= half)
            {
                return usageData.getMidColor();
            }
            else
            {
                return usageData.getHighColor();
            }
        }
        catch (Exception e)
        {
            // The server's colour code is returned only if reading the UsageData colours throws.
            // On the normal path the computed low, mid or high colour always replaces it.
            e.printStackTrace();
        }
        return colorCode;
    }

    private ApiResponse parseCampaigns(String response)
    {
        ApiResponse apiResponse = new ApiResponse();

        ScmDBHelper scmDBHelper = ScmDBHelper.getInstance(GlobalAccess.getInstance().getApplicationContext());
        try
        {
            List<Campaign> campaigns = new ArrayList<Campaign>();
            // The response must be a top-level JSON array of campaign objects. An object or
            // non-JSON text throws, and the catch turns it into the error.
            JSONArray array = new JSONArray(response);
            // An empty array leaves data unset without setting an error, so the caller gets
            // neither a list nor a message.
            if (array.length() > 0)
            {
                for (int i = 0; i < array.length(); i++)
                {
                    JSONObject campaignObject = array.getJSONObject(i);
                    Campaign campaign = new Campaign();
                    // getString makes CampaignId and CampaignName required. One entry missing
                    // either key fails the whole response, and no partial list is returned.
                    campaign.setCampaignId(campaignObject.getString("CampaignId"));
                    campaign.setCampaignName(campaignObject.getString("CampaignName"));
                    campaigns.add(campaign);
                }
                apiResponse.setData(campaigns);
            }
        }
        catch (Exception e)
        {
            // The error text is a config value looked up through ScmDBHelper under the
            // system-error resource key, with a second argument read from shared preferences. Each
            // parser below ends its catch with this same call.
            apiResponse.setError(scmDBHelper.getConfigValue(GlobalAccess.getInstance().getApplicationContext().getString(R.string.scmlocale_system_error_message),
                    SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).getValue(ScmAppSettings.Keys.getMarketPlaceEmailKey())));
            e.printStackTrace();
        }
        return apiResponse;
    }

    private ApiResponse parseExpectedUsage(String response)
    {
        ApiResponse apiResponse = new ApiResponse();

        ScmDBHelper scmDBHelper = ScmDBHelper.getInstance(GlobalAccess.getInstance().getApplicationContext());
        try
        {
            DrUsageData drUsageData = new DrUsageData();
            JSONObject mainObject = new JSONObject(response);
            // Table1, Expected and Actual are fetched with getJSONObject and getJSONArray, so if
            // any of them is missing the call throws and becomes the error. The totals further
            // down use optString and default to empty text.
            JSONObject table1Object = mainObject.getJSONObject("Table1");
            drUsageData.setFromDate(table1Object.getString("FromDate"));
            drUsageData.setToDate(table1Object.getString("ToDate"));
            JSONArray expectedUsageJSONArray = mainObject.getJSONArray("Expected");
            JSONArray actualUsageJSONArray = mainObject.getJSONArray("Actual");
            List<UsageEntry> expectedUsageList = new ArrayList<UsageEntry>();
            List<UsageEntry> actualUsageList = new ArrayList<UsageEntry>();
            List<UsageEntry> matchedExpectedUsages = new ArrayList<UsageEntry>();

            // Expected entries carry ExpectedUsage but no TotalUsages, and actual entries carry
            // the reverse. Both keep the UsageDate that the matching step below relies on.
            for (int i = 0; i < expectedUsageJSONArray.length(); i++)
            {
                JSONObject expectedObject = expectedUsageJSONArray.getJSONObject(i);
                UsageEntry usageEntry = new UsageEntry();
                usageEntry.setColor(expectedObject.optString("color"));
                usageEntry.setLabel(expectedObject.optString("Label"));
                usageEntry.setExpectedUsage(expectedObject.optString("ExpectedUsage"));
                usageEntry.setUsageDate(expectedObject.optString("UsageDate"));
                expectedUsageList.add(usageEntry);
            }

            for (int i = 0; i < actualUsageJSONArray.length(); i++)
            {
                JSONObject actualObject = actualUsageJSONArray.getJSONObject(i);
                UsageEntry usageEntry = new UsageEntry();
                usageEntry.setColor(actualObject.optString("color"));
                usageEntry.setLabel(actualObject.optString("Label"));
                usageEntry.setTotalUsages(actualObject.optString("TotalUsages"));
                usageEntry.setUsageDate(actualObject.optString("UsageDate"));
                actualUsageList.add(usageEntry);
            }

            // Pairs each actual entry with an expected one by date: this outer loop walks
            // actualUsageList and the inner loop walks expectedUsageList. The result holds one
            // expected entry per actual entry, in actual order, so the two lists handed to
            // DrUsageData line up index by index.
            for (UsageEntry excpectedUsage: actualUsageList)
            {
                UsageEntry usageEntry = null;
                for(UsageEntry actualUsage : expectedUsageList)
                {
                    // Dates compare case-insensitively and the first match wins. Expected entries
                    // whose date has no actual entry are dropped. If two actual entries share a
                    // date, the same expected object is added twice.
                    if( excpectedUsage.getUsageDate().equalsIgnoreCase(actualUsage.getUsageDate()))
                    {
                        usageEntry = actualUsage;
                        break;
                    }

                }
                if(usageEntry != null)
                {
                    matchedExpectedUsages.add(usageEntry);
                }
                else
                {
                    // An actual day with no expected data gets a placeholder that carries only the
                    // date and ExpectedUsage 0.0. For example, actual dates A and B with expected
                    // data only for B yield [zero entry for A, expected entry for B].
                    UsageEntry defaultUsage = new UsageEntry();
                    defaultUsage.setUsageDate(excpectedUsage.getUsageDate());
                    defaultUsage.setExpectedUsage("0.0");
                    matchedExpectedUsages.add(defaultUsage);
                }
            }

            drUsageData.setActualUsages(actualUsageList);
            drUsageData.setExpectedUsages(matchedExpectedUsages);
            // NumberOfEventParticipated feeds setNumberOfEvents. All four totals stay as strings,
            // and each is empty when its key is absent.
            drUsageData.setTotalActualUsage(mainObject.optString("TotalActualUsage"));
            drUsageData.setTotalExpected(mainObject.optString("TotalExpected"));
            drUsageData.setNumberOfEvents(mainObject.optString("NumberOfEventParticipated"));
            drUsageData.setTotalSaving(mainObject.optString("TotalSaving"));
            apiResponse.setData(drUsageData);
        }
        catch (Exception e)
        {
            apiResponse.setError(scmDBHelper.getConfigValue(GlobalAccess.getInstance().getApplicationContext().getString(R.string.scmlocale_system_error_message),
                    SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).getValue(ScmAppSettings.Keys.getMarketPlaceEmailKey())));
            e.printStackTrace();
        }
        return apiResponse;
    }

    private ApiResponse parseHighUsage(String response)
    {
        ApiResponse apiResponse = new ApiResponse();

        ScmDBHelper scmDBHelper = ScmDBHelper.getInstance(GlobalAccess.getInstance().getApplicationContext());
        try
        {
            // parse already returns null for a null response, so through parse this check always
            // passes. A direct call with null would return a response with neither data nor error.
            if (response != null)
            {
                ServiceUnitUsage usageServiceUnit = new ServiceUnitUsage();
                List<ServiceUnit> serviceUnitList = new ArrayList<ServiceUnit>();
                List<ServiceUnit> serviceTypeList = new ArrayList<ServiceUnit>();
                JSONObject mainObject = new JSONObject(response);
                // optJSONArray gives null for a missing or non-array serviceUnitData, and the
                // guard below treats that like an empty list.
                JSONArray serviceUnitArray = mainObject.optJSONArray("serviceUnitData");

                if (serviceUnitArray != null && serviceUnitArray.length() > 0 && !serviceUnitArray.toString().equalsIgnoreCase("null"))
                {
                    for(int i =0; i< serviceUnitArray.length(); i++)
                    {
                        ServiceUnit serviceUnit = new ServiceUnit();
                        JSONObject serviceObject = serviceUnitArray.getJSONObject(i);
                        serviceUnit.setMeterNumber(serviceObject.optString("MeterNumber"));
                        serviceUnit.setAmi(serviceObject.optBoolean("IsAMI"));
                        // DayLimit is kept as raw text, while MonthLimit below is normalised
                        // through a double.
                        serviceUnit.setDailyLimit(serviceObject.optString("DayLimit"));
                        // MonthLimit is read with getString, so a unit without that key throws
                        // JSONException and the whole response becomes the error. When the value
                        // is present and not blank, it is re-read as a double and formatted by
                        // BigDecimal, so 150 becomes 150.0.
                        if(!SCMUtils.isNullOrBlankString(serviceObject.getString("MonthLimit")))
                        {
                            serviceUnit.setMonthlyLimit(BigDecimal.valueOf(serviceObject.optDouble("MonthLimit")) + "");
                        }
                        serviceUnit.setUnitName(serviceObject.optString("UnitCode"));
                        serviceUnit.setUnitId(serviceObject.optString("UnitID"));
                        serviceUnitList.add(serviceUnit);
                    }
                }

                // Service types reuse ServiceUnit but fill only the unit name and id.
                JSONArray serviceTypeArray = mainObject.optJSONArray("serviceTypeData");
                if (serviceTypeArray != null && serviceTypeArray.length() > 0 && !serviceTypeArray.toString().equalsIgnoreCase("null"))
                {
                    for(int i =0; i< serviceTypeArray.length(); i++)
                    {
                        JSONObject serviceTypeObject = serviceTypeArray.getJSONObject(i);
                        ServiceUnit serviceType = new ServiceUnit();
                        serviceType.setUnitName(serviceTypeObject.optString("UnitCode"));
                        serviceType.setUnitId(serviceTypeObject.optString("UnitID"));
                        serviceTypeList.add(serviceType);
                    }
                }

                // On success both lists are set, possibly empty, so callers get empty lists rather
                // than missing ones when a section is absent.
                usageServiceUnit.setServiceTypes(serviceTypeList);
                usageServiceUnit.setServiceUnits(serviceUnitList);
                apiResponse.setData(usageServiceUnit);
            }
        }
        catch (JSONException e)
        {
            // Only JSONException is caught here, unlike the other parsers, so any other runtime
            // exception propagates out of this method to the caller of parse.
            apiResponse.setError(scmDBHelper.getConfigValue(GlobalAccess.getInstance().getApplicationContext().getString(R.string.scmlocale_system_error_message),
                    SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).getValue(ScmAppSettings.Keys.getMarketPlaceEmailKey())));
            e.printStackTrace();
        }

        return apiResponse;
    }

    private ApiResponse parseMultiMeter(String response)
    {
        ApiResponse apiResponse = new ApiResponse();

        ScmDBHelper scmDBHelper = ScmDBHelper.getInstance(GlobalAccess.getInstance().getApplicationContext());
        try
        {
            DrResponse drResponse = new DrResponse();
            List<MeterInfo> meterInfoList = new ArrayList<MeterInfo>();

            JSONObject mainObject = new JSONObject(response);
            JSONArray meterDetailsJSONArray = mainObject.optJSONArray("MeterDetails");

            // An empty MeterDetails array leaves the meter list empty, without the All entry.
            if (meterDetailsJSONArray.length() > 0)
            {
                //Use Meterattribute for label of "All"
                MeterInfo meterInfo = new MeterInfo();
                // Index 0 is a synthetic All entry whose label is a localized config value rather
                // than anything from the response. It has status 0, blank type and address, and no
                // meter number.
                meterInfo.setMeterAttribute(ScmDBHelper.getInstance(GlobalAccess.getInstance().getApplicationContext()).getConfigValue(GlobalAccess.getInstance().getApplicationContext().getString(R.string.scmlocale_flex_home_all),
                        SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).getValue(ScmAppSettings.Keys.getMarketPlaceEmailKey())));
                meterInfo.setAmi(false);
                meterInfo.setStatus("0");
                meterInfo.setMeterType("");
                meterInfo.setAddress("");
                meterInfoList.add(0, meterInfo);

                // allAmi starts true and any non-AMI meter clears it, while any AMI meter sets
                // hasAmi. With meters [AMI, non-AMI], the All entry ends up non-AMI but the
                // response still reports hasAmi true.
                boolean allAmi = true;
                for (int i = 0; i < meterDetailsJSONArray.length(); i++)
                {
                    JSONObject meterDetail = meterDetailsJSONArray.optJSONObject(i);
                    MeterInfo meterEntry = new MeterInfo();
                    meterEntry.setAmi(meterDetail.optBoolean("IsAMI"));
                    meterEntry.setMeterNumber(meterDetail.optString("MeterNumber"));
                    meterEntry.setMeterType(meterDetail.optString("MeterType"));
                    meterEntry.setStatus(meterDetail.optString("Status"));
                    meterEntry.setAddress(meterDetail.optString("Address"));
                    meterEntry.setMeterAttribute(meterDetail.optString("MeterAttribute3"));
                    meterInfoList.add(meterEntry);
                    // A missing IsAMI reads as false through optBoolean, so such a meter counts as
                    // non-AMI in both flags.
                    if(meterDetail.optBoolean("IsAMI") == true)
                    {
                        drResponse.setHasAmi(true);
                    }

                    if(meterDetail.optBoolean("IsAMI") == false)
                    {
                        allAmi = false;
                    }
                }

                // This runs after the loop because the All entry's flag depends on every real
                // meter.
                meterInfoList.get(0).setAmi(allAmi);
            }


            drResponse.setMeters(meterInfoList);

            // Only the first HighUsage element is read, and only for its colour code. Without that
            // element the colour is left unset on DrResponse.
            JSONArray highUsageJSONArray = mainObject.optJSONArray("HighUsage");
            if (highUsageJSONArray != null && highUsageJSONArray.length() > 0)
            {
                JSONObject jsonObject = highUsageJSONArray.getJSONObject(0);

                String highUsageColorCode      = jsonObject.optString("HighUsageColorCode");
                drResponse.setHighUsageColorCode(highUsageColorCode);
            }

            apiResponse.setData(drResponse);
        }
        catch (Exception e)
        {
            apiResponse.setError(scmDBHelper.getConfigValue(GlobalAccess.getInstance().getApplicationContext().getString(R.string.scmlocale_system_error_message),
                    SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).getValue(ScmAppSettings.Keys.getMarketPlaceEmailKey())));
            e.printStackTrace();
        }

        return apiResponse;
    }

    private ApiResponse parseMessage(String response)
    {
        ApiResponse apiResponse = new ApiResponse();

        ScmDBHelper scmDBHelper = ScmDBHelper.getInstance(GlobalAccess.getInstance().getApplicationContext());
        try
        {
            if (response != null)
            {
                JSONObject mainObject = new JSONObject(response);
                // A missing Message gives empty text rather than null. The data is the plain
                // String, not a model object.
                String message = mainObject.optString("Message");
                apiResponse.setData(message);
            }
        }
        catch (Exception e)
        {
            apiResponse.setError(scmDBHelper.getConfigValue(GlobalAccess.getInstance().getApplicationContext().getString(R.string.scmlocale_system_error_message),
                    SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).getValue(ScmAppSettings.Keys.getMarketPlaceEmailKey())));
            e.printStackTrace();
        }

        return apiResponse;
    }



    private ApiResponse parseUsageData(String response)
    {
        ApiResponse apiResponse = new ApiResponse();

        ScmDBHelper scmDBHelper = ScmDBHelper.getInstance(GlobalAccess.getInstance().getApplicationContext());
        UsageData usageData = new UsageData();
        // A null response returns an ApiResponse with neither data nor error, though parse never
        // passes one.
        if (response != null)
        {
            try
            {
                JSONObject mainObject = new JSONObject(response);

                // Each result set arrives as a field holding a JSON array. optString turns it into
                // text, which is then parsed again. A JSON null that comes back as the text null
                // is skipped by these checks.
                String getTentativeData = mainObject.optString("getTentativeData");
                if (getTentativeData != null && !getTentativeData.equalsIgnoreCase("null"))
                {
                    JSONArray getTentativeDataArray = new JSONArray(getTentativeData);
                    if (getTentativeDataArray.length() > 0)
                    {
                        // Only the first element of this single-row set is used; any later rows
                        // are ignored. The same holds for listUsageColor, SetOne and SetThree.
                        JSONObject jsonObject = getTentativeDataArray.optJSONObject(0);
                        usageData.setSoFar(jsonObject.optString("SoFar"));
                        usageData.setExpectedUsage(jsonObject.optString("ExpectedUsage"));
                        usageData.setPeakLoad(jsonObject.optString("PeakLoad"));
                        usageData.setLoadFactor(jsonObject.optString("LoadFactor"));
                        usageData.setAverage(jsonObject.optString("Average"));
                        usageData.setHighest(jsonObject.optString("Highest"));
                        usageData.setSoFarColorCode(jsonObject.optString("SoFarColorCode"));
                        usageData.setExpectedUsageColorCode(jsonObject.optString("ExpectedUsageColorCode"));
                        usageData.setPeakLoadColorCode(jsonObject.optString("PeakLoadColorCode"));
                        usageData.setLoadFactorColorCode(jsonObject.optString("LoadFactorColorCode"));
                        usageData.setAverageColorCode(jsonObject.optString("AverageColorCode"));
                        usageData.setHighestColorCode(jsonObject.optString("HighestColorCode"));
                        // UpToDecimalPlaces falls back to 2 when it is absent or not a number.
                        usageData.setDecimalPlaces(jsonObject.optInt ("UpToDecimalPlaces", 2));
                    }
                }

                String listUsageColor = mainObject.optString("listUsageColor");
                if (listUsageColor != null && !listUsageColor.equalsIgnoreCase("null"))
                {
                    JSONArray listUsageColorArray = new JSONArray(listUsageColor);
                    if (listUsageColorArray.length() > 0)
                    {
                        JSONObject jsonObject = listUsageColorArray.optJSONObject(0);
                        // These low, mid and high colours have to be stored before SetTwo is read,
                        // since pickLevelText takes them from usageData for every record.
                        usageData.setLowColor(jsonObject.optString("LowColor"));
                        usageData.setHighColor(jsonObject.optString("HighColor"));
                        usageData.setMidColor(jsonObject.optString("MidColor"));
                        usageData.setWaterAllocationColor(jsonObject.optString("WaterAllocationColor"));
                        usageData.setSolarGenerationColor(jsonObject.optString("SolarGenerationColor"));
                    }
                }

                String objUsageGenerationResultSetOne = mainObject.optString("objUsageGenerationResultSetOne");
                if (objUsageGenerationResultSetOne != null && !objUsageGenerationResultSetOne.equalsIgnoreCase("null"))
                {
                    JSONArray objUsageGenerationResultSetOneArray = new JSONArray(objUsageGenerationResultSetOne);
                    if (objUsageGenerationResultSetOneArray.length() > 0)
                    {
                        JSONObject jsonObject = objUsageGenerationResultSetOneArray.optJSONObject(0);
                        usageData.setCityName(jsonObject.optString("CityName"));
                        usageData.setStateName(jsonObject.optString("StateName"));
                        usageData.setCountryName(jsonObject.optString("CountryName"));
                        // These FromDate and ToDate values give the usage period. The bill period,
                        // which uses the same key names, is taken from SetThree below.
                        usageData.setFromDate(jsonObject.optString("FromDate"));
                        usageData.setToDate(jsonObject.optString("ToDate"));
                        usageData.setZipcode(jsonObject.optString("Zipcode"));
                    }
                }

                // The average is parsed once, before SetTwo, so record colours use only the
                // server's Average. The fallback average computed after the loop never affects
                // colouring.
                double half = SCMUtils.parseDoubleSafely(usageData.getAverage());

                // Holds one float per record, in record order, with 0 for a blank or null value.
                // This list feeds the fallback average and highest below.
                List<Float> floatUsageValues = new ArrayList<>();

                String objUsageGenerationResultSetTwo = mainObject.optString("objUsageGenerationResultSetTwo");
                if (objUsageGenerationResultSetTwo != null && !objUsageGenerationResultSetTwo.equalsIgnoreCase("null"))
                {
                    JSONArray usageListArray = new JSONArray(objUsageGenerationResultSetTwo);

                    List<UsageRecord> usageEntries = new ArrayList<UsageRecord>();
                    if (usageListArray.length() > 0)
                    {
                        for (int i = 0; i < usageListArray.length(); i++)
                        {
                            UsageRecord usageEntry = new UsageRecord();
                            JSONObject usageObject = usageListArray.optJSONObject(i);

                            usageEntry.setMonth(usageObject.optString("Month"));
                            usageEntry.setYear(usageObject.optString("Year"));
                            usageEntry.setUsageDate(usageObject.optString("UsageDate"));
                            usageEntry.setUsageValue(usageObject.optString("UsageValue"));

                            if (usageEntry.getUsageValue() != null && !usageEntry.getUsageValue().equalsIgnoreCase("null") && !usageEntry.getUsageValue().isEmpty())
                            {
                                floatUsageValues.add(Float.parseFloat(usageEntry.getUsageValue()));
                            }
                            else
                            {
                                floatUsageValues.add(0.00f);
                            }

                            usageEntry.setDemandValue(usageObject.optString("DemandValue"));
                            usageEntry.setDateOfReading(usageObject.optString("DateOfReading"));
                            usageEntry.setHourly(usageObject.optString("Hourly"));
                            usageEntry.setToDate(usageObject.optString("ToDate"));

                            // The parsed value drives the colour choice. The server's
                            // UsageColorCode is passed in only as the value pickLevelText returns
                            // if it throws.
                            double usageValue = SCMUtils.parseDoubleSafely(usageEntry.getUsageValue());

                            String usageColorCode = usageObject.optString("UsageColorCode");
                            usageEntry.setColorCode(pickLevelText(usageData, half, usageValue, usageColorCode));
                            usageEntry.setWeatherUsageDate(usageObject.optString("WeatherUsageDate"));
                            usageEntry.setDemandColorCode(usageObject.optString("DemandColorCode"));
                            usageEntry.setSeasonName(usageObject.optString("SeasonName"));
                            usageEntry.setGenerationDate(usageObject.optString("GenerationDate"));
                            usageEntry.setGenerationValue(usageObject.optString("GenerationValue"));

                            usageEntry.setGenerationValueColorCode(usageObject.optString("GenerationValueColorCode"));
                            usageEntries.add(usageEntry);
                        }
                    }

                    // These fallbacks run only when the server left Average or Highest empty or
                    // null. For example, values 2, 4 and a blank give an average of 6 divided by
                    // 3, which is 2.0, and a highest of 4.0.
                    if (usageData.getAverage() == null || usageData.getAverage().isEmpty() || usageData.getAverage().equalsIgnoreCase("null"))
                    {
                        usageData.setAverage(SCMUtils.sumFloats(floatUsageValues) / floatUsageValues.size() + "");
                    }

                    if (usageData.getHighest() == null || usageData.getHighest().isEmpty() || usageData.getHighest().equalsIgnoreCase("null"))
                    {
                        float maxValue = Collections.max(floatUsageValues);
                        usageData.setHighest(maxValue + "");
                    }

                    // The usage list is set only when SetTwo is present. Otherwise it is left as
                    // UsageData's default.
                    usageData.setUsageList(usageEntries);
                }

                String objUsageGenerationResultSetThree = mainObject.optString("objUsageGenerationResultSetThree");
                if (objUsageGenerationResultSetThree != null && !objUsageGenerationResultSetThree.equalsIgnoreCase("null"))
                {
                    JSONArray objUsageGenerationResultSetThreeArray = new JSONArray(objUsageGenerationResultSetThree);
                    if (objUsageGenerationResultSetThreeArray.length() > 0)
                    {
                        JSONObject jsonObject = objUsageGenerationResultSetThreeArray.optJSONObject(0);
                        // The bill period comes from the first SetThree row and is kept apart from
                        // the usage period read from SetOne.
                        usageData.setBillFromDate(jsonObject.optString("FromDate"));
                        usageData.setBillToDate(jsonObject.optString("ToDate"));
                    }
                }

                // Data is set only after every section parses. A failure in any section discards
                // the sections already read and returns just the error.
                apiResponse.setData(usageData);
            }
            catch (Exception e)
            {
                apiResponse.setError(scmDBHelper.getConfigValue(GlobalAccess.getInstance().getApplicationContext().getString(R.string.scmlocale_system_error_message),
                        SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).getValue(ScmAppSettings.Keys.getMarketPlaceEmailKey())));
                e.printStackTrace();
            }
        }

        return apiResponse;
    }
    private ApiResponse parseWeatherData(String response)
    {
        ApiResponse apiResponse = new ApiResponse();

        ScmDBHelper scmDBHelper = ScmDBHelper.getInstance(GlobalAccess.getInstance().getApplicationContext());
        try
        {

            if (response != null)
            {
                // The weather response must be a top-level JSON array of daily entries.
                JSONArray responseArray = new JSONArray(response);
                List<ThermostatCard> cardsList = new ArrayList<>();
                for (int i = 0; i < responseArray.length(); i++)
                {
                    ThermostatCard thermostatCard = new ThermostatCard();
                    JSONObject jsonObject = responseArray.optJSONObject(i);
                    // The card fields are reused for weather: the date goes to title, the high
                    // temperature to subtitle, the low to imageUrl, the icon code to code and the
                    // icon URL to description.
                    thermostatCard.setTitle(jsonObject.optString("Weatherdate"));
                    thermostatCard.setSubtitle(jsonObject.optString("High_fahrenheit"));
                    thermostatCard.setImageUrl(jsonObject.optString("Low_fahrenheit"));
                    thermostatCard.setCode(jsonObject.optString("Icon"));
                    String icon_url = jsonObject.optString("Icon_url");
                    thermostatCard.setDescription(icon_url);
                    // Entries without an icon URL are dropped, so the card list can be shorter
                    // than the response array.
                    if(!SCMUtils.isNullOrBlankString(icon_url) && !icon_url.isEmpty())
                        cardsList.add(thermostatCard);
                }
                apiResponse.setData(cardsList);
            }
        }
        catch (Exception e)
        {
            apiResponse.setError(scmDBHelper.getConfigValue(GlobalAccess.getInstance().getApplicationContext().getString(R.string.scmlocale_system_error_message),
                    SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).getValue(ScmAppSettings.Keys.getMarketPlaceEmailKey())));
            e.printStackTrace();
        }
        
        return apiResponse;
    }


    @Override
    public ApiResponse parse(String response, String apiTag)
    {
        // Returns null, not an error response, when the tag or the response is null. Unknown tags
        // also fall through to null below.
        if(apiTag == null || response == null) return null;

        ApiResponse apiResponse = new ApiResponse();
        // Tags are matched exactly and case-sensitively, so each caller must pass the string spelt
        // exactly as in these cases.
        switch(apiTag)
        {
            case "GETUSAGEDATA_TAG":
                return parseUsageData(response);

            case "GETHIGNUSAGEDATA_TAG":
                return parseHighUsage(response);

            case "SETHIGHUSAGEDATA_TAG":
                return parseMessage(response);

            case "GetMultiMeterNew":
                return parseMultiMeter(response);

            case "GetMultiMeter":
                // GetMultiMeter skips parsing and hands back the raw response text as the data.
                // The apiResponse created above is used only by this case.
                apiResponse.setData(response);
                return apiResponse;

            case "GETWHETHERdATA_TAG":
                return parseWeatherData(response);

            case "DRACTUAL_EXPECTED_USAGE_TAG":
                return parseExpectedUsage(response);

            case "DR_CAMPAIN_TAG":
                return parseCampaigns(response);
        }
        // An unmatched tag returns null, which callers must tell apart from a response that
        // carries an error.
        return null;
    }
}
