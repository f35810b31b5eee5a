/*
 * Builds HTTP POST requests to the portal and API services, and to a few fixed or caller-supplied
 * URLs, and turns the responses into strings or lists. Many public methods fill a Hashtable of
 * form fields and turn it into an encrypted query with encodeQueryData. They send it with
 * postServiceRequest to a controller and method on the portal base URL, read the body with
 * readStreamToString, and then return the raw text, pull one JSON field out of it, or hand it to a
 * parser handler. postServiceRequest and postServiceRequestWithTable catch any exception, log it
 * and return an empty stream, so callers see an empty string and fall back to an empty result.
 * Requests to the API base URL carry no encrypted query and, when a login token is stored, get the
 * stored UserID and Token as headers.
 */
package app.account3;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;

import app.thermostat.HouseholdApplication;
import app.thermostat.ThermostatDisplay;

import app.util.AppLog;

import android.util.Log;

import com.solsavo.scm.gcm.SecureConstant;
import com.solsavo.scm_mobile.Handler.SmartHomeDetailHandler;
import com.solsavo.scm_mobile.Handler.WaterProblemTopicHandler;
import com.solsavo.scm_mobile.Handler.WeatherDashboardParser;
import com.solsavo.scm_mobile.utilities.AesEncryptor;
import com.solsavo.scm_mobile.utilities.GlobalAccess;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;
import com.solsavo.scm_mobile.utilities.SharedprefStorage;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers that post requests to the portal and API services.
 */
public abstract class WebServices {

