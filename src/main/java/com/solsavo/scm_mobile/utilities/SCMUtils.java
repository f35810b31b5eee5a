/*
 * Static helpers shared across the app's screens, covering localized text, dialogs, view and
 * drawable coloring, parsing and formatting, URL building and navigation. The class holds no state
 * of its own: most helpers read settings through the SharedprefStorage and GlobalAccess
 * singletons, so GlobalAccess must hold an application context before they run. Localized text
 * comes from ScmDBHelper, looked up by a key and the language code stored in preferences. A stored
 * modern-UI flag, read by isModernUiEnabled, decides which activity the dashboard, usage and
 * compare helpers open and whether fragments join the back stack. Dialog helpers report button
 * choices through DialogCallback or the listener passed in.
 */
package com.solsavo.scm_mobile.utilities;

import app.util.Utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.usage2.ChoiceAdapter;
import app.usage2.ChoiceSelectListener;
import app.util.AppLog;
import androidx.core.content.ContextCompat;
import app.download.DownloadCallback;
import app.download.DownloadResult;
import app.download.Downloader;
import locale.LocaleResolver;
import model.MeterInfo;

import com.solsavo.room.db.ScmDBHelper;
import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.Compare.controller.ActModernCompare;
import com.solsavo.scm_mobile.Compare.controller.CompareSpending_Screen;
import com.solsavo.scm_mobile.Usage.controller.ActModernUsage;
import com.solsavo.scm_mobile.Usage.controller.UsageMainScreenActivity;
import com.solsavo.scm_mobile.activity.openpdf.PDFViewAct;
import com.solsavo.scm_mobile.dashboard.controller.ActModernDashboard;
import com.solsavo.scm_mobile.dashboard.controller.Dashboard_Screen;
import com.solsavo.scm_mobile.login.controller.Login_ScreenNew;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Declared abstract and used only through its static members, so it is never instantiated.
 */
public abstract class SCMUtils {
    /**
     * Picks the dashboard activity from the stored modern-UI flag; the context argument is not
     * consulted.
     */
    public static Class getDashboardClass(Context context) {
        return isModernUiEnabled() ? ActModernDashboard.class : Dashboard_Screen.class;
    }

    /**
     * Appends the superscript inside sup and doubly nested small tags, so it renders raised and
     * shrunk twice. On API 24 and above the flags overload of Html.fromHtml is used. Neither
     * string is escaped, so any markup they contain is interpreted as HTML.
     */
    public static void setSuperscriptText(TextView textView, String text, String superscript) {
        if (Build.VERSION.SDK_INT >= 24) {
            textView.setText(Html.fromHtml(text + "<sup><small><small>" + superscript + "</small></small></sup>", 0));
        } else {
            textView.setText(Html.fromHtml(text + "<sup><small><small>" + superscript + "</small></small></sup>"));
        }

    }

    /**
     * Month, then day, then four-digit year, separated by slashes.
     */
    public static String getDatePattern() {
        return "MM/dd/yyyy";
    }

    /**
     * Parses the string returned by getLanguage as a color, for example "#1A2B3C". An unparsable
     * value throws inside the try, is logged, and leaves the text color unchanged.
     */
    public static void setTextViewColorFromPrefs(Context context, TextView textView) {
        try {
            textView.setTextColor(Color.parseColor(SharedprefStorage.getInstance(context).getLanguage()));
        } catch (Exception e) {
            logError("SCMUtils", "Exception in setTextViewTextColor : " + e.getMessage());
            e.printStackTrace();
        }

    }

