/*
 * Static helpers shared across the app's screens: connectivity checks, number, date and text
 * formatting, request parameter building, image URL building, persistence of account and settings
 * data, and standard alert dialogs. The save methods write into the SharedprefStorage instance for
 * the application context, and other methods here read those keys back: getDateFormat,
 * getCurrencyFormat and getDistanceFormat read what saveMatrixSystemData stored, and the image URL
 * builders read the stored user id and session token. Request bodies go from buildJsonParams
 * through trimKeys and, when encryption is requested, encryptParams; image URLs go through
 * encryptQuery. The alert dialogs share createStyledTextView for their titles and get their button
 * and title labels from GlobalAccess's cache, the config database or SCMUtils.getLocalizedString,
 * with English text as the last fallback.
 */
package app.util;

import entity.AccountRecord;

import app.account3.ImageCache;
import app.base.BaseActivity;
import app.thermostat.ServiceAccount;

import constants.ApiConstants;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.solsavo.room.db.ScmDBHelper;
import com.solsavo.scm.gcm.SecureConstant;
import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.utilities.AesEncryptor;
import com.solsavo.scm_mobile.utilities.GlobalAccess;
import com.solsavo.scm_mobile.utilities.SCMUtils;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;
import com.solsavo.scm_mobile.utilities.SharedprefStorage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.channels.FileChannel;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Declared abstract and holding only static members, so callers use it without creating an
 * instance.
 */
public abstract class Utils {

    /**
     * Sets the soft input mode to always-hidden, so the keyboard does not open on its own when
     * this activity's window gets focus.
     */
    public static void adjustWindowForInput(Activity act){
        act.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }


    /**
     * <p>
     * Check whether the bill amount is credit or debit
     *
     * */

    public static boolean isCredit(String billAmount) {
        // Two cases mark a bill amount as a credit. Any text containing "CR" (case-sensitive) is a
        // credit. Otherwise extractNumber keeps only the digits, dots and minus signs and the
        // result is tested for being negative. For example, "-12.50" becomes -12.5 and is a
        // credit, while "1,200.00" becomes "1200.00" and is not. The amount must be non-null,
        // because contains is called on it directly.
        if (billAmount.contains("CR")) {
            return true;
        } else if (SCMUtils.parseDoubleSafely(Utils.extractNumber
                (billAmount)) < 0.0) {
            return true;
        } else {
            return false;
        }
    }
    /**
     * <p>
     * Checking Wifi and Mobile data are connected to internet or not.</p>
     *
     * */

