/*
 * Collects a roadside help request and sends it as an SMS. The user types a name, phone number,
 * car type and fault, fills the four plate sections through pop-up dialogs, and detects their
 * position through the location base class. Location fixes reach `onLocationChanged`, which goes
 * through `setText` to `showInfo`. `showInfo` stores the coordinate and starts an asynchronous
 * reverse-geocode lookup that fills the address later. The send button first checks the SMS
 * permission, then `send_form` reads every field and the stored `SEND_*` values, sends the
 * message, closes the screen and asks `MainActivity` to show its root.
 */
package app.ir.emdadkhodrotabriz;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.ir.emdadkhodrotabriz.events.AppEvent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderApi;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.yayandroid.locationmanager.LocationBaseActivity;
import com.yayandroid.locationmanager.LocationConfiguration;
import com.yayandroid.locationmanager.LocationManager;
import com.yayandroid.locationmanager.constants.FailType;
import com.yayandroid.locationmanager.constants.LogType;
import com.yayandroid.locationmanager.constants.ProviderType;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * درخواست امداد
 */
public class HelpRequestFragment extends LocationBaseActivity implements View.OnClickListener {
    private static final int MY_PERMISSION_REQUEST_FINE_LOCATION = 101;
    private static final int MY_PERMISSION_REQUEST_COARSE_LOCATION = 102;
    /**
     * Request code for the SMS permission; `checkAndroidVersion` passes it out and
     * `onRequestPermissionsResult` matches it to resume sending.
     */
    private static final int SEND_SMS = 1023;

    private Double myLatitude;
    private Double myLongitude;

