/*
 * Shows one payment location taken from the host activity's intent, as labelled text rows, a
 * second opening-hours range and a marker on an embedded map. Every label comes from
 * ScmDBHelper.getConfigValue, keyed by a string resource and the languageCode read in onCreate.
 * Fragment onCreate runs before onCreateView, so the helper and the language are set before any
 * view text is built. The map and the fine location permission both answer asynchronously, through
 * onMapReady and onGranted. Both of those paths, and the three click listeners, read the mellaVex
 * field that onCreateView fills.
 */
package app.mellavex;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.solsavo.room.db.ScmDBHelper;
import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.activity.PaymentLocation.PaymentDetailActivity;
import com.solsavo.scm_mobile.utilities.FragmentCallbackHolder;
import com.solsavo.scm_mobile.utilities.GlobalAccess;
import com.solsavo.scm_mobile.utilities.LocationHelper;
import com.solsavo.scm_mobile.utilities.PermissionActivity;
import com.solsavo.scm_mobile.utilities.PermissionCallback;
import com.solsavo.scm_mobile.utilities.SCMUtils;
import com.solsavo.scm_mobile.utilities.SharedprefStorage;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;
import app.base.BaseActivity;
import app.location.LocationCallback;
import entity.PaymentLocation;
import app.util.AppLog;
import app.util.Utils;

import java.util.HashMap;

/**
 * This fragment shows one payment location taken from the host activity's "mellavex" extra.
 * It fills the text rows, places a map marker, and handles taps to dial, get directions and open
 * the website. Map readiness and location permission results come back through the two callback
 * interfaces.
 */
