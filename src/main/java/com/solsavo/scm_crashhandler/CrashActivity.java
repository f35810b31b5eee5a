/*
 * Crash screen that receives a stack trace in the STACKTRACE extra, lets the user add comments and
 * choose whether to include device details, and then uploads a report. onCreate builds the report
 * header and, through loadPackageInfo and then buildSystemInfo, the system-info text that the link
 * shows and sendReport may include. The send button first checks storage permissions. Once they
 * are granted, a worker thread saves the report with CrashReporter, posts errorTrace.txt as a
 * multipart attachment and finishes the activity. Every destruction then restarts Splash_Screen in
 * a fresh task.
 */
package com.solsavo.scm_crashhandler;

import app.base.BaseActivity;
import app.util.AppLog;

import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.utilities.FragmentCallbackHolder;
import com.solsavo.scm_mobile.utilities.PermissionActivity;
import com.solsavo.scm_mobile.utilities.PermissionCallback;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;
import com.solsavo.scm_mobile.utilities.SharedprefStorage;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.solsavo.scm_mobile.login.controller.Splash_Screen;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

public class CrashActivity extends BaseActivity implements PermissionCallback {
    private String versionName;
    private String packageName;
    private String filePath;
    private String phoneModel;
    private String androidVersion;
    private String board;
    private String brand;
    private String  honeywellDevice;
    private String display;
    private String  host;
    private String buildId;
    private String model;
    private String product;
    /**
     * Build.TIME, the firmware build time in milliseconds since the epoch, or 0 when
     * loadPackageInfo failed.
     */
    private long time;
    SharedprefStorage prefs;
    String stackTrace;
    /**
     * The final report text, written by sendReport before the worker thread starts and read inside
     * that thread.
     */
    String reportText = "";
    String reportHeader = "";
    String systemInfo = "";
    private static String TAG2= "Crash Analytics";

    Button sendButton, closeButton;
    EditText commentsInput;
    TextView linkView;
    CheckBox includeInfoCheckBox;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView, because the window rejects feature requests made
        // after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(2131427464);