    /**
     * This method will return customer Dash board Order Details from Portal.
     */
    public static ArrayList getCustomerDashboardOrderDetail(String UserID, String strIsUpdated,
                                                            String strModuleCode, String strToken, String strAccountNumber, String zipcode) {
        // Sends a fixed DashBoradOption of 4 with the caller's user, token, module, account and
        // zip code to the portal's UserLogin CustomerDashBoardorderDetailMob method, and returns
        // what WeatherDashboardParser.parseWeather builds from the response text.
        Hashtable encodedTable = new Hashtable();
        InputStream iostream = null;
        String retdata = "";
        ArrayList NestFanDuration = null;
        WeatherDashboardParser weatherDashboardParser = new WeatherDashboardParser();

        // we need to use post calling for this WebService.
        encodedTable.put("UserID", UserID);
        // Hashtable rejects null values, so every argument here must be non-null or put throws
        // NullPointerException before any request is made.
        encodedTable.put("DashBoradOption", "4");
        encodedTable.put("IsUpdated", strIsUpdated);
        encodedTable.put("Token", strToken);
        encodedTable.put("ModuleCode", strModuleCode);
        encodedTable.put("AccountNumber", strAccountNumber);
        encodedTable.put("zipcode", zipcode);
        try {
            // postServiceRequest catches its own failures and returns an empty stream, so on a
            // network or HTTP failure iostream holds an empty stream rather than null.
            iostream = postServiceRequest(ScmAppSettings.utilities.getPortalUrl(), "UserLogin", "CustomerDashBoardorderDetailMob", encodeQueryData(encodedTable));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // readStreamToString only ever returns a non-null string, so retdata is never null
            // past this point and the parser receives an empty string when the request failed.
            retdata = readStreamToString(iostream);
            AppLog.debug("WebServicesPost", "result from server :" + retdata);
            NestFanDuration = weatherDashboardParser.parseWeather(retdata);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (!retdata.equalsIgnoreCase("")) {
        }
        logWebServiceMessage("-------WebServices-------", "Apply NestFanDurationResult ::CustomerDashBoardorderDetail " + retdata);
        // Stays null when an IOException skips the parse step; otherwise it is whatever
        // parseWeather returned.
        return NestFanDuration;
    }

    /**
     * This Method sends Request to Kiip server and get moment details.
     *
     * @param jsonMoment is parameter that will transfer in a call
     * @return the response body, or an empty string when the server did not answer with 200.
     */
    public static String postKiipMoment(JSONObject jsonMoment) {
        // Stays null if an exception is thrown before the response is read, and the null check
        // after the try then maps it to an empty string.
        String strMomentId = null;
        try {
            String stringData = jsonMoment.toString();
            // The JSON body is the caller's moment object serialized with toString and sent to
            // this fixed HTTPS endpoint.
            URL url = new URL("https://api.kiip.me/2.0/server/moment");
            HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            conn.setRequestProperty("Accept", "application/json");
            conn.setDoOutput(true);
            conn.setDoInput(true);
            // getOutputStream already opens the connection, so the later connect call has no
            // further effect; getResponseCode is what waits for the reply.
            DataOutputStream os = new DataOutputStream(conn.getOutputStream());
            os.writeBytes(stringData);
            os.flush();
            os.close();
            conn.connect();
            // Only status 200 is read; any other status returns an empty string without reading
            // the error body.
            if (conn.getResponseCode() == 200) {
                BufferedReader br = new BufferedReader(new InputStreamReader(
                        (conn.getInputStream())));

                String output;
                // readLine drops line breaks, so a multi-line body comes back joined into one
                // line.
                while ((output = br.readLine()) != null) {
                    strMomentId += output;
                }
            } else {
                strMomentId = "";
            }
        } catch (Exception ex) {
            // Exceptions are printed, not rethrown; strMomentId keeps whatever was gathered before
            // the failure.
            System.out.println(ex.getMessage());
        }

        // Covers the exception path, where no line was ever appended.
        if (strMomentId == null) {
            strMomentId = "";
        }
        // lines are appended to a null string, so the text starts with "null"
        if (strMomentId.startsWith("null")) {
            // Example: null{"id":"x"} becomes {"id":"x"}; a non-200 reply is already an empty
            // string and is left alone.
            strMomentId = strMomentId.substring(4, strMomentId.length());
        }
        return strMomentId;
    }

    /**
     * This Method will return Bank name as associated to respective Routing Number
     *
     * @return result value
     */
    public static String getBankNameByRoutingNumber(String RoutingNumber) {
        // Posts the routing number as a plain JSON field to the API base URL's
        // Billing/GetBankRouting, not as an encrypted query, and takes the bank name from a JSON
        // string nested inside the response.
        Hashtable encodedTable = new Hashtable();
        InputStream iostream = null;
        String wholeResult = "";
        String result = "";
        AesEncryptor aesencryptor = new AesEncryptor();

        encodedTable.put("RoutingNumber", RoutingNumber);

        try {
            // postServiceRequestWithTable adds the stored UserID and Token headers for the API
            // base URL, or only a fallback Token when no login token is stored.
            iostream = postServiceRequestWithTable(ScmAppSettings.utilities.getApiBaseUrl(), "Billing", "GetBankRouting", encodedTable);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String retdata = "";
        try {
            retdata = readStreamToString(iostream);
            AppLog.debug("WebServicesPost", "return string : " + retdata);

            JSONObject json = null;
            try {
                json = new JSONObject(retdata);
                // The result field holds JSON text, not an object, so it is parsed a second time.
                // optString yields an empty string when the key is missing, the nested parse then
                // throws JSONException, and the method returns an empty string.
                result = json.optString("result");
                String bankName = (new JSONObject(result)).getString("listBillingRoutingBankName");
                // The server can send the literal text null; that is treated as no bank name and
                // the method returns an empty string.
                if (!bankName.equalsIgnoreCase("null")) {
                    try {
                        AppLog.debug("WebServicesPost", "wholeresult : " + bankName);
                        wholeResult = bankName;
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Logs under the NestFanDurationResult label whatever the outcome, including an empty
        // result.
        logNestFanResult(wholeResult);
        return wholeResult;
    }

    /**
     * This method will Return the postal codes found in the geocoding response of the given url,
     * followed by the formatted address.
     *
     * @return postalList.
     */
    public static ArrayList fetchPostalCodeList(String MapUrl) {
        // Sends an empty JSON object {} as a POST to the caller's URL and reads a geocoding-style
        // response with status, results, address_components and formatted_address fields.
        String retdata = "";
        String url = MapUrl;
        InputStream is = null;
        ArrayList postalList = new ArrayList();

        JSONObject jsonData = new JSONObject();
        int responseCode;
        try {
            byte[] postData = jsonData.toString().getBytes("UTF-8");
            int postDataLength = postData.length;
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setDoOutput(true);
            // Redirects are not followed, so a 3xx reply is read as the body through
            // getInputStream.
            conn.setInstanceFollowRedirects(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setRequestProperty("charset", "utf-8");
            conn.setRequestProperty("Content-Length", Integer.toString(postDataLength));
            conn.setUseCaches(false);

            DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
            wr.write(postData);

            // getResponseCode sends the written body and waits for the reply; bodies of 4xx and
            // 5xx replies come from the error stream.
            responseCode = conn.getResponseCode();
            String msg = conn.getResponseMessage();
            if (responseCode >= 400) {
                is = conn.getErrorStream();
            } else {
                is = conn.getInputStream();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        try {
            // When the connection failed, is is still null and readStreamToString returns an empty
            // string, which skips the parse below.
            retdata = readStreamToString(is);
            AppLog.debug("WebServicesPost", "result from server123 :" + retdata);
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (!retdata.equalsIgnoreCase("")) {
            try {
                JSONObject json = new JSONObject(retdata);
                String resultStatus = json.optString("status").toString();
                // Any status other than OK leaves the list empty.
                if (resultStatus.equalsIgnoreCase("OK")) {

                    String val;
                    JSONArray jsonArray = json.optJSONArray("results");
                    // Only the first entry of results is examined.
                    JSONArray jsonArrayAddressComponenets = (jsonArray.optJSONObject(0)).optJSONArray("address_components");
                    String long_name;
                    if (jsonArrayAddressComponenets.length() > 0) {
                        for (int i = 0; i < jsonArrayAddressComponenets.length(); i++) {
                            // A component counts when any of its types equals postal_code,
                            // ignoring case; several such components each add their long_name.
                            if (jsonArrayAddressComponenets.optJSONObject(i).has("types")) {
                                JSONArray jsonArrayTypes = jsonArrayAddressComponenets
                                        .optJSONObject(i).optJSONArray("types");
                                for (int j = 0; j < jsonArrayTypes.length(); j++) {
                                    val = (String) jsonArrayTypes.get(j).toString();
                                    if (val.equalsIgnoreCase("postal_code")) {
                                        long_name = jsonArrayAddressComponenets
                                                .optJSONObject(i)
                                                .getString("long_name").toString();
                                        postalList.add(long_name);
                                        AppLog.debug("WebServicesPost", "postal code value from service :" + long_name);
                                    }
                                }
                            }
                        }
                    }
                    // The formatted address is appended after all postal codes, so it is the last
                    // element whenever status is OK. Example: one postal_code component with
                    // long_name 12345 gives the list 12345 followed by the formatted address.
                    String formatted_address = jsonArray.optJSONObject(0)
                            .optString("formatted_address");
                    postalList.add(formatted_address);
                }
            } catch (JSONException exception) {
                exception.printStackTrace();
            }
        }
        logWebServiceMessage("-------WebServices-------", "Apply NestFanDurationResult :: " + postalList);
        return postalList;
    }

    /**
     * This helper Method writes the message to Logcat and through the logLongResponse Method
     */
    private static void logWebServiceMessage(String strLogKey, String strMessage) {
        // Writes at error level to Logcat under the given tag, then passes the same text to
        // logLongResponse with an SCM :: prefix on the tag.
        Log.e(strLogKey, strMessage);
        ScmAppSettings.utilities.logLongResponse("SCM ::" + strLogKey, " " + strMessage);
    }

    /**
     * This Method will call the service to set the topic for given topic id and return the service's result as string.
     *
     * @return result value
     */
    public static String setConnectMeTopic(String Reason, String TopicID,
                                           String Subject, String MessageBody, String SessionCode, String ReporterAddressT, String Latitude, String Longitude, String AttachmentName) {
        // Posts a pre-login Connect Me message to the portal's Connectme GetSetConnectMeTopicMob
        // method; fields that this method does not take from its caller are sent as empty strings,
        // so the same field set is present on every call.
        Hashtable encodedTable = new Hashtable();
        InputStream iostream = null;
        String wholeResult = "";
        String result = "";
        AesEncryptor aesencryptor = new AesEncryptor();

        encodedTable.put("Reason", Reason);
        encodedTable.put("IsShow", "0");
        encodedTable.put("TopicId", TopicID);
        encodedTable.put("FirstName", "");
        encodedTable.put("PhoneNumber", "");
        encodedTable.put("OutageType", "");
        encodedTable.put("StreetNumber", "");
        encodedTable.put("StreetName", "");
        encodedTable.put("AptUnit", "");
        encodedTable.put("zipcode", "");
        encodedTable.put("CrossStreet", "");
        encodedTable.put("Description", "");
        encodedTable.put("Subject", Subject);
        // MessageBody is URL-encoded here and then passes through encodeQueryData, whose %-to-%25
        // step keeps these escapes, so a character such as é reaches the query as %25C3%25A9.
        encodedTable.put("MessageBody", urlEncode(MessageBody));
        encodedTable.put("SessionCode", SessionCode);
        encodedTable.put("AccountNumber", "");
        // ReporterAddressT goes through the same double encoding as MessageBody; the other
        // arguments are encoded once by encodeQueryData and must be non-null because Hashtable
        // rejects null values.
        encodedTable.put("ReporterAddressT", urlEncode(ReporterAddressT));
        encodedTable.put("Latitude", Latitude);
        encodedTable.put("Longitude", Longitude);
        encodedTable.put("isPreLogin", "1");
        encodedTable.put("UtilityAccountNumber", "");
        encodedTable.put("LastName", "");
        encodedTable.put("City", "");
        encodedTable.put("MailTo", "");

        // AttachmentName is sent only when it is non-null and non-empty; otherwise the key is
        // absent from the query rather than empty.
        if (AttachmentName != null && !AttachmentName.equalsIgnoreCase("")) {
            encodedTable.put("AttachmentName", AttachmentName);
        }

        try {
            iostream = postServiceRequest(ScmAppSettings.utilities.getPortalUrl(), "Connectme", "GetSetConnectMeTopicMob", encodeQueryData(encodedTable));
        } catch (Exception e) {
            e.printStackTrace();
        }
        String retdata = "";
        try {
            retdata = readStreamToString(iostream);
            AppLog.debug("WebServicesPost", "result from server :" + retdata);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (!retdata.equalsIgnoreCase("")) {
            JSONObject json = null;
            try {
                json = new JSONObject(retdata);
                // getString throws JSONException when the key is missing, which leaves the result
                // empty; a literal null value is treated the same way.
                result = json.getString("GetSetConnectMeTopicMobResult");
                if (!result.equalsIgnoreCase("null")) {
                    try {
                        AppLog.debug("WebServicesPost", "wholeresult : " + result);
                        wholeResult = result;
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Empty string on any failure: network error, empty reply, unparsable JSON or missing
        // result key.
        return wholeResult;
    }

    /**
     * This method will read Stream String, which read Data from server.
     */
    public static String readStreamToString(InputStream stream)
            throws IOException, UnsupportedEncodingException {
        // Stays empty if reading fails, so callers always receive a non-null string.
        String returnString = "";
        try {
            ByteArrayOutputStream result = new ByteArrayOutputStream();
            // Reads 1024-byte chunks into a byte buffer and decodes once at the end, so a
            // multi-byte UTF-8 character split across two chunks is still decoded whole.
            byte[] buffer = new byte[1024];
            int length;
            // A null stream throws NullPointerException here, which the generic catch turns into
            // an empty result.
            while ((length = stream.read(buffer)) != -1) {
                result.write(buffer, 0, length);
            }
            returnString = result.toString("UTF-8");

        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return returnString;
    }

    /**
     * This method will Encoding the String values and return as Encoded Format String
     */
    public static String urlEncode(String input) {
        // Form-style encoding: a space becomes + and é becomes %C3%A9. If encoding throws, as it
        // does for a null input, the input is returned unchanged.
        String ret = input;
        try {
            ret = URLEncoder.encode(input, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * This Method will upload the file at the given path to server as a multipart "attachment".
     *
     * @return retdata value
     */
    public static String uploadImage(String imageUrl, String imagePath) throws IOException {

        // Only an https URL is uploaded; for any other scheme the connection stays null and no
        // request is sent.
        HttpsURLConnection conn = null;

        String retdata = "";
        InputStream iostream = null;

        AppLog.error("WebServicesPost", "ImageUpload url" + imageUrl);
        AppLog.error("WebServicesPost", "ImagePath  url" + imagePath);

        URL url = new URL(imageUrl);
        if (url.openConnection() instanceof HttpsURLConnection) {
            conn = (HttpsURLConnection) url.openConnection();

            // BROWSER_COMPATIBLE multipart with one part named attachment that holds the file
            // bytes as application/octet-stream.
            MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);

            File imgFile = new File(imagePath);
            FileBody fileBody = new FileBody(imgFile, "application/octet-stream");
            entity.addPart("attachment", fileBody);
            try {
                // Read timeout 15 s, connect timeout 10 s.
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(10000);
                conn.setRequestMethod("POST");
                conn.setUseCaches(false);
                conn.setDoInput(true);
                conn.setDoOutput(true);
                // Starts writting the data.
                conn.setRequestProperty("Connection", "Keep-Alive");
                // Content length and the multipart Content-Type, which carries the boundary, are
                // copied from the entity so the headers match the body that writeTo produces.
                conn.addRequestProperty("Content-length", entity.getContentLength() + "");
                conn.addRequestProperty(entity.getContentType().getName(), entity.getContentType().getValue());

                OutputStream os = conn.getOutputStream();
                entity.writeTo(conn.getOutputStream());
                os.close();
                conn.connect();

                // A non-200 reply is still read, from the error stream, and returned as the
                // result.
                if (conn.getResponseCode() == HttpsURLConnection.HTTP_OK) {
                    iostream = conn.getInputStream();
                } else {
                    iostream = conn.getErrorStream();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        BufferedReader reader = new BufferedReader(
                new InputStreamReader(iostream, "UTF-8"));
        StringBuilder sb = new StringBuilder();
        String line = null;
        // Lines are joined without separators.
        while ((line = reader.readLine()) != null) {
            sb.append(line);
        }
        AppLog.debug("WebServicesPost", "Response frm server: " + sb);
        try {
            retdata = sb.toString();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return retdata;
    }

    /**
     * Posts the encrypted query to the given service and returns the response stream.
     *
     * @param baseUrl    : normal url
     * @param controller : Api controller
     * @return InputStream
     */
    public static InputStream postServiceRequest(String baseUrl,
                                                 String controller, String method, String xml) {
        // The URL shape depends on whether baseUrl equals the API base URL, ignoring case.
        // Example: the API base with Billing and GetBankRouting gives base +
        // Billing/GetBankRouting, while the portal with UserLogin and GetCityStateAndCountryMob
        // gives base + UserLogin.svc/GetCityStateAndCountryMob.
        final ScmAppSettings.ScmUtils utilities = ScmAppSettings.utilities;
        try {
            StringBuffer requestUrl = new StringBuffer(baseUrl);

            if (baseUrl.equalsIgnoreCase(utilities.getApiBaseUrl())) {

                // An empty controller or method adds nothing, so either can be left out of the
                // path.
                if (!controller.equalsIgnoreCase("")) {
                    String subUrl = controller + "/";
                    requestUrl.append(subUrl);
                }
            } else {
                if (!controller.equalsIgnoreCase("")) {
                    String subUrl = controller + getServiceSuffix();
                    requestUrl.append(subUrl);
                }
            }

            if (!method.equalsIgnoreCase("")) {
                requestUrl.append(method);
            }

            AppLog.debug("WebServicesPost", "URL TO POST DATA :  " + requestUrl.toString());
            AppLog.debug("WebServicesPost", "<<<<<<ENCRYPTED VALUE>>>>>>" + xml);
            JSONObject jsonData = new JSONObject();

            // the API base url takes no encrypted query
            if (!baseUrl.equalsIgnoreCase(utilities.getApiBaseUrl())) {
                jsonData.put("encType", "A");
                jsonData.put("EncQuery", xml);
            }
            AppLog.debug("WebServicesPost", "json onject : " + jsonData.toString());
            byte[] postData = jsonData.toString().getBytes("UTF-8");
            // Content-Length is the UTF-8 byte count, not the character count, so non-ASCII text
            // is sized by its encoded length.
            int postDataLength = postData.length;

            HttpURLConnection connection = (HttpURLConnection) new URL(requestUrl.toString()).openConnection();
            connection.setDoOutput(true);
            connection.setInstanceFollowRedirects(false);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("charset", "utf-8");
            connection.setRequestProperty("Content-Length",
                    Integer.toString(postDataLength));
            connection.setUseCaches(false);
            // Connect timeout 10 s, read timeout 120 s.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(120000);
            if (baseUrl.equalsIgnoreCase(utilities.getApiBaseUrl())) {
                try {
                    // UserID and Token headers are added only when a non-empty login token is
                    // stored; any failure reading preferences is printed and the request goes out
                    // without them.
                    if (!SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).getValue(utilities.getLoginTokenKey()).isEmpty()) {
                        connection.setRequestProperty("UserID", SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).getValue(utilities.getUserIdKey()));
                        connection.setRequestProperty("Token", SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).getValue(utilities.getLoginTokenKey()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            DataOutputStream wr = new DataOutputStream(connection
                    .getOutputStream());
            wr.write(postData);
            // getResponseCode sends the written body and waits; statuses of 400 and above return
            // the error stream, which the caller reads like a normal body.
            if (connection.getResponseCode() >= 400) {
                return connection.getErrorStream();
            } else {
                return connection.getInputStream();
            }
        } catch (Exception e) {
            // Any exception, including a timeout, is logged and replaced by an empty stream, so
            // callers read an empty string instead of handling an exception.
            logWebServiceMessage(e.getClass().getName(), e.getMessage());
            return new ByteArrayInputStream("".getBytes());
        }
    }

    /**
     * Posts the table's entries as a plain JSON object to the given service and returns the response stream.
     *
     * @param baseUrl    : normal url
     * @param controller : Api controller
     * @return InputStream
     */
    public static InputStream postServiceRequestWithTable(String baseUrl,
                                                          String controller, String method, Hashtable table) {
        // Same transport as postServiceRequest, but the table is sent as plain JSON fields and no
        // encrypted query is built.
        final ScmAppSettings.ScmUtils utilities = ScmAppSettings.utilities;
        try {
            StringBuffer requestUrl = new StringBuffer(baseUrl);

            // Only the API base URL gets the controller segment; for any other base URL the
            // controller is ignored and just the method is appended.
            if (baseUrl.equalsIgnoreCase(utilities.getApiBaseUrl())) {

                if (!controller.equalsIgnoreCase("")) {
                    String subUrl = controller + "/";
                    requestUrl.append(subUrl);
                }
            }

            if (!method.equalsIgnoreCase("")) {
                requestUrl.append(method);
            }

            AppLog.debug("WebServicesPost", "URL TO POST DATA :  " + requestUrl.toString());
            AppLog.debug("WebServicesPost", "<<<<<<ENCRYPTED VALUE>>>>>>" + table);
            JSONObject jsonData = new JSONObject();

            // Each key is written in its toString form with its value object as is; Hashtable
            // iteration order decides the field order in the JSON text.
            Set keyset = table.keySet();
            for (Iterator iter = keyset.iterator(); iter.hasNext(); ) {
                Object theObj = iter.next();
                jsonData.put(theObj.toString(), table.get(theObj));

            }

            AppLog.debug("WebServicesPost", "json onject : " + jsonData.toString());
            byte[] postData = jsonData.toString().getBytes("UTF-8");
            int postDataLength = postData.length;

            HttpURLConnection connection = (HttpURLConnection) new URL(requestUrl.toString()).openConnection();
            connection.setDoOutput(true);
            connection.setInstanceFollowRedirects(false);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("charset", "utf-8");
            connection.setRequestProperty("Content-Length",
                    Integer.toString(postDataLength));
            connection.setUseCaches(false);
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(120000);
            if (baseUrl.equalsIgnoreCase(utilities.getApiBaseUrl())) {
                try {
                    if (!SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).getValue(utilities.getLoginTokenKey()).isEmpty()) {
                        connection.setRequestProperty("UserID", SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).getValue(utilities.getUserIdKey()));
                        connection.setRequestProperty("Token", SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).getValue(utilities.getLoginTokenKey()));
                    } else {
                        // When no login token is stored, a Token header is taken from the value
                        // stored under the key returned by getNullString, if that value is
                        // non-empty; no UserID header is sent in that case.
                        if (!SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).getValue(utilities.getNullString()).isEmpty()) {
                            connection.setRequestProperty("Token", SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).getValue(utilities.getNullString()));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            DataOutputStream wr = new DataOutputStream(connection
                    .getOutputStream());
            wr.write(postData);
            if (connection.getResponseCode() >= 400) {
                return connection.getErrorStream();
            } else {
                return connection.getInputStream();
            }
        } catch (Exception e) {
            // Failures return an empty stream, as in postServiceRequest.
            logWebServiceMessage(e.getClass().getName(), e.getMessage());
            return new ByteArrayInputStream("".getBytes());
        }
    }

    /**
     * @return Suffix appended to the controller name for the portal's services
     */
    public static String getServiceSuffix() {
        // Used only for non-API base URLs in postServiceRequest, where it joins controller and
        // method: UserLogin becomes UserLogin.svc/.
        return ".svc/";
    }

    /**
     * @param table any data that needs to encrypt will pass in a table
     * @return encrypted query string
     */
    public static String encodeQueryData(Hashtable table) {
        // Builds key=value pairs joined by &, URL-encodes each value, and encrypts the whole
        // string with AesEncryptor and the key from SecureConstant.
        AesEncryptor aesencryptor = new AesEncryptor();
        StringBuffer enc = new StringBuffer();
        String xml = "";
        // A null or empty table still yields an encrypted empty string, so services that take no
        // fields still receive an EncQuery value.
        if (table == null || table.isEmpty()) {
            try {
                xml = aesencryptor.encrypt(xml, SecureConstant.instance.getEnck());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            String encryptString = null;
            // Hashtable enumeration order is not insertion order, so the pairs may appear in any
            // order; keys are not URL-encoded, and both keys and values are cast to String.
            Enumeration keys = table.keys();
            while (keys.hasMoreElements()) {
                String key = (String) keys.nextElement();
                enc.append(key + "=");
                // The xml key keeps its % signs so an already-encoded value survives the decode
                // and re-encode: %3Cx%3E decodes to <x> and re-encodes to %3Cx%3E.
                if (key.equalsIgnoreCase("xml")) {
                    encryptString = (String) table.get(key);
                } else {
                    encryptString = ((String) table.get(key));
                    // Other values get % escaped first so the decode below restores a literal %:
                    // 50% becomes 50%25, decodes to 50% and encodes back to 50%25. Without this
                    // step URLDecoder.decode would throw IllegalArgumentException on the bare %.
                    encryptString = encryptString.replaceAll("%", "%25");
                }
                try {
                    // The decode-then-encode pass also encodes spaces and reserved characters: a b
                    // becomes a+b.
                    encryptString = urlEncode(URLDecoder.decode(encryptString, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    // If UTF-8 were unsupported, the pair would be written as key=null.
                    encryptString = null;
                    e.printStackTrace();
                }
                enc.append(encryptString + "&");
            }
            // Removes the trailing & left by the last pair; the table is non-empty here, so at
            // least one pair exists. Example: A=1 and B=x y give A=1&B=x+y before encryption, in
            // whichever order the keys enumerate.
            enc.deleteCharAt(enc.length() - 1);
            xml = enc.toString();
            try {
                xml = aesencryptor.encrypt(xml, SecureConstant.instance.getEnck());
            } catch (Exception e) {
                e.printStackTrace();
            }
            ScmAppSettings.utilities.logLongResponse("Encrpted Data : ", "= " + xml);
        }

        return xml;
    }

    /**
     * invoke service to get city state
     */
    public static String getCityStateAndCountry(String ZipCode) {
        // Sends only the zip code, encrypted, to the portal's UserLogin GetCityStateAndCountryMob
        // and returns the raw response text, or an empty string when the request fails.
        Hashtable table = new Hashtable();
        InputStream iostream = null;
        // Hashtable rejects null values, so a null ZipCode throws NullPointerException before any
        // request.
        table.put("ZipCode", ZipCode);

        try {
            iostream = postServiceRequest(ScmAppSettings.utilities.getPortalUrl(), "UserLogin", "GetCityStateAndCountryMob", encodeQueryData(table));
        } catch (Exception e) {
            e.printStackTrace();
        }
        String retdata = "";
        try {
            retdata = readStreamToString(iostream);
            AppLog.debug("WebServicesPost", "result from server :" + retdata);
        } catch (IOException e) {
            e.printStackTrace();
        }
        logWebServiceMessage("--WebServices--", "Apply NestFanDurationResult :: " + retdata);
        return retdata;
    }

    /**
     * invoke service to get getDwelling Types
     */
    public static String getDwellingTypes(String Token, String UserID) {
        // Token and UserID are sent only when Token is non-empty; otherwise encodeQueryData
        // encrypts an empty query. Token must be non-null because isEmpty is called on it.
        Hashtable table = new Hashtable();
        InputStream iostream = null;
        if (!Token.isEmpty()) {
            table.put("Token", Token);
            table.put("UserID", UserID);
        }
        try {
            iostream = postServiceRequest(ScmAppSettings.utilities.getPortalUrl(), "UserLogin", "GetDwellingTypeMob", encodeQueryData(table));
        } catch (Exception e) {
            e.printStackTrace();
        }
        String retdata = "";
        try {
            retdata = readStreamToString(iostream);
            AppLog.debug("WebServicesPost", "result from server :" + retdata);
        } catch (IOException e) {
            e.printStackTrace();
        }
        logWebServiceMessage("--WebServices--", "Apply NestFanDurationResult :: " + retdata);
        return retdata;
    }

    /**
     * invoke service to get getApplicantHouseholdInformation
     */
    public static String getApplicantHouseholdInformation(String AccountNumber, String SessionCode, String Token, String UserID) {
        // Account number and session code are always sent; Token and UserID are added only for a
        // non-empty Token, and the raw response is returned.
        Hashtable table = new Hashtable();
        InputStream iostream = null;
        table.put("AccountNumber", AccountNumber);
        table.put("SessionCode", SessionCode);
        if (!Token.isEmpty()) {
            table.put("Token", Token);
            table.put("UserID", UserID);
        }
        try {
            iostream = postServiceRequest(ScmAppSettings.utilities.getPortalUrl(), "UserLogin", "GetApplicantHouseholdInformationMob", encodeQueryData(table));
        } catch (Exception e) {
            e.printStackTrace();
        }
        String retdata = "";
        try {
            retdata = readStreamToString(iostream);
            AppLog.debug("WebServicesPost", "result from server :" + retdata);
        } catch (IOException e) {
            e.printStackTrace();
        }
        logWebServiceMessage("--WebServices--", "Apply NestFanDurationResult :: " + retdata);
        return retdata;
    }

    /**
     * invoke service to get getApplicantOftenPaid
     */
    public static String getApplicantOftenPaid(String Token, String UserID) {
        // Same request shape as getDwellingTypes, sent to GetApplicantOftenPaidMob.
        Hashtable table = new Hashtable();
        InputStream iostream = null;
        if (!Token.isEmpty()) {
            table.put("Token", Token);
            table.put("UserID", UserID);
        }
        try {
            iostream = postServiceRequest(ScmAppSettings.utilities.getPortalUrl(), "UserLogin", "GetApplicantOftenPaidMob", encodeQueryData(table));
        } catch (Exception e) {
            e.printStackTrace();
        }
        String retdata = "";
        try {
            retdata = readStreamToString(iostream);
            AppLog.debug("WebServicesPost", "result from server :" + retdata);
        } catch (IOException e) {
            e.printStackTrace();
        }
        logWebServiceMessage("--WebServices--", "Apply NestFanDurationResult :: " + retdata);
        return retdata;
    }

    /**
     * invoke service to get getPrimaryFuelType
     */
    public static String getPrimaryFuelType(String Token, String UserID) {
        // Same request shape as getDwellingTypes, sent to GetPrimaryFuelTypeMob; returns the raw
        // response text.
        Hashtable table = new Hashtable();
        InputStream iostream = null;
        if (!Token.isEmpty()) {
            table.put("Token", Token);
            table.put("UserID", UserID);
        }
        try {
            iostream = postServiceRequest(ScmAppSettings.utilities.getPortalUrl(), "UserLogin", "GetPrimaryFuelTypeMob", encodeQueryData(table));
        } catch (Exception e) {
            e.printStackTrace();
        }
        String retdata = "";
        try {
            retdata = readStreamToString(iostream);
            AppLog.debug("WebServicesPost", "result from server :" + retdata);
        } catch (IOException e) {
            e.printStackTrace();
        }
        logWebServiceMessage("--WebServices--", "Apply NestFanDurationResult :: " + retdata);
        return retdata;
    }

    /**
     * invoke service to get SecondaryFuelType
     */
    public static String getSecondaryFuelType(String Token, String UserID) {
        // Same request shape as getDwellingTypes, sent to GetSecondryFuelTypeMob.
        Hashtable table = new Hashtable();
        InputStream iostream = null;
        if (!Token.isEmpty()) {
            table.put("Token", Token);
            table.put("UserID", UserID);
        }
        try {
            iostream = postServiceRequest(ScmAppSettings.utilities.getPortalUrl(), "UserLogin", "GetSecondryFuelTypeMob", encodeQueryData(table));
        } catch (Exception e) {
            e.printStackTrace();
        }
        String retdata = "";
        try {
            retdata = readStreamToString(iostream);
            AppLog.debug("WebServicesPost", "result from server :" + retdata);
        } catch (IOException e) {
            e.printStackTrace();
        }
        logWebServiceMessage("--WebServices--", "Apply NestFanDurationResult :: " + retdata);
        return retdata;
    }

    /**
     * This method will return Topics for Topic List from Portal.
     */
    public static ArrayList getConnectMeTopics(String languageCode) {
        // Uses the same Connectme GetSetConnectMeTopicMob method as setConnectMeTopic, but sets
        // the isMobile, IsReportWaterWaste and Isprelogin flags to 1, adds a language code, and
        // parses the reply into a topic list through WaterProblemTopicHandler.
        Hashtable encodedTable = new Hashtable();
        InputStream iostream = null;
        String retdata = "";
        // Starts empty so an IOException still returns an empty list; otherwise the handler's list
        // replaces it.
        ArrayList topics = new ArrayList();
        WaterProblemTopicHandler waterProblemTopicHandler = new WaterProblemTopicHandler();

        // we need to use post calling for this WebService.
        encodedTable.put("isMobile", "1");
        encodedTable.put("IsReportWaterWaste", "1");
        encodedTable.put("LanguageCode", languageCode);
        encodedTable.put("Isprelogin", "1");
        try {
            iostream = postServiceRequest(ScmAppSettings.utilities.getPortalUrl(), "Connectme", "GetSetConnectMeTopicMob", encodeQueryData(encodedTable));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            retdata = readStreamToString(iostream);
            AppLog.debug("WebServicesPost", "return string : " + retdata);
            waterProblemTopicHandler.parseTopics(retdata);
            topics = waterProblemTopicHandler.getTopics();
        } catch (IOException e) {
            e.printStackTrace();
        }
        logWebServiceMessage("-------WebServices-------", "Apply NestFanDurationResult :: " + topics);
        return topics;
    }

    /**
     * This Method will return all the Appliances which are related to Major Appliance for each appliance id.
     *
     * @param AccountNumber is strings that holds AccountNumber Value.
     * @param ApplianceId   is Integer that Holds Respective Appliance id for id.
     * @return dataSmartAppliances value.
     */
    public static ArrayList getSmartHomeAppliances(String AccountNumber, int ApplianceId, String Token, String UserID) {
        Hashtable encodedTable = new Hashtable();
        InputStream iostream = null;
        ArrayList dataSmartAppliances = new ArrayList();
        // The handler receives the same appliance id that is sent in the request.
        SmartHomeDetailHandler smartHomeDetailHandler = new SmartHomeDetailHandler(ApplianceId);

        // we need to use post calling for this WebService.
        encodedTable.put("ApplianceId", "" + ApplianceId);
        // Concatenating with an empty string turns a null AccountNumber into the text null, so put
        // never receives null here.
        encodedTable.put("AccountNumber", "" + AccountNumber);
        if (!Token.isEmpty()) {
            encodedTable.put("Token", Token);
            encodedTable.put("UserID", UserID);
        }
        try {
            iostream = postServiceRequest(ScmAppSettings.utilities.getPortalUrl(), "Smart", "GetSmartHomeMob", encodeQueryData(encodedTable));
        } catch (Exception e) {
            e.printStackTrace();
        }
        String retdata = "";
        try {
            retdata = readStreamToString(iostream);
            smartHomeDetailHandler.parseSmartHome(retdata);
            // Replaces the initial empty list only when reading and parsing complete without an
            // IOException.
            dataSmartAppliances = smartHomeDetailHandler.getAppliances();
        } catch (IOException e) {
            e.printStackTrace();
        }
        logWebServiceMessage("-------WebServices-------", "Apply NestFanDurationResult :: " + dataSmartAppliances);
        return dataSmartAppliances;
    }

    /**
     * Sends the result through logLongResponse under a fixed NestFanDurationResult label.
     */
    private static void logNestFanResult(String wholeResult) {
        ScmAppSettings.utilities.logLongResponse("SCM :: WebServices " +
                "NestFanDurationResult = ", " " + wholeResult);
    }

    /**
     * Posts the applicant's household information and returns the raw server response.
     *
     * @return retdata value
     */
    public static String setApplicantHouseholdInformation(String UserID, String sessionCode, HouseholdApplication householdApplication, String myXml, String EarnedXml, String UnEarnedXml) {
        // Posts every household field plus three caller-built XML strings to
        // GetSetApplicantHouseholdInformationMob and returns the raw reply.
        Hashtable table = new Hashtable();
        InputStream iostream = null;
        table.put("Userid", UserID);
        // sessionCode fills both AccountNumber and SessionCode.
        table.put("AccountNumber", sessionCode);
        table.put("SessionCode", sessionCode);
        // encodeQueryData casts each value to String and Hashtable rejects nulls, so each getter
        // and argument must supply a non-null String.
        table.put("ApplicantId", householdApplication.getApplicantId());
        table.put("HomeAddressLine1", householdApplication.getHomeAddressLine1());
        table.put("HomeAddressLine2", householdApplication.getHomeAddressLine2());
        table.put("HomeZipCode", householdApplication.getHomeZipCode());
        table.put("HomeCity", householdApplication.getHomeCity());
        table.put("HomeState", householdApplication.getHomeState());
        table.put("HomeCountry", householdApplication.getHomeCountry());
        table.put("MailingAddressLine1", householdApplication.getMailingAddressLine1());
        table.put("MailingAddressLine2", householdApplication.getMailingAddressLine2());
        table.put("MailingZipCode", householdApplication.getMailingZipCode());
        table.put("MailingCity", householdApplication.getMailingCity());
        table.put("MailingState", householdApplication.getMailingState());
        table.put("MailingCountry", householdApplication.getMailingCountry());
        table.put("PhoneNumber", householdApplication.getPhoneNumber());
        table.put("AlternateNumber", householdApplication.getAlternateNumber());
        table.put("EmailID", householdApplication.getEmailId());
        table.put("DwellingType", householdApplication.getDwellingType());
        table.put("DwellOwnership", householdApplication.getDwellOwnership());
        table.put("LandlordsMobileNo", householdApplication.getLandlordsMobileNo());
        table.put("LandlordAddress", householdApplication.getLandlordAddress());
        table.put("LandlordsName", householdApplication.getLandlordsName());
        table.put("IsIncludeElec", householdApplication.getIsIncludeElec());
        table.put("IsLowincomeAssist", householdApplication.getIsLowincomeAssist());
        table.put("IsResidentHCare", householdApplication.getIsResidentHCare());
        table.put("PrimaryFuelSupplierName", householdApplication.getPrimaryFuelSupplierName());
        table.put("PrimaryFuelTypeID", householdApplication.getPrimaryFuelTypeId());
        table.put("PrimaryFuelAccount", householdApplication.getPrimaryFuelAccount());
        table.put("SecondaryFuelSupplierName", householdApplication.getSecondaryFuelSupplierName());
        table.put("SecondaryFuelAccount", householdApplication.getSecondaryFuelAccount());
        table.put("SecondaryFuelTypeID", householdApplication.getSecondaryFuelTypeId());
        // The MyXML, EarnedXML and UnEarnedXML keys do not equal the special xml key in
        // encodeQueryData, so their % signs are escaped like any other value.
        table.put("MyXML", myXml);
        table.put("EarnedXML", EarnedXml);
        table.put("UnEarnedXML", UnEarnedXml);

        try {
            iostream = postServiceRequest(ScmAppSettings.utilities.getPortalUrl(), "UserLogin", "GetSetApplicantHouseholdInformationMob", encodeQueryData(table));
        } catch (Exception e) {
            e.printStackTrace();
        }
        String retdata = "";

        try {
            retdata = readStreamToString(iostream);
            AppLog.debug("WebServicesPost", "result from server :" + retdata);
        } catch (IOException e) {
            e.printStackTrace();
        }
        logWebServiceMessage("--WebServices--", "Apply NestFanDurationResult :: " + retdata);
        return retdata;

    }

    /**
     * Returns the value stored under the method's "NestFanDurationResult" key of the response.
     */
    public static String parseResultString(String retdata, String method)
            throws JSONException {
        // Looks up method + NestFanDurationResult; for example, SetSmartHomeMob gives the key
        // SetSmartHomeMobNestFanDurationResult. Null or empty input returns an empty string, while
        // a missing key or invalid JSON throws JSONException to the caller.
        String result = "";
        if (retdata != null && retdata.length() > 0) {
            JSONObject json = new JSONObject(retdata);
            result = json.getString(method + "NestFanDurationResult");
            try {
                AppLog.debug("WebServicesPost", "wholeresult : " + result);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        return result;
    }

    /**
     * This Method is used for setting Major App Appliance Values
     *
     * @return the service's result value.
     */
    public static String setSmartHomeAppliance(String AccountNumber, int ApplianceID, String UserApplianceID, ThermostatDisplay th, String ModelNumber, String Token, String UserID) {
        // Picks the fields for ApplianceID 1 to 9 from the ThermostatDisplay getters and posts
        // them to Smart SetSmartHomeMob; any other id sends only Token and UserID, and only when
        // Token is non-empty.
        Hashtable table = new Hashtable();
        InputStream iostream = null;
        String result = "";

        // Each branch sends AccountNumber, UserApplianceId, IsActive, ModelNumber and its own
        // ApplianceId, and the remaining fields vary. Values without the empty-string prefix, such
        // as UserApplianceID, ModelNumber and appliance 1's DayId, must be non-null for Hashtable.
        if (ApplianceID == 1) {
            table.put("AccountNumber", "" + AccountNumber);
            table.put("UserApplianceId", UserApplianceID);
            table.put("TypeOfWash", "" + th.getLabel());
            table.put("DayId", th.getSubtitle());
            table.put("OnTime", "" + th.getCaption());
            table.put("IsActive", "" + th.getValue());
            table.put("ModelNumber", ModelNumber);
            table.put("ApplianceId", "1");
        } else if (ApplianceID == 2) {
            table.put("AccountNumber", "" + AccountNumber);
            table.put("Brightness", "" + th.getStatus());
            table.put("UserApplianceId", UserApplianceID);
            table.put("DayId", "" + th.getSubtitle());
            table.put("OnTime", "" + th.getCaption());
            table.put("OffTime", "" + th.getMode());
            table.put("IsActive", "" + th.getValue());
            table.put("ModelNumber", ModelNumber);
            table.put("ApplianceId", "2");
        } else if (ApplianceID == 3) {
            table.put("AccountNumber", "" + AccountNumber);
            table.put("UserApplianceId", UserApplianceID);
            table.put("TemperatureMode", "" + th.getFooter());
            table.put("Temperature", "" + th.getHumidity());
            table.put("RoomTemperature", "" + th.getUnit());
            table.put("DayId", "" + th.getSubtitle());
            table.put("OnTime", "" + th.getCaption());
            table.put("OffTime", "" + th.getMode());
            table.put("IsActive", "" + th.getValue());
            table.put("ModelNumber", ModelNumber);
            table.put("ApplianceId", "3");
        } else if (ApplianceID == 4) {
            table.put("AccountNumber", "" + AccountNumber);
            table.put("UserApplianceId", UserApplianceID);
            table.put("DayId", "" + th.getSubtitle());
            table.put("OnTime", "" + th.getCaption());
            table.put("OffTime", "" + th.getMode());
            table.put("Mode", "" + th.getText());
            table.put("IsActive", "" + th.getValue());
            table.put("ModelNumber", ModelNumber);
            table.put("ApplianceId", "4");
        } else if (ApplianceID == 5) {
            table.put("AccountNumber", "" + AccountNumber);
            table.put("UserApplianceId", UserApplianceID);
            // Appliance 5 sends no DayId, OnTime or OffTime, only mode, temperatures, light and
            // filter status.
            table.put("Mode", "" + th.getHint());
            table.put("FridgeTemp", "" + th.getHeading());
            table.put("FreezerTemp", "" + th.getNote());
            table.put("RefrigeratorLight", "" + th.getCode());
            table.put("WaterFilterStatus", "" + th.getExtra());
            table.put("IsActive", "" + th.getValue());
            table.put("ModelNumber", ModelNumber);
            table.put("ApplianceId", "5");
        } else if (ApplianceID == 6) {
            table.put("AccountNumber", "" + AccountNumber);
            table.put("UserApplianceId", UserApplianceID);
            // Appliances 6, 8 and 9 send the same field set and differ only in their ApplianceId
            // value.
            table.put("TemperatureMode", "" + th.getFooter());
            table.put("LoadType", "" + th.getTempText());
            table.put("DayId", "" + th.getSubtitle());
            table.put("OnTime", "" + th.getCaption());
            table.put("IsActive", "" + th.getValue());
            table.put("ModelNumber", ModelNumber);
            table.put("ApplianceId", "6");
        } else if (ApplianceID == 7) {
            table.put("AccountNumber", "" + AccountNumber);
            table.put("ApplianceId", "" + ApplianceID);
            table.put("Temperature", "" + th.getHumidity());
            table.put("UserApplianceId", UserApplianceID);
            table.put("JacuzziAuto", "" + th.getDetail());
            table.put("JacuzziLight", "" + th.getSummary());
            table.put("DayId", "" + th.getSubtitle());
            table.put("OnTime", "" + th.getCaption());
            table.put("OffTime", "" + th.getMode());
            table.put("IsActive", "" + th.getValue());
            table.put("ModelNumber", ModelNumber);
            table.put("ApplianceId", "7");
        } else if (ApplianceID == 8) {
            table.put("AccountNumber", "" + AccountNumber);
            table.put("UserApplianceId", UserApplianceID);
            table.put("TemperatureMode", "" + th.getFooter());
            table.put("LoadType", "" + th.getTempText());
            table.put("DayId", "" + th.getSubtitle());
            table.put("OnTime", "" + th.getCaption());
            table.put("IsActive", "" + th.getValue());
            table.put("ModelNumber", ModelNumber);
            table.put("ApplianceId", "8");
        } else if (ApplianceID == 9) {
            table.put("AccountNumber", "" + AccountNumber);
            table.put("UserApplianceId", UserApplianceID);
            table.put("DayId", "" + th.getSubtitle());
            table.put("OnTime", "" + th.getCaption());
            table.put("TemperatureMode", "" + th.getFooter());
            table.put("LoadType", "" + th.getTempText());
            table.put("IsActive", "" + th.getValue());
            table.put("ModelNumber", ModelNumber);
            table.put("ApplianceId", "9");
        }
        // Token and UserID are added after the branches, so they also go with an ApplianceID
        // outside 1 to 9.
        if (!Token.isEmpty()) {
            table.put("Token", Token);
            table.put("UserID", UserID);
        }
        try {
            iostream = postServiceRequest(ScmAppSettings.utilities.getPortalUrl(), "Smart", "SetSmartHomeMob", encodeQueryData(table));
        } catch (Exception e) {
            e.printStackTrace();
        }
        String retdata = "";
        try {
            retdata = readStreamToString(iostream);
            AppLog.debug("WebServicesPost", "return string : " + retdata);

            try {
                // A reply without the SetSmartHomeMobNestFanDurationResult key throws
                // JSONException, which is caught here and leaves result empty; an empty reply
                // returns an empty string without parsing.
                result = "" + WebServices.parseResultString(retdata,
                        "SetSmartHomeMob");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        logNestFanResult(result);
        return result;
    }
}