public class MellaVexDetailFragment extends Fragment
        implements OnMapReadyCallback, PermissionCallback {

    /**
     * Set only once, by the first initMap call. showLocationOnMap and the Current_LoCATION branch
     * of onGranted use it.
     */
    private GoogleMap googleMap;
    /**
     * Replaced on every directions tap and on every PAYMENT grant. Each new instance carries its
     * own callback, which opens the route when a fix arrives.
     */
    LocationHelper locationHelper;
    /**
     * Holds the single marker that showLocationOnMap adds at the stored coordinates.
     */
    Marker locationMarker;
    /**
     * Filled from the "mellavex" intent extra in onCreateView and read later by the click
     * listeners and by the map code. It stays null when the extra is absent.
     */
    PaymentLocation mellaVex;

    /**
     * distanceView shows the second opening-hours range, with a leading ", ". It does not show a
     * distance.
     */
    TextView nameView, addressView, phoneView, hoursView, distanceView, toolbarSubtitleView;
    TextView websiteView, emailView, faxView;
    GlobalAccess globalAccess;
    SharedprefStorage prefStorage;
    /**
     * Read from shared preferences in onCreate and passed as the second argument to every
     * getConfigValue call.
     */
    String languageCode;
    /**
     * Starts empty so that, if reading the location fails, the website check further down sees ""
     * and hides the website row.
     */
    String websiteUrl = "";
    int position = 0;
    LinearLayout phoneRow, directionsRow, websiteRow;
    TextView headerTitleView, headerSubtitleView, websiteLabelView, mapTitleView;
    /**
     * Stays null until onCreate assigns it; onCreateView relies on onCreate having run first.
     */
    ScmDBHelper dbHelper = null;

    /**
     * Used only when the SIM is ready. It opens the dialer with the number filled in but places no
     * call, so no call permission is needed.
     */
    private void dialPhoneNumber() {
        // A contact number of at most one character counts as absent. For example "5" has length
        // 1, so the dialer gets the trimmed customer service number instead. A missing location or
        // number throws here into the phone listener's catch.
        if (mellaVex.getContactNo().length() > 1) {
            String phone = "tel:" + mellaVex.getContactNo();
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse(phone));
            startActivity(intent);
        } else {
            // The fallback number is trimmed, then formatted by Utils.formatPhoneNumber before the
            // "tel:" scheme is added.
            String phone =
                    "tel:"
                            + Utils.formatPhoneNumber(
                                    GlobalAccess.getInstance()
                                            .getDataHelper()
                                            .getCustomerServiceNumber()
                                            .trim());
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse(phone));
            startActivity(intent);
        }
    }

    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view =
                inflater.inflate(
                        R.layout.fragment_prelogin_contactus_paymentlocationlist_detail,
                        container,
                        false);

        // This block binds views and starts the map. Only Resources.NotFoundException is caught
        // here; in that case the view is returned at once and no listener is attached.
        ScmAppSettings.ScmUtils utilities;
        try {
            // The shared settings utilities come from the Companion object; the detail rows later
            // use them again to format the phone text.
            utilities = ScmAppSettings.Companion;
            utilities.hideKeyboard(getActivity());

            nameView = view.findViewById(R.id.mellaVexList_detail_name);
            addressView = view.findViewById(R.id.mellaVexList_detail_address);
            phoneView = view.findViewById(R.id.mellaVexList_detail_phone);
            hoursView = view.findViewById(R.id.mellaVexList_detail_hours);
            distanceView = view.findViewById(R.id.mellaVexList_detail_distance);
            // The toolbar views are looked up in the activity, not in this fragment's layout, so
            // hiding them changes the host screen's toolbar.
            toolbarSubtitleView = getActivity().findViewById(R.id.toolbar_subtitle);
            websiteView = view.findViewById(R.id.mellaVexList_detail_websiteurl);
            emailView = view.findViewById(R.id.mellaVexList_detail_email);
            toolbarSubtitleView.setVisibility(View.GONE);

            phoneRow = view.findViewById(R.id.mellaVex_detail_phoneRow);
            directionsRow = view.findViewById(R.id.mellaVex_detail_directionsHeader);
            websiteRow = view.findViewById(R.id.mellaVex_detail_websiteRow);
            // The toolbar title and header subtitle are hidden below; mapTitleView takes a
            // translated heading instead.
            headerTitleView = getActivity().findViewById(R.id.toolbar_title);
            headerSubtitleView = getActivity().findViewById(R.id.header_subtitle);

            websiteLabelView = view.findViewById(R.id.mellaVex_detail_website);
            faxView = view.findViewById(R.id.mellaVexList_detail_fax);

            // The map is a child fragment declared in this layout. Its readiness arrives through
            // onMapReady, and showLocationOnMap then reads mellaVex, which is set further
            // below.
            SupportMapFragment supportMapFragment =
                    (SupportMapFragment)
                            getChildFragmentManager().findFragmentById(R.id.map_fragment);
            supportMapFragment.getMapAsync(this);

            // The title and subtitle lookups must find views in the host layout; a missing view
            // would throw a NullPointerException, which this catch does not handle.
            headerTitleView.setVisibility(View.GONE);
            headerSubtitleView.setVisibility(View.GONE);
            // The heading is fetched with a fixed config key rather than a string resource, in the
            // active language.
            mapTitleView = getActivity().findViewById(R.id.title_Two);
            mapTitleView.setText(
                    dbHelper.getConfigValue(
                            "ML_BILLING_Navigation_PaymentLocationsMap", languageCode));

        } catch (Resources.NotFoundException e) {
            // Returning here skips data binding and every click listener, so the rows stay inert.
            e.printStackTrace();
            return view;
        }

        try {
            // If the extra is missing, mellaVex stays null. The next call then throws into
            // the broad catch below, which leaves every detail text unset and websiteUrl empty.
            if (getActivity().getIntent().getSerializableExtra("mellavex") != null) {
                mellaVex =
                        (PaymentLocation)
                                getActivity().getIntent().getSerializableExtra("mellavex");
            }

            // This log call reads the location name, so a null mellaVex fails here, before any
            // view is touched.
            AppLog.debug(
                    "Prelogin_ContactUs_Payment_ListDetails",
                    "Paylocation array:::" + mellaVex.getLocationName());

            // Calling toString on the website value throws when it is null. That ends this block
            // early and leaves websiteUrl as "".
            websiteUrl = mellaVex.getPaymentLocWebsite().toString();

            AppLog.debug(
                    "Prelogin_ContactUs_Payment_ListDetails",
                    "position :::" + Integer.toString(position));

            nameView.setText(mellaVex.getLocationName());

            // Each labelled row is built as "<b>label</b>: value" and parsed by Html.fromHtml, so
            // the label is bold. The two address lines are joined with one space.
            addressView.setText(
                    Html.fromHtml(
                            "<b>"
                                    + dbHelper.getConfigValue(
                                            getString(R.string.kAddress), languageCode)
                                    + "</b>: "
                                    + mellaVex.getAddress1()
                                    + " "
                                    + mellaVex.getAddress2()));

            // The fax row is always filled, with no empty check. A null fax shows the text "null"
            // after the label.
            faxView.setText(
                    Html.fromHtml(
                            "<b>"
                                    + dbHelper.getConfigValue(
                                            getString(R.string.kFax), languageCode)
                                    + "</b>: "
                                    + mellaVex.getFax()));

            // The text shown uses the settings' formatPhoneNumber, while the dialog and the dialer
            // fallback use Utils.formatPhoneNumber. The same more-than-one-character rule as
            // dialing decides whether the row text is shown.
            String phoneText = utilities.formatPhoneNumber(mellaVex.getContactNo());

            // A number such as "12" (length 2) shows the row; a single character or an empty
            // number hides the whole row.
            if (mellaVex.getContactNo().length() > 1) {
                phoneView.setText(
                        Html.fromHtml(
                                "<b>"
                                        + dbHelper.getConfigValue(
                                                getString(R.string.kPhone), languageCode)
                                        + "</b>: "
                                        + phoneText));

            } else {
                phoneView.setVisibility(View.GONE);
            }

            // Email is checked for both null and "" before use, and the row is hidden when either
            // holds.
            if (mellaVex.getEmailid() != null && !mellaVex.getEmailid().isEmpty()) {
                emailView.setText(
                        Html.fromHtml(
                                "<b>"
                                        + dbHelper.getConfigValue(
                                                getString(R.string.KEmail), languageCode)
                                        + "</b>: "
                                        + mellaVex.getEmailid()));
            } else {
                emailView.setVisibility(View.GONE);
            }

            // The first from-day selects among the branches below that fill the main hours row;
            // the first from-time is used only in the "-" branch.
            String firstDateString = mellaVex.getPayFromDay();
            String secondDateString = mellaVex.getPayTimeFrom();

            // An empty from-day shows only the time range, for example "Hours: 9:00 - 17:00". A
            // null from-day throws here and ends this block, so later rows keep their layout text.
            if (firstDateString.equalsIgnoreCase("")) {
                hoursView.setText(
                        Html.fromHtml(
                                "<b>"
                                        + dbHelper.getConfigValue(
                                                getString(R.string.kHoursStatic), languageCode)
                                        + "</b>: "
                                        + mellaVex.getPayTimeFrom()
                                        + " - "
                                        + mellaVex.getPayTimeTo()));

            } else if (firstDateString.startsWith("-")) {
                // A from-day starting with "-" shows the time range only when the from-time has
                // more than two characters. For example "9" (length 1) hides the row, while "9:00"
                // (length 4) shows "9:00 - " plus the to-time.
                if (secondDateString == null || secondDateString.length() <= 2) {
                    hoursView.setVisibility(View.GONE);
                } else {
                    hoursView.setText(
                            Html.fromHtml(
                                    "<b>"
                                            + dbHelper.getConfigValue(
                                                    getString(R.string.kHoursStatic),
                                                    languageCode)
                                            + "</b>: "
                                            + mellaVex.getPayTimeFrom()
                                            + " - "
                                            + mellaVex.getPayTimeTo()));
                }
            } else if (SCMUtils.isNullOrBlankString(mellaVex.getPayFromDay())
                    && SCMUtils.isNullOrBlankString(mellaVex.getPayToDay())) {
                // Reached only for a non-empty from-day, so this case matches whitespace-only day
                // values that SCMUtils treats as blank. The row then shows times without days.
                hoursView.setText(
                        Html.fromHtml(
                                "<b>"
                                        + dbHelper.getConfigValue(
                                                getString(R.string.kHoursStatic),
                                                languageCode)
                                        + "</b>: "
                                        + mellaVex.getPayTimeFrom()
                                        + " - "
                                        + mellaVex.getPayTimeTo()));
            } else if (SCMUtils.parseIntSafely(mellaVex.getPayFromDay()) != 0
                    && SCMUtils.parseIntSafely(mellaVex.getPayToDay()) != 0) {
                // When both day values parse to nonzero numbers, the row shows only the times and
                // drops the numeric days.
                hoursView.setText(
                        Html.fromHtml(
                                "<b>"
                                        + dbHelper.getConfigValue(
                                                getString(R.string.kHoursStatic),
                                                languageCode)
                                        + "</b>: "
                                        + mellaVex.getPayTimeFrom()
                                        + " - "
                                        + mellaVex.getPayTimeTo()));
            } else if (getActivity() instanceof PaymentDetailActivity) {
                // Day values are shown as they are or looked up as translation keys
                if (((PaymentDetailActivity) getActivity()).skipTranslation) {
                    // With skipTranslation set on the host PaymentDetailActivity, the day strings
                    // are appended as stored, for example "9:00 - 17:00 Mon - Fri".
                    hoursView.setText(
                            Html.fromHtml(
                                    "<b>"
                                            + dbHelper.getConfigValue(
                                                    getString(R.string.kHoursStatic),
                                                    languageCode)
                                            + "</b>: "
                                            + mellaVex.getPayTimeFrom()
                                            + " - "
                                            + mellaVex.getPayTimeTo()
                                            + " "
                                            + mellaVex.getPayFromDay()
                                            + " - "
                                            + mellaVex.getPayToDay()));
                } else {
                    // Otherwise each day string is used as a config key and replaced by its
                    // translation in the active language. If the host is not a
                    // PaymentDetailActivity, no branch sets the text and the row keeps its layout
                    // value.
                    hoursView.setText(
                            Html.fromHtml(
                                    "<b>"
                                            + dbHelper.getConfigValue(
                                                    getString(R.string.kHoursStatic),
                                                    languageCode)
                                            + "</b>: "
                                            + mellaVex.getPayTimeFrom()
                                            + " - "
                                            + mellaVex.getPayTimeTo()
                                            + " "
                                            + dbHelper.getConfigValue(
                                                    mellaVex.getPayFromDay(), languageCode)
                                            + " - "
                                            + dbHelper.getConfigValue(
                                                    mellaVex.getPayToDay(),
                                                    languageCode)));
                }
            }

            // The second range is shown only when both the second from-time and the second to-time
            // are non-blank. Otherwise distanceView keeps its layout text.
            if (!SCMUtils.isNullOrBlankString(mellaVex.getPayTimeFrom2())
                    && !SCMUtils.isNullOrBlankString(mellaVex.getPayTimeTo2())) {
                // The four cases cover which of the two second-range days are present. With
                // neither day, only the times follow the comma.
                if (SCMUtils.isNullOrBlankString(mellaVex.getPayFromDay2())
                        && SCMUtils.isNullOrBlankString(mellaVex.getPayToday2())) {
                    distanceView.setText(
                            ", "
                                    + mellaVex.getPayTimeFrom2()
                                    + " - "
                                    + mellaVex.getPayTimeTo2());
                } else if (SCMUtils.isNullOrBlankString(mellaVex.getPayFromDay2())
                        && !SCMUtils.isNullOrBlankString(mellaVex.getPayToday2())) {
                    // Only the to-day is present. For example "13:00", "17:00" and "Sat" give ",
                    // 13:00 - 17:00 Sat".
                    distanceView.setText(
                            ", "
                                    + mellaVex.getPayTimeFrom2()
                                    + " - "
                                    + mellaVex.getPayTimeTo2()
                                    + " "
                                    + mellaVex.getPayToday2());
                } else if (!SCMUtils.isNullOrBlankString(mellaVex.getPayFromDay2())
                        && SCMUtils.isNullOrBlankString(mellaVex.getPayToday2())) {
                    // Only the from-day is present, and it is appended after the times the same
                    // way.
                    distanceView.setText(
                            ", "
                                    + mellaVex.getPayTimeFrom2()
                                    + " - "
                                    + mellaVex.getPayTimeTo2()
                                    + " "
                                    + mellaVex.getPayFromDay2());
                } else {
                    // Both days are present, giving ", 13:00 - 17:00 Sat - Sun" for those sample
                    // values.
                    distanceView.setText(
                            ", "
                                    + mellaVex.getPayTimeFrom2()
                                    + " - "
                                    + mellaVex.getPayTimeTo2()
                                    + " "
                                    + mellaVex.getPayFromDay2()
                                    + " - "
                                    + mellaVex.getPayToday2());
                }
            }
        } catch (Exception e) {
            // Any failure in data binding, null input included, lands here. Listener setup below
            // still runs, so a row can respond to taps even when its text was never filled.
            e.printStackTrace();
        }

        // equalsIgnoreCase(null) returns false, so only an empty websiteUrl hides the row. The
        // shared contact_list_shape drawable is then tinted twice: light gray in the empty branch,
        // then translucent black after the if. Because the second tint runs last, it is the color
        // left on the drawable.
        try {
            if (websiteUrl.toString().equalsIgnoreCase(null)
                    || websiteUrl.toString().equalsIgnoreCase("")) {

                try {
                    // The row is hidden first; the styling calls after this only change its look
                    // in case it becomes visible again.
                    websiteRow.setVisibility(View.GONE);

                    // Disabling the row does not remove the click listener attached later.
                    // setEnabled(false) stops it from receiving clicks while it stays disabled.
                    websiteRow.setBackgroundResource(R.color.LightGray);
                    websiteRow.setEnabled(false);
                    websiteView.setTextColor(getResources().getColor(R.color.Gray));
                    websiteLabelView.setTextColor(
                            getResources().getColor(R.color.white_text_color_our_energy));
                    ((GradientDrawable)
                                    getResources().getDrawable(R.drawable.contact_list_shape))
                            .setColor(getResources().getColor(R.color.LightGray));

                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
            } else {
                // A non-empty websiteUrl makes the row visible, even if the layout had it hidden.
                websiteRow.setVisibility(View.VISIBLE);
            }

            ((GradientDrawable)
                            getResources().getDrawable(R.drawable.contact_list_shape))
                    .setColor(getResources().getColor(R.color.translucent_black));

        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
            return view;
        }

        // The tap dials when a SIM is ready. Without one, it shows the number in a dialog so the
        // user can read it.
        phoneRow.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // getActivity() can return null once the fragment is detached. That
                            // would throw here, and the outer catch logs it.
                            TelephonyManager telephonyManager =
                                    (TelephonyManager)
                                            getActivity()
                                                    .getSystemService(Context.TELEPHONY_SERVICE);
                            // Any state other than SIM_STATE_READY (absent, locked, unknown) leads
                            // to the dialog branch.
                            if (telephonyManager.getSimState()
                                    == TelephonyManager.SIM_STATE_READY) {
                                // The dial happens the same way whatever the host activity's name.
                                if (getActivity().getClass().getSimpleName()
                                        .contains("PaymentDetailActivity")) {
                                    dialPhoneNumber();
                                } else {
                                    dialPhoneNumber();
                                }
                            } else {
                                String phoneText;
                                // The number is chosen with the same more-than-one-character rule
                                // as dialPhoneNumber, so the dialog shows the number that would
                                // have been dialed.
                                if (mellaVex.getContactNo().length() > 1) {
                                    phoneText = Utils.formatPhoneNumber(mellaVex.getContactNo());
                                } else {
                                    phoneText =
                                            Utils.formatPhoneNumber(
                                                    GlobalAccess.getInstance()
                                                            .getDataHelper()
                                                            .getCustomerServiceNumber()
                                                            .trim());
                                }
                                try {
                                    // The message is the translated kDialNumberText followed
                                    // directly by the number, with no separator added in code.
                                    AlertDialog.Builder builder =
                                            new AlertDialog.Builder(getActivity());
                                    builder.setTitle(
                                                    dbHelper.getConfigValue(
                                                            getString(R.string.KPhoneText),
                                                            languageCode))
                                            .setMessage(
                                                    dbHelper.getConfigValue(
                                                                    getString(
                                                                            R.string
                                                                                    .kDialNumberText),
                                                                    languageCode)
                                                            + phoneText)
                                            .setCancelable(true)
                                            .setPositiveButton(
                                                    dbHelper.getConfigValue(
                                                            getString(R.string.KCLOSE),
                                                            languageCode),
                                                    new DialogInterface.OnClickListener() {
                                                        public void onClick(
                                                                DialogInterface dialog, int id) {
                                                            dialog.dismiss();
                                                        }
                                                    });

                                    // The dialog can be dismissed by back, by a tap outside it, or
                                    // by its single close button.
                                    AlertDialog alert = builder.create();
                                    alert.setCancelable(true);
                                    alert.setCanceledOnTouchOutside(true);
                                    alert.show();

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

        // The directions tap needs fine location. If the permission is not granted yet,
        // checkAndRequestPermissions starts a request and the tap ends; onGranted with the PAYMENT
        // type then repeats this route flow.
        directionsRow.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // The host activity must be a BaseActivity, or the cast throws
                            // ClassCastException. The outer catch handles only
                            // NumberFormatException, so that exception would propagate out of
                            // onClick.
                            if (!((BaseActivity) getActivity())
                                    .checkAndRequestPermissions(
                                            getActivity(),
                                            new String[] {
                                                ScmAppSettings.Companion.getFineLocationPermission()
                                            },
                                            MellaVexDetailFragment.this,
                                            "",
                                            new FragmentCallbackHolder(
                                                    null, PermissionActivity.PermissionType.PAYMENT)))
                                return;

                            // This callback opens the route whenever the helper reports a position
                            // after connect. The code after connect opens it at once when a
                            // position is already known.
                            locationHelper =
                                    LocationHelper.getInstanceWithListener(
                                            getActivity(),
                                            new LocationCallback() {
                                                @Override
                                                public void onLocationChanged(
                                                        Double latitude, Double longitude) {

                                                    // Each coordinate defaults to 0.0, so an empty
                                                    // stored latitude or longitude points the
                                                    // destination at zero on that axis.
                                                    Double fromLatitude = 0.0,
                                                            fromLongitude = 0.0,
                                                            toLatitude = 0.0,
                                                            toLongitude = 0.0;

                                                    // An empty string keeps the 0.0 default, while a
                                                    // non-numeric value makes parseDouble throw
                                                    // NumberFormatException. No catch in this callback
                                                    // handles it.
                                                    if (!mellaVex
                                                            .getPaymentLatitude()
                                                            .equalsIgnoreCase("")) {
                                                        toLatitude =
                                                                Double.parseDouble(
                                                                        mellaVex
                                                                                .getPaymentLatitude());
                                                    }
                                                    if (!mellaVex
                                                            .getPaymentLongitude()
                                                            .equalsIgnoreCase("")) {
                                                        toLongitude =
                                                                Double.parseDouble(
                                                                        mellaVex
                                                                                .getPaymentLongitude());
                                                    }

                                                    // The device position comes from the callback
                                                    // arguments. The boxed Doubles are printed with
                                                    // Double.toString, for example 12.97 and 77.59.
                                                    fromLatitude = latitude;
                                                    fromLongitude = longitude;

                                                    try {
                                                        // The callback can arrive after the fragment has
                                                        // been detached. Starting an activity then would
                                                        // throw, so it returns early.
                                                        if (getActivity() == null) return;
                                                        // The route URI uses saddr for the start and daddr
                                                        // for the destination. For example a start of
                                                        // 12.9,77.5 and a stored 13.0,77.6 give
                                                        // "saddr=12.9,77.5&daddr=13.0,77.6".
                                                        Intent intent =
                                                                new Intent(
                                                                        android.content.Intent
                                                                                .ACTION_VIEW,
                                                                        Uri.parse(
                                                                                "http://maps.google.com/maps?saddr="
                                                                                        + fromLatitude
                                                                                        + ","
                                                                                        + fromLongitude
                                                                                        + "&daddr="
                                                                                        + toLatitude
                                                                                        + ","
                                                                                        + toLongitude));
                                                        // Pinning the Maps activity class makes the route
                                                        // open in that app when it is installed; otherwise
                                                        // startActivity throws.
                                                        intent.setClassName(
                                                                "com.google.android.apps.maps",
                                                                "com.google.android.maps.MapsActivity");
                                                        startActivity(intent);

                                                    } catch (Exception e) {
                                                        // The detach check is repeated because the first try
                                                        // may have failed for a reason other than
                                                        // detachment.
                                                        if (getActivity() == null) return;
                                                        e.printStackTrace();

                                                        // The fallback sends the same URI without a class
                                                        // name, so any app that handles the link, a browser
                                                        // included, can open it.
                                                        Intent intent =
                                                                new Intent(
                                                                        android.content.Intent
                                                                                .ACTION_VIEW,
                                                                        Uri.parse(
                                                                                "http://maps.google.com/maps?saddr="
                                                                                        + fromLatitude
                                                                                        + ","
                                                                                        + fromLongitude
                                                                                        + "&daddr="
                                                                                        + toLatitude
                                                                                        + ","
                                                                                        + toLongitude));
                                                        startActivity(intent);
                                                    }
                                                }
                                            });
                            // connect must come before hasLocation, because the helper has nothing
                            // to report before it is connected.
                            locationHelper.connect();
                            // Without a current position the tap ends here, and the route waits
                            // for the callback above.
                            if (!locationHelper.hasLocation()) return;

                            Double fromLatitude = 0.0,
                                    fromLongitude = 0.0,
                                    toLatitude = 0.0,
                                    toLongitude = 0.0;

                            // The helper's last known coordinates are the route's start point when
                            // a position is already available.
                            fromLatitude = locationHelper.getLatitude();
                            fromLongitude = locationHelper.getLongitude();

                            // The same empty-string defaulting as in the callback applies. A
                            // malformed value throws into the NumberFormatException catch at the
                            // end of this listener.
                            if (!mellaVex.getPaymentLatitude().equalsIgnoreCase(""))
                                toLatitude = Double.parseDouble(mellaVex.getPaymentLatitude());

                            if (!mellaVex.getPaymentLongitude().equalsIgnoreCase(""))
                                toLongitude = Double.parseDouble(mellaVex.getPaymentLongitude());

                            // The first attempt targets the Maps app directly; the catch retries
                            // with an implicit intent.
                            try {
                                Intent intent =
                                        new Intent(
                                                android.content.Intent.ACTION_VIEW,
                                                Uri.parse(
                                                        "http://maps.google.com/maps?saddr="
                                                                + fromLatitude
                                                                + ","
                                                                + fromLongitude
                                                                + "&daddr="
                                                                + toLatitude
                                                                + ","
                                                                + toLongitude));
                                intent.setClassName(
                                        "com.google.android.apps.maps",
                                        "com.google.android.maps.MapsActivity");
                                startActivity(intent);

                            } catch (Exception e) {
                                e.printStackTrace();

                                // This retry is not wrapped in its own try. If it fails, the
                                // exception reaches the outer catch only when it is a
                                // NumberFormatException.
                                Intent intent =
                                        new Intent(
                                                android.content.Intent.ACTION_VIEW,
                                                Uri.parse(
                                                        "http://maps.google.com/maps?saddr="
                                                                + fromLatitude
                                                                + ","
                                                                + fromLongitude
                                                                + "&daddr="
                                                                + toLatitude
                                                                + ","
                                                                + toLongitude));
                                startActivity(intent);
                            }
                        } catch (NumberFormatException e) {
                            // Only coordinate parse errors are absorbed here; a tap with a bad
                            // stored coordinate does nothing visible.
                            e.printStackTrace();
                        }
                    }
                });

        // The website value is read from the location again at tap time, not from websiteUrl.
        websiteRow.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // A null website throws on toString and is logged by the outer catch,
                            // so no dialog appears.
                            String url = mellaVex.getPaymentLocWebsite().toString();

                            // Only an empty URL reaches the notice dialog, because
                            // equalsIgnoreCase(null) is always false.
                            if (url.toString().equalsIgnoreCase(null) || url.equalsIgnoreCase("")) {
                                // The notice reuses the phone dialog's title key and is not
                                // cancelable, so only its close button dismisses it.
                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                builder.setTitle(
                                                dbHelper.getConfigValue(
                                                        getString(R.string.KPhoneText),
                                                        languageCode))
                                        .setMessage(
                                                dbHelper.getConfigValue(
                                                        "ML_Msg_WebsiteNotAvailable",
                                                        languageCode))
                                        .setCancelable(false)
                                        .setPositiveButton(
                                                dbHelper.getConfigValue(
                                                        getString(R.string.KCLOSE), languageCode),
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(
                                                            DialogInterface dialog, int id) {
                                                        dialog.dismiss();
                                                    }
                                                });
                                AlertDialog alert = builder.create();
                                alert.show();
                            } else {
                                try {
                                    if (!url.startsWith("http://")
                                            && !url.startsWith("https://")) {
                                        url = "http://" + url;
                                    }

                                    // ActivityNotFoundException means no app can open the link.
                                    // The user sees a short English toast, and other failures go
                                    // to the outer catch.
                                    SCMUtils.openUrl(getActivity(), url);
                                } catch (ActivityNotFoundException e) {
                                    Toast.makeText(
                                                    getActivity(),
                                                    "There are no browser applications installed.",
                                                    Toast.LENGTH_SHORT)
                                            .show();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
        // translateViews receives the inflated root cast to ViewGroup. It runs after all text is
        // set, and this is the last step before returning the view.
        try {
            globalAccess.translateViews((ViewGroup) view);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

        return view;
    }

    /**
     * Sets up the shared helpers that onCreateView reads. The activity is already attached at this
     * point, so getActivity() is non-null here.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppLog.debug("Prelogin_ContactUs_Payment_ListDetails", "oncreate");

        // The application context must be a GlobalAccess, or the cast throws ClassCastException.
        // The catch only handles Resources.NotFoundException.
        try {
            globalAccess =
                    (GlobalAccess) getActivity().getApplicationContext();
            prefStorage =
                    SharedprefStorage.getInstance(getActivity());

            // The database helper is fetched as a singleton tied to the activity, and every
            // translated label goes through it.
            dbHelper = ScmDBHelper.getInstance(getActivity());

            // The language code is read once. A change made while this fragment exists shows up
            // only in a new instance.
            languageCode = prefStorage.getValue(ScmAppSettings.Companion.getLanguageCodeKey());

        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        AppLog.debug("Prelogin_ContactUs_Payment_ListDetails", "onResume");
    }

    /**
     * The map delivers this callback on the main thread once the map fragment is ready. That can
     * be after onCreateView has returned.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        initMap(googleMap);
    }

    /**
     * Sets up the map only the first time. A second ready callback is ignored because the field is
     * already set.
     */
    private void initMap(GoogleMap googleMap) {
        try {
            // The null check keeps setup to one run per fragment instance, so the marker is added
            // once.
            if (this.googleMap == null) {
                this.googleMap = googleMap;

                // When fine location is already granted, the my-location dot is shown at once.
                // Otherwise the request runs, and onGranted with Current_LoCATION turns the dot on
                // later.
                if (((BaseActivity) getActivity())
                        .checkAndRequestPermissions(
                                getActivity(),
                                new String[] {ScmAppSettings.Companion.getFineLocationPermission()},
                                this,
                                "",
                                new FragmentCallbackHolder(
                                        null, PermissionActivity.PermissionType.Current_LoCATION))) {
                    // setMyLocationEnabled throws SecurityException when the permission is
                    // missing, so it is wrapped even after the check.
                    try {
                        this.googleMap.setMyLocationEnabled(true);
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    }
                    // The map toolbar and the my-location button are both turned off, so the map
                    // only shows the dot and the marker.
                    this.googleMap.getUiSettings().setMapToolbarEnabled(false);
                    this.googleMap.getUiSettings().setMyLocationButtonEnabled(false);
                }

                // The marker is placed whether or not the permission was granted. It reads
                // mellaVex, which onCreateView has set by the time the map is ready.
                showLocationOnMap(mellaVex);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Centers the map on the stored coordinates and places a green marker there. When either
     * coordinate is empty, both stay 0.0, so the camera and the marker sit at latitude 0,
     * longitude 0.
     */
    public void showLocationOnMap(PaymentLocation mellaVex) {
        double fromLatitude = 0.0, fromLongitude = 0.0;

        try {

            // The two coordinates must both be non-empty to be used; one without the other is
            // ignored.
            if (!mellaVex.getPaymentLatitude().equalsIgnoreCase("")
                    && !mellaVex.getPaymentLongitude().equalsIgnoreCase("")) {

                fromLatitude = Double.parseDouble(mellaVex.getPaymentLatitude());
                fromLongitude = Double.parseDouble(mellaVex.getPaymentLongitude());
            }

            // Zoom 17 is close, street-level detail. The move is instant, with no animation.
            googleMap.moveCamera(
                    CameraUpdateFactory.newLatLngZoom(
                            new LatLng(fromLatitude, fromLongitude), 17));
            // The marker uses a drawable icon. Its reference is kept in locationMarker.
            locationMarker =
                    googleMap.addMarker(
                            new MarkerOptions()
                                    .icon(
                                            BitmapDescriptorFactory.fromResource(
                                                    R.drawable.ic_location_marker_green))
                                    .position(new LatLng(fromLatitude, fromLongitude)));

            HashMap<String, String> markerMap = new HashMap<String, String>();
            markerMap.put("type", mellaVex.getLocationName());
            markerMap.put(
                    "address",
                    mellaVex.getAddress1() + ", " + mellaVex.getAddress2());
            markerMap.put(
                    "time", mellaVex.getPayFromDay() + ", " + mellaVex.getPayToDay());
            markerMap.put("lat", mellaVex.getPaymentLatitude());
            markerMap.put("long", mellaVex.getPaymentLongitude());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives the result of both permission requests made in this fragment, told apart by the
     * type stored in the holder.
     */
    @Override
    public void onGranted(FragmentCallbackHolder holder) {
        try{
            if (holder != null) {
                // Current_LoCATION comes from initMap's request and enables the my-location dot
                // that initMap skipped while permission was missing.
                if (holder.getListener() == PermissionActivity.PermissionType.Current_LoCATION) {
                    if (googleMap != null) {
                        googleMap.setMyLocationEnabled(true);
                    }
                    googleMap.getUiSettings().setMapToolbarEnabled(false);
                    googleMap.getUiSettings().setMyLocationButtonEnabled(false);

                } else if (holder.getListener() == PermissionActivity.PermissionType.PAYMENT) {

                    // PAYMENT comes from the directions tap. This branch repeats that listener's
                    // route flow now that location is allowed.
                    locationHelper =
                            LocationHelper.getInstanceWithListener(
                                    getActivity(),
                                    new LocationCallback() {
                                        @Override
                                        public void onLocationChanged(
                                                Double latitude, Double longitude) {

                                            Double fromLatitude = 0.0,
                                                    fromLongitude = 0.0,
                                                    toLatitude = 0.0,
                                                    toLongitude = 0.0;

                                            // Coordinates default to 0.0 when empty. This callback
                                            // has no detach check before it starts the activity.
                                            if (!mellaVex
                                                    .getPaymentLatitude()
                                                    .equalsIgnoreCase("")) {
                                                toLatitude =
                                                        Double.parseDouble(
                                                                mellaVex.getPaymentLatitude());
                                            }
                                            if (!mellaVex
                                                    .getPaymentLongitude()
                                                    .equalsIgnoreCase("")) {
                                                toLongitude =
                                                        Double.parseDouble(
                                                                mellaVex.getPaymentLongitude());
                                            }

                                            fromLatitude = latitude;
                                            fromLongitude = longitude;

                                            try {
                                                Intent intent =
                                                        new Intent(
                                                                android.content.Intent.ACTION_VIEW,
                                                                Uri.parse(
                                                                        "http://maps.google.com/maps?saddr="
                                                                                + fromLatitude
                                                                                + ","
                                                                                + fromLongitude
                                                                                + "&daddr="
                                                                                + toLatitude
                                                                                + ","
                                                                                + toLongitude));
                                                intent.setClassName(
                                                        "com.google.android.apps.maps",
                                                        "com.google.android.maps.MapsActivity");
                                                startActivity(intent);

                                            } catch (Exception e) {
                                                e.printStackTrace();

                                                Intent intent =
                                                        new Intent(
                                                                android.content.Intent.ACTION_VIEW,
                                                                Uri.parse(
                                                                        "http://maps.google.com/maps?saddr="
                                                                                + fromLatitude
                                                                                + ","
                                                                                + fromLongitude
                                                                                + "&daddr="
                                                                                + toLatitude
                                                                                + ","
                                                                                + toLongitude));
                                                startActivity(intent);
                                            }
                                        }
                                    });
                    locationHelper.connect();
                    // Without a position the route is opened later by the callback; otherwise it
                    // opens at once below.
                    if (!locationHelper.hasLocation()) return;

                    Double fromLatitude = 0.0,
                            fromLongitude = 0.0,
                            toLatitude = 0.0,
                            toLongitude = 0.0;

                    fromLatitude = locationHelper.getLatitude();
                    fromLongitude = locationHelper.getLongitude();

                    // A malformed stored coordinate throws NumberFormatException here. The catch
                    // of this method handles only SecurityException.
                    if (!mellaVex.getPaymentLatitude().equalsIgnoreCase(""))
                        toLatitude = Double.parseDouble(mellaVex.getPaymentLatitude());

                    if (!mellaVex.getPaymentLongitude().equalsIgnoreCase(""))
                        toLongitude = Double.parseDouble(mellaVex.getPaymentLongitude());

                    // The route goes first to the Maps app by explicit class name.
                    try {
                        Intent intent =
                                new Intent(
                                        android.content.Intent.ACTION_VIEW,
                                        Uri.parse(
                                                "http://maps.google.com/maps?saddr="
                                                        + fromLatitude
                                                        + ","
                                                        + fromLongitude
                                                        + "&daddr="
                                                        + toLatitude
                                                        + ","
                                                        + toLongitude));
                        intent.setClassName(
                                "com.google.android.apps.maps",
                                "com.google.android.maps.MapsActivity");
                        startActivity(intent);

                    } catch (Exception e) {
                        e.printStackTrace();

                        // The fallback drops the class name so any handler of the maps link can
                        // open it.
                        Intent intent =
                                new Intent(
                                        android.content.Intent.ACTION_VIEW,
                                        Uri.parse(
                                                "http://maps.google.com/maps?saddr="
                                                        + fromLatitude
                                                        + ","
                                                        + fromLongitude
                                                        + "&daddr="
                                                        + toLatitude
                                                        + ","
                                                        + toLongitude));
                        startActivity(intent);
                    }
                }
            }

        }catch (SecurityException e1){
            e1.printStackTrace();
        }
    }

    /**
     * A denial is ignored. The map keeps its marker without the my-location dot, and a directions
     * tap simply ends.
     */
    @Override
    public void onDenied(FragmentCallbackHolder holder) {

    }

    /**
     * A permanently blocked request is ignored as well; every later directions tap stops at the
     * permission check.
     */
    @Override
    public void onNeverAskAgain(FragmentCallbackHolder holder) {

    }
}
