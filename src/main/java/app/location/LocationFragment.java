/*
 * Runs a report form that combines a location picked on a map with a topic, an optional photo or
 * video attachment and a mobile number, and posts it to a web service. The fused location client
 * stores each fix in lastLocation. Five seconds after the map is ready, a posted task moves the
 * camera there and installs a camera-change listener; that listener reverse-geocodes every new
 * camera target through GeocodeTask, which fills the address field and records verifiedAddress.
 * Pressing Enter in the address field forward-geocodes the typed text with the platform Geocoder,
 * moves the map and starts the same reverse lookup. On submit, an attachment is first uploaded by
 * ImageUploadTask, whose success starts SubmitTask; without an attachment SubmitTask runs
 * directly.
 */
package app.location;

import app.thermostat.HelpTopic;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.Formatter;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.squareup.picasso.Picasso;
import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.activity.Report_Water_Waste_Screen;
import com.solsavo.scm_mobile.imageedit.CameraOperationActivity;
import com.solsavo.scm_mobile.utilities.ClearableEditText;
import com.solsavo.scm_mobile.utilities.CodeMap;
import com.solsavo.scm_mobile.utilities.FragmentCallbackHolder;
import com.solsavo.scm_mobile.utilities.PermissionCallback;
import com.solsavo.scm_mobile.utilities.PermissionActivity;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;

import app.base.BaseActivity;
import app.fragment.BaseFragment;
import app.media.MediaDialog;
import app.account3.WebServices;
import app.util.AppLog;
import app.util.Utils;

/**
 * The fragment is itself the listener for map clicks, marker drags, fused location fixes, API
 * client connection events, permission results and map readiness. In onAttach the attaching
 * context is cast to TopicSelectListener, and the topic row click calls that listener.
 */
