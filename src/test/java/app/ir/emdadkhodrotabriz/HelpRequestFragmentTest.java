/*
 * Robolectric tests for HelpRequestFragment, the help request screen that sends its form by SMS.
 * setUp installs an SMS service stub, grants the location permissions and builds the activity,
 * keeping the controller so that one test can recreate it. The helpers drive the steps in the
 * order the screen needs them. plate picks a value in one plate dialog. fixAt goes through the
 * location setup and feeds in a GPS fix. sendGranted taps send and answers the SMS permission
 * request with a grant.
 */
package app.ir.emdadkhodrotabriz;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.DialogFragment;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.widget.Button;
import android.widget.TextView;

import antistatic.spinnerwheel.WheelVerticalView;

import com.android.internal.telephony.ISms;

import com.koushikdutta.ion.Ion;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class HelpRequestFragmentTest {

    /**
     * Kept so that a test can recreate the activity, after which help must be read from it again.
     */
    private ActivityController<HelpRequestFragment> controller;
    private HelpRequestFragment help;

    @Before
    public void setUp() throws Exception {
        Site.up();
        // a phone with an SMS service: Robolectric's SmsManager shadow records what is sent
        ReflectionHelpers.setStaticField(TelephonyManager.class, "sISms", ReflectionHelpers.createNullProxy(ISms.class));
        // Only the location permissions are granted here, not SEND_SMS, so every send in these
        // tests first goes through a runtime permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        controller = Robolectric.buildActivity(HelpRequestFragment.class).setup();
        help = controller.get();
    }

    private void plate(int section, int wheel, int item) {
        help.findViewById(section).performClick();
        shadowOf(getMainLooper()).idle();
        // Plate dialogs are shown under the tag layout_name. The looper is idled first so that the
        // fragment transaction has run before the lookup.
        DialogFragment dialog = (DialogFragment) help.getSupportFragmentManager().findFragmentByTag("layout_name");
        ((WheelVerticalView) dialog.getView().findViewById(wheel)).setCurrentItem(item);
        // Tapping OK closes the dialog, and the joined value shows in the section's text view once
        // the looper is idled.
        dialog.getView().findViewById(R.id.ok_btn).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private void fixAt(double latitude, double longitude) throws Exception {
        // the Play Store is here, Google Play services are not: the library offers them in a dialog,
        // and coming back from the store without them goes on with the platform's providers
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        store.applicationInfo = new ApplicationInfo();
        store.applicationInfo.packageName = store.packageName;
        shadowOf(help.getPackageManager()).installPackage(store);
        help.findViewById(R.id.location_detect).performClick();
        shadowOf(getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        ShadowActivity.IntentForResult install = shadowOf(help).getNextStartedActivityForResult();
        assertEquals("com.android.vending", install.intent.getPackage());
        // Returning RESULT_CANCELED with no data stands for coming back without the services,
        // which makes the library fall back to the platform providers.
        shadowOf(help).receiveResult(install.intent, Activity.RESULT_CANCELED, null);
        shadowOf(getMainLooper()).idle();
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(10);
        location.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) help.getSystemService(Context.LOCATION_SERVICE);
        // simulateLocation delivers the fix to the listeners registered on the shadow
        // LocationManager.
        shadowOf(manager).simulateLocation(location);
        shadowOf(getMainLooper()).idle();
        // The helper waits until Ion has no pending requests tied to this activity, then idles
        // again so that callbacks those requests posted have run.
        Site.waitFor(() -> Ion.getDefault(help).getPendingRequestCount(help) == 0);
        shadowOf(getMainLooper()).idle();
    }

    private ShadowSmsManager.TextMultipartParams sendGranted() {
        help.findViewById(R.id.send_form).performClick();
        // Tapping send must request SEND_SMS first. The test then grants it and calls
        // onRequestPermissionsResult itself with the same request code, because Robolectric does
        // not deliver that result on its own.
        assertEquals(Manifest.permission.SEND_SMS, shadowOf(help).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.SEND_SMS);
        help.onRequestPermissionsResult(shadowOf(help).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.SEND_SMS}, new int[]{PackageManager.PERMISSION_GRANTED});
        // The body is read from the multipart record, since the text goes out as a multipart
        // message.
        return shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
    }

    @Test
    public void aWholeRequestGoesBySmsWithPlateLocationAndAddress() throws Exception {
        ((TextView) help.findViewById(R.id.request_flname)).setText("علی رضایی");
        ((TextView) help.findViewById(R.id.request_number)).setText("09141111111");
        ((TextView) help.findViewById(R.id.request_car_type)).setText("پراید");
        ((TextView) help.findViewById(R.id.request_error)).setText("پنچری");
        // Only sections 1 and 3 are picked; sections 2 and 4 are left empty.
        plate(R.id.pelak_sec_1, R.id.number_1, 4);
        assertEquals("40", ((TextView) help.findViewById(R.id.pelak_sec_1_txt)).getText().toString());
        plate(R.id.pelak_sec_3, R.id.string_wheel, 1);
        assertEquals("ب", ((TextView) help.findViewById(R.id.pelak_sec_3_txt)).getText().toString());

        fixAt(38.0801, 46.2920);
        Button detect = help.findViewById(R.id.location_detect);
        assertEquals("موقعیت شما با موفقیت شناسایی شد.", detect.getText().toString());
        assertFalse(detect.isEnabled());

        ShadowSmsManager.TextMultipartParams sms = sendGranted();
        assertEquals("09120000000", sms.getDestinationAddress());
        // The plate line holds the two picked values, with dashes for the unpicked sections.
        // 46.2920 prints as 46.292 because a double drops trailing zeros.
        assertEquals("درخواست امداد جدید:\n"
                + "نام و نام خانوادگی علی رضایی\n"
                + "تلفن تماس : 09141111111\n"
                + "نوع ماشین: پراید\n"
                + "شماره پلاک: -ب--40\n"
                + "نوع خطا: پنچری\n"
                + "طول و عرض جغرافیایی: 38.0801,46.292\n"
                + "ادرس: تبریز، میدان ساعت", String.join("", sms.getParts()));
        // Nothing went through single-part sending.
        assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
        assertTrue(help.isFinishing());
    }

    @Test
    public void aFixWithNoPlaceNearSendsTheCoordinatesAndNoAddress() throws Exception {
        fixAt(35.7, 51.4);
        String body = String.join("", sendGranted().getParts());
        // When no address is found, the coordinates are still sent and the body ends with an empty
        // address line.
        assertTrue(body, body.endsWith("طول و عرض جغرافیایی: 35.7,51.4\nادرس: "));
    }

    @Test
    public void aDeniedSmsPermissionSendsNothing() {
        help.findViewById(R.id.send_form).performClick();
        help.onRequestPermissionsResult(shadowOf(help).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.SEND_SMS}, new int[]{PackageManager.PERMISSION_DENIED});
        // A denied permission shows a toast, sends nothing and leaves the screen open.
        assertEquals("مشکل در ارسال درخواست", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams());
        assertFalse(help.isFinishing());
    }

    @Test
    public void aPlateDialogBroughtBackByARotationClosesOnOk() {
        help.findViewById(R.id.pelak_sec_1).performClick();
        shadowOf(getMainLooper()).idle();
        // recreate rebuilds the activity and restores the dialog that was showing, so help is
        // reassigned and the dialog is looked up again in the new fragment manager.
        help = controller.recreate().get();
        DialogFragment dialog = (DialogFragment) help.getSupportFragmentManager().findFragmentByTag("layout_name");
        dialog.getView().findViewById(R.id.ok_btn).performClick();
        shadowOf(getMainLooper()).idle();
        // After OK, the restored dialog is gone from the new activity's fragment manager.
        assertNull(help.getSupportFragmentManager().findFragmentByTag("layout_name"));
    }
}