    /**
     * Reads the Calendar field selected by the constant 5 in the default time zone. A null date
     * makes setTime throw, and then 1 is returned.
     */
    public static int getDayOfMonth(Date date) {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            return calendar.get(5);
        } catch (Exception e) {
            e.printStackTrace();
            return 1;
        }
    }

    /**
     * Same stored string and the same failure handling as setTextViewColorFromPrefs, applied as
     * the view's background color.
     */
    public static void setToolBarBackground(View view, Context context) {
        try {
            view.setBackgroundColor(Color.parseColor(SharedprefStorage.getInstance(context).getLanguage()));
        } catch (Exception e) {
            logError("SCMUtils", "Exception in setToolBarBackground : " + e.getMessage());
            e.printStackTrace();
        }

    }

    /**
     * Only 11, 12 and 13 are special-cased, so 12 gives "th" while 22 gives "nd". Values above 31
     * follow the last digit too: 112 gives "nd". Negative inputs have a negative remainder and
     * fall through to "th".
     */
    public static String getOrdinalSuffix(int day) {
        if (day >= 11 && day <= 13) {
            return "th";
        } else {
            switch (day % 10) {
                case 1:
                    return "st";
                case 2:
                    return "nd";
                case 3:
                    return "rd";
                default:
                    return "th";
            }
        }
    }

    /**
     * An invalid color string such as "blue1" or a null view raises an exception that is caught
     * and logged, and the view is left as it was.
     */
    public static void setViewBackgroundColor(View view, String color) {
        try {
            view.setBackgroundColor(Color.parseColor(color));
        } catch (Exception e) {
            logError("SCMUtils", "Exception in setViewBackgroundByGivenColor : " + e.getMessage());
            e.printStackTrace();
        }

    }

    /**
     * The preference key comes from ScmAppSettings.utilities.getUserValueKey.
     */
    public static String getStoredUserValue() {
        return SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).getValue(ScmAppSettings.utilities.getUserValueKey());
    }

    /**
     * setViewBackgroundColor already catches per view, so this outer catch only matters when the
     * views array itself is null.
     */
    public static void setViewsBackgroundColor(String color, View... views) {
        try {
            for(int index = 0; index < views.length; ++index) {
                setViewBackgroundColor(views[index], color);
            }
        } catch (Exception e) {
            logError("SCMUtils", "Exception in setViewBackgroundByGivenColor : " + e.getMessage());
            e.printStackTrace();
        }

    }

    /**
     * The key is the same one clearDefaultAccount removes.
     */
    public static String getDefaultAccountNumber() {
        return SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).getValue("default_account_number");
    }

    /**
     * The title is built by createDialogTitleView. A buttonCount of exactly 2 adds the negative
     * button; any other count shows the positive button alone. Both buttons only dismiss the
     * dialog and report nothing to the caller.
     */
    public static void showAlertDialog(Context context, String title, String message, int buttonCount, String positiveText, String negativeText) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCustomTitle(createDialogTitleView(context, title));
        builder.setMessage(message).setCancelable(false).setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int which) {
                dialogInterface.dismiss();
            }
        });
        if (buttonCount == 2) {
            builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int which) {
                    dialogInterface.dismiss();
                }
            });
        }

        AlertDialog dialog = builder.create();

        try {
            // The message TextView exists only after show() has created the dialog's views, so
            // restyling must come after this call. A failure here is caught and the dialog stays
            // up with its default message style.
            dialog.show();
            TextView messageView = (TextView)dialog.findViewById(android.R.id.message);
            messageView.setTextSize(0, context.getResources().getDimension(R.dimen._16ssp));
            messageView.setGravity(1);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Looks the key up with ScmDBHelper.getLanguageValue for the stored language code. Compare
     * getLocalizedValue and getLocalizedString, which query other tables for the same key and
     * code.
     */
    public static String getLocalizedText(String key) {
        String languageCode = SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).getValue(ScmAppSettings.utilities.getLanguageCodeKey());
        return ScmDBHelper.getInstance(GlobalAccess.getInstance().getApplicationContext()).getLanguageValue(key, languageCode);
    }

    /** getLocalizedText for the text of a string resource (a label key). */
    public static String getLocalizedResourceString(int resId) {
        return getLocalizedText(GlobalAccess.getInstance().getApplicationContext().getString(resId));
    }

    /**
     * The positive button reports 0 and the optional negative button reports 2. Each cancels the
     * dialog before calling back, so callback must be non-null. setCancelable(false) means the
     * back key cannot close the dialog without a result.
     */
    public static void showConfirmDialog(Context context, String title, String message, String positiveText, String negativeText, DialogCallback callback, boolean showNegative) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message).setCancelable(false).setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int which) {
                dialogInterface.cancel();
                callback.onResult(0);
            }
        });
        if (showNegative) {
            builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int which) {
                    dialogInterface.cancel();
                    callback.onResult(2);
                }
            });
        }

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Only the last path segment is returned, so "docs/bill.pdf" gives "bill.pdf". A path with no
     * separator comes back unchanged.
     */
    public static String getFileName(String path) {
        File file = new File(path);
        AppLog.debug("SCMUtils", file.getName());
        return file.getName();
    }

    /**
     * Builds the payment-info dialog from a layout, translates its views through globalAccess, and
     * fills each label from dbHelper.getConfigValue for the given language. OK reports 0 and the
     * txtMonitorNewReading view reports 2; both dismiss first. The amount goes through
     * formatDecimal, so "12.5" shows as "12.50" after the currency prefix. Text that is not a
     * number makes BigDecimal throw here, before the dialog is shown.
     */
    public static void showInfoDialog(String payFrom, final Context context, final GlobalAccess globalAccess, ScmDBHelper dbHelper, String languageCode, String amount, String confirmationNumber, final DialogCallback callback) {
        final Dialog dialog = new Dialog(context, R.style.MyDialogTheme);
        dialog.requestWindowFeature(1);
        dialog.setContentView(R.layout.dialog_schedule_payment_info);
        dialog.setCancelable(false);
        globalAccess.translateViews((RelativeLayout)dialog.findViewById(R.id.layoutSchedulePaymentInfo));
        setViewBackgroundColor(dialog.findViewById(R.id.view1), SharedprefStorage.getInstance(context).getLanguage());
        setViewBackgroundColor(dialog.findViewById(R.id.txtDialogOk), SharedprefStorage.getInstance(context).getLanguage());
        Button okButton = (Button)dialog.findViewById(R.id.txtDialogOk);
        TextView infoView = (TextView)dialog.findViewById(R.id.info);
        TextView messageView = (TextView)dialog.findViewById(R.id.tvMsgPayment);
        TextView paymentAmountView = (TextView)dialog.findViewById(R.id.txtPaymentAmount);
        TextView confirmationNumberView = (TextView)dialog.findViewById(R.id.txtConfirmationNo);
        TextView payFromView = (TextView)dialog.findViewById(R.id.txtPayFrom);
        TextView titleView = (TextView)dialog.findViewById(R.id.txtTitle);
        titleView.setVisibility(8);
        setViewBackgroundColor(dialog.findViewById(R.id.txtDialogOk), SharedprefStorage.getInstance(context).getLanguage());
        messageView.setText(dbHelper.getConfigValue(context.getString(R.string.ML_Enable2Pay_Msg_CanNot_connect_server), languageCode));
        paymentAmountView.setText(dbHelper.getConfigValue(context.getString(R.string.ML_NowPayment_Text_PaymentAmount), languageCode) + ": " + Utils.getCurrencyFormat() + formatDecimal(amount, 2));
        confirmationNumberView.setText(dbHelper.getConfigValue(context.getString(R.string.ML_PaymentArrangement_Lbl_ConfirmationNumber), languageCode) + ": " + confirmationNumber);
        payFromView.setText(dbHelper.getConfigValue(context.getString(R.string.ML_SchedulePayment_Lbl_PayFrom), languageCode) + ": " + payFrom);
        ((TextView)dialog.findViewById(R.id.txtMonitorNewReading)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
                callback.onResult(2);
            }
        });
        okButton.setText(dbHelper.getConfigValue(context.getString(R.string.ML_Button_OK), languageCode));
        okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
                callback.onResult(0);
            }
        });
        dialog.show();
    }

    /**
     * Uses the same language code as getLocalizedText but reads through getInvalidErrorMessage.
     */
    public static String getLocalizedValue(String key) {
        String languageCode = SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).getValue(ScmAppSettings.utilities.getLanguageCodeKey());
        return ScmDBHelper.getInstance(GlobalAccess.getInstance().getApplicationContext()).getInvalidErrorMessage(key, languageCode);
    }

    /**
     * Shows the shared LoadingDialog and returns null instead of a dialog, so callers hide it with
     * dismissLoadingDialog and not through the return value.
     */
    public static ProgressDialog showProgressDialog(Context context) {
        LoadingDialog.showLoading(context);
        return null;
    }

    /**
     * Resolves the resource to its key string, then looks that key up through getConfigValue via
     * getLocalizedString.
     */
    public static String getLocalizedResource(int resId) {
        String key = GlobalAccess.getInstance().getApplicationContext().getString(resId);
        return getLocalizedString(key);
    }

    /**
     * The title is skipped when isNullOrBlankString reports it blank, which includes the literal
     * text "null". Choosing an item dismisses the dialog before the caller's listener runs with
     * the chosen index.
     */
    public static void showSingleChoiceDialog(Context context, String title, String[] items, int checkedItem, final DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!isNullOrBlankString(title)) {
            builder.setTitle(title);
        }

        builder.setSingleChoiceItems(createSingleChoiceAdapter(context, items), checkedItem, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int which) {
                dialogInterface.dismiss();
                listener.onClick(dialogInterface, which);
            }
        });
        builder.create().show();
    }

    /**
     * Config-table lookup with the stored language code; a string resource key is resolved to this
     * through getLocalizedResource.
     */
    public static String getLocalizedString(String key) {
        String languageCode = SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).getValue(ScmAppSettings.utilities.getLanguageCodeKey());
        return ScmDBHelper.getInstance(GlobalAccess.getInstance().getApplicationContext()).getConfigValue(key, languageCode);
    }

    /**
     * Bottom-sheet list dialog with a transparent window background, filled by a ChoiceAdapter
     * over the given items. Picking an item forwards it to the listener and then dismisses. The
     * close view dismisses without any callback, and the dialog cannot be cancelled by back or an
     * outside touch.
     */
    public static void showAccountPickerDialog(Context context, List items, final ChoiceSelectListener listener) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(1);
        dialog.setContentView(R.layout.dialog_bottom_sheet);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setCancelable(false);
        TextView closeView = (TextView)dialog.findViewById(R.id.close_dialog);
        TextView titleView = (TextView)dialog.findViewById(R.id.textView19);
        RecyclerView recyclerView = (RecyclerView)dialog.findViewById(R.id.rvAccountlist);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        addRecyclerDivider(context, recyclerView);
        titleView.setText(ScmDBHelper.getInstance(GlobalAccess.getInstance().getApplicationContext()).getConfigValue(GlobalAccess.getInstance().getApplicationContext().getString(R.string.str_Label_SelectServiceAccount), SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).getValue(ScmAppSettings.utilities.getLanguageCodeKey())));
        closeView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        recyclerView.setAdapter(new ChoiceAdapter(context, items, new ChoiceSelectListener() {
            public void onChoiceSelected(MeterInfo item) {
                listener.onChoiceSelected(item);
                dialog.dismiss();
            }
        }));
        dialog.show();
    }

    /**
     * Reads the same preference key that the localized-text helpers pass to ScmDBHelper.
     */
    public static String getLanguageCode() {
        return SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).getValue(ScmAppSettings.utilities.getLanguageCodeKey());
    }

    /**
     * Same layout and behavior as showAccountPickerDialog; only the title key differs
     * (str_SelectSite).
     */
    public static void showSitePickerDialog(Context context, List items, final ChoiceSelectListener listener) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(1);
        dialog.setContentView(R.layout.dialog_bottom_sheet);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setCancelable(false);
        TextView closeView = (TextView)dialog.findViewById(R.id.close_dialog);
        TextView titleView = (TextView)dialog.findViewById(R.id.textView19);
        RecyclerView recyclerView = (RecyclerView)dialog.findViewById(R.id.rvAccountlist);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        addRecyclerDivider(context, recyclerView);
        titleView.setText(ScmDBHelper.getInstance(GlobalAccess.getInstance().getApplicationContext()).getConfigValue(GlobalAccess.getInstance().getApplicationContext().getString(R.string.str_SelectSite), SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).getValue(ScmAppSettings.utilities.getLanguageCodeKey())));
        closeView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        recyclerView.setAdapter(new ChoiceAdapter(context, items, new ChoiceSelectListener() {
            public void onChoiceSelected(MeterInfo item) {
                listener.onChoiceSelected(item);
                dialog.dismiss();
            }
        }));
        dialog.show();
    }

    /**
     * Always returns Login_ScreenNew; the context is not consulted.
     */
    public static Class getLoginActivityClass(Context context) {
        return Login_ScreenNew.class;
    }

    /**
     * A null or empty list gives 0. Each element is cast to Float and unboxed, so a non-Float
     * element throws ClassCastException and a null element throws NullPointerException.
     */
    public static float sumFloats(List values) {
        if (values != null && values.size() >= 1) {
            float sum = 0.0F;

            Float value;
            for(Iterator iterator = values.iterator(); iterator.hasNext(); sum += value) {
                value = (Float)iterator.next();
            }

            return sum;
        } else {
            return 0.0F;
        }
    }

    /**
     * Base URL, then serviceName plus ".svc/", then methodName; an empty part is skipped. For
     * example "Billing" and "GetBill" give base + "Billing.svc/GetBill". Both arguments must be
     * non-null because equalsIgnoreCase is called on them.
     */
    public static String buildServiceUrl(String serviceName, String methodName) {
        StringBuilder builder = new StringBuilder(ScmAppSettings.utilities.getServiceBaseUrl());
        if (!serviceName.equalsIgnoreCase("")) {
            builder.append(serviceName).append(".svc/");
        }

        if (!methodName.equalsIgnoreCase("")) {
            builder.append(methodName);
        }

        return builder.toString();
    }

    /**
     * Same scheme as buildServiceUrl, but the path part is followed by "/" only, so "api" and
     * "Login" give base + "api/Login".
     */
    public static String buildServerUrl(String pathName, String methodName) {
        StringBuilder builder = new StringBuilder(ScmAppSettings.utilities.getServerBaseUrl());
        if (!pathName.equalsIgnoreCase("")) {
            builder.append(pathName).append("/");
        }

        if (!methodName.equalsIgnoreCase("")) {
            builder.append(methodName);
        }

        return builder.toString();
    }

    /**
     * Each channel is drawn from 0 to 255 with full alpha, so the color is always opaque.
     */
    public static int getRandomColor() {
        Random random = new Random();
        int red = random.nextInt(256);
        int green = random.nextInt(256);
        int blue = random.nextInt(256);
        return Color.argb(255, red, green, blue);
    }

    /**
     * Creates a new Typeface from the asset on every call.
     */
    public static Typeface getRegularTypeface(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/Myriad_Pro_Regular.ttf");
    }

    /**
     * Height comes before width in the parameters. The scale factors are target size over source
     * size, so a 200x100 bitmap asked for height 50 and width 100 is scaled by 0.5 on each axis. A
     * null bitmap throws inside the try, and null is returned.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int newHeight, int newWidth) {
        try {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            Matrix matrix = new Matrix();
            float scaleWidth = (float)newWidth / (float)width;
            float scaleHeight = (float)newHeight / (float)height;
            matrix.postScale(scaleWidth, scaleHeight);
            Bitmap scaled = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
            return scaled;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns null if the adapter cannot be created; showSingleChoiceDialog passes the result
     * straight to the builder.
     */
    public static ArrayAdapter createSingleChoiceAdapter(Context context, CharSequence[] items) {
        try {
            return new ArrayAdapter(context, R.layout.dialog_single_choice, items);
        } catch (Exception e) {
            logError("SCMUtils", "Exception in getSingleChoiceAdapter : " + e.getMessage());
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The offset comes from the formatter's default time zone, not the calendar's, because a Date
     * is an instant with no zone. The "Z" output has the form sign, two hour digits, two minute
     * digits.
     */
    public static String getTimeZoneOffset() {
        TimeZone timeZone = TimeZone.getTimeZone("GMT");
        Calendar calendar = Calendar.getInstance(timeZone, Locale.getDefault());
        Date time = calendar.getTime();
        SimpleDateFormat format = new SimpleDateFormat("Z", Locale.getDefault());
        String offset = format.format(time);
        // sign followed by the offset in minutes
        offset = offset.substring(0, 1) + (Integer.parseInt(offset.substring(1, 3)) * 60 + Integer.parseInt(offset.substring(3, 5)));
        return offset;
    }

    /**
     * Same modern-UI switch as openUsageScreen, returned as an intent so the caller can add extras
     * or flags.
     */
    public static Intent getUsageIntent(Context context) {
        return isModernUiEnabled() ? new Intent(context, ActModernUsage.class) : new Intent(context, UsageMainScreenActivity.class);
    }

    /**
     * The context must be an Activity, because its window's decor view supplies the token; any
     * other context throws ClassCastException.
     */
    public static void hideKeyboard(Context context) {
        InputMethodManager inputMethodManager = (InputMethodManager)context.getSystemService("input_method");
        inputMethodManager.hideSoftInputFromWindow(((Activity)context).getWindow().getDecorView().getWindowToken(), 0);
    }

    /**
     * True only when the stored "TIME_FORMAT" value equals "24 Hour", ignoring case. A missing
     * value that comes back null throws inside the try and yields false.
     */
    public static boolean is24HourFormat(Context context) {
        try {
            String timeFormat = SharedprefStorage.getInstance(context).getValue("TIME_FORMAT");
            return timeFormat.equalsIgnoreCase("24 Hour");
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Masks the screen-layout size bucket and accepts large and anything above it.
     */
    public static boolean isTablet() {
        int size = GlobalAccess.getInstance().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.length() <= 0;
    }

    /**
     * Unlike isNullOrEmpty, the literal text "null" in any case also counts as blank.
     * Whitespace-only text such as "  " counts as not blank.
     */
    public static boolean isNullOrBlankString(String value) {
        boolean result = true;

        try {
            if (value != null && !value.equalsIgnoreCase("null") && value.length() > 0) {
                result = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * getApplicationInfo throws NameNotFoundException when the package is absent, and that is what
     * produces false.
     */
    public static boolean isGoogleMapsInstalled(Context context) {
        try {
            context.getPackageManager().getApplicationInfo("com.google.android.apps.maps", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Only adds the transaction to the back stack when the modern UI is off. It never commits, so
     * the caller must still commit the transaction.
     */
    public static void openFragment(FragmentTransaction transaction, String name) {
        if (!isModernUiEnabled()) {
            transaction.addToBackStack(name);
        }

    }

    /**
     * A null jsonObject throws inside the try and yields false.
     */
    public static boolean hasJsonKey(JSONObject jsonObject, String key) {
        boolean result = false;

        try {
            result = jsonObject.has(key);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Scales only the alpha channel and rounds: alpha 255 with factor 0.5 gives round(127.5),
     * which is 128. RGB stays as it was.
     */
    public static int applyAlpha(int color, float factor) {
        return Color.argb(Math.round((float)Color.alpha(color) * factor), Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * True when the value stored under the session key is non-empty; logout removes that key.
     */
    public static boolean isSessionStored() {
        return !SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).getValue(ScmAppSettings.utilities.getSessionKey()).isEmpty();
    }

    /**
     * SRC_IN keeps the drawable's shape and replaces its pixels with the color. Bad color strings
     * are caught and logged.
     */
    public static void setProgressBarColor(String color, ProgressBar progressBar) {
        try {
            progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor(color), PorterDuff.Mode.SRC_IN);
        } catch (Exception e) {
            logError("SCMUtils", "Exception in changeProgressBarColor : " + e.getMessage());
            e.printStackTrace();
        }

    }

    /**
     * Read from preferences on every call, so a change takes effect the next time any helper
     * checks it.
     */
    public static boolean isModernUiEnabled() {
        return SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).getBoolean(ScmAppSettings.utilities.getModernUiKey());
    }

    /**
     * Only the three drawable types listed are recolored; any other type, including null, is left
     * untouched.
     */
    public static void setDrawableColor(Drawable drawable, int color) {
        if (drawable instanceof ShapeDrawable) {
            ((ShapeDrawable)drawable).getPaint().setColor(color);
        } else if (drawable instanceof GradientDrawable) {
            ((GradientDrawable)drawable).setColor(color);
        } else if (drawable instanceof ColorDrawable) {
            ((ColorDrawable)drawable).setColor(color);
        }

    }

    /**
     * The hex strings have their alpha stripped, so parseColor yields opaque colors; a color with
     * any other alpha never matches.
     */
    public static boolean isDefaultColor(int color) {
        int secondaryColor = Color.parseColor(getSecondaryColorHex());
        int primaryColor = Color.parseColor(getPrimaryColorHex());
        return color == secondaryColor || color == primaryColor;
    }

    /**
     * The view's background is cast to GradientDrawable, so any other background type throws
     * ClassCastException, which is caught and logged. A null view or a null background is skipped
     * without error.
     */
    public static void setGradientBackgroundColor(View view, String color) {
        try {
            GradientDrawable background = view != null ? (GradientDrawable)view.getBackground() : null;
            if (background != null) {
                background.setColor(Color.parseColor(color));
            }
        } catch (Exception e) {
            logError("SCMUtils", "Exception in changeViewBackgroundGradientBackGroundColor : " + e.getMessage());
            e.printStackTrace();
        }

    }

    /**
     * True only when the telephony service exists and getSimState returns the constant 5.
     */
    public static boolean isSimReady(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService("phone");
        return telephonyManager != null && telephonyManager.getSimState() == 5;
    }

    /**
     * Same casting and null handling as setGradientBackgroundColor, but it sets the stroke, with
     * width in pixels.
     */
    public static void setGradientStrokeColor(View view, String color, int strokeWidth) {
        try {
            GradientDrawable background = view != null ? (GradientDrawable)view.getBackground() : null;
            if (background != null) {
                background.setStroke(strokeWidth, Color.parseColor(color));
            }
        } catch (Exception e) {
            logError("SCMUtils", "Exception in changeViewBackgroundGradientStrokeColor : " + e.getMessage());
            e.printStackTrace();
        }

    }

    /**
     * Masking with 16777215 keeps the low 24 bits, dropping alpha, so 0xFF1A2B3C formats as
     * "#1A2B3C" with six upper-case hex digits.
     */
    public static String getPrimaryColorHex() {
        return String.format("#%06X", 16777215 & GlobalAccess.getInstance().getApplicationContext().getResources().getColor(R.color.theme_color));
    }

    /**
     * Each view goes through setGradientStrokeColor, which catches its own failures, so one bad
     * view does not stop the rest.
     */
    public static void setViewsGradientStroke(String color, int strokeWidth, View... views) {
        for(int index = 0; index < views.length; ++index) {
            setGradientStrokeColor(views[index], color, strokeWidth);
        }

    }

    /**
     * Same formatting as getPrimaryColorHex, applied to the text_label_color resource.
     */
    public static String getSecondaryColorHex() {
        return String.format("#%06X", 16777215 & GlobalAccess.getInstance().getApplicationContext().getResources().getColor(R.color.text_label_color));
    }

    /**
     * Returns a boxed Boolean that is never null: false for a null or empty list.
     */
    public static Boolean isNotEmptyList(ArrayList list) {
        Boolean result;
        if (list != null && list.size() > 0) {
            result = true;
        } else {
            result = false;
        }

        return result;
    }

    /**
     * Slide-themed rate dialog pinned to the bottom of the window, with its width taken from
     * applyDimension on a dimension resource. It is cancelable, unlike the other dialogs here.
     * Rate dismisses and opens the store page through openUrl, and Later cancels. Only
     * Resources.NotFoundException is caught; other failures propagate to the caller.
     */
    public static void showRateAppDialog(final Context context, ScmDBHelper dbHelper, String languageCode, final SharedprefStorage storage) {
        try {
            final Dialog dialog = new Dialog(context, R.style.DialogThemeSlide);
            dialog.requestWindowFeature(1);
            dialog.setContentView(R.layout.dialog_rate_us);
            TextView titleView = (TextView)dialog.findViewById(R.id.rating_title);
            TextView rateButton = (TextView)dialog.findViewById(R.id.rating_rate_btn);
            TextView laterButton = (TextView)dialog.findViewById(R.id.rating_later_btn);
            titleView.setText(dbHelper.getConfigValue(context.getString(R.string.str_rate), languageCode));
            rateButton.setText(dbHelper.getConfigValue(context.getString(R.string.ML_SaveSuccess_Msg_Rate), languageCode));
            laterButton.setText(dbHelper.getConfigValue(context.getString(R.string.ML_SaveSuccess_MsgBox_No), languageCode));
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.copyFrom(dialog.getWindow().getAttributes());
            params.gravity = Gravity.BOTTOM;
            params.width = ScmAppSettings.utilities.applyDimension(1, context.getResources().getDimension(R.dimen._5sdp));
            dialog.getWindow().setAttributes(params);
            dialog.setCancelable(true);
            dialog.show();
            rateButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    dialog.dismiss();
                    PackageInfo packageInfo = null;

                    try {
                        // Looks up this app's own package info before opening the store link.
                        packageInfo = context.getApplicationContext().getPackageManager().getPackageInfo(context.getPackageName(), 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    String versionName = packageInfo.versionName;
                    SCMUtils.openUrl(context, "market://details?id=" + context.getPackageName());
                }
            });
            laterButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    dialog.cancel();
                }
            });
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * Clears both the default account number, read by getDefaultAccountNumber, and the default
     * user id.
     */
    public static void clearDefaultAccount() {
        SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).remove("default_account_number");
        SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).remove("default_user_id");
    }

    /**
     * Logs the current time in whole seconds, then starts the compare screen chosen by the
     * modern-UI flag.
     */
    public static void openCompareScreen(Context context) {
        AppLog.info("SCMUtils", "COMPARE module time check start" + TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()));
        if (isModernUiEnabled()) {
            context.startActivity(new Intent(context, ActModernCompare.class));
        } else {
            context.startActivity(new Intent(context, CompareSpending_Screen.class));
        }

    }

    /**
     * Removes the session code, session and login-data keys and clears the shared cache before
     * starting the login screen, so that screen finds no session. The context must be an Activity,
     * because it is finished afterwards.
     */
    public static void logout(SharedprefStorage storage, Context context) {
        storage.remove("sessioncode");
        storage.remove(ScmAppSettings.utilities.getSessionKey());
        storage.remove(ScmAppSettings.utilities.getLoginDataKey());
        GlobalAccess.getInstance().getCache().clear();
        Intent intent = new Intent(context.getApplicationContext(), getLoginActivityClass(context.getApplicationContext()));
        // The intent flags are set as one combined integer value, replacing any flags already on
        // the intent.
        intent.setFlags(268468224);
        context.startActivity(intent);
        ((Activity)context).finish();
    }

    /**
     * A web URL goes to the viewer as it is. Otherwise the file is downloaded first, and the
     * viewer opens with the local path from the DownloadResult once the callback fires; isWebUrl,
     * false on this branch, is passed on as the viewer's flag.
     */
    public static void openPdfDocument(final Context context, String fileUrl, final String title, final boolean isWebUrl) {
        if (isWebUrl) {
            openPdfViewer(context, title, fileUrl, isWebUrl);
        } else {
            Downloader.download(context, fileUrl, new DownloadCallback() {
                public void onDownloadResult(DownloadResult result) {
                    SCMUtils.openPdfViewer(context, title, result.getPath(), isWebUrl);
                }
            });
        }
    }

    /**
     * With withOrdinal set, outputPattern must yield a String.format template holding one %s, for
     * example d'%s' MMMM: day 3 then formats as "3rd ..." after getOrdinalSuffix. Without it the
     * formatted text still passes through String.format, so a literal % in the output must be
     * doubled. Any parse or format failure returns null. Both formats use the default locale and
     * time zone.
     */
    public static String formatDate(String inputPattern, String outputPattern, String date, boolean withOrdinal) {
        try {
            SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
            SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);
            Date parsed = inputFormat.parse(date);
            if (withOrdinal) {
                int day = getDayOfMonth(parsed);
                String formatted = String.format(outputFormat.format(parsed), getOrdinalSuffix(day));
                return formatted;
            } else {
                return String.format(outputFormat.format(parsed));
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The viewer reads the path and title under the ScmAppSettings keys, plus a boolean saying
     * whether the path is a web URL.
     */
    public static void openPdfViewer(Context context, String title, String filePath, boolean isWebUrl) {
        Intent intent = new Intent(context, PDFViewAct.class);
        intent.putExtra(ScmAppSettings.utilities.getPdfPathKey(), filePath);
        intent.putExtra(ScmAppSettings.utilities.getPdfTitleKey(), title);
        intent.putExtra("IS_FILE_FROM_WEB_URL_KEY", isWebUrl);
        context.startActivity(intent);
    }

    /**
     * The range is lower-cased, stripped of all spaces and split on "to", so inputPattern must
     * match the text with no spaces and in lower case. Each end goes through formatDate and is
     * rejoined with " to ". A range without "to" has a single part, so reading parts[1] throws,
     * and the original range is returned.
     */
    public static String formatDateRange(String range, String inputPattern, String outputPattern) {
        try {
            String[] parts = range.toLowerCase().replaceAll(" ", "").split("to");
            String start = parts[0];
            String end = parts[1];
            return formatDate(inputPattern, outputPattern, start, false) + " to " + formatDate(inputPattern, outputPattern, end, false);
        } catch (Exception e) {
            e.printStackTrace();
            return range;
        }
    }

    /**
     * Opens the URL with a generic VIEW intent. If no app can handle it, the exception is caught
     * and nothing happens.
     */
    public static void openUrl(Context context, String url) {
        try {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse(url));
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The value is parsed with parseDoubleSafely, so text that is not a number formats as 0, and
     * then MetricPrefixFormatter.formatCompact gives the compact text with the given decimals.
     */
    public static String formatNumber(String value, Boolean flag, int decimals, boolean compact, DecimalFormat format) {
        return MetricPrefixFormatter.formatCompact(parseDoubleSafely(value), decimals);
    }

    /**
     * Same modern-UI switch as getUsageIntent, but it starts the activity at once.
     */
    public static void openUsageScreen(Context context) {
        if (isModernUiEnabled()) {
            context.startActivity(new Intent(context, ActModernUsage.class));
        } else {
            context.startActivity(new Intent(context, UsageMainScreenActivity.class));
        }

    }

    /**
     * BigDecimal formatting with %.Nf rounds half up, so "2.345" with 2 gives "2.35". The decimal
     * separator follows the default locale. Invalid or null input throws, because nothing here
     * catches it.
     */
    public static String formatDecimal(String value, int decimals) {
        return String.format("%." + decimals + "f", new BigDecimal(value));
    }

    /**
     * Boolean.parseBoolean does not throw: only "true" in any case yields true, and null yields
     * false.
     */
    public static boolean parseBooleanSafely(String value) {
        try {
            return Boolean.parseBoolean(value);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * A null title leaves the builder without a title view. The dialog is not cancelable, and the
     * caller adds buttons and shows it.
     */
    public static AlertDialog.Builder createAlertDialogBuilder(Activity activity, String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        if (title != null) {
            builder.setCustomTitle(createDialogTitleView(activity, title));
        }

        builder.setMessage(message);
        builder.setCancelable(false);
        return builder;
    }

    /**
     * Null or unparsable text yields 0.0, so a real zero cannot be told apart from a failure.
     */
    public static Double parseDoubleSafely(String value) {
        try {
            return Double.parseDouble(value);
        } catch (Exception e) {
            e.printStackTrace();
            return 0.0D;
        }
    }

    /**
     * Draws a full-size oval at half alpha, via applyAlpha, and then a smaller oval at full color
     * over it, giving a solid center with a faded ring.
     */
    public static Bitmap createCircleBitmap(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(1);
        paint.setColor(applyAlpha(color, 0.5F));
        canvas.drawOval(new RectF(0.0F, 0.0F, (float)width, (float)height), paint);
        paint.setColor(color);
        // inner circle inset by a fifth of the width on every side
        int inset = width / 5;
        canvas.drawOval(new RectF((float)inset, (float)inset, (float)(width - inset), (float)(height - inset)), paint);
        return bitmap;
    }

    /**
     * Like parseDoubleSafely but returns 0 without logging; parseIntSafely behaves the same way
     * for integers.
     */
    public static float parseFloatSafely(String value) {
        try {
            return Float.parseFloat(value);
        } catch (Exception e) {
            return 0.0F;
        }
    }

    /**
     * Both gradient stops use the same color, so the fill is solid; the stroke width is in pixels.
     */
    public static GradientDrawable createStrokedGradientDrawable(int strokeWidth, int strokeColor, int fillColor) {
        try {
            GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{fillColor, fillColor});
            drawable.setStroke(strokeWidth, strokeColor);
            return drawable;
        } catch (Exception e) {
            logError("SCMUtils", "Exception in createNewGradientDrawable : " + e.getMessage());
            e.printStackTrace();
            return null;
        }
    }

    public static int parseIntSafely(String value) {
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Same as createStrokedGradientDrawable plus one corner radius, in pixels, for all four
     * corners.
     */
    public static GradientDrawable createRoundedGradientDrawable(int strokeWidth, int strokeColor, int fillColor, int cornerRadius) {
        try {
            GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{fillColor, fillColor});
            drawable.setStroke(strokeWidth, strokeColor);
            drawable.setCornerRadius((float)cornerRadius);
            return drawable;
        } catch (Exception e) {
            logError("SCMUtils", "Exception in createNewGradientDrawable : " + e.getMessage());
            e.printStackTrace();
            return null;
        }
    }

    // Returns true when the entered phone number is invalid; the error message has then been shown.
    public static boolean validatePhoneNumber(Context context, String languageCode, ScmDBHelper dbHelper, EditText editText) {
        // Both messages are fetched before any check, so a missing translation shows whatever
        // getLanguageValue returns.
        String invalidMessage = dbHelper.getLanguageValue(context.getString(R.string.str_ML_Msg_PhoneNumber_Length_Invalid), languageCode);
        String emptyMessage = dbHelper.getLanguageValue("ML_Msg_Phone", languageCode);
        // Dashes are removed before the checks, so "212-555-0147", twelve characters, becomes ten
        // digits.
        String digits = editText.getText().toString().trim().replace("-", "");
        // Emptiness is judged on the raw text, so spaces alone pass this test and then fail the
        // length check with the invalid message.
        boolean empty = editText.getText().toString().isEmpty();
        boolean hasError = true;
        if (empty) {
            editText.requestFocus();
            ScmAppSettings.utilities.showMessage(context, emptyMessage);
        } else if (editText.getText().toString() != null && (digits.trim().length() < 10 || digits.trim().length() > 10)) {
            editText.requestFocus();
            ScmAppSettings.utilities.showMessage(context, invalidMessage);
        } else {
            if (!digits.isEmpty()) {
                if (ScmAppSettings.utilities.hasInvalidPhonePattern(digits)) {
                    editText.requestFocus();
                    ScmAppSettings.utilities.showMessage(context, invalidMessage);
                    return hasError;
                }
            }
            if (!digits.isEmpty()) {
                if (!ScmAppSettings.utilities.isValidPhoneNumber(digits)) {
                    editText.requestFocus();
                    ScmAppSettings.utilities.showMessage(context, invalidMessage);
                    return hasError;
                }
            }
            // The first three digits, read as a number, must exceed 100: "100" or "099" is
            // rejected, and "101" passes.
            if (Integer.parseInt(digits.trim().substring(0, 3)) <= 100) {
                editText.requestFocus();
                ScmAppSettings.utilities.showMessage(context, invalidMessage);
            } else {
                hasError = false;
            }
        }

        return hasError;
    }

    /**
     * Builds a top-to-bottom gradient from colors; a null view or a colors array the drawable
     * rejects is caught and logged.
     */
    public static void setGradientBackground(View view, int[] colors) {
        try {
            GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
            view.setBackground(drawable);
        } catch (Exception e) {
            logError("SCMUtils", "Exception in createNewGradientDrawableAndSetToView : " + e.getMessage());
            e.printStackTrace();
        }

    }

    public static void logError(String tag, String message) {
        Log.e(tag, message);
    }

    /**
     * Title view used by showAlertDialog and createAlertDialogBuilder: 18sp text, 20px top
     * padding, and the bold Myriad Pro font loaded from assets on each call.
     */
    private static TextView createDialogTitleView(Context context, String title) {
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextSize(18.0F);
        titleView.setTextColor(context.getResources().getColor(R.color.current_bill_color));
        titleView.setPadding(0, 20, 0, 0);
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Myriad_Pro_Bold.ttf");
        titleView.setTypeface(typeface);
        titleView.setGravity(1);
        return titleView;
    }

    /**
     * Parses the string returned by getUserId as the button color; an unparsable value is caught
     * and logged, leaving the background unchanged.
     */
    public static void setButtonBackgroundColor(Context context, Button button) {
        try {
            button.setBackgroundColor(Color.parseColor(SharedprefStorage.getInstance(context).getUserId()));
        } catch (Exception e) {
            logError("SCMUtils", "Exception in setButtonBackgroundColor : " + e.getMessage());
            e.printStackTrace();
        }

    }

    /**
     * Hides the shared LoadingDialog shown by showProgressDialog; the dialog argument plays no
     * part in it.
     */
    public static void dismissLoadingDialog(Dialog dialog) {
        LoadingDialog.hideLoading();
    }

    // Tints the cursor and the selection handles through reflection on TextView internals.
    public static void setCursorColor(EditText editText, String color) {
        try {
            int parsedColor = Color.parseColor(color);

            // Reads the cursor drawable resource id that TextView keeps in a private field.
            Field cursorResField = TextView.class.getDeclaredField("mCursorDrawableRes");
            cursorResField.setAccessible(true);
            int cursorRes = cursorResField.getInt(editText);

            Field editorField = TextView.class.getDeclaredField("mEditor");
            editorField.setAccessible(true);
            Object editor = editorField.get(editText);

            Drawable cursorDrawable = ContextCompat.getDrawable(editText.getContext(), cursorRes);
            cursorDrawable.setColorFilter(parsedColor, PorterDuff.Mode.SRC_IN);
            // The same tinted drawable is stored twice, filling the two-element cursor array the
            // editor holds.
            Drawable[] cursorDrawables = new Drawable[]{cursorDrawable, cursorDrawable};

            Field cursorDrawableField = editor.getClass().getDeclaredField("mCursorDrawable");
            cursorDrawableField.setAccessible(true);
            cursorDrawableField.set(editor, cursorDrawables);

            String[] handleFields = new String[]{"mSelectHandleLeft", "mSelectHandleRight", "mSelectHandleCenter"};
            String[] handleResFields = new String[]{"mTextSelectHandleLeftRes", "mTextSelectHandleRightRes", "mTextSelectHandleRes"};

            // For each of the three handles, a drawable the editor already holds is tinted in
            // place; otherwise one is loaded from TextView's matching resource-id field.
            for(int index = 0; index < 3; ++index) {
                Field handleField = editor.getClass().getDeclaredField(handleFields[index]);
                if (!handleField.isAccessible()) {
                    handleField.setAccessible(true);
                }

                Drawable handleDrawable = (Drawable)handleField.get(editor);
                int handleRes;
                if (handleDrawable == null) {
                    Field handleResField = TextView.class.getDeclaredField(handleResFields[index]);
                    if (!handleResField.isAccessible()) {
                        handleResField.setAccessible(true);
                    }

                    handleRes = handleResField.getInt(editText);
                    handleDrawable = ContextCompat.getDrawable(editText.getContext(), handleRes);
                }

                if (handleDrawable != null) {
                    // mutate() gives the handle its own state, so the color filter does not spread
                    // to other views that load the same resource.
                    handleDrawable = handleDrawable.mutate();
                    handleDrawable.setColorFilter(parsedColor, PorterDuff.Mode.SRC_IN);
                    handleField.set(editor, handleDrawable);
                }
            }
        } catch (Exception e) {
            // A missing field or a failed access stops the remaining steps, so the cursor may be
            // tinted while the handles are not.
            logError("SCMUtils", "Exception in setCursorColor : " + e.getMessage());
        }

    }

    /**
     * Runs the HTTP request on the calling thread, so it must be called off the main thread.
     * Height is passed before width, as scaleBitmap expects. A stream that does not decode gives a
     * null bitmap, which scaleBitmap turns into a null result; I/O errors also return null.
     */
    public static Bitmap downloadBitmap(String url, int height, int width) {
        try {
            URL imageUrl = new URL(url);
            HttpURLConnection connection = (HttpURLConnection)imageUrl.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream inputStream = connection.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            bitmap = scaleBitmap(bitmap, height, width);
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Adds one more decoration on each call, so calling it twice on the same list draws doubled
     * dividers.
     */
    public static void addRecyclerDivider(Context context, RecyclerView recyclerView) {
        recyclerView.addItemDecoration(new DividerDecoration(ContextCompat.getDrawable(context, R.drawable.line_drawable)));
    }

    /**
     * Color -1 has every ARGB bit set; the result is a 40x40 pixel createCircleBitmap image
     * wrapped for use as a drawable.
     */
    public static Drawable createWhiteCircleDrawable(Context context) {
        Bitmap bitmap = createCircleBitmap(40, 40, -1);
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    /**
     * Assigns the one listener to every view, replacing any listener set before.
     */
    public static void setClickListeners(View.OnClickListener listener, View... views) {
        for (View view : views) {
            view.setOnClickListener(listener);
        }

    }

    /**
     * Logs the current time in seconds, like openCompareScreen, but returns the intent instead of
     * starting it.
     */
    public static Intent getCompareIntent(Context context) {
        AppLog.info("SCMUtils", "COMPARE module time check start" + TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()));
        return isModernUiEnabled() ? new Intent(context, ActModernCompare.class) : new Intent(context, CompareSpending_Screen.class);
    }

    public static void setTopRoundedBackground(View view, int fillColor, int strokeColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(1);
        // The radii come as x,y pairs for top-left, top-right, bottom-right and bottom-left, so
        // only the top corners are rounded, with radius 6px; the stroke is 3px.
        drawable.setCornerRadii(new float[]{6.0F, 6.0F, 6.0F, 6.0F, 0.0F, 0.0F, 0.0F, 0.0F});
        drawable.setColor(fillColor);
        drawable.setStroke(3, strokeColor);
        view.setBackground(drawable);
    }

    /**
     * Shows the payment sections the account's pay type offers: "1" card only, "2" bank only.
     * Any other value leaves both sections as they are.
     */
    public static void showPaymentOptions(String payType, View card, View bank) {
        // INVISIBLE hides the other section but keeps its space in the layout, so the surrounding
        // layout does not shift.
        if ("1".equals(payType)) {
            card.setVisibility(View.VISIBLE);
            bank.setVisibility(View.INVISIBLE);
        } else if ("2".equals(payType)) {
            bank.setVisibility(View.VISIBLE);
            card.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * A "MM/dd/yyyy hh:mm:ss aa" time as the digits "yyyyMMddHHmmss" (same zone); text that does
     * not parse is returned as it is.
     */
    public static String formatDateTime(String dateTime) {
        try {
            // Locale.US makes the AM/PM marker parse regardless of the device language. The
            // hh-to-HH switch turns "02:30:00 PM" into time digits 143000.
            SimpleDateFormat input = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aa", Locale.US);
            SimpleDateFormat output = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
            input.setTimeZone(TimeZone.getTimeZone("UTC"));
            output.setTimeZone(TimeZone.getTimeZone("UTC"));
            return output.format(input.parse(dateTime));
        } catch (Exception e) {
            e.printStackTrace();
            return dateTime;
        }
    }

    /**
     * The formatter's own GMT zone decides the output; the calendar's zone has no effect on the
     * instant. An invalid pattern throws inside the try and yields an empty string. The result is
     * also printed to standard output.
     */
    public static String getFormattedCurrentDate(String pattern) {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date time = calendar.getTime();
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("GMT"));
            String formatted = format.format(time);
            System.out.println(formatted);
            return formatted;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Tints only the progress layer, through a single-color ColorStateList.
     */
    public static void setProgressTint(ProgressBar progressBar, int color) {
        progressBar.setProgressTintList(ColorStateList.valueOf(color));
    }

    /**
     * Reads the value stored under the numeric-setting key and converts it with
     * LocaleResolver.resolver.resolveNumber.
     */
    public static int getStoredNumericSetting() {
        String value = SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).getValue(ScmAppSettings.utilities.getNumericSettingKey());
        return LocaleResolver.resolver.resolveNumber(value);
    }

    /**
     * The context must be an Activity. One window flag is cleared and another added before the
     * color is set; a bad color string or a non-Activity context is caught and printed.
     */
    public static void setStatusBarColor(Context context, String color) {
        try {
            Window window = ((Activity)context).getWindow();
            window.clearFlags(67108864);
            window.addFlags(-2147483648);
            window.setStatusBarColor(Color.parseColor(color));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Only sets the status bar color through setStatusBarColor, passing color straight through.
     */
    public static void applyLanguage(Context context, String color) {
        setStatusBarColor(context, color);
    }

    /**
     * Delegates to setToolBarBackground, so the view gets the stored color string as its
     * background.
     */
    public static void setupRootView(View view, Context context) {
        setToolBarBackground(view, context);
    }

    /**
     * The dialogs in this class report 0 for the positive or OK choice and 2 for the negative or
     * secondary one.
     */
    public interface DialogCallback {
        void onResult(int result);
    }
}