    /**
     * متن پیدا کردم موقعیت
     */
    private Button detect_location_btn;
    private Button send_form_btn;
    private TextView request_flname;
    int[] colors = {R.color.colorAccent, R.string.bottom_sheet_behavior, R.string.navigation_drawer_close};
    /**
     * Written only by the geocode callback in `showInfo`; stays empty if no location was found,
     * there was no network, or the lookup has not returned before sending.
     */
    private String SEND_ADDRESS = "";
    /**
     * Set by `showInfo` as "lat,lng"; empty until the first location fix.
     */
    private String SEND_LAT_LONG = "";
    private String SEND_FLNAME = "";
    /**
     * Holds the four plate sections joined with dashes; rebuilt on every send.
     */
    private String SEND_PELAK = "";
    private String SEND_TEL = "";
    private String SEND_CAR_TYPE = "";
    private String SEND_ERROR_TYPE = "";
    private Toolbar toolbar;
    private TextView pelak_sec_1_txt;
    private TextView pelak_sec_2_txt;
    private TextView pelak_sec_3_txt;
    private TextView pelak_sec_4_txt;
    private TextView request_pelak;
    private TextView request_car_type;
    private TextView request_error;
    private LinearLayout pelak_sec_1;
    private LinearLayout pelak_sec_2;
    private LinearLayout pelak_sec_3;
    private LinearLayout pelak_sec_4;
    private TextView location_detect;
    private TextView locationText;
    private TextView request_number;
    private GoogleApiClient googleApiClient;
    private LocationRequest locationRequest;
    private FusedLocationProviderApi locationProvider = LocationServices.FusedLocationApi;
    private boolean permissionIsGranted = false;
    /**
     * Created lazily by `displayProgress` and reused, so it is null until the first time progress
     * is shown.
     */
    private ProgressDialog progressDialog;
    Button settingButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any `findViewById` call, or every lookup returns null.
        setContentView(R.layout.helprequest_activity);
        /**
         * ActionBar
         */
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                        .setDefaultFontPath("fonts/fafont1.ttf")
                        .setFontAttrId(R.attr.fontPath)
                        .build()
        );
        // Must precede `getSupportActionBar()`, which otherwise has no toolbar to return.
        setSupportActionBar(toolbar);

        // The up arrow enabled here is handled in `onOptionsItemSelected` as `android.R.id.home`.
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setTitle("درخواست امداد فوری");
        detect_location_btn = (Button) findViewById(R.id.location_detect);
        send_form_btn = (Button) findViewById(R.id.send_form);
        request_flname = (TextView) findViewById(R.id.request_flname);

        pelak_sec_1_txt = (TextView) findViewById(R.id.pelak_sec_1_txt);
        pelak_sec_2_txt = (TextView) findViewById(R.id.pelak_sec_2_txt);
        pelak_sec_3_txt = (TextView) findViewById(R.id.pelak_sec_3_txt);
        pelak_sec_4_txt = (TextView) findViewById(R.id.pelak_sec_4_txt);
        request_number = (TextView) findViewById(R.id.request_number);

        request_car_type = (TextView) findViewById(R.id.request_car_type);
        request_error = (TextView) findViewById(R.id.request_error);
        /**
         * Set OnClick Listener for Pelak items
         */
        pelak_sec_1 = (LinearLayout) findViewById(R.id.pelak_sec_1);
        pelak_sec_2 = (LinearLayout) findViewById(R.id.pelak_sec_2);
        pelak_sec_3 = (LinearLayout) findViewById(R.id.pelak_sec_3);
        pelak_sec_4 = (LinearLayout) findViewById(R.id.pelak_sec_4);
        // All four plate sections share this activity as listener; `onClick` tells them apart by
        // view id.
        pelak_sec_1.setOnClickListener(this);
        pelak_sec_2.setOnClickListener(this);
        pelak_sec_3.setOnClickListener(this);
        pelak_sec_4.setOnClickListener(this);
        /**
         * text view's
         */
        pelak_sec_1_txt = (TextView) findViewById(R.id.pelak_sec_1_txt);
        pelak_sec_2_txt = (TextView) findViewById(R.id.pelak_sec_2_txt);
        pelak_sec_3_txt = (TextView) findViewById(R.id.pelak_sec_3_txt);
        pelak_sec_4_txt = (TextView) findViewById(R.id.pelak_sec_4_txt);


        detect_location_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts a lookup driven by `getLocationConfiguration`; results arrive later in
                // `onLocationChanged` or `onLocationFailed`, not as a return value.
                getLocation();
            }
        });
        send_form_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sending always goes through the permission check, which calls `send_form` either
                // directly or after the user answers the request.
                checkAndroidVersion();

            }
        });
        forceRTLIfSupported();
        LocationManager.setLogType(LogType.GENERAL);

    }

    //call this method to check for permission
    public void checkAndroidVersion() {
        // Runtime permissions exist only from API 23; on older versions SMS permission is granted
        // at install, so the form is sent at once.
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(HelpRequestFragment.this, Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED) {

                // The request is asynchronous; nothing is sent here, and `send_form` runs from
                // `onRequestPermissionsResult` only if the user grants it.
                ActivityCompat.requestPermissions(HelpRequestFragment.this, new String[]{Manifest.permission.SEND_SMS}, SEND_SMS);
            } else {
                send_form();
            }
        } else {
            send_form();
        }
    }


    //after the response code is received, this method is called
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case SEND_SMS:
                // An empty result array occurs when the request is interrupted; it is treated the
                // same as a denial and only a toast is shown.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    send_form();
                } else {
                    Toast.makeText(HelpRequestFragment.this, "مشکل در ارسال درخواست", Toast.LENGTH_SHORT).show();
                }
                break;

            default:
                // Other request codes go to the base class, which may have made them itself.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Reads the fields at send time without validation, so empty inputs are sent as empty text,
     * and location and address are whatever the location flow has stored so far.
     */
    private void send_form() {

        SEND_CAR_TYPE = request_car_type.getText().toString();
        SEND_ERROR_TYPE = request_error.getText().toString();
        SEND_FLNAME = request_flname.getText().toString();
        /**
         * Bind Pelak Num's
         */
        SEND_PELAK = pelak_sec_4_txt.getText().toString() +
                "-" +
                pelak_sec_3_txt.getText().toString() +
                "-" +
                pelak_sec_2_txt.getText().toString() +
                "-" +
                pelak_sec_1_txt.getText().toString();
        Log.d(CONST.APP_DEBUG, "Pelak: " + SEND_PELAK);
        SEND_TEL = request_number.getText().toString();
        Log.d(CONST.APP_DEBUG,
                "Phone: 09120000000" +
                        "FL Name: " +
                        SEND_FLNAME +
                        "TEL : " +
                        SEND_TEL +
                        "Car Type: " +
                        SEND_CAR_TYPE +
                        "Pelak: " +
                        SEND_PELAK +
                        "Error Type: " +
                        SEND_ERROR_TYPE +
                        "Lat Lon : " +
                        SEND_LAT_LONG +
                        "Address: " +
                        SEND_ADDRESS

        );
        // One labelled field per line; this text is what the recipient reads.
        String sBody = "درخواست امداد جدید:\n" +
                "نام و نام خانوادگی " +
                SEND_FLNAME +
                "\nتلفن تماس : " + SEND_TEL +
                "\nنوع ماشین: " + SEND_CAR_TYPE +
                "\nشماره پلاک: " + SEND_PELAK +
                "\nنوع خطا: " + SEND_ERROR_TYPE +
                "\nطول و عرض جغرافیایی: " + SEND_LAT_LONG +
                "\nادرس: " + SEND_ADDRESS;
        /**
         * Send Form
         */

        SmsManager smsManager = SmsManager.getDefault();
        // `divideMessage` splits the long body into SMS-sized parts so it can go out as one
        // multipart message. The null intents mean no sent or delivery status is reported, and the
        // success toast is shown regardless.
        ArrayList<String> parts = smsManager.divideMessage(sBody);
        smsManager.sendMultipartTextMessage("09120000000", null, parts, null, null);
        // Closes this screen and returns control to the main activity's root view, the same exit
        // used by the up arrow and back.
        finish();
        MainActivity.showRoot();
        Toast.makeText(HelpRequestFragment.this, "درخواست امداد با موفقیت ارسال شد", Toast.LENGTH_LONG).show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The up arrow behaves like back: it finishes and restores the main root.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                MainActivity.showRoot();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // Runs the default back handling, then makes the main activity show its root as well.
        super.onBackPressed();
        MainActivity.showRoot();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // No menu items are inflated, so the toolbar shows only the title and up arrow.
        return true;
    }

    @Override
    public void onClick(final View view) {
        // Each plate section opens its own dialog layout, chosen by the id of the clicked section.
        FragmentManager fm = getSupportFragmentManager();
        PelakAlertView pelakAlertView = null;
        switch (view.getId()) {
            case R.id.pelak_sec_1:
                pelakAlertView = PelakAlertView.newInstance(R.layout.dialog_pelak_alert_1);
                break;
            case R.id.pelak_sec_2:
                pelakAlertView = PelakAlertView.newInstance(R.layout.dialog_pelak_alert_2);
                Log.d(CONST.APP_DEBUG, "Sec 2");
                break;
            case R.id.pelak_sec_3:
                pelakAlertView = PelakAlertView.newInstance(R.layout.dialog_pelak_alert_3);
                Log.d(CONST.APP_DEBUG, "Sec 3");
                break;
            case R.id.pelak_sec_4:
                pelakAlertView = PelakAlertView.newInstance(R.layout.dialog_pelak_alert_4);
                Log.d(CONST.APP_DEBUG, "Sec 4");
                break;
        }
        // Not cancelable, so the dialog only closes through its own flow, which reports the chosen
        // value through `onPelakClose`.
        pelakAlertView.setCancelable(false);
        pelakAlertView.show(fm, "layout_name");
        // The listener is attached after `show`. The callback reads the id of the clicked view,
        // captured as final, to write the value into the matching section's text view.
        pelakAlertView.setOnPelakSelect(new AppEvent() {
            @Override
            public void onPelakClose(String data) {
                switch (view.getId()) {
                    case R.id.pelak_sec_1:
                        pelak_sec_1_txt.setText(data);
                        break;
                    case R.id.pelak_sec_2:
                        pelak_sec_2_txt.setText(data);
                        break;
                    case R.id.pelak_sec_3:
                        pelak_sec_3_txt.setText(data);
                        break;
                    case R.id.pelak_sec_4:
                        pelak_sec_4_txt.setText(data);
                        break;
                }
            }
        });
    }

    /**
     * 1. Update UI
     * 2. get Address
     */
    private void showInfo(double latitude, double longitude) {


        // Example: 38.08 and 46.29 give "38.08,46.29". The same string is stored for the SMS and
        // used as the geocoding `latlng` parameter.
        String coordinate = latitude + "," + longitude;
        // Disables the button after the first fix, but `keepTracking(true)` can still deliver
        // updates, and each one overwrites the coordinate and repeats the address lookup.
        detect_location_btn.setEnabled(false);
        detect_location_btn.setText("موقعیت شما با موفقیت شناسایی شد.");
        detect_location_btn.setTextColor(Color.WHITE);
        // `setBackground` and `Context.getDrawable` need API 21; older devices use the deprecated
        // equivalents.
        if (Build.VERSION.SDK_INT >= 21) {

            detect_location_btn.setBackground(getDrawable(R.drawable.ok_bg_ripple));
        } else {
            detect_location_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.ok_bg_ripple));
        }
        SEND_LAT_LONG = coordinate;

        // Without a network the lookup is skipped and `SEND_ADDRESS` keeps its previous value,
        // empty at first.
        if (CONST.isNetworkAvailable(this)) {
            String url = "https://maps.googleapis.com/maps/api/geocode/json?language=fa_IR&latlng=" + coordinate;
            // Ion runs the request in the background, so the address arrives some time after this
            // method returns.
            Ion.with(this)
                    .load(url)
                    .asString()
                    .setCallback(new FutureCallback<String>() {
                        @Override
                        public void onCompleted(Exception e, String result) {
                            // request failed, no address available
                            if (e != null || result == null) {
                                return;
                            }
                            try {
                                // If `results` is empty, `j.getJSONObject(0)` throws
                                // `JSONException`. That is caught below, so the address simply
                                // stays unchanged.
                                JSONArray j = new JSONObject(result).getJSONArray("results");

                                // first result is the most specific address
                                JSONObject firstResult = j.getJSONObject(0);
                                SEND_ADDRESS = firstResult.getString("formatted_address");
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }


                        }
                    });
        }
    }

    @TargetApi(17)
    private void forceRTLIfSupported() {
        // `setLayoutDirection` exists only from API 17, hence the version guard alongside
        // `@TargetApi`.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
    }


    @Override
    public LocationConfiguration getLocationConfiguration() {
        // Read by the location library when `getLocation` runs. A fix is accepted at an accuracy
        // of 200 metres or better, and Google Play services, GPS and the network provider wait 5,
        // 10 and 5 seconds, in milliseconds.
        return new LocationConfiguration()
                .keepTracking(true)
                .askForEnableGPS(true)
                .askForGooglePlayServices(false)
                .failOnConnectionSuspended(true)
                .askForGooglePlayServices(true)
                .setMinAccuracy(200)
                .setWaitPeriod(ProviderType.GOOGLE_PLAY_SERVICES, 5 * 1000)
                .setWaitPeriod(ProviderType.GPS, 10 * 1000)
                .setWaitPeriod(ProviderType.NETWORK, 5 * 1000)
                .setGPSMessage("آیا مایل به فعال سازی سنسور GPS دارید؟")
                .setRationalMessage("صدور مجوز دسترسی به سخت افزار");
    }

    /**
     * Called for every fix while tracking continues. Each call hides the progress dialog and
     * refreshes the stored coordinate and address.
     */
    @Override
    public void onLocationChanged(Location location) {
        // We have got our location, no need to keep dialogs on.
        dismissProgress();

        // Update UI
        setText(location);
    }

    @Override
    public void onLocationFailed(int failType) {
        // We were unable to get location, no need to keep dialogs on.
        dismissProgress();
        // The codes come from the location library. Each case only writes a debug log, so the user
        // sees nothing beyond the progress dialog closing.
        switch (failType) {
            case FailType.PERMISSION_DENIED: {
                Log.d(CONST.APP_DEBUG, "دسترسی به موقعیت شما بدلیل عدم صدور مجوز دسترسی امکان پذیر نیم باشد.");
                break;
            }

            case FailType.NETWORK_NOT_AVAILABLE: {
                Log.d(CONST.APP_DEBUG, "دسترسی به موقعیت شما بدلیل عدم دسترسی به اینترنت مقدور نمی باشد.");

                // Location updates failed because of no network connection

                break;
            }

            case FailType.GP_SERVICES_NOT_AVAILABLE:
            case FailType.GP_SERVICES_CONNECTION_FAIL: {
                Log.d(CONST.APP_DEBUG, "دسترسی به موقیع شما بدلیل عدم نصب سرویس Google API مقدور نمی باشد.");

                // Location updates failed because of no Google Play Services installed on the device

                break;
            }

            case FailType.TIMEOUT: {
                Log.d(CONST.APP_DEBUG, "دسترسی به مکان شما بدلیل اتمام زمان دسترسی مقدور نمی باشد.");
                // Location updates failed because of timeout(requested location couldn't be found in desired time)

                break;
            }

            case 6: {
                Log.d(CONST.APP_DEBUG, "هدم امکان نمایش نمایش تنظیمات");
                break;
            }
            case 7: {
                Log.d(CONST.APP_DEBUG, "دسترسی به مکان شما بدلیل عدم فعال سازی دسترسی به سخت افزار مقدور نمی باشد.");
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Shows progress again after returning to the screen, but only while the library is still
        // waiting and is not already showing one of its own dialogs, so two dialogs never stack.
        if (getLocationManager().isWaitingForLocation()
                && !getLocationManager().isAnyDialogShowing()) {
            displayProgress();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hidden on pause; `onResume` shows it again if the lookup is still pending.
        dismissProgress();
    }

    private void displayProgress() {

        // Built once and reused on later calls, so the message and flags are set only the first
        // time.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setMessage("در جستجوی مکان شما...");
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void dismissProgress() {
        // The null check is needed because `onPause` and `onLocationChanged` can call this before
        // any dialog was ever created.
        if (progressDialog != null && progressDialog.isShowing()) {

            progressDialog.dismiss();
        }
    }


    /**
     * Update texts after we got location
     *
     * @param location New location we received
     */
    private void setText(Location location) {

        // Only forwards the coordinates; all UI and address work happens in `showInfo`.
        showInfo(location.getLatitude(), location.getLongitude());

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so Calligraphy can apply the configured default font to views
        // inflated by this activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
