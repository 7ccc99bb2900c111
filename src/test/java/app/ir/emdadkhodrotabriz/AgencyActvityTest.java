/*
 * Robolectric tests for the agency request form in AgencyActvity. fill builds the activity and
 * types the six values into the fields in FIELDS order. The first test also picks a birth date in
 * the date dialog and a request type in the spinner. It then expects a mail chooser that wraps a
 * SEND intent with the given recipient, subject and body, and expects the activity to finish. The
 * second test leaves one field empty and expects a toast and no started activity.
 */
package app.ir.emdadkhodrotabriz;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AgencyActvityTest {

    /**
     * The order is name, marital status, service status, address, phone and mobile; fill puts
     * values[i] into FIELDS[i], so callers must pass at least six values.
     */
    private static final int[] FIELDS = {R.id.agency_flname, R.id.agency_tahol, R.id.agency_khedmat,
            R.id.agency_address, R.id.agency_tel, R.id.agency_mob};

    private static AgencyActvity fill(String... values) {
        AgencyActvity agency = Robolectric.buildActivity(AgencyActvity.class).setup().get();
        for (int i = 0; i < FIELDS.length; i++) {
            ((EditText) agency.findViewById(FIELDS[i])).setText(values[i]);
        }
        return agency;
    }

    @Test
    public void aFullFormWithAPickedDateOpensTheMailChooser() {
        AgencyActvity agency = fill("علی رضایی", "متاهل", "پایان خدمت", "تبریز", "04133334444", "09140000000");
        agency.findViewById(R.id.agency_tavalod).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The three NumberPickers are taken in view-tree order: year, month, day. Setting 1370, 5
        // and 3 yields the label 1370/5/3, and the year wheel spans 1300 to 1395.
        List<NumberPicker> date = Site.views(dialog.getWindow().getDecorView(), NumberPicker.class);
        assertEquals(1300, date.get(0).getMinValue());
        assertEquals(1395, date.get(0).getMaxValue());
        date.get(0).setValue(1370);
        date.get(1).setValue(5);
        date.get(2).setValue(3);
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The main looper is idled so that any work the click posted runs before the date label is
        // read.
        shadowOf(getMainLooper()).idle();
        assertEquals("تاریخ تولد: 1370/5/3", ((TextView) agency.findViewById(R.id.tavalod_date_tv)).getText().toString());
        ((Spinner) agency.findViewById(R.id.agency_type)).setSelection(2);
        // Spinner index 2 is the entry that appears as the request type on the body's last line.
        shadowOf(getMainLooper()).idle();

        agency.findViewById(R.id.send_form).performClick();
        Intent chooser = shadowOf(agency).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals("info@roadside-help.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("درخواست اخذ نمایندگی", email.getStringExtra(Intent.EXTRA_SUBJECT));
        // There is one field per line. The picked date comes second, between name and marital
        // status, and the spinner choice comes last.
        assertEquals("نام و نام خانوادگی : علی رضایی\n"
                + "تاریخ تولد : 1370/5/3\n"
                + "وضعیت تاهل : متاهل\n"
                + "وضعیت خدمت : پایان خدمت\n"
                + "آدرس : تبریز\n"
                + "تلفن : 04133334444\n"
                + "موبایل : 09140000000\n"
                + "نوع درخواست نمایندگی : فروش دستگاه دیاگ", email.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(agency.isFinishing());
    }

    @Test
    public void anEmptyFieldShowsTheToastAndSendsNothing() {
        // The fifth value, for the phone field, is empty.
        AgencyActvity agency = fill("علی رضایی", "متاهل", "پایان خدمت", "تبریز", "", "09140000000");
        agency.findViewById(R.id.send_form).performClick();
        assertEquals("همه فیلدهای لازم را پر کنید...", ShadowToast.getTextOfLatestToast());
        // The phone field being empty is enough to block sending: neither a chooser nor any other
        // activity is started.
        assertNull(shadowOf(agency).getNextStartedActivity());
    }
}