public class LocationFragment extends BaseFragment implements
        GoogleMap.OnMapClickListener, GoogleMap.OnCameraChangeListener,
        GoogleMap.OnMarkerDragListener, LocationListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        PermissionCallback, OnMapReadyCallback {
    /**
     * Log tag passed to every Log and AppLog call in this class and its inner tasks.
     */
    public static final String TAG = "LocationActivity";

    /**
     * Request codes used with CameraOperationActivity; onActivityResult routes IMAGE and PHOTO
     * results to restorePhotoState, VIDEO to restoreVideoState and THUMB to restoreThumbState.
     */
    private static final int IMAGE_INTENT_ID = 11;
    private static final int VIDEO_INTENT_ID = 22;
    private static final int PHOTO_INTENT_ID = 33;
    private static final int THUMB_INTENT_ID = 44;

    /**
     * Static, so every instance shares these, and they outlive a recreated fragment. TopicLoadTask
     * replaces topicList with the service result and adds each topic to topicStore under its id
     * parsed as an int.
     */
    public static ArrayList topicList = new ArrayList();
    public static CodeMap topicStore = new CodeMap();

    ProgressBar progressBar;
    ClearableEditText addressField, mobileField;
    TextView topicText, titleText, connectText, attachmentName;
    Button submitButton;
    TextView locationLabel, helpLabel;
    Button attachButton, captureButton;
    ImageView attachmentPreview, scrollContent;
    RelativeLayout topicRow, attachRow;
    LinearLayout topicLayout, attachLayout;

    /**
     * Copy of the last device fix, taken by the delayed map task and by the location label click;
     * the camera-change listeners compare the camera target against these values.
     */
    double latitude, longitude;
    /**
     * Filled from the attachment result extras and cleared when the attachment is removed, when no
     * attachment is sent, and after a successful submit.
     */
    String latitudeText = "", longitudeText = "";

    /**
     * addressLine and verifiedAddress hold elements 0 and 1 of the last successful reverse lookup.
     * The submit handler compares verifiedAddress with the field text to decide whether the
     * address must be confirmed again.
     */
    String addressLine = "";
    String verifiedAddress = "";
    /**
     * Set to true on the first submit tap; once set, initMap skips both the GPS dialog and the
     * delayed camera setup.
     */
    boolean submitted = false;
    boolean addressResolved = false;
    boolean addressValid = false;
    boolean locationPending = false;
    /**
     * Coordinates that SubmitTask actually sends; they are written by the camera-change listeners
     * and the fallback branch, not by the device fix directly.
     */
    double latitudeValue = 0.0;
    double longitudeValue = 0.0;

    /**
     * filePath is the local file that ImageUploadTask uploads. uploadedUrl is the upload result
     * sent with the report, and an empty string means no attachment.
     */
    String filePath = "", fileName, uploadedUrl = "";
    String topicName = "", topicDescription = "";

    private GoogleMap map;
    LocationRequest locationRequest;
    Location lastLocation;
    private LatLng markerPosition;
    GoogleApiClient apiClient;

    /**
     * Only resized by onConfigurationChanged, and only when it is non-null and showing.
     */
    Dialog dialog = null;
    String pendingAddress = "";
    TopicSelectListener listener;
    ImageUploadTask imageUploadTask = null;

    /**
     * Inflates the layout, builds the location client, binds the views, starts the topic download
     * and wires every listener. Map setup is deferred to onMapReady through getMapAsync. apiClient
     * has to be built here because onStart calls connect on it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        inflateContainer(inflater, container, R.layout.location);
        initDependencies();

        try {
            // When Play services are unavailable, an error dialog is shown and the activity is
            // asked to finish, but this method keeps running and still builds the client.
            if (!checkPlayServices()) {
                getActivity().finish();
            }

            // Must run before the client connects, because startLocationUpdates passes
            // locationRequest to the fused API.
            createLocationRequest();

            // initialize GoogleApiClient builder
            apiClient = new GoogleApiClient.Builder(getActivity())
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .build();

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {

            topicText = (TextView) getContainer().findViewById(R.id.txt_chosen_topic);
            // The title and toolbar views are looked up in the activity's layout, not in this
            // fragment's container.
            titleText = (TextView) getActivity().findViewById(R.id.txt_title);
            attachmentName = (TextView) getContainer().findViewById(R.id.txt_attachment);
            connectText = (TextView) getActivity().findViewById(R.id.toolbarTitle);
            addressField = (ClearableEditText) getContainer().findViewById(R.id.et_section_one);
            mobileField = (ClearableEditText) getContainer().findViewById(R.id.et_section_two);
            locationLabel = (TextView) getContainer().findViewById(R.id.txt_location);
            attachButton = (Button) getContainer().findViewById(R.id.btn_attach);
            helpLabel = (TextView) getContainer().findViewById(R.id.txt_help);
            captureButton = (Button) getContainer().findViewById(R.id.btn_capture);
            // attachmentPreview shows attachment thumbnails, while the view held in scrollContent
            // is the one whose bottom padding the pre-draw listener below adjusts.
            attachmentPreview = (ImageView) getContainer().findViewById(R.id.scrollContent);
            scrollContent = (ImageView) getContainer().findViewById(R.id.progressIcon);
            attachmentName = (TextView) getContainer().findViewById(R.id.txt_attachment);
            progressBar = (ProgressBar) getContainer().findViewById(R.id.progressBar3);
            submitButton = (Button) getContainer().findViewById(R.id.btn_ValidateUser);
            // The map lives in a child fragment; getMapAsync calls onMapReady, which calls
            // initMap.
            SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager()
                    .findFragmentById(R.id.map);
            mapFragment.getMapAsync(this);

            RelativeLayout rel_parent = (RelativeLayout) getContainer().findViewById(R.id.topic_row);
            topicRow = rel_parent;
            RelativeLayout rel_parent1 = (RelativeLayout) getContainer().findViewById(R.id.photoRowNew);
            attachRow = rel_parent1;

            // Keeps the soft keyboard hidden when the form first appears.
            getActivity().getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            // Shows the localized "no photo" text until an attachment result replaces it.
            attachmentName.setText(getDbHelper().getConfigValue(getString(R.string.ML_Others_Span_No_Photo), getLanguageCode()));
            topicLayout = (LinearLayout) getContainer().findViewById(R.id.rowOne);
            attachLayout = (LinearLayout) getContainer().findViewById(R.id.rowTwo);
            attachmentPreview.setVisibility(View.GONE);

            // Topics are requested only when a network is available; otherwise the activity
            // reports the network error and topicStore stays as it was.
            if (Utils.isNetworkConnected(getActivity())) {
                new TopicLoadTask().execute();
            } else {
                ((BaseActivity) getActivity()).postNetworkError(getActivity());
            }

            // The "topic" and "Selecteddescription" arguments preset topicName and
            // topicDescription only; topicText on screen is filled by setTopicFromBundle.
            Bundle bundle = getArguments();

            try {
                if (bundle != null) {
                    if (bundle.containsKey("topic")) {
                        topicName = bundle.getString("topic");
                        topicDescription = bundle.getString("Selecteddescription");
                    }
                }

                connectText.setText(getDbHelper().getConfigValue("ML_ConnectMe_dropdn_txt_WaterWaste", getLanguageCode()));

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Long-pressing the attachment name offers removal. Returning false leaves the long
            // press unconsumed, so the view's click handler can also run when the finger lifts.
            attachmentName.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    confirmRemoveAttachment();
                    return false;
                }
            });

            attachmentName.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // The name opens the media viewer only while an attachment is flagged as
                    // selected; the preview click below does not check the flag, but the preview
                    // is only made visible by an attachment result.
                    if (getGlobalAccess().attachmentSelected) {
                        MediaDialog.showMedia(getActivity(), R.layout.media_dialog, filePath);
                    }
                }
            });

            attachmentPreview.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    confirmRemoveAttachment();
                    return false;
                }
            });

            attachmentPreview.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    MediaDialog.showMedia(getActivity(), R.layout.media_dialog, filePath);
                }
            });

            // Hides the keyboard and hands the currently stored topicName to the host listener,
            // which is how topic choice is delegated to the activity.
            topicRow.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    ScmAppSettings.utilities.hideKeyboard(getActivity());

                    AppLog.debug(TAG, "SELECTED TOPIC name: " + topicName);
                    listener.onTopicPicked(topicName);
                }
            });

            // Clears the previous upload state and attachment flag before the source dialog opens,
            // so a cancelled pick leaves no stale URL behind.
            attachButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    try {

                        uploadedUrl = "";
                        fileName = "";
                        getGlobalAccess().attachmentSelected = false;
                        showImageSourceDialog();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

            helpLabel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        ScmAppSettings.utilities.showMessageDialog(getActivity(),
                                getDbHelper().getConfigValue(getString(R.string.CO_Help), getLanguageCode()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

            // With GPS off, this shows the enable-GPS dialog. Otherwise it turns the label black
            // and recentres the map on the last fix at zoom 15. When initMap's delayed task has
            // already installed a camera-change listener, this move also starts a reverse lookup
            // for the new target. Without a fix it only logs.
            locationLabel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {

                        LocationManager manager = (LocationManager) getActivity().getSystemService(getActivity().LOCATION_SERVICE);

                        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                            showGpsDisabledDialog();
                        } else {

                            locationLabel.setTextColor(getResources().getColor(R.color.black));

                            if (lastLocation != null) {
                                latitude = lastLocation.getLatitude();

                                longitude = lastLocation.getLongitude();

                                map.clear();
                                map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude),
                                        15f));

                                addressResolved = true;

                            } else {
                                Log.d(TAG, "location is null ....");
                            }
                        }

                    } catch (Exception e) {
                    }
                }
            });

            // Clears the upload state and checks the camera permission through the hosting
            // Report_Water_Waste_Screen. When the check returns true, the video and photo dialog
            // opens at once; onGranted also opens it when the permission callback fires.
            captureButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    uploadedUrl = "";
                    fileName = "";

                    getGlobalAccess().attachmentSelected = false;

                    if (((Report_Water_Waste_Screen) getActivity()).checkAndRequestPermissions(getActivity(), new String[]{ScmAppSettings.utilities.getCameraPermission()}, LocationFragment.this, "",
                            new FragmentCallbackHolder(null, PermissionActivity.PermissionType.PIC_IMAGE))
                    ) {
                        showAttachmentDialog();
                    }
                }
            });

            // Runs before every draw and sets the bottom padding to half the measured height; for
            // a height of 120 the bottom padding becomes 60. The value named paddingTop is passed
            // as the bottom argument. Returning true lets the draw go ahead.
            ViewTreeObserver viewTreeObserver = scrollContent.getViewTreeObserver();
            viewTreeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    try {
                        int height = scrollContent.getMeasuredHeight();
                        int width = scrollContent.getMeasuredWidth();

                        // pad the bottom by half of the measured height
                        int paddingTop = height / 2;
                        int paddingLeft = 0;

                        scrollContent.setPadding(paddingLeft, 0, 0, paddingTop);
                    } catch(Exception e) {
                    }
                    return true;
                }
            });

            // On key down, Enter hides the keyboard, forward-geocodes the typed text and is
            // consumed by returning true. Any other key down marks the address as unresolved.
            // Key-up events fall through and return false, so the field still handles them.
            addressField.setOnKeyListener(new View.OnKeyListener() {

                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {

                    try {

                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            switch (keyCode) {
                                case KeyEvent.KEYCODE_ENTER:

                                    InputMethodManager imm = (InputMethodManager) getActivity()
                                            .getSystemService(
                                                    getActivity().INPUT_METHOD_SERVICE);

                                    imm.hideSoftInputFromWindow(addressField.getWindowToken(), 0);

                                    addressValid = geocodeAddress(addressField.getText().toString(), getActivity());
                                    return true;
                            }

                            addressResolved = false;
                        }

                    } catch (Exception e) {
                    }

                    return false;
                }
            });

            // Turns the location label red as soon as the address field is emptied; text that is
            // not empty leaves the colour unchanged.
            addressField.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {

                    if (addressField.getText().toString().equalsIgnoreCase("")) {
                        locationLabel.setTextColor(getResources().getColor(R.color.red));
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            // Hides the keyboard when the address field loses focus.
            addressField.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                @Override
                public void onFocusChange(View v, boolean hasFocus) {

                    if (!hasFocus) {

                        try {

                            InputMethodManager imm = (InputMethodManager) getActivity()
                                    .getSystemService(
                                            getActivity().INPUT_METHOD_SERVICE);

                            imm.hideSoftInputFromWindow(addressField.getWindowToken(), 0);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

            // Validates the address and topic, makes sure the address text matches a geocoded
            // result, and then calls submitReport.
            submitButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    try {

                        submitted = true;

                        ScmAppSettings.utilities.hideKeyboard(getActivity());

                        // flag counts the empty mandatory fields. An empty address gives 1 and an
                        // empty topic adds 1, so only both empty (flag 2) shows the combined
                        // alert. For example, address "12 Main St" with an empty topic gives flag
                        // 1 and falls through to the per-field checks.
                        int flag = 0;

                        if (addressField.getText().toString().trim().equalsIgnoreCase("")) {
                            flag = 1;
                        }

                        if (topicText.getText().toString().trim()
                                .equalsIgnoreCase("")) {
                            flag += 1;
                        }

                        if (flag > 1) {

                            ScmAppSettings.utilities.showAlertDialog(getActivity(),
                                    getDbHelper().getConfigValue(getString(R.string.ML_Alert), getLanguageCode()),
                                    getDbHelper().getConfigValue("ML_AddUpdatePayment_Span_Msg_EnterAllMandInfo", getLanguageCode()),
                                    1,
                                    getDbHelper().getConfigValue("ML_Others_Span_OK", getLanguageCode()),
                                    "");

                        } else if (!(addressField.getText().toString().trim().equalsIgnoreCase(""))
                                && !addressField.getText().toString().equalsIgnoreCase(" Fetching Address... ")) {

                            // Address present but no topic: focus the topic view and show the
                            // select-topic alert.
                            if (topicText.getText().toString().trim()
                                    .equalsIgnoreCase("")) {

                                topicText.requestFocus();

                                ScmAppSettings.utilities.showAlertDialog(getActivity(), getDbHelper().getConfigValue(getString(R.string.ML_Alert), getLanguageCode()),
                                        getDbHelper().getConfigValue("ML_ConnectMe_Span_ErrMsg_Select_Topic", getLanguageCode()),
                                        1,
                                        getDbHelper().getConfigValue(getString(R.string.ML_Others_Span_OK), getLanguageCode()),
                                        "");


                            } else if (!(addressField.getText().toString().trim().equalsIgnoreCase(""))
                                    || !addressField.getText().toString().equalsIgnoreCase(" Fetching Address... ")) {


                                // check if address is resolved
                                if (!verifiedAddress.equalsIgnoreCase(addressField.getText().toString())) {

                                    // The dialog cannot be cancelled and has only a Yes button.
                                    // Yes geocodes the trimmed text and calls submitReport only
                                    // when a match is found; a miss shows geocodeAddress's own
                                    // alert instead.
                                    AlertDialog.Builder builder = new AlertDialog.Builder(
                                            getActivity());
                                    builder.setTitle(getDbHelper().getConfigValue(getString(R.string.ML_Alert), getLanguageCode()));
                                    builder.setMessage(
                                            "Please verify your address.")
                                            .setCancelable(false)
                                            .setPositiveButton(
                                                    getDbHelper().getConfigValue(getString(R.string.ML_Yes), getLanguageCode()),
                                                    new DialogInterface.OnClickListener() {

                                                        @Override
                                                        public void onClick(
                                                                DialogInterface dialog,
                                                                int id) {

                                                            String address = addressField
                                                                    .getText()
                                                                    .toString()
                                                                    .trim();

                                                            addressValid = geocodeAddress(address, getActivity());

                                                            try {

                                                                if (addressValid) {

                                                                    submitReport();
                                                                }
                                                                dialog.dismiss();

                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }

                                                        }
                                                    });

                                    AlertDialog alert = builder.create();
                                    alert.show();

                                } else {

                                    // The field still shows exactly the last reverse-geocoded
                                    // address, so no extra lookup is needed.
                                    submitReport(); // send data to server
                                }


                            }

                        } else {

                            // Reached when the address is blank or still shows the fetching
                            // placeholder.
                            addressField.requestFocus();
                            ScmAppSettings.utilities.showAlertDialog(getActivity(), getDbHelper().getConfigValue(getString(R.string.ML_Alert), getLanguageCode()),
                                    getDbHelper().getConfigValue("ML_Default_Lbl_Address", getLanguageCode()),
                                    1,
                                    getDbHelper().getConfigValue("ML_Others_Span_OK", getLanguageCode()),
                                    "");
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs after all views are bound and their texts set, so the translation pass sees the
        // final content.
        getGlobalAccess().translateViews(getContainer());
        return getContainer();

    }

    /**
     * Removes the map fragment after the view is destroyed. An IllegalStateException, which the
     * support fragment manager throws for commits after the state has been saved, is caught and
     * logged.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try
        {
            SupportMapFragment mFragment = (SupportMapFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.map);
            if(mFragment != null)
            {
                getFragmentManager().beginTransaction().remove(mFragment).commit();
            }

        }
        catch (IllegalStateException e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Resumes location updates if the client is already connected, warns when GPS is off and
     * nothing has been submitted yet, and, unless submitted, schedules a five-second delayed
     * setup. That setup either centres on the last fix or falls back to fixed coordinates. Both
     * branches of the map-null check do the same delayed work, but the branch for an
     * already-stored map also skips camera targets whose latitude is 0.
     */
    private void initMap(GoogleMap googleMap) {

        try {

            // On the first call the client is usually still connecting; in that case onConnected
            // starts the updates instead.
            if (apiClient.isConnected()) {
                startLocationUpdates();
                Log.d(TAG, "Location update resumed .....................");
            }

            LocationManager manager = (LocationManager) getActivity().getSystemService(getActivity().LOCATION_SERVICE);

            // Once submitted is true, the GPS prompt is suppressed even when GPS is off.
            if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                if (!submitted)
                    showGpsDisabledDialog();
            }

            // map is null only on the first call; later calls keep the stored map and go to the
            // else branch below.
            if (map == null) {
                map = googleMap;
                // Turns off the built-in my-location layer; the camera is positioned manually from
                // lastLocation.
                map.setMyLocationEnabled(false);
                // Set listeners for map and marker events. See the bottom of this class for their behavior.

                map.setOnMapClickListener(this);

                map.setOnMarkerDragListener(this);

                if (!submitted) {

                    // The Handler binds to the thread that calls initMap, the main thread when it
                    // comes from onMapReady. The Timer fires on its own thread and posts here, so
                    // map and view calls run on the UI thread.
                    final Handler handler = new Handler();

                    Timer t = new Timer();

                    // The five-second delay gives the fused location client time to deliver a
                    // first fix into lastLocation.
                    t.schedule(new TimerTask() {
                        public void run() {
                            handler.post(new Runnable() {
                                public void run() {

                                    // lastLocation is still null when no fix has arrived within
                                    // the delay, which selects the fallback branch.
                                    if (lastLocation != null) {

                                        String lat = String.valueOf(lastLocation
                                                .getLatitude());
                                        String lng = String.valueOf(lastLocation
                                                .getLongitude());

                                        latitude = lastLocation.getLatitude();
                                        longitude = lastLocation.getLongitude();

                                        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng
                                                        (latitude, longitude),
                                                15f)
                                        );

                                        map.clear();

                                        // Replaces any earlier camera-change listener, because the
                                        // map keeps only one. On every camera move it reads the
                                        // target, clears overlays, compares the target with the
                                        // device fix, and starts a reverse lookup.
                                        map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
                                            @Override
                                            public void onCameraChange(CameraPosition position) {
                                                markerPosition = map.getCameraPosition().target;

                                                map.clear();

                                                // Both positions are rounded to four decimals before
                                                // comparing. For example, 37.259239 and 37.259241
                                                // both format as "37.2592", so the label turns
                                                // black; 37.2593 against 37.2592 turns it red.
                                                DecimalFormat df = new DecimalFormat("#0.0000");

                                                String lat = df.format(latitude);
                                                String lon = df.format(longitude);

                                                String markerLat = df.format(markerPosition.latitude);
                                                String markerLon = df.format(markerPosition.longitude);

                                                try {

                                                    if (lat.equalsIgnoreCase(markerLat) &&
                                                            lon.equalsIgnoreCase(markerLon)) {

                                                        locationLabel.setTextColor(getResources().getColor(R.color.black));
                                                    } else {
                                                        locationLabel.setTextColor(getResources().getColor(R.color.red));
                                                    }

                                                    // Any camera move makes the form submittable and
                                                    // makes the camera target the coordinates that
                                                    // SubmitTask will send.
                                                    submitButton.setEnabled(true);

                                                    addressResolved = true;
                                                    latitudeValue = markerPosition.latitude;
                                                    longitudeValue = markerPosition.longitude;


                                                    AppLog.debug(TAG, "check" + markerPosition.latitude + "bnvhj" + markerPosition.longitude);

                                                    // call geocode task here
                                                    new GeocodeTask(markerPosition.latitude, markerPosition.longitude).execute();

                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });

                                    } else {

                                        try {
                                            // No fix: look up the fixed fallback coordinates once
                                            // without moving the camera. On this path
                                            // latitudeValue and longitudeValue keep their earlier
                                            // values until the first camera change.
                                            new GeocodeTask(37.25923984, -120.32401371).execute();

                                            // In the fallback path, camera changes only record the
                                            // target and reverse-geocode it; the label colour and
                                            // the submit button are left unchanged.
                                            map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
                                                @Override
                                                public void onCameraChange(CameraPosition position) {
                                                    markerPosition = map.getCameraPosition().target;

                                                    map.clear();

                                                    latitudeValue = markerPosition.latitude;
                                                    longitudeValue = markerPosition.longitude;


                                                    // call geocode task here
                                                    try {
                                                        new GeocodeTask(markerPosition.latitude, markerPosition.longitude).execute();
                                                        AppLog.debug(TAG, "default address" + markerPosition.latitude + " " + markerPosition.longitude);
                                                    } catch (Exception e) {
                                                    }
                                                }
                                            });
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                }
                            });
                        }

                    }, 5000); // delay of 5 seconds
                }


            } else {

                // A repeat initMap call, with a map already stored, runs the same delayed setup on
                // that map.
                if (!submitted) {

                    final Handler handler = new Handler();

                    Timer t = new Timer();

                    t.schedule(new TimerTask() {
                        public void run() {
                            handler.post(new Runnable() {
                                public void run() {

                                    if (lastLocation != null) {

                                        String lat = String.valueOf(lastLocation
                                                .getLatitude());
                                        String lng = String.valueOf(lastLocation
                                                .getLongitude());

                                        latitude = lastLocation.getLatitude();
                                        longitude = lastLocation.getLongitude();

                                        // Same zoom 15 as the first branch, written as a float
                                        // cast.
                                        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng
                                                (latitude,
                                                        longitude),
                                                (float) (15))
                                        );

                                        map.clear();

                                        map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
                                            @Override
                                            public void onCameraChange(CameraPosition position) {
                                                markerPosition = map.getCameraPosition().target;

                                                map.clear();

                                                // Same four-decimal comparison as the first branch:
                                                // targets within rounding of the device fix give a
                                                // black label.
                                                DecimalFormat df = new DecimalFormat("#0.0000");

                                                String lat = df.format(latitude);
                                                String lon = df.format(longitude);

                                                String markerLat = df.format(markerPosition.latitude);
                                                String markerLon = df.format(markerPosition.longitude);

                                                try {

                                                    if (lat.equalsIgnoreCase(markerLat) &&
                                                            lon.equalsIgnoreCase(markerLon)) {

                                                        locationLabel.setTextColor(getResources().getColor(R.color.black));
                                                    } else {
                                                        locationLabel.setTextColor(getResources().getColor(R.color.red));
                                                    }

                                                    // This branch ignores camera positions whose
                                                    // markerPosition.latitude is exactly 0. Such positions
                                                    // start no lookup and do not change the submitted
                                                    // coordinates.
                                                    if (markerPosition.latitude != 0) {
                                                        submitButton.setEnabled(true);
                                                        addressResolved = true;
                                                        latitudeValue = markerPosition.latitude;
                                                        longitudeValue = markerPosition.longitude;

                                                        AppLog.debug(TAG, "check123" + markerPosition.latitude + "bnvhj" + markerPosition.longitude);

                                                        // call geocode task here
                                                        new GeocodeTask(markerPosition.latitude, markerPosition.longitude).execute();
                                                    }

                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });

                                    } else {

                                        try {

                                            // Unlike the first branch's fallback, the fixed
                                            // coordinates are also stored immediately as the
                                            // values to submit, so submitting before any camera
                                            // move sends them.
                                            new GeocodeTask(37.25923984, -120.32401371).execute();
                                            latitudeValue = 37.25923984;
                                            longitudeValue = -120.32401371;

                                            map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {

                                                @Override
                                                public void onCameraChange(CameraPosition position) {

                                                    markerPosition = map.getCameraPosition().target;

                                                    map.clear();

                                                    // call geocode task here
                                                    try {
                                                        // The lookup starts before the coordinates are
                                                        // stored; both happen inside one try, so an
                                                        // exception from execute skips storing them.
                                                        new GeocodeTask(markerPosition.latitude, markerPosition.longitude).execute();

                                                        latitudeValue = markerPosition.latitude;
                                                        longitudeValue = markerPosition.longitude;
                                                    } catch (Exception e) {
                                                    }

                                                }
                                            });

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                }
                            });
                        }

                    }, 5000); // time of exec

                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Registers this fragment for fixes at the intervals set in createLocationRequest. It needs a
     * connected client, and any exception, including a SecurityException when location permission
     * is missing, is swallowed.
     */
    protected void startLocationUpdates() {

        try {
            LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, this);
            Log.d(TAG, "Location update started ..............: ");
        } catch (Exception e) {
        }
    }

    /**
     * Unregisters this fragment from fused updates; called from onPause and onStop.
     */
    protected void stopLocationUpdates() {

        try {
            LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
            Log.d(TAG, "Location update stopped .......................");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when Play services report SUCCESS. Any other result code shows the
     * library's error dialog, with request code 0, and returns false; an exception also yields
     * false.
     */
    private boolean checkPlayServices() {

        try {
            int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());

            if (resultCode == ConnectionResult.SUCCESS) {
                return true;
            } else {
                GooglePlayServicesUtil.getErrorDialog(resultCode, getActivity(), 0).show();
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Offers video capture, started with VIDEO_INTENT_ID, or photo capture, started with
     * IMAGE_INTENT_ID. Both start CameraOperationActivity with an "action" extra, the storage key
     * and an empty file name. The dialog can be dismissed by Back or by touching outside it.
     */
    private void showAttachmentDialog() {

        try {

            AlertDialog.Builder builder = new AlertDialog.Builder(
                    getActivity());
            builder.setTitle(getDbHelper().getConfigValue(getString(R.string.CO_Attachments), getLanguageCode()));
            builder.setMessage(
                    getDbHelper().getConfigValue(getString(R.string.ML_CSReq_Lbl_Text_Select), getLanguageCode()))
                    .setCancelable(true)
                    .setPositiveButton(getDbHelper().getConfigValue(getString(R.string.ML_Start_Video), getLanguageCode()),
                            new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int id) {
                                    // The chooser is cancelled before the capture activity starts,
                                    // so it is not left showing when the user returns.
                                    dialog.cancel();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("action", "video");
                                    bundle.putString("storage", ScmAppSettings.utilities.getExternalLinkKey());
                                    bundle.putString("videoname", "");

                                    Intent intent = new Intent();
                                    intent.setClass(getActivity(),
                                            CameraOperationActivity.class);
                                    intent.putExtras(bundle);
                                    startActivityForResult(intent, VIDEO_INTENT_ID);
                                }
                            }
                    )
                    .setNeutralButton(getDbHelper().getConfigValue(getString(R.string.ML_Take_Photo), getLanguageCode()),
                            new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("action", "camera");
                                    bundle.putString("storage", ScmAppSettings.utilities.getExternalLinkKey());

                                    bundle.putString("imagename", "");
                                    Intent intent = new Intent();
                                    intent.setClass(getActivity(),
                                            CameraOperationActivity.class);
                                    intent.putExtras(bundle);
                                    startActivityForResult(intent, IMAGE_INTENT_ID);


                                }
                            }
                    );


            Dialog alert = builder.create();
            alert.setCancelable(true);
            alert.setCanceledOnTouchOutside(true);
            alert.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing unless an attachment is flagged as selected. Yes clears the flag, path, upload
     * URL, attachment coordinates and displayed name, and hides the preview; fileName itself is
     * not cleared here.
     */
    private void confirmRemoveAttachment() {

        try {

            if (getGlobalAccess().attachmentSelected) {

                AlertDialog.Builder builder = new AlertDialog.Builder(
                        getActivity());
                // Title is a fixed literal, while the message comes from the localized config.
                builder.setTitle("Message");
                builder.setMessage(
                        getDbHelper().getConfigValue("ML_Msg_RemoveAttachment", getLanguageCode()))
                        .setCancelable(false)
                        .setPositiveButton(
                                getDbHelper().getConfigValue(getString(R.string.ML_Yes), getLanguageCode()),
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(
                                            DialogInterface dialog,
                                            int id) {

                                        getGlobalAccess().attachmentSelected = false;
                                        filePath = "";
                                        uploadedUrl = "";
                                        latitudeText = "";
                                        longitudeText = "";
                                        attachmentName.setText("");
                                        attachmentPreview.setVisibility(View.GONE);
                                    }
                                });

                builder.setNegativeButton(getDbHelper().getConfigValue(getString(R.string.CO_Btn_Cancel), getLanguageCode()),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int id) {

                                dialog.dismiss();
                            }
                        });

                final AlertDialog alert = builder.create();
                alert.show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the selection flag and offers Gallery, which starts CameraOperationActivity with
     * "gallery_photo" and PHOTO_INTENT_ID, or Capture. Capture goes through the same
     * camera-permission check as the capture button and then opens the video and photo dialog.
     */
    public void showImageSourceDialog() {

        try {

            getGlobalAccess().attachmentSelected = false;

            AlertDialog.Builder builder = new AlertDialog.Builder(
                    getActivity());
            builder.setTitle("Add Attachment");
            builder.setMessage(
                    getDbHelper().getConfigValue(getString(R.string.ML_CSReq_Txt_PhotoSource), getLanguageCode()))
                    .setCancelable(true)
                    .setNeutralButton("Gallery",
                            new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("action", "gallery_photo");
                                    bundle.putString("storage", ScmAppSettings.utilities.getExternalLinkKey());
                                    bundle.putString("imagename", "");

                                    Intent intent = new Intent();
                                    intent.setClass(getActivity(),
                                            CameraOperationActivity.class);
                                    intent.putExtras(bundle);
                                    startActivityForResult(intent, PHOTO_INTENT_ID);
                                }
                            }
                    )
                    .setPositiveButton("Capture",
                            new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();

                                    if (((Report_Water_Waste_Screen) getActivity()).checkAndRequestPermissions(getActivity(), new String[]{ScmAppSettings.utilities.getCameraPermission()}, LocationFragment.this, "",
                                            new FragmentCallbackHolder(null, PermissionActivity.PermissionType.PIC_IMAGE))
                                    ) {
                                        showAttachmentDialog();
                                    }
                                }
                            }
                    );


            Dialog alert = builder.create();
            alert.setCancelable(true);
            alert.setCanceledOnTouchOutside(true);
            alert.show();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Asks for high-accuracy fixes every 10 seconds, accepting them as often as every 5 seconds
     * when available; the values are in milliseconds.
     */
    protected void createLocationRequest() {

        try {

            locationRequest = new LocationRequest();
            locationRequest.setInterval(10000);
            locationRequest.setFastestInterval(5000);
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Paired with onStop, which calls apiClient.disconnect() and stops updates.
     */
    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, "onStart fired ..............");

        // connect returns at once; onConnected runs after the connection succeeds and starts
        // location updates.
        apiClient.connect();
    }

    /**
     * Downloads the topic list in the background, shows a wait dialog before and dismisses it
     * after, and indexes the topics by id in topicStore on the UI thread.
     */
    private class TopicLoadTask extends AsyncTask<Void, Void, Integer> {

        @Override
        protected Integer doInBackground(Void... params) {

            try {

                // A new SimpleDateFormat uses the device's default time zone, so "Z" yields the
                // local offset whatever zone the Calendar was created with.
                Calendar calendar = Calendar.getInstance(TimeZone
                        .getTimeZone("GMT"), Locale.getDefault());
                Date currentLocalTime = calendar.getTime();

                DateFormat date = new SimpleDateFormat("Z");

                String localTime = date.format(currentLocalTime);

                // The offset text has the form sign, two hour digits, two minute digits. For
                // "+0530", sign is "+" and the value is 5*60+30 = 330 minutes; for "-0800" the
                // value is 480, with "-" held in sign.
                String sign = localTime.substring(0, 1);

                String hoursString = localTime.substring(1, 3);
                String minutesString = localTime.substring(3, 5);

                String offsetHours = String.valueOf((Integer.parseInt(hoursString) * 60) + Integer.parseInt(minutesString));

                // Only a NumberFormatException is caught here, and the task returns 1 whether or
                // not the download succeeded.
                topicList = WebServices.getConnectMeTopics(getLanguageCode());

            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            return 1;
        }

        @Override
        protected void onPostExecute(Integer result) {

            try {

                ArrayList<String> topicNames = new ArrayList<>();

                // An empty list shows the no-data message. Otherwise each topic id is parsed as an
                // int; a non-numeric id throws, the outer catch ends the loop, and dismissDialogs
                // is skipped.
                if (topicList.size() > 0) {

                    for (int i = 0; i < topicList.size(); i++) {

                        AppLog.debug(TAG, "topic ids: " + ((HelpTopic) topicList.get(i)).getId());
                        topicStore.put(Integer.parseInt(((HelpTopic) topicList.get(i)).getId()), ((HelpTopic) topicList.get(i)).getName().toString());

                    }
                } else {

                    ScmAppSettings.utilities.showMessageDialog(getActivity(), getDbHelper().getConfigValue(getString(R.string.ML_Msg_No_data_Available), getLanguageCode()));
                }

                dismissDialogs();

            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            try {

                addMessageDialog(getDbHelper().getConfigValue(getString(R.string.ML_DlgMsg_PleaseWait), getLanguageCode()));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Any tap on the map marks the location as no longer confirmed.
     */
    @Override
    public void onMapClick(LatLng arg0) {
        locationLabel.setTextColor(getResources().getColor(R.color.red));
    }

    /**
     * Copies the path, name and attachment coordinates from the result extras; note the key
     * spelled "lattitude". The name is shown only when it is non-empty, but the preview is always
     * shown, with Picasso loading the image from the local file.
     */
    private void restorePhotoState(Bundle data) {

        try {
            String imagePath = "";

            filePath = data.getString("filePath");
            fileName = data.getString("filename");
            latitudeText = data.getString("lattitude");
            longitudeText = data.getString("longitude");

            if (fileName != null && (!fileName.equalsIgnoreCase(""))) {
                attachmentName.setVisibility(View.VISIBLE);
            }

            attachmentPreview.setVisibility(View.VISIBLE);
            attachmentName.setText(fileName);
            imagePath = filePath;

            Picasso.get()
                    .load(Uri.fromFile(new File(imagePath)))
                    .into(attachmentPreview);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Video results come with a ready thumbnail bitmap in the "video_thumb_bm" extra, which is
     * shown directly instead of being loaded from a file.
     */
    private void restoreVideoState(Bundle data) {

        try {

            filePath = data.getString("filePath");
            fileName = data.getString("filename");

            Bitmap videoBitmap = (Bitmap) data.getParcelable("video_thumb_bm");

            latitudeText = data.getString("lattitude");
            longitudeText = data.getString("longitude");
            String videoPath = data.getString("video_thumb_path");

            attachmentName.setVisibility(View.VISIBLE);
            attachmentName.setText(fileName);
            attachmentPreview.setVisibility(View.VISIBLE);
            attachmentPreview.setImageBitmap(videoBitmap);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as the video case, except the thumbnail is loaded from the "video_thumb_path" file with
     * Picasso.
     */
    private void restoreThumbState(Bundle data) {

        try {

            filePath = data.getString("filePath");
            fileName = data.getString("filename");
            String thumbPath = data.getString("video_thumb_path");
            latitudeText = data.getString("lattitude");
            longitudeText = data.getString("longitude");

            attachmentName.setVisibility(View.VISIBLE);
            attachmentName.setText(fileName);
            attachmentPreview.setVisibility(View.VISIBLE);

            Picasso.get()
                    .load(Uri.fromFile(new File(thumbPath)))
                    .into(attachmentPreview);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On RESULT_OK the attachment is flagged as selected and fileName is reset before dispatching
     * by request code; an unknown code still sets the flag. Null extras make the restore method
     * throw inside its own catch. Any other result code clears the path, name and URL and hides
     * the name.
     */
    @Override
    public void onActivityResult(final int requestCode, int resultCode,
                                 Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {

            getGlobalAccess().attachmentSelected = true;

            fileName = "";

            switch (requestCode) {
                case IMAGE_INTENT_ID:

                    restorePhotoState(data.getExtras());
                    break;
                case VIDEO_INTENT_ID:

                    restoreVideoState(data.getExtras());
                    break;
                case PHOTO_INTENT_ID:

                    restorePhotoState(data.getExtras());
                    break;
                case THUMB_INTENT_ID:

                    restoreThumbState(data.getExtras());
                    break;
            }

        } else {

            try {
                uploadedUrl = "";
                filePath = "";
                fileName = "";
                attachmentName.setVisibility(View.GONE);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }




    /**
     * Applies a topic chosen elsewhere, running on the UI thread so it can be called from any
     * thread. A null bundle changes nothing. If the fragment is detached, getActivity is null and
     * the exception is caught.
     */
    public void setTopicFromBundle(final Bundle topicBundle) {
        try {
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    if (topicBundle != null) {
                        // If the bundle isn't null, then set default values here
                        topicName = topicBundle.getString("topic");
                        topicText.setText(topicName);
                        topicDescription = topicBundle.getString("Selecteddescription");
                        AppLog.debug(TAG, "VALUE NAME" + topicName);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
    }

    /**
     * If the tracked dialog is open, it is stretched to the full display width and height and made
     * fullscreen after a rotation or other configuration change.
     */
    @Override
    public void onConfigurationChanged(Configuration config) {

        super.onConfigurationChanged(config);
        try {
            if (dialog != null && dialog.isShowing()) {
                WindowManager windowManager = (WindowManager) getActivity().getSystemService(getActivity().WINDOW_SERVICE);
                int width = windowManager.getDefaultDisplay().getWidth();
                int height = windowManager.getDefaultDisplay().getHeight();

                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();

                layoutParams.copyFrom(dialog.getWindow().getAttributes());
                layoutParams.width = width;
                layoutParams.height = height;

                dialog.getWindow().setAttributes(layoutParams);
                dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Like the marker-drag callbacks below, this turns the label red to show that the location is
     * no longer confirmed.
     */
    @Override
    public void onCameraChange(CameraPosition arg0) {
        locationLabel.setTextColor(getResources().getColor(R.color.red));
    }

    /**
     * Fires after onStart's connect succeeds; this is the usual place where updates begin, since
     * initMap only starts them when the client is already connected.
     */
    @Override
    public void onConnected(Bundle bundle) {

        Log.d(TAG, "onConnected - isConnected ...............: " + apiClient.isConnected());
        startLocationUpdates();

    }

    @Override
    public void onMarkerDrag(Marker marker) {
        locationLabel.setTextColor(getResources().getColor(R.color.red));
    }

    @Override
    public void onMarkerDragEnd(Marker marker) {
        locationLabel.setTextColor(getResources().getColor(R.color.red));
    }

    @Override
    public void onMarkerDragStart(Marker marker) {
        locationLabel.setTextColor(getResources().getColor(R.color.red));
    }

    @Override
    public void onConnectionSuspended(int cause) {

    }


    /**
     * Disconnects and then removes updates inside one try; an exception from disconnect skips the
     * removal.
     */
    @Override
    public void onStop() {
        super.onStop();

        try {
            Log.d(TAG, "onStop fired ..............");
            apiClient.disconnect();
            stopLocationUpdates();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Only stores the fix. It is read later by the delayed map task, the location label click and
     * the camera comparison.
     */
    @Override
    public void onLocationChanged(Location location) {

        Log.d(TAG, "Firing onLocationChanged..............................................");
        lastLocation = location;
    }

    /**
     * Stops updates when the fragment pauses. onResume below does not request them again; they
     * restart through onConnected after onStart reconnects, or through initMap when the client is
     * connected.
     */
    @Override
    public void onPause() {
        super.onPause();

        try {

            stopLocationUpdates();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Not cancelable. Yes opens the system location settings. No moves the camera to the fixed
     * fallback coordinates at zoom 13 and reverse-geocodes them, so the user can type or pick an
     * address instead.
     */
    private void showGpsDisabledDialog() {

        try {

            final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            final String message = "GPS is disabled in your device. Would you like to enable it? Or Enter your Address Manually?";

            builder.setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton(
                            getDbHelper().getConfigValue(getString(R.string.ML_Yes), getLanguageCode()),
                            new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface d, final int id) {
                                    startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                                }
                            })
                    .setNegativeButton(
                            getDbHelper().getConfigValue(getString(R.string.ML_No), getLanguageCode()),
                            new DialogInterface.OnClickListener() {

                                public void onClick(final DialogInterface dialog, final int id) {
                                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(37.25923984, -120.32401371), 13f));
                                    new GeocodeTask(37.25923984, -120.32401371).execute();
                                    dialog.cancel();
                                }
                            });

            final AlertDialog alert = builder.create();
            alert.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reverse-geocodes one coordinate pair. onPreExecute builds the request URL on the UI thread
     * as the configured base followed by "lat,lng"; for 37.5 and -120.25 that is base plus
     * "37.5,-120.25". The background step fetches a list, and onPostExecute shows element 1 as the
     * address. An AsyncTask instance runs only once, so a new instance is created for every
     * lookup.
     */
    private class GeocodeTask extends AsyncTask<Void, Void, String> {

        double latitude, longitude;
        ArrayList addressParts = new ArrayList();
        StringBuffer urlBuilder = new StringBuffer();

        public GeocodeTask(double latitude, double longitude) {

            this.latitude = latitude;
            this.longitude = longitude;
        }

        @Override
        protected String doInBackground(Void... params) {

            try {

                // Any failure is only logged, leaving addressParts empty, which onPostExecute
                // reports as no address found.
                addressParts = WebServices.fetchPostalCodeList(urlBuilder.toString());

            } catch (Exception e) {
                e.printStackTrace();
            }

            return "";
        }

        @Override
        protected void onPostExecute(String result) {

            try {

                progressBar.setVisibility(View.GONE);
                // Resets the buffer after use; the URL was already consumed by doInBackground.
                urlBuilder.setLength(0);

                if (addressParts.size() > 0) {

                    try {

                        // Element 1 is both displayed and stored as verifiedAddress, so the submit
                        // handler accepts this text without another lookup. A list with only one
                        // element throws here, the catch logs it, and the field keeps the fetching
                        // placeholder.
                        addressField.setText((CharSequence) addressParts.get(1));
                        submitButton.setEnabled(true);
                        verifiedAddress = (String) addressParts.get(1);
                        addressLine = (String) addressParts.get(0);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // No result: the localized not-found text replaces the placeholder, and
                    // verifiedAddress keeps its previous value.
                    addressField.setText(getDbHelper().getConfigValue("ML_Msg_Billing_NoAddressFound", getLanguageCode()));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {

            try {

                // The submit handler checks for this exact text, including the spaces, to block
                // submitting while a lookup is running.
                addressField.setText(" Fetching Address... ");
                urlBuilder.append(ScmAppSettings.utilities.getGeocodeApiUrl());
                urlBuilder.append(latitude + ",");
                urlBuilder.append(longitude);

                AppLog.debug(TAG,"url i n async" + urlBuilder.toString());
                progressBar.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Forward-geocodes the given text with the platform Geocoder, which blocks the calling thread;
     * the callers here run on the UI thread. On a match it clears the map, moves the camera to the
     * first result at zoom 15, starts a reverse lookup, marks the address as resolved, enables
     * submit and returns true. On no match it shows an alert that clears the field, and returns
     * false. An IOException is logged and returns false.
     */
    public boolean geocodeAddress(String address, Context context) {

        Geocoder gecoder = new Geocoder(context, Locale.getDefault());
        boolean retVal = false;
        List<Address> list = null;

        try {

            if (!addressField.getText().toString().equalsIgnoreCase("") || !addressField.getText().toString().equalsIgnoreCase(" Fetching Address... ")) {

                Address location = null;
                // A limit of 1 asks the Geocoder for the best match only.
                list = gecoder.getFromLocationName(address, 1);

                if (list != null && list.size() > 0) {

                    location = list.get(0);
                    String code = location.getPostalCode();

                    AppLog.debug(TAG,"address code: " + location.toString());

                    double lat = location.getLatitude();
                    double lon = location.getLongitude();
                    map.clear();

                    AppLog.debug(TAG,"lat: " + location.getLatitude() + "long: " + location.getLongitude());

                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()),
                            15f));

                    // The reverse lookup replaces the typed text with the service's formatted
                    // address and refreshes verifiedAddress.
                    new GeocodeTask(location.getLatitude(), location.getLongitude()).execute();
                    addressResolved = true;
                    submitButton.setEnabled(true);

                    retVal = true;

                } else {

                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            getActivity());
                    builder.setTitle(getDbHelper().getConfigValue(getString(R.string.ML_Alert),getLanguageCode()));
                    builder.setMessage(
                            "Enter correct address or use current Location.")
                            .setCancelable(false)
                            .setPositiveButton(
                                    getDbHelper().getConfigValue(getString(R.string.ML_Others_Span_OK), getLanguageCode()),
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int id) {

                                            dialog.dismiss();
                                            // Clearing the field also fires the text watcher,
                                            // which turns the location label red.
                                            addressField.setText("");
                                            addressField.requestFocus();
                                        }
                                    });

                    AlertDialog alert = builder.create();
                    alert.show();

                    addressResolved = false;

                    retVal = false;
                }
            }

        } catch (IOException e) {
            Log.e("Geocoding", "Unable to connect to Geocoder.", e);
        }

        return retVal;
    }

    /**
     * Posts the report. onPreExecute shows a wait dialog and reads the mobile number and IP on the
     * UI thread. doInBackground makes the service call. onPostExecute reads Status and Message
     * from the first object of the JSON array response.
     */
    private class SubmitTask extends AsyncTask<String, Integer, String> {

        protected Context context;
        String mobileNumber = "";
        int errorCode = 0;
        String ipAddress = "";

        @Override
        protected String doInBackground(String... params) {

            String response = "";

            // The topic text is passed twice, along with the description, mobile number, stored
            // session code, address text, the coordinates to submit and uploadedUrl, which is
            // empty when there is no attachment.
            response = WebServices.setConnectMeTopic(topicText.getText().toString(),
                    topicDescription, topicText.getText().toString(), mobileNumber,
                    getPrefStorage().getString(ScmAppSettings.utilities.getSessionCodeKey()),
                    addressField.getText().toString(), String.valueOf(latitudeValue), String.valueOf(longitudeValue), uploadedUrl);

            return response;
        }

        @Override
        protected void onPreExecute() {

            try {

                addMessageDialog(
                        getDbHelper().getConfigValue(getString(R.string.ML_DlgMsg_PleaseWait), getLanguageCode()));

                ipAddress = getIpAddress();

                mobileNumber = mobileField.getText().toString();

                AppLog.debug(TAG,"IP ADDRESS OF DEVICE--:" + ipAddress);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPostExecute(String results) {

            dismissDialogs();

            try {

                // A null response shows the try-again message. Status "1" shows the message and
                // clears the form when the user taps OK. Status "0" only shows the message. Any
                // other status shows nothing.
                if (results != null) {

                    JSONArray jsonArray = new JSONArray(results);
                    String status = jsonArray.optJSONObject(0).optString("Status");
                    String message = jsonArray.optJSONObject(0).optString("Message");

                    if (status.equalsIgnoreCase("1")) {

                        AlertDialog.Builder builder = new AlertDialog.Builder(
                                getActivity());
                        builder.setTitle(getDbHelper().getConfigValue(getString(R.string.ML_Alert),getLanguageCode()));
                        builder.setMessage(message)
                                .setCancelable(false)
                                .setPositiveButton(
                                        getDbHelper().getConfigValue("ML_Others_Span_OK", getLanguageCode()),
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int id) {
                                                try {
                                                    dialog.dismiss();
                                                    // Success clears the attachment data, mobile number
                                                    // and topic, but the address field and the submitted
                                                    // coordinates stay for the next report.
                                                    uploadedUrl = "";
                                                    latitudeText = "";
                                                    longitudeText = "";
                                                    attachmentName.setText("");
                                                    mobileField.setText("");
                                                    topicText.setText("");
                                                    topicName = "";
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                            }
                                        });
                        AlertDialog alert = builder.create();
                        alert.show();

                    } else if (status.equalsIgnoreCase("0")) {

                        AlertDialog.Builder builder = new AlertDialog.Builder(
                                getActivity());
                        builder.setTitle(getDbHelper().getConfigValue(getString(R.string.ML_Alert), getLanguageCode()));
                        builder.setMessage(message)
                                .setCancelable(false)
                                .setPositiveButton(
                                        getDbHelper().getConfigValue("ML_Others_Span_OK",getLanguageCode()),
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int id) {
                                                try {
                                                    dialog.dismiss();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                            }
                                        });
                        AlertDialog alert = builder.create();
                        alert.show();
                    }

                } else {

                    Utils.showChoiceDialog(getActivity(), "Message", getDbHelper().getConfigValue("ML_Others_Span_TryAgain", getLanguageCode()), 1,
                            getDbHelper().getConfigValue("ML_Others_Span_OK", getLanguageCode()), "");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            super.onPostExecute(results);

        }
    }

    /**
     * With an attachment, the upload starts and the selection flag is cleared at once, so a second
     * tap submits without it. Without an attachment, stale upload data is cleared and SubmitTask
     * runs only when a network is available.
     */
    public void submitReport() {

        try {

            // the attachment is uploaded first, the report is sent once it is done
            if (getGlobalAccess().attachmentSelected) {
                imageUploadTask = new ImageUploadTask();
                imageUploadTask.context = getActivity();
                imageUploadTask.execute();
                getGlobalAccess().attachmentSelected = false;
            } else {

                uploadedUrl = "";
                latitudeText = "";
                longitudeText = "";

                if (Utils.isNetworkConnected(getActivity())) {

                    SubmitTask submitTask = new SubmitTask();
                    submitTask.context = getActivity();
                    submitTask.execute();

                } else {

                    ((BaseActivity) getActivity()).postNetworkError(getActivity());
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Walks every network interface and returns the first non-loopback address. The text is
     * produced by passing that address's hashCode to Formatter.formatIpAddress. Returns null when
     * no such address exists or a SocketException occurs.
     */
    public String getIpAddress() {

        try {

            for (Enumeration<NetworkInterface> enNetI = NetworkInterface
                    .getNetworkInterfaces(); enNetI.hasMoreElements(); ) {

                NetworkInterface netI = enNetI.nextElement();

                for (Enumeration<InetAddress> enumIpAddr = netI
                        .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {

                    InetAddress inetAddress = enumIpAddr.nextElement();

                    if (inetAddress.isLoopbackAddress() == false) {

                        String ip = Formatter.formatIpAddress(inetAddress
                                .hashCode());

                        Log.i("ipaddress", "***** IP=" + ip);

                        return ip;
                    }
                }
            }
        } catch (SocketException ex) {
            Log.e("ipaddress", ex.toString());
        }
        return null;
    }


    /**
     * Waits two seconds, then uploads filePath under a URL built from the file name when a network
     * is available. It returns the service result, or an empty string on interruption, no network
     * or an upload exception.
     */
    public class ImageUploadTask extends AsyncTask<Void, Void, String> {

        protected Context context;

        @Override
        protected String doInBackground(Void... params) {

            String result = "";
            String url = "";

            try {
                // An interrupted sleep returns an empty result, which onPostExecute handles as a
                // failed upload.
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
                return "";
            }

            if (Utils.isNetworkConnected(getActivity())) {

                try {

                    // Only the file's name, not its directory, is used to build the upload URL.
                    url = Utils.buildSecureImageUrl(new File(filePath).getName(), "Notification");
                    result = WebServices.uploadImage(url, filePath);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            return result;
        }

        @Override
        protected void onPreExecute() {

            try {

                addMessageDialog(
                        getDbHelper().getConfigValue(getString(R.string.ML_DlgMsg_PleaseWait), getLanguageCode()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPostExecute(String result) {

            try {

                // An empty or literal "null" result resets the attachment state, closes the wait
                // dialog and asks the user to try again. The report itself is not sent.
                if (result.equalsIgnoreCase("") || (result.equalsIgnoreCase("null"))) {

                    uploadedUrl = "";
                    getGlobalAccess().attachmentSelected = false;
                    attachmentName.setText("");
                    dismissDialogs();

                    Utils.showChoiceDialog(getActivity(), "Message", getDbHelper().getConfigValue("ML_Others_Span_TryAgain", getLanguageCode()), 1,
                            getDbHelper().getConfigValue("ML_Others_Span_OK", getLanguageCode()), "");

                } else {

                    AppLog.debug(TAG, "image upload result: " + result);

                    // On success the wait dialog is left open; SubmitTask adds its own and calls
                    // dismissDialogs when it finishes.
                    uploadedUrl = result;
                    getGlobalAccess().attachmentSelected = false;

                    SubmitTask submitTask = new SubmitTask();
                    submitTask.context = getActivity();
                    submitTask.execute();

                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * A context that does not implement TopicSelectListener only logs the ClassCastException, and
     * listener stays null.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.d("Fragment lifecycle", "onAttach");
        try {
            this.listener = (TopicSelectListener) context; // Required for event notification
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called when the camera permission requested by the capture paths is granted; it opens the
     * video and photo chooser that the permission check had held back.
     */
    @Override
    public void onGranted(FragmentCallbackHolder c) {

        showAttachmentDialog();
    }

    @Override
    public void onDenied(FragmentCallbackHolder c) {

    }

    @Override
    public void onNeverAskAgain(FragmentCallbackHolder c) {

    }

    // The interface used for event loop back.
    public interface TopicSelectListener {
        /**
         * Receives the currently stored topic name when the topic row is tapped.
         */
        public void onTopicPicked(String topicName);
    }

    /**
     * Passes the ready map to initMap, which stores it on the first call and schedules the delayed
     * camera setup.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        initMap(googleMap);
    }
}