    public static boolean isWifiOrMobileConnected(Context mContext) {
        // A null context falls back to the application context held by GlobalAccess, so callers
        // without an activity can still call this.
        mContext = mContext != null ? mContext : GlobalAccess.getInstance().getApplicationContext();
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, which makes this
        // method return false.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        if (activeNetwork != null) {
            // Only a Wi-Fi or mobile network in the CONNECTED state counts. Any other network
            // type, such as Ethernet, gives false even when it is connected. isNetworkConnected
            // accepts any type.
            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI && activeNetwork.getState() == NetworkInfo.State.CONNECTED) {
                return true;
            } else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE && activeNetwork.getState() == NetworkInfo.State.CONNECTED) {
                return true;
            }
        }
        return false;
    }

    /**
     * <p>
     * Check whether the translated value and the billing value of the key are the same.</p>
     *
     * */

    public static boolean isStoredValueEqual(String mAppValue) {
        // Looks up the same key twice in the config database, once for its translation and once
        // for its billing value. The result is true only when both are non-empty and match without
        // regard to case.
        ScmDBHelper dbHelper = ScmDBHelper.getInstance(GlobalAccess.getInstance().getApplicationContext());
        String translatedValue = dbHelper.getTranslation(mAppValue);
        String billingValue = dbHelper.getBillingValue(mAppValue);

        // An empty translation or an empty billing value always gives false, even when both are
        // empty.
        if (!translatedValue.isEmpty() && !billingValue.isEmpty())
            if (translatedValue.equalsIgnoreCase(billingValue))
                return true;
            else
                return false;
        else
            return false;
    }

    /**
     * <p>
     * check internet status.</p>
     *  @param mContext
     */
    public static boolean isNetworkConnected(Context mContext) {
        // Same null-context fallback as isWifiOrMobileConnected, but any connected network type
        // gives true here.
        mContext = (mContext != null) ? mContext : GlobalAccess.getInstance().getApplicationContext();
        ConnectivityManager connManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
        return !(networkInfo == null) && networkInfo.isConnected();
    }

    public static boolean hasUserId(){
        // True when getUserId returns a non-null, non-empty string. TextUtils.isEmpty covers both
        // cases.
        String mUserId = getUserId();
        return !TextUtils.isEmpty(mUserId);
    }

    /**
     * <p>
     * hide the keyboard.</p>
     */
    public static void hideKeyboard(Activity mActivity) {
        //Hide the soft input keyboard
        InputMethodManager inputMethodManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The decor view's window token identifies the activity's window, so the keyboard is
        // hidden whichever view inside that window has focus. The flags argument 0 asks for no
        // special hide behaviour.
        inputMethodManager.hideSoftInputFromWindow(mActivity.getWindow().getDecorView().getWindowToken(), 0);
    }

    /**
     * <p>
     * Load Image using picasso.</p>
     */

    public static void loadImageWithProgress(Context context, String imageLink, final ProgressBar progress, final ImageView imageView){
        // The progress bar is optional. Every use of it is null-checked, both here and in the
        // callback.
        if(progress != null)
            progress.setVisibility(View.VISIBLE);
        // ImageCache is cleared before every load, so each call drops whatever that cache held
        // before Picasso starts.
        ImageCache.clear();
        Picasso picasso = Picasso.get();
        final Callback listener = new Callback() {

            @Override
            public void onSuccess() {
                if(progress != null)
                    progress.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onError(Exception e) {
                // On a failed load the view shows the wind_loading drawable and the spinner is
                // hidden. imageView must be non-null, because it is used without a check.
                imageView.setImageResource(R.drawable.wind_loading);
                if(progress != null)
                    progress.setVisibility(View.INVISIBLE);
            }
        };
        // The load runs asynchronously, so this method returns before the image arrives. Only the
        // callback hides the progress bar.
        picasso.load(imageLink).into(imageView, listener);
    }


    /**
     * <p>
     * Format decimals
     * </p>
     * <p>
     * <br>
     * Add/remove digits from decimals and separate thousand with a comma
     * </p>
     *
     * @param num
     *            a numeric string
     * @param numDecimals
     *            number of decimals desired
     * @return a String representation of the number, with a comma between
     *         thousand place
     */
    public static String formatDecimal(String num, int numDecimals ) {
        String currency = "";
        try{
            NumberFormat formatter;
            // A null or non-numeric string makes parseDouble throw. The catch then leaves currency
            // as "", so callers get an empty string rather than an exception.
            double mValue = Double.parseDouble(num);
            // The US English locale is fixed, so grouping always uses commas and the decimal point
            // is always a dot, whatever the device locale. Setting the minimum and maximum
            // fraction digits to the same value pads or rounds to exactly numDecimals digits. For
            // example, ("1234.5", 2) gives "1,234.50" and ("1234567.891", 0) gives "1,234,568".
            Locale mLocal = new Locale("en", "US");
            formatter = NumberFormat.getInstance(mLocal);
            formatter.setMinimumFractionDigits(numDecimals);
            formatter.setMaximumFractionDigits(numDecimals);
            currency = formatter.format(mValue);
        }catch (Exception e){
            e.printStackTrace();
        }
        return currency;
    }

    public static String getGmtOffset() {
        // A Date is a single instant, so the GMT calendar has no effect on the offset. The
        // formatter below uses the device's default time zone.
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.getDefault());
        Date currentLocalTime = cal.getTime();

        // Date format
        SimpleDateFormat date_format = new SimpleDateFormat("Z");
        // Pattern "Z" gives the default zone's offset as sign, two hour digits and two minute
        // digits, such as "+0530" or "-0800". The substrings below rely on that fixed
        // five-character shape.
        String localTime = date_format.format(currentLocalTime);
        String sign = localTime.substring(0, 1);
        String hrs = localTime.substring(1, 3);
        String min = localTime.substring(3, 5);
        // Converts the offset into a signed count of minutes. For example, "+0530" gives 5*60+30 =
        // 330, returned as "+330", and "-0800" gives "-480".
        int offset = (Integer.parseInt(hrs) * 60) + Integer.parseInt(min);
        localTime = sign + Integer.toString(offset);
        return localTime;
    }
    /**
     * <p>
     * Build the request parameters
     * </p>
     *
     * @param pArgs
     *            parameters to create JSONObject using key value pairs from
     *            provided HashMap
     * @return JSONObject
     */
    public static JSONObject buildJsonParams(HashMap<String, Object> pArgs, boolean isEncryptAll) {

        JSONObject jsonParams = new JSONObject();
        // trimKeys always returns a new map, empty when the input was null or empty. An empty map
        // in the encrypted branch still produces an EncQuery value, made from an empty string.
        pArgs = trimKeys(pArgs);

        // In encrypted mode the whole map is packed into one encrypted query string. The body then
        // holds only encType "A" and EncQuery, and no plain key-value pairs.
        if (isEncryptAll && pArgs != null) {
            try {
                jsonParams.put("encType", "A");
                jsonParams.put("EncQuery", encryptParams(pArgs));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            if (pArgs != null) {
                try {
                    // HashMap iteration order is unspecified, so the JSON keys are added in no
                    // particular order.
                    for (String k : pArgs.keySet()) {
                        try {
                            // The card security fields, "cvv" and "SecurityCode" in any case, are
                            // always stored as strings through concatenation with "". A numeric
                            // value such as 123 is therefore sent as "123" rather than as a JSON
                            // number.
                            if (k.equalsIgnoreCase("cvv") || k.equalsIgnoreCase("SecurityCode")) {
                                jsonParams.put(k, "" + pArgs.get(k));
                            } else {
                                if (pArgs.get(k) != null && !pArgs.get(k).toString().isEmpty() && pArgs.get(k).toString().contains("+"))
                                    jsonParams.put(k, (pArgs.get(k)));

                                else if (pArgs.get(k) instanceof Integer)
                                    jsonParams.put(k, pArgs.get(k));
                                else
                                    jsonParams.put(k, (pArgs.get(k)));
                            }
                        } catch (Exception ex) {
                            // If put rejects a value, the value is stored as its text form
                            // instead. For example, org.json's put refuses a NaN double, which
                            // then goes in as the string "NaN".
                            jsonParams.put(k, "" + pArgs.get(k));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }

        return jsonParams;
    }

    /**
     * <p>
     * Parse String to Int
     * </p>
     *
     * @param text
     *            text which needs to be converted to int value
     * @param defaultValue
     *            default value
     * @return integer value encoded, default vlue incase of exception
     */
    public static int parseIntOrDefault(String text, int defaultValue) {
        // Integer.parseInt throws NumberFormatException for null, empty, surrounding spaces ("
        // 42") or out-of-range text. All of these give defaultValue.
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * <p>
     * Return value if it is null then default value
     *
     * @param value
     * @param defaultValue
     *
     * @return value
     */
    public static String valueOrDefault(String value, String defaultValue) {
        try {
            // A null value or the literal text "null" in any case gives the default. An empty
            // string is not treated as missing and is returned as is.
            return (value == null || value.equalsIgnoreCase("null")) ? defaultValue : value;
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * <p>
     * Convert pixel to sp
     * </p>
     *
     * @param context
     *            application context
     * @param normalPixels
     *            pixels
     * @return sp
     */
    public static float pixelsToSp(Context context, float normalPixels) {
        // Divides by the font scaling density, which includes the user's font-size setting. For
        // example, 36 px with a scaledDensity of 3.0 gives 12 sp.
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        float result = normalPixels / scaledDensity;
        return result;
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    private static HashMap trimKeys(HashMap pArgs) {
        // Copies every entry into a new raw map with its key trimmed. Keys must be Strings,
        // because each one is cast before trim. The input map is left unchanged.
        HashMap args = new HashMap();
        if (pArgs != null && pArgs.size() > 0) {

            Iterator it = pArgs.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry pairs = (Map.Entry) it.next();
                // Keys that become equal after trimming, such as "id" and " id ", collapse into
                // one entry. The one iterated last wins, and HashMap order decides which that is.
                args.put(((String) pairs.getKey()).trim(), pairs.getValue());
            }
        }
        return args;
    }

    /**
     * <p>
     * Saving default user selected account id and number</p>
     *  @param mDefaultSelectedAcctItem
     */
    public static void saveDefaultUser(AccountRecord mDefaultSelectedAcctItem) {
        // Writes the same "default_user_id" and "default_account_number" keys as
        // saveDefaultAccountIds. Here the account number is trimmed, and a null record writes
        // nothing.
        if (mDefaultSelectedAcctItem != null) {
            SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).putString(
                    "default_user_id", mDefaultSelectedAcctItem.getUserId());
            SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).putString(
                    "default_account_number", mDefaultSelectedAcctItem.getAccountNumber().trim());
        }
    }

    /**
     * Copies the service account's fields into shared preferences under the key names that
     * ScmAppSettings.utilities provides. Each value overwrites the stored one, with no empty-value
     * check. getAccountNumber and getMeterType must be non-null, because trim and replaceAll are
     * called on them.
     */
    public static void saveAccountData(ServiceAccount acctDetail) {
        AppLog.debug(Utils.class.getSimpleName(), "Saving default acccount data "
                + acctDetail.getAccountId() + " defaultpaytype " + acctDetail.getPayType());
        SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).putString(
                ScmAppSettings.utilities.getUserIdKey(), acctDetail.getUserId());
        SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).putString(
                ScmAppSettings.utilities.getDefaultAccountNumberKey(), acctDetail.getAccountNumber().trim());
        SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).putString(
                ScmAppSettings.utilities.getCityKey(), acctDetail.getCity());
        SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).putString(
                ScmAppSettings.utilities.getStateKey(), acctDetail.getState());
        SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).putString(
                ScmAppSettings.utilities.getCountryKey(), acctDetail.getCountry());
        SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).putString(
                ScmAppSettings.utilities.getCustomerTypeKey(), acctDetail.getCustomerType());
        // Concatenation with "" stores the status flag and status code as their text form, because
        // the storage takes strings.
        SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).putString(
                ScmAppSettings.utilities.getStatusFlagKey(),acctDetail.getStatusFlag()+"");
        SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).putString(
                ScmAppSettings.utilities.getStatusCodeKey(), acctDetail.getStatusCode()+"");
        SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).putString(
                ScmAppSettings.utilities.getZipCodeKey(), acctDetail.getZipCode());
        SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).putString(
                ScmAppSettings.utilities.getRoleIdKey(), acctDetail.getRoleId());
        SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).putString(
                ScmAppSettings.utilities.getAccountIdKey(), acctDetail.getAccountId());
        // Spaces are removed from the meter type before storing, so "Smart Meter" is saved as
        // "SmartMeter". saveUserData does the same, so readers see one format.
        SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).putString(
                ScmAppSettings.utilities.getMeterTypeKey(), acctDetail.getMeterType().replaceAll(" ", ""));
        SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).putString(
                ScmAppSettings.utilities.getEvPlanDetailKey(), acctDetail.getEvPlanDetail());
        SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).putString(
                ScmAppSettings.utilities.getPayTypeKey(), acctDetail.getPayType());

    }

    /** Save Matrix Systems data */
    public static void saveMatrixSystemData(JSONArray matricsDataList) {
        AppLog.debug(Utils.class.getSimpleName(), "Saving Matrix System data");
        try {
            // Each row is expected to be an object with string fields "Key" and "Value". Rows
            // whose Key matches none of the six names are skipped.
            for (int row = 0; row < matricsDataList.length(); row++) {
                JSONObject JO = matricsDataList
                        .getJSONObject(row);

                SharedprefStorage mShare = SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext());
                // A row missing "Key" or "Value" makes getString throw JSONException. That ends
                // the whole loop, and rows already processed stay saved.
                if (JO.getString("Key").equalsIgnoreCase("DateFormat")) {
                    mShare.putString("DATE_FORMAT", JO.getString("Value"));

                } else if (JO.getString("Key").equalsIgnoreCase("TimeFormat")) {
                    mShare.putString("TIME_FORMAT", JO.getString("Value"));

                } else if (JO.getString("Key").equalsIgnoreCase("CurrencyFormat")) {
                    // getCurrencyFormat reads this key with exactly the same spelling. The two
                    // must stay identical or the stored format will not be found.
                    mShare.putString("CURRRENCY_FORMAT",
                            JO.getString("Value"));

                } else if (JO.getString("Key").equalsIgnoreCase("TemperatureFormat")) {
                    mShare.putString("TEMPERATURE_FORMAT", JO.getString("Value"));

                } else if (JO.getString("Key").equalsIgnoreCase("DistanceFormat")) {
                    mShare.putString("DISTANCE_FORMAT", JO.getString("Value"));

                } else if (JO.getString("Key").equalsIgnoreCase("TimeZoneFormat")) {
                    mShare.putString("TIME_ZONE_FORMAT",
                            JO.getString("Value"));
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /** Save login PreLogin token */
    public static void savePreLoginToken(String sessionToken) {
        // Stores the pre-login token under its own key, separate from the login token that
        // saveLoginToken and saveUserData write.
        AppLog.debug(Utils.class.getSimpleName(), "Saving preLogin Token");
        SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).putString(
                ScmAppSettings.utilities.getPreLoginTokenKey(), sessionToken);
    }

    /**
     * <p>
     * Saving customer credentials </p>
     *  @param mSelectedAcctRecord
     */
    public static void saveUserData(AccountRecord mSelectedAcctRecord) {
        // A null record writes nothing. This also keeps the user-data-saved flag at the end from
        // being set.
        if(mSelectedAcctRecord == null)
            return;

        SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext())
                .putString(ScmAppSettings.utilities.getLoginTokenKey(), mSelectedAcctRecord.getLoginToken());
        // Besides the preference writes, the current user is pushed into ScmAppSettings.utilities
        // as in-memory state.
        ScmAppSettings.utilities.setCurrentUser(mSelectedAcctRecord.getCurrentUser());
        SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext())
                .putString(ScmAppSettings.utilities.getCustomerNumberKey(), mSelectedAcctRecord.getCustomerNo());
        SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext())
                .putString(ScmAppSettings.utilities.getEmailKey(), mSelectedAcctRecord.getEmailId());

        SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext())
                .putString(ScmAppSettings.utilities.getHomeInfoKey(),
                        mSelectedAcctRecord.getHomeInfoStatus());

        SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext())
                .putString(ScmAppSettings.utilities.getAccountNumberKey(),
                        mSelectedAcctRecord.getAccountNumber());

        // Meter type is wrapped in its own try, so a missing meter type is only logged and the
        // rest of the record is still saved.
        try {
            SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext())
                    .putString(ScmAppSettings.utilities.getMeterTypeKey(),
                            mSelectedAcctRecord.getMeterType().replaceAll(" ", ""));
        } catch (Exception E) {
            E.printStackTrace();
        }
        ScmDBHelper mScmDBHelper = ScmDBHelper.getInstance(GlobalAccess.getInstance().getApplicationContext());

        // This reads the language stored before this call. The record's own language code is
        // written further down, so the confirm-password label fetched next is in the previous
        // language.
        String mLanguage = SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext())
                .getValue(ScmAppSettings.utilities.getLanguageCodeKey());

        SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext())
                .putString(ScmAppSettings.utilities.getConfirmPasswordLabelKey(),
                mScmDBHelper.getConfigValue(GlobalAccess.getInstance().getApplicationContext()
                        .getString(R.string.config_key_confirm_pwd), mLanguage));

        // From here on, most optional fields are written only when non-null and non-empty. When a
        // field is absent, the previously stored value stays in place.
        if (mSelectedAcctRecord.getPaymentConfig() != null &&
                !mSelectedAcctRecord.getPaymentConfig().isEmpty()) {
            SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext())
                    .putString(ScmAppSettings.utilities.getPayTypeKey(), mSelectedAcctRecord.getPaymentConfig ());
        }

        if (mSelectedAcctRecord.getName() != null &&
                !mSelectedAcctRecord.getName().isEmpty()) {
            ScmAppSettings.utilities.setUserName(mSelectedAcctRecord.getName());
            SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext())
                    .putString(ScmAppSettings.utilities.getUserNameKey(), mSelectedAcctRecord.getName ());
        }
        if (mSelectedAcctRecord.getPaymentApiUrl() != null &&
                !mSelectedAcctRecord.getPaymentApiUrl().isEmpty()) {
            SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext())
                    .putString(ScmAppSettings.utilities.getPaymentApiUrlKey(), mSelectedAcctRecord.getPaymentApiUrl ());
        }
        if (mSelectedAcctRecord.getPaymentMode() != null &&
                !mSelectedAcctRecord.getPaymentMode().isEmpty()) {
            ScmAppSettings.utilities.setPaymentMode(mSelectedAcctRecord.getPaymentMode ());
            GlobalAccess.getInstance().setSavedUserId(mSelectedAcctRecord.getPaymentMode());
        }
        SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext())
                .putBoolean(ScmAppSettings.utilities.getClosedAccountKey(), mSelectedAcctRecord
                        .isClosedAccount ());
        if (mSelectedAcctRecord.getPaymentStatus() != null &&
                !mSelectedAcctRecord.getPaymentStatus ().isEmpty()) {
            SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext())
                    .putString(ScmAppSettings.utilities.getPaymentStatusKey(), mSelectedAcctRecord.getPaymentStatus ());
        }

        if (mSelectedAcctRecord.getOffsetFlag() != null && !mSelectedAcctRecord.getOffsetFlag().isEmpty()) {
            SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext())
                    .putBoolean(ScmAppSettings.utilities.getOffsetFlagKey(), Boolean.parseBoolean(mSelectedAcctRecord.getOffsetFlag()));
        }

        if (mSelectedAcctRecord.getIsShowHcf() != null && !mSelectedAcctRecord.getIsShowHcf().isEmpty()) {
            SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext())
                    .putBoolean(ScmAppSettings.utilities.getShowHcfFlagKey(), Boolean.parseBoolean(mSelectedAcctRecord.getIsShowHcf()));
        }
        if (mSelectedAcctRecord.getHolderName() != null && !mSelectedAcctRecord.getHolderName().isEmpty()) {
            SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext())
                    .putString(ScmAppSettings.utilities.getHolderNameKey(), mSelectedAcctRecord.getHolderName());
        }

        if (mSelectedAcctRecord.getLanguageCode() != null && !mSelectedAcctRecord.getLanguageCode().isEmpty()) {
            // Changing the language clears GlobalAccess's cache. The alert dialogs here read their
            // labels from that cache, so this forces fresh lookups in the new language.
            GlobalAccess.getInstance().getCache().clear();
            SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext())
                    .putString(ScmAppSettings.utilities.getLanguageCodeKey(),
                            mSelectedAcctRecord.getLanguageCode());
        }
        if (mSelectedAcctRecord.getUtilityAccountNumber() != null && !mSelectedAcctRecord.getUtilityAccountNumber().isEmpty()) {
            SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext())
                    .putString(ScmAppSettings.utilities.getUtilityAccountNumberKey(), mSelectedAcctRecord.getUtilityAccountNumber());
        }

        // Latitude is written together with longitude, gated only on longitude being non-empty, so
        // latitude can be stored as null or empty.
        if (mSelectedAcctRecord.getLongitude() != null && !mSelectedAcctRecord.getLongitude().isEmpty()) {
            SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext())
                    .putString(ScmAppSettings.utilities.getLongitudeKey(), mSelectedAcctRecord.getLongitude());
            SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext())
                    .putString(ScmAppSettings.utilities.getLatitudeKey(), mSelectedAcctRecord.getLatitude());
        }

        // The link type is written together with the link, under the same condition.
        if (mSelectedAcctRecord.getExternalLink() != null && !mSelectedAcctRecord.getExternalLink().isEmpty()) {
            SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext())
                    .putString(ScmAppSettings.utilities.getExternalLinkKey(), mSelectedAcctRecord.getExternalLink());
            SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext())
                    .putString(ScmAppSettings.utilities.getExternalLinkTypeKey(), mSelectedAcctRecord.getExternalLinkType());
        }

        if (mSelectedAcctRecord.getLatitudeValue() != null && !mSelectedAcctRecord.getLatitudeValue().isEmpty()) {
            SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext())
                    .putString(ScmAppSettings.utilities.getLatitudeValueKey(), mSelectedAcctRecord.getLatitudeValue());
        }
        if (mSelectedAcctRecord.getExternalGasRateLink() != null && !mSelectedAcctRecord.getExternalGasRateLink().isEmpty()) {
            SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext())
                    .putString(ScmAppSettings.utilities.getGasRateLinkKey(), mSelectedAcctRecord.getExternalGasRateLink());
        }
        if (mSelectedAcctRecord.getExternalPowerRateLink() != null && !mSelectedAcctRecord.getExternalPowerRateLink().isEmpty()) {
            SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext())
                    .putString(ScmAppSettings.utilities.getPowerRateLinkKey(), mSelectedAcctRecord.getExternalPowerRateLink());
        }
        if (mSelectedAcctRecord.getExternalPaymentLink() != null && !mSelectedAcctRecord.getExternalPaymentLink().isEmpty()) {
            SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext())
                    .putString(ScmAppSettings.utilities.getPaymentLinkValueKey(), mSelectedAcctRecord.getExternalPaymentLink());
        }
        // whether the rates screen opens the utility's rate page instead of the rates (UsageRate_Screen reads these)
        SharedprefStorage ratePrefs = SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext());
        // These four rate-link values are always written, with "" in place of null or empty. A
        // later account without rate links therefore replaces an earlier account's values.
        ratePrefs.putString(ScmAppSettings.utilities.getIsExternalPowerRateLinkKey(), SCMUtils.isNullOrEmpty(mSelectedAcctRecord.getIsExternalPowerRateLink()) ? "" : mSelectedAcctRecord.getIsExternalPowerRateLink());
        ratePrefs.putString("IsExternalWaterRateLink", SCMUtils.isNullOrEmpty(mSelectedAcctRecord.getIsExternalWaterRateLink()) ? "" : mSelectedAcctRecord.getIsExternalWaterRateLink());
        ratePrefs.putString("IsExternalGasRateLink", SCMUtils.isNullOrEmpty(mSelectedAcctRecord.getIsExternalGasRateLink()) ? "" : mSelectedAcctRecord.getIsExternalGasRateLink());
        ratePrefs.putString(ScmAppSettings.utilities.getExternalWaterRateLinkKey(), SCMUtils.isNullOrEmpty(mSelectedAcctRecord.getExternalWaterRateLink()) ? "" : mSelectedAcctRecord.getExternalWaterRateLink());

        if (mSelectedAcctRecord.getRoleId() != null && !mSelectedAcctRecord.getRoleId().isEmpty()) {
            SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext())
                    .putString(ScmAppSettings.utilities.getRoleIdKey(), mSelectedAcctRecord.getRoleId());
        }

        // Unlike the conditional fields above, an empty secondary user removes the key, so no
        // value is left over from a previous account.
        if (!SCMUtils.isNullOrEmpty(mSelectedAcctRecord.getSecondaryUser())) {
            SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext())
                    .putString(ScmAppSettings.utilities.getSecondaryUserKey(), mSelectedAcctRecord.getSecondaryUser());
        } else {
            SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext())
                    .remove(ScmAppSettings.utilities.getSecondaryUserKey());
        }

        if (!SCMUtils.isNullOrEmpty(mSelectedAcctRecord.getPaymentModeLowDue())) {
            SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext())
                    .putString(ScmAppSettings.utilities.getPaymentModeLowDueKey(), mSelectedAcctRecord.getPaymentModeLowDue());
        } else {
            SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext())
                    .remove(ScmAppSettings.utilities.getPaymentModeLowDueKey());
        }
        // The remaining fields are written unconditionally, so null values from the record
        // overwrite what was stored.
        SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext())
                .putString(ScmAppSettings.utilities.getCustomerNameKey(), mSelectedAcctRecord.getCustomerName());
        SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext())
                .putString(ScmAppSettings.utilities.getSecondaryEmailKey(), mSelectedAcctRecord.getSecondaryEmail());
        SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext())
                .putString(ScmAppSettings.utilities.getUserIdKey(), mSelectedAcctRecord.getUserId());
        SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext())
                .putString(ScmAppSettings.utilities.getCustomerTypeDescKey(), mSelectedAcctRecord.getCustomerTypeDesc());
        // getAccountNumber must be non-null here, because trim is called on it. The untrimmed
        // number is also stored under the account number key above.
        SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext())
                .putString(ScmAppSettings.utilities.getDefaultAccountNumberKey(), mSelectedAcctRecord.getAccountNumber().trim ());
        SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext())
                .putString(ScmAppSettings.utilities.getPasswordKey(), mSelectedAcctRecord.getPassword ());
        SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext())
                .putString(ScmAppSettings.utilities.getAddressKey(), mSelectedAcctRecord.getAddress());
        SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext())
                .putString(ScmAppSettings.utilities.getPostalCodeKey(), mSelectedAcctRecord.getZipCode());
        SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext())
                .putString(ScmAppSettings.utilities.getEmailIdKey(), mSelectedAcctRecord.getEmailId());
        SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext())
                .putString(ScmAppSettings.utilities.getAlternateEmailKey(), mSelectedAcctRecord.getAlternateEmailId ());
        SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext())
                .putString("PrimaryPhone", mSelectedAcctRecord.getPrimeryContactNumber ());
        SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext())
                .putString(ScmAppSettings.utilities.getCustomerTypeKey(), mSelectedAcctRecord.getCustomerType ());
        SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext())
                .putString(ScmAppSettings.utilities.getStateNameKey(), mSelectedAcctRecord.getStateName());
        SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext())
                .putString(ScmAppSettings.utilities.getZipCodeKey(), mSelectedAcctRecord.getZipCode ());
        SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext())
                .putString(ScmAppSettings.utilities.getStateKey(), mSelectedAcctRecord.getStateCode ());
        SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext())
                .putString(ScmAppSettings.utilities.getCountryKey(), mSelectedAcctRecord.getCountryName ());
        // This flag is written last, so it is true only when every write before it has run without
        // throwing.
        SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext())
                .putBoolean(ScmAppSettings.utilities.getUserDataSavedKey(), true);

    }

    /** Save login token */
    public static void saveLoginToken(String sessionToken) {
        // Writes the same login token key that saveUserData fills from the account record.
        SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).putString(
                ScmAppSettings.utilities.getLoginTokenKey(), sessionToken);
    }


    /**
     * <p>
     * Show Alert when Token is expired and User needs to login again </p>
     *
     */
    public static void showLogoutAlert(final Context context, String mTitleValue) {

        // Any exception while building or showing the dialog is caught and printed, so a failure
        // shows no dialog but does not crash the caller.
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            String mOkValue = "";

            // If the cache exists, the label comes only from the cache, even when the key is
            // missing there. The config database, queried with the stored language, is used only
            // when there is no cache.
            if (GlobalAccess.getInstance().getCache() != null) {
                mOkValue = GlobalAccess.getInstance().getCache().get(GlobalAccess.getInstance().getApplicationContext().getString(R.string.config_zip_ok));
            } else {
                String mLanguage = SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext())
                        .getValue(ScmAppSettings.utilities.getLanguageCodeKey());
                mOkValue = ScmDBHelper.getInstance(GlobalAccess.getInstance().getApplicationContext())
                        .getConfigValue(GlobalAccess.getInstance().getApplicationContext()
                                .getString(R.string.config_zip_ok), mLanguage);
            }
            // A null or empty label falls back to "OK". The title text below falls back to
            // "Message" in the same way.
            mOkValue = mOkValue == null ? "" : mOkValue;
            if (mOkValue.isEmpty())
                mOkValue = "OK";
            String mAlertMessage = "";

            if (GlobalAccess.getInstance().getCache() != null) {
                mAlertMessage = GlobalAccess.getInstance().getCache().get(GlobalAccess.getInstance().getApplicationContext()
                        .getString(R.string.config_alert_message));
            } else {
                String mLanguage = SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext())
                        .getValue(ScmAppSettings.utilities.getLanguageCodeKey());
                mAlertMessage = ScmDBHelper.getInstance(GlobalAccess.getInstance().getApplicationContext())
                        .getConfigValue(GlobalAccess.getInstance().getApplicationContext()
                                .getString(R.string.config_alert_message), mLanguage);
            }

            mAlertMessage = mAlertMessage == null ? "" : mAlertMessage;
            if (mAlertMessage.isEmpty())
                mAlertMessage = "Message";

            // An empty, null or literal "null" message is replaced with
            // ApiConstants.GENERIC_ERROR_MESSAGE, so the dialog never shows blank text.
            if (mTitleValue == null || mTitleValue.equalsIgnoreCase("null") || mTitleValue.isEmpty())
                mTitleValue = ApiConstants.GENERIC_ERROR_MESSAGE;

            builder.setCustomTitle(createStyledTextView(context, mAlertMessage));

            // The message is rendered as HTML. The dialog cannot be cancelled, so the only way out
            // is the button that logs the user out.
            builder.setMessage(Html.fromHtml(mTitleValue))
                    .setCancelable(false)
                    .setPositiveButton(mOkValue,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    // Removes the session token and user id, clears GlobalAccess's
                                    // allowed set, then opens the login activity that SCMUtils
                                    // chooses. context must be an Activity, because it is cast to
                                    // finish it.
                                    Intent mIntent = new Intent(context, SCMUtils.getLoginActivityClass (context));
                                    SharedprefStorage.getInstance(context).remove(ScmAppSettings.utilities.getSessionTokenKey());
                                    SharedprefStorage.getInstance(context).remove(ScmAppSettings.utilities.getUserIdKey());
                                    GlobalAccess.getInstance().clearAllowedSet ();
                                    // CLEAR_TASK together with NEW_TASK removes every activity in
                                    // the task, so back navigation cannot return to screens that
                                    // were open before logout.
                                    mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                                            | Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(mIntent);
                                    ((Activity)context).finish();
                                    dialog.dismiss();
                                }
                            });

            Dialog mCustomerPrevDialog = builder.create();

            // The standard message TextView can be looked up only after show(), which is why its
            // size and centring are applied here.
            mCustomerPrevDialog.show ();
            TextView mPriviousTextView = ((TextView)mCustomerPrevDialog.findViewById(android.R.id.message));
            mPriviousTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    context.getResources ().getDimension (R.dimen.action_bar_title1));
            mPriviousTextView.setGravity (Gravity.CENTER_HORIZONTAL);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Resize the list view to the full height of its items.
     *
     * @param mListView
     */
    public static void setListViewHeight(ListView mListView) {

        // Sets the list's height to the sum of its rows, so a list placed inside another scrolling
        // view shows every row. Without an adapter the list is left unchanged.
        Adapter adapter = mListView.getAdapter();

        if (adapter == null)
            return;

        int desiredWidth = View.MeasureSpec.makeMeasureSpec(mListView.getWidth(),
                View.MeasureSpec.UNSPECIFIED);
        View view = null;
        int totalHeight = 0;

        // Each row is built with the previous row's view as its convertView, so row views are
        // reused as they would be in the list. Each row is then measured with no height limit.
        for (int i = 0; i < adapter.getCount(); i++) {
            view = adapter.getView(i, view, mListView);
            if (i == 0)
                view.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth,
                        30));

            view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += view.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = mListView.getLayoutParams();
        // Adds one divider between each pair of rows. For example, 3 rows of 100 px with a 2 px
        // divider give 300 + 2*2 = 304 px.
        params.height = totalHeight
                + (mListView.getDividerHeight() * (adapter.getCount() - 1));
        mListView.setLayoutParams(params);
    }


    /**
     * <p>
     * Show the alert when update available</p>
     *
     */
    public static void showUpdateAlert(final Context context, String mTitleValue) {

        // Same label lookup and fallbacks as showLogoutAlert, but the button falls back to "Ok"
        // and the dialog can be cancelled. The button only leads somewhere for one exact message.
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            String mOkValue = "";


            if (GlobalAccess.getInstance().getCache() != null) {
                mOkValue = GlobalAccess.getInstance().getCache().get(GlobalAccess.getInstance().getApplicationContext()
                        .getString(R.string.config_zip_ok));
            } else {
                String mLanguage = SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext())
                        .getValue(ScmAppSettings.utilities.getLanguageCodeKey());
                mOkValue = ScmDBHelper.getInstance(GlobalAccess.getInstance().getApplicationContext())
                        .getConfigValue(GlobalAccess.getInstance().getApplicationContext()
                                .getString(R.string.config_zip_ok), mLanguage);


            }
            mOkValue = mOkValue == null ? "" : mOkValue;
            if (mOkValue.isEmpty())
                mOkValue = "Ok";
            String mAlertMessage = "";

            if (GlobalAccess.getInstance().getCache() != null) {
                mAlertMessage = GlobalAccess.getInstance().getCache()
                        .get(GlobalAccess.getInstance().getApplicationContext()
                                .getString(R.string.config_alert_message));

            } else {
                String mLanguage = SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext())
                        .getValue(ScmAppSettings.utilities.getLanguageCodeKey());

                mAlertMessage = ScmDBHelper.getInstance(GlobalAccess.getInstance().getApplicationContext())
                        .getConfigValue(GlobalAccess.getInstance().getApplicationContext()
                                .getString(R.string.config_alert_message), mLanguage);

            }

            mAlertMessage = mAlertMessage == null ? "" : mAlertMessage;
            if (mAlertMessage.isEmpty())
                mAlertMessage = "Message";

            if (mTitleValue == null || mTitleValue.equalsIgnoreCase("null") || mTitleValue.isEmpty())
                mTitleValue = ApiConstants.GENERIC_ERROR_MESSAGE;


            builder.setCustomTitle(createStyledTextView(context, mAlertMessage));
            final String value = mTitleValue;

            builder.setMessage(Html.fromHtml(mTitleValue)).setCancelable(true)
                    .setPositiveButton(mOkValue, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // Only a message equal to "Please Update App", in any case, opens the
                            // store. Any other message just closes the dialog.
                            if (value.equalsIgnoreCase("Please Update App")) {
                                String appPackageName = GlobalAccess.getInstance().getPackageName();
                                try {
                                    // Opens the app's store listing by package name from the
                                    // application context, which needs NEW_TASK. If that throws,
                                    // for example because no store app handles the link, the web
                                    // listing is opened instead.
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    GlobalAccess.getInstance().startActivity(intent);
                                } catch (Exception e) {
                                    GlobalAccess.getInstance().startActivity(
                                            new Intent(
                                                    Intent.ACTION_VIEW,
                                                    Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)
                                            )
                                    );
                                }
                            }
                            dialog.dismiss();
                        }
                    });

            Dialog mCustomerPrevDialog = builder.create();
            mCustomerPrevDialog.show();
            TextView mPriviousTextView = ((TextView) mCustomerPrevDialog.findViewById(android.R.id.message));
            mPriviousTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    context.getResources().getDimension(R.dimen.action_bar_title1));
            mPriviousTextView.setGravity(Gravity.CENTER_HORIZONTAL);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * <p>
     * Alert popup is needed with yes and no one for once settings onclick
     *
     * @param mContext
     * @param mTitle
     * @param mMessage
     * @param mTypeOfButton
     * @param mLeftButton
     * @param mRightButton
     */
    public static void showChoiceDialog(final Context mContext, String mTitle, String mMessage, int mTypeOfButton, String mLeftButton, String mRightButton) {
        // Both buttons only dismiss the dialog and no result goes back to the caller. The dialog
        // cannot be cancelled, so one of the buttons must be tapped.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

        builder.setCustomTitle(createStyledTextView(mContext, mTitle));

        builder.setMessage(mMessage).setCancelable(false)
                .setPositiveButton(mLeftButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                        dialog.dismiss();

                    }
                });
        // Only type 2 adds the second, negative button. Any other value leaves a single button.
        if (mTypeOfButton == 2) {
            builder.setNegativeButton(mRightButton, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {

                    dialog.dismiss();

                }
            });
        }

        Dialog mCustomerPrevDialog = builder.create();
        mCustomerPrevDialog.show();
        TextView mPriviousTextView = ((TextView) mCustomerPrevDialog.findViewById(android.R.id.message));
        mPriviousTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                mContext.getResources().getDimension(R.dimen.action_bar_title1));
        mPriviousTextView.setGravity(Gravity.CENTER_HORIZONTAL);
    }


    public static void showMediaDialog(final Context mContext, int priviousMessageImage, String messageToDisplay) {

        // The dialog window is sized to the full display size in pixels and marked fullscreen, so
        // the media fills the screen.
        WindowManager mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        int width = mWindowManager.getDefaultDisplay().getWidth();
        int height = mWindowManager.getDefaultDisplay().getHeight();

        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.view_dialog_media);

        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        wmlp.copyFrom(dialog.getWindow().getAttributes());
        wmlp.width = width;
        wmlp.height = height;
        dialog.getWindow().setAttributes(wmlp);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        TextView txt_no = (TextView) dialog.findViewById(R.id.alertDialog_close);
        ImageView img = (ImageView) dialog.findViewById(R.id.alertDialog_image);

        final VideoView videoView = (VideoView) dialog.findViewById(R.id.iv_video);


        // The file extension, checked without regard to case, chooses the viewer. .png, .jpg and
        // .jpeg are shown as a still image, and anything else is played as video.
        if (messageToDisplay.toLowerCase().endsWith(".png")
                || messageToDisplay.toLowerCase().endsWith(".jpg")
                || messageToDisplay.toLowerCase().endsWith(".jpeg")) {
            videoView.setVisibility(View.GONE);
            img.setVisibility(View.VISIBLE);
            try {
                // The string is used as a local file path. BitmapFactory.decodeFile returns null
                // for a file it cannot decode, which leaves the image view blank.
                Bitmap bmp = BitmapFactory.decodeFile(new File(messageToDisplay).getAbsolutePath());
                img.setImageBitmap(bmp);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            videoView.setVisibility(View.VISIBLE);
            img.setVisibility(View.GONE);

            // The media controller is anchored to the video view, so its play and seek controls
            // appear over the video.
            MediaController controller = new MediaController(mContext);
            controller.setAnchorView(videoView);
            controller.setMediaPlayer(videoView);

            try {
                videoView.setMediaController(controller);
                // For video the string is parsed as a URI, so it can be a file or a network
                // address. Playback starts right away, before the dialog is shown.
                videoView.setVideoURI(Uri.parse(messageToDisplay));
                videoView.requestFocus();
                videoView.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        txt_no.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // This layout is shared with a yes/no style dialog. Here the yes button is hidden and only
        // close remains.
        View txt_yes = dialog.findViewById(R.id.alertDialog_yes);
        txt_yes.setVisibility(View.GONE);

        dialog.setCancelable(true);
        dialog.show();

    }

    /**
     * Splits on single spaces, upper-cases each word's first character and lower-cases the rest.
     * For example, "hELLO wORLD" gives "Hello World". The input must be non-null.
     */
    public static String toTitleCase(String givenString) {
        String titleCase = "";
        if(!givenString.equalsIgnoreCase("")) {
            String[] arr = givenString.split(" ");

            for (int i = 0; i < arr.length; i++) {
                titleCase += " " + String.valueOf(arr[i].charAt(0)).toUpperCase() +
                        arr[i].substring(1, arr[i].length()).toLowerCase();
            }
            // Each word was added with a leading space, so trim removes the extra space before the
            // first word.
            titleCase = titleCase.trim();
        }else {
            return titleCase;
        }

        return titleCase;
    }

    /**
     * <p> Store the default user id and account number</p>
     *
     * @param userId
     * @param accountNumber
     */
    public static void saveDefaultAccountIds(String userId, String accountNumber) {
        // Writes only when both values are non-blank, so a partial pair never replaces the stored
        // defaults.
        if (!SCMUtils.isNullOrBlankString(userId) && !SCMUtils.isNullOrBlankString(accountNumber)) {
            SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).putString(
                    "default_user_id", userId);
            SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).putString(
                    "default_account_number", accountNumber);
        }
    }

    /**
     * <p>
     * Show the error alert and end the session on confirm</p>
     *
     */
    public static void showErrorDialog(final Context context, String mTitleValue) {

        // Unlike showLogoutAlert, labels come from SCMUtils.getLocalizedString and there is no
        // try/catch. context must be a BaseActivity, because logout is called on it.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        String mOkValue = "";

        mOkValue = SCMUtils.getLocalizedString(GlobalAccess.getInstance().getApplicationContext()
                .getString(R.string.config_zip_ok));
        mOkValue = mOkValue == null ? "" : mOkValue;
        if (mOkValue.isEmpty())
            mOkValue = "Ok";
        String mAlertMessage = "";


        mAlertMessage = SCMUtils.getLocalizedString(GlobalAccess.getInstance().getApplicationContext()
                .getString(R.string.config_alert_message));

        mAlertMessage = mAlertMessage == null ? "" : mAlertMessage;
        if (mAlertMessage.isEmpty())
            mAlertMessage = "Message";

        if (mTitleValue == null || mTitleValue.equalsIgnoreCase("null") || mTitleValue.isEmpty())
            mTitleValue = ApiConstants.GENERIC_ERROR_MESSAGE;


        builder.setCustomTitle(createStyledTextView(context, mAlertMessage));

        builder.setMessage(Html.fromHtml(mTitleValue)).setCancelable(true)
                .setPositiveButton(mOkValue, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // The dialog is dismissed before logout, so it is not left attached to an
                        // activity that logout may close.
                        dialog.dismiss();
                        ((BaseActivity) context).logout();
                    }
                });
        Dialog mCustomerPrevDialog = builder.create();
        mCustomerPrevDialog.show();
        TextView mPriviousTextView = ((TextView) mCustomerPrevDialog.findViewById(android.R.id.message));
        mPriviousTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                context.getResources().getDimension(R.dimen.action_bar_title1));
        mPriviousTextView.setGravity(Gravity.CENTER_HORIZONTAL);
    }


    /**
     * <p>
     * Reformat String to Date with given source and destination format
     */

    public static String reformatDate(String mDate, String srcPattern, String destPattern) {
        // Parses with the source pattern and formats with the destination pattern. Both use the US
        // locale, so month and day names are always English.
        DateFormat df = new SimpleDateFormat(srcPattern, Locale.US);
        Date endDate = null;
        try {
            endDate = df.parse(mDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        SimpleDateFormat sdf2 = new SimpleDateFormat(destPattern, Locale.US);
        return sdf2.format(endDate);
    }


    /**
     * <p>
     * Get Build Date of cureent app version
     */

    public static String getBuildDate(Context ctx) {
        try {
            // The build date is taken as the last-modified time of the installed APK file. Any
            // failure, such as the package not being found, gives "".
            String sourceDir = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), 0).sourceDir;
            long time = new File(sourceDir).lastModified();
            AppLog.error("Utils", "Apk creation date......" + DateUtils.formatMillisUtc(time, "MM/dd/yyyy hh:mm:ss"));
            String apkCreationDate = DateUtils.formatMillisUtc(time, "MM/dd/yyyy hh:mm:ss");
            return apkCreationDate;
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean isValidEmail(String mEmail) {

        Pattern pattern = Pattern
                .compile("^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");
        Matcher matcher = pattern.matcher(mEmail);
        return matcher.matches();
    }

    /**
     * <p>
     * form secured image url</p>
     *
     * @param mImageName,mPath
     */
    public static String buildSecureImageUrl(String mImageName, String mPath) {
        // Builds its query in exactly the same way as buildImageUrl.
        String mImageUrl = null;
        // Query parameters
        DateFormat df = new SimpleDateFormat("yyyyMMddHH");
        // RequestTime is the current GMT time to the hour, ten digits in yyyyMMddHH order, so URLs
        // built within the same hour carry the same request time.
        df.setTimeZone(TimeZone.getTimeZone("GMT"));
        String currentDate = df.format(new Date());

        // form query parameters
        String mQuery = "imagename=" + mImageName + "&Path=" + mPath + "&RequestTime=" + currentDate + "&UserId=" +
                SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).getValue(ScmAppSettings.utilities.getUserIdKey())
                + "&LoginToken=" +
                SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).getValue(ScmAppSettings.utilities.getSessionTokenKey());
        // The whole query, including user id and login token, is encrypted with encryptQuery and
        // sent as the single "q" parameter. The values are not URL-encoded before encryption.
        mImageUrl = (GlobalAccess.getInstance().getDataHelper ().getImageDownloadUrl() + "?q=" + encryptQuery(mQuery) + "&EncType=A");
        return mImageUrl;
    }

    /**
     * <p>
     * form image url</p>
     *
     * @param mImageName,mPath
     */
    public static String buildImageUrl(String mImageName, String mPath) {
        String mImageUrl = null;
        // Query parameters
        DateFormat df = new SimpleDateFormat("yyyyMMddHH");
        df.setTimeZone(TimeZone.getTimeZone("GMT"));
        String currentDate = df.format(new Date());

        // form query parameters
        String mQuery = "imagename=" + mImageName + "&Path=" + mPath + "&RequestTime=" + currentDate + "&UserId=" +
                SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).getValue(ScmAppSettings.utilities.getUserIdKey())
                + "&LoginToken=" +
                SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).getValue(ScmAppSettings.utilities.getSessionTokenKey());
        // The encrypted query is appended to the image download URL from GlobalAccess's data
        // helper, with EncType "A".
        mImageUrl = (GlobalAccess.getInstance().getDataHelper ().getImageDownloadUrl() + "?q=" + encryptQuery (mQuery) + "&EncType=A");
        return mImageUrl;
    }

    /**
     * <p>
     * form resized image url with given width</p>
     *
     * @param mImageName,mPath
     */
    public static String buildResizedImageUrl(String mImageName, String mPath, int mWidth) {

        // Same as buildImageUrl, with an extra width parameter placed before UserId.
        String mImageUrl = null;
        // Query parameters
        DateFormat df = new SimpleDateFormat("yyyyMMddHH");
        df.setTimeZone(TimeZone.getTimeZone("GMT"));
        String currentDate = df.format(new Date());

        // form query parameters
        String mQuery = "imagename=" + mImageName + "&Path=" + mPath + "&RequestTime=" + currentDate +
                "&width=" + mWidth +
                "&UserId=" + SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).getValue(ScmAppSettings.utilities.getUserIdKey())
                + "&LoginToken=" + SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).getValue(ScmAppSettings.utilities.getSessionTokenKey());
        mImageUrl = (GlobalAccess.getInstance().getDataHelper ().getImageDownloadUrl() + "?q=" + encryptQuery (mQuery) + "&EncType=A");
        return mImageUrl;
    }

    /**
     *
     * for create dynamic text view
     * @return TextView
     */
    public static TextView createStyledTextView(Context context, String MessageValue) {

        // Builds the centred title view used by every dialog here: 18 sp text, the indicator
        // colour and 20 px top padding.
        TextView textView = new TextView(context);
        textView.setText(MessageValue);
        textView.setTextSize(18);
        textView.setTextColor(context.getResources ().getColor (R.color.text_indicator_color));
        textView.setPadding(0, 20, 0, 0);
        // The font is loaded from the app's assets on every call. If the font file is missing,
        // createFromAsset throws.
        textView.setTypeface(Typeface.createFromAsset(context.getAssets(),"fonts/Myriad_Pro_Bold.ttf"));
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        return textView;
    }

    /**
     * <p>
     * convert dp to pixels
     * @return pixel
     */
    public static int dpToPixels(int dp) {
        // Uses the physical horizontal dpi (xdpi) rather than the density bucket, so results
        // follow the real screen. For example, at an xdpi of 320, 10 dp gives round(10*320/160) =
        // 20 px.
        return Math.round(dp * (GlobalAccess.getInstance().getApplicationContext().getResources().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT));
    }


    /**
     * perform the query encryption
     *
     * @param query
     *            parameters separated by '&' character in type of String
     * @return encrypted query string
     */
    private static String encryptQuery(String query) {
        // Encrypts with AesEncryptor and the key from SecureConstant. The image URL builders send
        // the result as their q parameter.
        String encryptedQueryPrams = query;
        try {
            AesEncryptor aesEncryptor = new AesEncryptor();
            encryptedQueryPrams = aesEncryptor.encrypt(query, SecureConstant.instance.getEnck());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encryptedQueryPrams;
    }


    /**
     * return the same value passed in
     * @param mImageUrl
     * */
    public static String passThrough(String mImageUrl){
        // Returns its argument unchanged, null included.
        return mImageUrl;
    }

    public static String urlEncode(String str){
        try {
            // Encodes as UTF-8 form data, so a space becomes "+" and "&" becomes "%26". A null
            // string throws inside encode, is caught, and null is returned.
            return URLEncoder.encode(str, "UTF-8");
        } catch (Exception e){
            e.printStackTrace();
        }

        return str;
    }

    /**
     *
     * backup the database
     * */
    public static void backupDatabase(Context context) {
        try {
            // Copies the app's susscmdb.db file into an SCM_DBFolder folder on external storage,
            // creating the folder when needed.
            File sdCard = Environment.getExternalStorageDirectory();
            File dataDir = Environment.getDataDirectory();
            File folder = new File(sdCard, "SCM_DBFolder");

            if(!folder.exists())
                folder.mkdir();

            // The path is resolved under the system data directory and the app's package name.
            // Doubled slashes in a File path act as single separators.
            String backupDBPath = "//data//" + context.getPackageName()
                    + "//databases//susscmdb.db";

            File currentDB = new File(dataDir, backupDBPath);
            File backupDB = new File(folder, "susscmdb.db");
            AppLog.error("Utils", "backup dvb path " + backupDB);

            // The copy happens only if the database file exists. Any exception is caught and
            // printed, so callers get no signal of failure.
            if (currentDB.exists()) {
                FileChannel src = new FileInputStream(currentDB).getChannel();
                FileChannel dst = new FileOutputStream(backupDB).getChannel();
                dst.transferFrom(src, 0, src.size());
                src.close();
                dst.close();
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * format phone number
     *
     * @param phoneNumber
     * @return
     */
    public static String formatPhoneNumber(final String phoneNumber) {
        // Null and empty input are returned unchanged.
        if(phoneNumber == null || phoneNumber.isEmpty())
            return phoneNumber;

        // Removing punctuation here only measures how many characters there are. The dashes are
        // inserted into the original text, so the 3-3-4 grouping comes out only when the input is
        // plain digits.
        String newStr = phoneNumber.replaceAll("[^\\w\\s]", "");

        StringBuilder builder = new StringBuilder(phoneNumber);
        if(newStr.length() > 3){
            builder.insert(3, "-");
        }

        if(newStr.length() > 6){
            // The second dash goes at 7, not 6, to make room for the dash already inserted at 3.
            // For example, "5551234567" becomes "555-1234567" and then "555-123-4567".
            builder.insert(7, "-");
        }

        return builder.toString();
    }

    /**
     * generate random alphanumeric string
     *
     * @param length
     * @return
     */
    public static String generateRandomString(int length) {
        StringBuffer buffer = new StringBuffer(length);
        // This 42-character set has '1', '2' and '3' twice each. Each of those digits is therefore
        // picked with probability 2/42, and every other character with 1/42.
        String characters = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ112233";
        int len = characters.length();
        try {
            for (int i = 0; i < length; i++) {
                // Math.random is below 1, so the index always lies between 0 and len-1.
                buffer.append(characters.charAt((int)(Math.random() * len)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return buffer.toString();
    }


    /**
     * Return the color with its alpha scaled by the given factor
     *
     * @param originalColor
     * @param alpha
     * @return
     */
    public static int withAlpha(int originalColor, Float alpha) {
        // Scales the colour's existing alpha rather than replacing it. For example, alpha 255 with
        // a factor of 0.5 gives round(127.5) = 128, with red, green and blue unchanged. alpha must
        // not be null, because it is unboxed.
        int alphaInt = Color.alpha(originalColor);
        int red = Color.red(originalColor);
        int green = Color.green(originalColor);
        int blue = Color.blue(originalColor);

        return Color.argb(Math.round(alphaInt*alpha), red, green, blue);

    }

    public static String getCurrencyFormat() {

        // These three getters return the values that saveMatrixSystemData stored, or whatever
        // SharedprefStorage gives for a missing key if it has not run.
        String currencyFormat = SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).getValue("CURRRENCY_FORMAT");
        return currencyFormat;

    }

    public static String getDateFormat() {

        String dateFormat = SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).getValue("DATE_FORMAT");
        return dateFormat;

    }

    public static String getDistanceFormat() {

        String distanceFormat = SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).getValue("DISTANCE_FORMAT");
        return distanceFormat;

    }

    /**
     * <p>Get the marker drawable based on storm type and probability<p/>
     *
     * @param type - storm type
     * @param probability - probability type
     */
    public static int getIconResource(int type, int probability) {
        // Type 1 uses the hurricane markers and type 2 the tropical markers. Probabilities 1, 2
        // and 3 choose the semi, normal and bold icon. For example, (2, 3) gives
        // ic_storm_bold_tropical. Any other pair falls through to ic_marker_default.
        if (type == 1) {
            // Hurricane
            if (probability == 1) {
                return R.drawable.ic_marker_hurricane_semi_map;
            } else if (probability == 2) {
                return R.drawable.ic_marker_hurricane_map;
            } else if (probability == 3) {
                return R.drawable.ic_marker_hurricane_bold_map;
            }
        } else if (type == 2) {
            // Tropical
            if (probability == 1) {
                return R.drawable.ic_storm_semi_tropical;
            } else if (probability == 2) {
                return R.drawable.ic_storm_tropical;
            } else if (probability == 3) {
                return R.drawable.ic_storm_bold_tropical;
            }
        }

        return R.drawable.ic_marker_default;
    }

    public static  String getLocalIpAddress() {
        try {
            // Scans interfaces in the order the system lists them and returns the first address
            // that is not loopback, formatted by Formatter.formatIpAddress from the address's
            // hashCode.
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        String ipaddress = Formatter.formatIpAddress(inetAddress.hashCode());
                        AppLog.info("ipaddress", "***** IP=" + ipaddress);
                        return ipaddress;
                    }
                }
            }
        } catch (SocketException ex) {
            Log.e("ipaddress", ex.toString());
        }
        // Null is returned when no non-loopback address exists or listing the interfaces throws
        // SocketException.
        return null;
    }

    public static String extractNumber(String str) {

        String temp = "";

        // Keeps only digits, '.' and '-' in their original order. For example, "Rs -1,234.50 CR"
        // gives "-1234.50". Several minus signs or dots are all kept.
        for (int i = 0; i < str.length(); i++) {

            if (('0' <= str.charAt(i) && str.charAt(i) <= '9') || str.charAt(i) == '.' || str.charAt(i) == '-') {
                temp = temp + str.charAt(i);
            }
        }

        // Empty input gives "0". Non-empty input with no digits, such as "abc", gives "".
        if (str.isEmpty())
            return "0";
        else
            return temp;
    }

    /**
     * <p>
     * create string list </p>
     *
     * @param
     */
    public static List getStringList() {
        // Arrays.asList wraps the settings array in a fixed-size list, so add and remove on the
        // result throw.
        List<String> mStringLIst = Arrays.asList(ScmAppSettings.utilities.getStringListValues());
        return mStringLIst;
    }
    /**
     * <p>
     * get screen resolution</p>
     *
     * @param context , Activity Context
     * @return String
     */

    public static String getScreenResolution(Activity context) {

        String resolution = "";

        // Fills the metrics from the activity's default display.
        DisplayMetrics metrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int height = metrics.heightPixels;
        int width = metrics.widthPixels;

        // The result is height first, then width, separated by a comma. For example, a portrait
        // 1080x1920 screen gives "1920,1080".
        resolution = height + ","+ width;

        Log.d("tag", "resolution  is " + height + "*" + width);

        return resolution;
    }

    /**
     * perform the sequence to perform the encryption
     *
     * @param mPostargs
     *            parameters to encrypt as key value pairs from
     *            provided HashMap
     * @return encrypted query string
     */
    private static String encryptParams (HashMap mPostargs) {

        // Joins the entries as key=value pairs separated by '&', then encrypts the whole string
        // with the same key as encryptQuery. buildJsonParams puts the result under EncQuery.
        AesEncryptor aesEncryptor = new AesEncryptor ();

        StringBuffer data = new StringBuffer ();
        String encryptedquery = "";
        if (mPostargs != null && !mPostargs.isEmpty ()) {

            Iterator it = mPostargs.entrySet ().iterator ();
            while (it.hasNext ()) {
                Map.Entry pairs = (Map.Entry) it.next ();

                // Keys are written as they are, without URL-encoding.
                data.append (pairs.getKey () + "=");
                String res = null;
                try {
                    if (pairs.getValue() instanceof String) {
                        // Each value is URL-decoded and then encoded again, so encoded and
                        // unencoded input end up the same. For example, both "a b" and "a%20b"
                        // become "a+b".
                        res = urlEncode(URLDecoder.decode (((String)pairs.getValue ()), "UTF-8"));
                    } else {
                        res = urlEncode(URLDecoder.decode (((String)pairs.getValue ()), "UTF-8"));
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace ();
                }
                data.append (res + "&");
            }

            // Removes the '&' added after the last pair. This branch runs only for a non-empty
            // map, so at least one '&' is always present.
            data.deleteCharAt (data.length () - 1);
            encryptedquery = data.toString ();

            try {
                encryptedquery = aesEncryptor.encrypt (encryptedquery, SecureConstant
                        .instance.getEnck ());
            } catch (Exception e) {
                e.printStackTrace ();
            }

            AppLog.debug ("Utils", "encrpted data : " + encryptedquery);
        } else {
            // An empty or null map still yields a value, made by encrypting the empty string.
            try {
                encryptedquery = aesEncryptor.encrypt ("", SecureConstant.instance.getEnck ());
            } catch (Exception e) {
                e.printStackTrace ();
            }

            AppLog.debug ("Utils", "encrpted data : " + encryptedquery);
        }

        return encryptedquery;
    }

    public static String getUserId() {
        // String.valueOf turns the stored value into a String for hasUserId and other callers.
        return String.valueOf(SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext())
                .getValue(ScmAppSettings.utilities.getUserIdKey()));
    }

    public static int getPageIdForTitle(String title) {

        // Zero means the title matched none of the checks below.
        int pageId = 0;

        // The checks are case-sensitive substring tests, and the first match wins. For example,
        // "My Account Service" contains "Service", so it gets 12 before "My Account" is tested. A
        // null title throws.
        if(title.contains("Dashboard")) {
            pageId = 1;
        } else if (title.contains("Outages")) {
            pageId = 2;
        } else if (title.contains("Usages")) {
            pageId = 3;
        } else if (title.contains("Notification")) {
            pageId = 4;
        } else if (title.contains("Billing")) {
            pageId = 5;
        } else if (title.contains("Electric Vehicle")) {
            pageId = 6;
        } else if (title.contains("Smart Home")) {
            pageId = 7;
        } else if (title.contains("Compare Spending")) {
            pageId = 8;
        } else if (title.contains("Green Footprint")) {
            pageId = 9;
        } else if (title.contains("Energy Efficiency")) {
            pageId = 10;
        } else if (title.contains("Connect Me")) {
            pageId = 11;
        } else if (title.contains("Service")) {
            pageId = 12;
        } else if (title.contains("My Account")) {
            pageId = 13;
        }

        return pageId;
    }
}