        // Any failure in this block is only printed, and the steps after it are skipped, so later
        // fields such as systemInfo keep their earlier values.
        try {
            // Null when the intent carries no such extra.
            stackTrace = getIntent().getStringExtra("STACKTRACE");
            prefs = SharedprefStorage.getInstance(this);

            sendButton = (Button) findViewById(R.id.button1_id);
            closeButton = (Button) findViewById(R.id.buttonClose);
            commentsInput = (EditText) findViewById(R.id.editTextdetail);

            includeInfoCheckBox = (CheckBox) findViewById(R.id.checkBox1_id);
            linkView = (TextView) findViewById(R.id.linkText);


            SpannableString ss = new SpannableString(getResources().getString(2131691776));
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // Reads the systemInfo field at click time, so it shows the text assembled
                    // later in onCreate.
                    ScmAppSettings.utilities.showAlertDialog(CrashActivity.this, "System Log", systemInfo,
                            1, "OK", "");
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(true);
                }
            };

            // The link covers characters 42 through 51 of the string resource; setSpan throws when
            // the text is shorter than 52 characters, and the surrounding catch absorbs that.
            ss.setSpan(clickableSpan, 42, 52, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            linkView.setMovementMethod(LinkMovementMethod.getInstance());
            linkView.setHighlightColor(Color.parseColor("#008DC4"));
            linkView.setText(ss);

            Date dateNow = new Date();
            // Example: the header reads "Error Report collected on :" followed by Date.toString()
            // for the moment this screen opened, not the moment of the crash.
            reportHeader += "Error Report collected on : " + dateNow.toString();
            reportHeader += "\n";

            // This must run first, because buildSystemInfo only reads the fields it fills in.
            loadPackageInfo(CrashActivity.this);

            systemInfo = "\n";
            systemInfo += "Informations :";
            systemInfo += "\n";
            systemInfo += "==============";
            systemInfo += "\n";
            systemInfo += "\n";
            // The field ends up as a blank line, the Informations heading, a row of equals signs,
            // a blank line, and then one line per item.
            systemInfo += buildSystemInfo();

        } catch (Exception e) {
            e.printStackTrace();

        }

        closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                finish();
            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                PermissionActivity permissionActivity = CrashActivity.this;
                // Read and write storage are requested together because uploadErrorTrace reads its
                // file from external storage.
                String[] permissions = {ScmAppSettings.utilities.getReadStoragePermission(),ScmAppSettings.utilities.getWriteStoragePermission()};
                // A true result means both permissions are already granted and the report goes out
                // now; otherwise sending waits for onGranted, which matches on the same
                // IAMGE_GALLERY type.
                if(permissionActivity.checkAndRequestPermissions(permissionActivity, permissions, CrashActivity.this, "", new FragmentCallbackHolder(null, PermissionActivity.PermissionType.IAMGE_GALLERY)))
                {
                   sendReport();
                }
            }
        });
    }

    private void sendReport() {
        // Comments are appended to stackTrace only when the box has text, after a newline and a
        // "User comments-" label.
        if (!commentsInput.getText().toString().equalsIgnoreCase("")) {
            stackTrace += "\n";
            stackTrace += "User comments- ";
            stackTrace += commentsInput.getText().toString();
        }
        // Example: with the box checked the report is header, system info and trace; unchecked,
        // the system info is left out. Both versions end with a newline and the end-of-report
        // marker.
        if (includeInfoCheckBox.isChecked()) {
            reportText = reportHeader + systemInfo + stackTrace;
        } else {
            reportText = reportHeader + stackTrace;
        }

        reportText += "\n";
        reportText += "****  End of current Report ***";
        Log.v("crash log is>>>>>", stackTrace.toString());


        // File writing and HTTP run off the main thread, where Android rejects network calls. The
        // finally block finishes the activity whether they succeed or fail, which leads to
        // onDestroy restarting the splash screen.
        Thread t = new Thread() {
            public void run() {
                try {
                    CrashReporter reporter = new CrashReporter();
                    // Saving comes before the upload, and the upload sends whatever errorTrace.txt
                    // holds at that moment.
                    reporter.saveReport(reportText, CrashActivity.this);
                    uploadErrorTrace();
                    AppLog.debug(TAG2, "Crash OK clicked");
                } catch (Exception e) {
                    AppLog.debug(TAG2, "Crash exception faced.");
                    e.printStackTrace();
                } finally {
                    AppLog.debug(TAG2, "Crash finally called");
                    finish();
                }
            }
        };

        t.start();
    }

    // Uploads the error trace file as a multipart attachment to the portal.
    private void uploadErrorTrace() {
        // The upload sends only this file; reportText is not sent directly.
        String selectedFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/SCM_BASE/errorTrace.txt";
        AppLog.debug(TAG2, "Crash service function start.");

        BufferedReader reader = null;
        try {
            StringBuffer paramString = new StringBuffer();
            // Hashtable keys come out in no defined order, so the query parameters may appear in
            // any sequence.
            Hashtable<String, String> vParams = new Hashtable<String, String>();
            vParams.put("MODE", "1");
            vParams.put("CustomerId", prefs.getValue(ScmAppSettings.utilities.getUserIdKey()));
            vParams.put("DeviceId", "11");
            vParams.put("UserIP", ScmAppSettings.utilities.getLocalIpAddress() + "");
            // The account number is added only when the stored value is non-empty.
            if (!SharedprefStorage.getInstance(CrashActivity.this).getValue(ScmAppSettings.utilities.getUtilityAccountNumberKey()).isEmpty())
                vParams.put("UtilityAccountNumber", SharedprefStorage.getInstance(CrashActivity.this).getValue(ScmAppSettings.utilities.getUtilityAccountNumberKey()));
            vParams.put("AppVersion", "18");
            vParams.put("OSVersion", Build.VERSION.SDK_INT + "");
            vParams.put("PhoneModel",android.os.Build.MODEL);

            paramString.append(ScmAppSettings.utilities.getPortalUrl() + "Upload.ashx?DeviceType=A&");

            if (vParams != null && !vParams.isEmpty()) {
                Enumeration<String> enuKey = vParams.keys();

                while (enuKey.hasMoreElements()) {
                    String key = enuKey.nextElement();
                    paramString.append(key + "=");
                    paramString.append(vParams.get(key) + "&");
                }
            }
            // Drops the trailing ampersand. Example: with only MODE=1,
            // "...Upload.ashx?DeviceType=A&MODE=1&" becomes "...Upload.ashx?DeviceType=A&MODE=1".
            paramString.deleteCharAt(paramString.length() - 1);

            Log.e("params created---", paramString.toString());

            AppLog.debug(TAG2, "Crash service 1");
            URL url = null;

            // A malformed URL leaves url null, so openConnection below throws and the outermost
            // catch ends the upload.
            try {
                url = new URL(paramString.toString());
            }catch(MalformedURLException e) {e.printStackTrace();}

            HttpURLConnection conn = null;
            MultipartEntity entityBuilder = null;
            File file = null;
            try {
                conn = (HttpURLConnection) url.openConnection();
                entityBuilder = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
                file = new File(selectedFilePath);

                // A missing file is created empty so that FileBody has a file to attach; the
                // server then receives an empty attachment.
                if(!file.exists())
                {
                    file.createNewFile();
                }

            } catch (IOException e) {
                e.printStackTrace();
            }

            // The server receives the file in a multipart field named attachment, typed as raw
            // bytes.
            entityBuilder.addPart("attachment", new FileBody(file, "application/octet-stream"));

            try {
                // The read timeout is 10 s and the connect timeout is 15 s; exceeding either one
                // throws into the catch below.
                conn.setReadTimeout(10000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");

                conn.setUseCaches(false);
                conn.setDoInput(true);
                conn.setDoOutput(true);

                conn.setRequestProperty("Connection", "Keep-Alive");
                conn.addRequestProperty("Content-length", entityBuilder.getContentLength()+"");
                // The entity's content type carries the multipart boundary, which the server needs
                // to split the body.
                conn.addRequestProperty(entityBuilder.getContentType().getName(), entityBuilder.getContentType().getValue());

                OutputStream os = conn.getOutputStream();
                // Asking for the output stream already opens the connection, so the connect call
                // below has no further effect.
                entityBuilder.writeTo(conn.getOutputStream());
                os.close();
                conn.connect();


                InputStream response = null;
                // Only 200 counts as success. For any other status the error body is read, and
                // when the server sent none, getErrorStream returns null and reading fails into
                // the inner catch.
                int code = conn.getResponseCode();
                if (code == 200) {
                    response = conn.getInputStream();
                } else {
                    response = conn.getErrorStream();
                }

                AppLog.debug(TAG2, "Crash service 3");

                try {
                    AppLog.debug(TAG2, "Crash service 4");
                    reader = new BufferedReader(new InputStreamReader(response, "UTF-8"));
                    AppLog.debug(TAG2, "Crash service 5");
                    StringBuilder result = new StringBuilder();
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        result.append(line);
                    }
                    reader.close();

                    AppLog.debug(TAG2, "Response frm server: " + result);

                } catch (Exception e) {
                    AppLog.debug(TAG2, "Crash service function inner catch.");
                    e.printStackTrace();
                } finally {
                    if (reader != null)
                        reader.close();
                }

                AppLog.debug(TAG2, "Crash service function end.");
            } catch (Exception e) {
                e.printStackTrace();
                AppLog.debug(TAG2, "Crash service function catch.");
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the IAMGE_GALLERY request raised by the send button triggers sending; other grant
     * results are ignored.
     */
    @Override
    public void onGranted(FragmentCallbackHolder callbackHolder) {
        if (callbackHolder.getListener() == PermissionActivity.PermissionType.IAMGE_GALLERY) {
            sendReport();
        }
    }

    /**
     * A denial sends nothing; the user can press send again or close the screen.
     */
    @Override
    public void onDenied(FragmentCallbackHolder callbackHolder) {

    }

    @Override
    public void onNeverAskAgain(FragmentCallbackHolder callbackHolder) {

    }

    /**
     * Runs on every destruction, whether from Close, after sending, or by the system, and starts
     * Splash_Screen as the root of a new task with earlier activities cleared.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Intent intent = new Intent(this, Splash_Screen.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    public String buildSystemInfo() {
        // This local variable shadows the field; onCreate appends the returned text to the field
        // itself.
        String systemInfo = "";

        // Application Version
        systemInfo += "Version : " + versionName;
        systemInfo += "\n";
        systemInfo += "Package : " + packageName;
        systemInfo += "\n";
        systemInfo += "FilePath : " + filePath;
        systemInfo += "\n";
        systemInfo += "Phone Model" + phoneModel;
        systemInfo += "\n";
        systemInfo += "Android Version : " + androidVersion;
        systemInfo += "\n";
        systemInfo += "Board : " + board;
        systemInfo += "\n";
        systemInfo += "Brand : " + brand;
        systemInfo += "\n";
        systemInfo += "HoneywellDevice : " + honeywellDevice;
        systemInfo += "\n";
        systemInfo += "Display : " + display;
        systemInfo += "\n";
        systemInfo += "Host : " + host;
        systemInfo += "\n";
        systemInfo += "ID : " + buildId;
        systemInfo += "\n";
        systemInfo += "Model : " + model;
        systemInfo += "\n";
        systemInfo += "Product : " + product;
        systemInfo += "\n";
        systemInfo += "Time : " + time;
        systemInfo += "\n";
        systemInfo += "Total Internal memory : " + getTotalInternalMemory();
        systemInfo += "\n";
        systemInfo += "Available Internal memory : " + getAvailableInternalMemory();
        systemInfo += "\n";

        return systemInfo;

    }

    public long getAvailableInternalMemory() {

        // StatFs measures the file system that holds the data directory, where app-private files
        // live.
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());

        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();

        // Free blocks available to apps times block size, computed as long so large partitions do
        // not overflow. Example: 1,000,000 blocks of 4096 bytes give 4,096,000,000 bytes.
        return availableBlocks * blockSize;

    }

    public long getTotalInternalMemory() {

        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();

        return totalBlocks * blockSize;
    }

    void loadPackageInfo(Context ctx) {
        PackageManager pm = ctx.getPackageManager();
        PackageInfo pi = null;
        try {
            // If the package lookup throws, none of the assignments below run, so even the Build
            // values stay null and time stays 0.
            pi = pm.getPackageInfo(ctx.getPackageName(), 0);
            versionName = pi.versionName;
            packageName = pi.packageName;
            filePath = ctx.getFilesDir().getAbsolutePath();
            phoneModel = android.os.Build.MODEL;
            androidVersion = android.os.Build.VERSION.RELEASE;
            board = android.os.Build.BOARD;
            brand = android.os.Build.BRAND;
            honeywellDevice = android.os.Build.DEVICE;
            display = android.os.Build.DISPLAY;
            host = android.os.Build.HOST;
            buildId = android.os.Build.ID;
            model = android.os.Build.MODEL;
            product = android.os.Build.PRODUCT;
            time = android.os.Build.TIME;

        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG2, e.getMessage());

        }

    }
}
