/*
 * Collects an application form for becoming an agent and hands it to a mail app. onCreate sets the
 * Calligraphy default font, binds the form fields, and wires three inputs. A date button opens a
 * Persian date picker whose choice fills agency_tavalod_txt. A spinner of five request types fills
 * agency_type_value through onItemSelected. A send button checks that every field is non-empty,
 * builds a labelled text body, opens a chooser for an ACTION_SEND intent and finishes the
 * activity. Home, back and onStop each call MainActivity.showRoot.
 */
package app.ir.emdadkhodrotabriz;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import ir.hamsaa.persiandatepicker.Listener;
import ir.hamsaa.persiandatepicker.PersianDatePickerDialog;
import ir.hamsaa.persiandatepicker.util.PersianCalendar;

import java.util.ArrayList;
import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class AgencyActvity extends AppCompatActivity implements AdapterView.OnItemSelectedListener {

    private Toolbar toolbar;
    private EditText agency_flname, agency_tahol, agency_khedmat, agency_address, agency_tel, agency_mob;
    private Button agency_tavalod;
    private TextView tavalod_date_tv;
    private Spinner agency_type;
    private Button send_form;
    /**
     * Both strings start out null. The date string is set only by the picker listener, and the
     * type string only by onItemSelected.
     */
    private String agency_tavalod_txt,agency_type_value;
    private List<String> agent_type_list = new ArrayList<String>();

    private PersianDatePickerDialog picker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agency_actvity);
        // Sets the default font path that the CalligraphyContextWrapper installed in
        // attachBaseContext applies to text views.
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/fafont1.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build());
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("امور نمایندگان");

        agency_flname = (EditText) findViewById(R.id.agency_flname);
        tavalod_date_tv = (TextView) findViewById(R.id.tavalod_date_tv);
        agency_tavalod = (Button) findViewById(R.id.agency_tavalod);
        agency_tahol = (EditText) findViewById(R.id.agency_tahol);
        agency_khedmat = (EditText) findViewById(R.id.agency_khedmat);
        agency_address = (EditText) findViewById(R.id.agency_address);
        agency_tel = (EditText) findViewById(R.id.agency_tel);
        agency_mob = (EditText) findViewById(R.id.agency_mob);
        agency_type = (Spinner) findViewById(R.id.agency_type);
        send_form = (Button) findViewById(R.id.send_form);


        agency_tavalod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new dialog is built on every tap, with selectable years limited to 1300 to
                // 1395 of the Persian calendar and an extra button for today's date.
                picker = new PersianDatePickerDialog(AgencyActvity.this).setPositiveButtonString("باشه")
                        .setNegativeButton("بیخیال")
                        .setTodayButton("امروز")
                        .setTodayButtonVisible(true)
                        .setMaxYear(1395)
                        .setMinYear(1300)
                        .setActionTextColor(Color.GRAY)
                        .setListener(new Listener() {
                            @Override
                            public void onDateSelected(PersianCalendar persianCalendar) {

                                // The parts are joined with no zero padding. For example, year
                                // 1370, month 5 and day 3 give "1370/5/3", which is stored for the
                                // email and also shown in tavalod_date_tv.
                                agency_tavalod_txt = persianCalendar.getPersianYear()+"/"+persianCalendar.getPersianMonth()+"/"+persianCalendar.getPersianDay();
                                tavalod_date_tv.setText("تاریخ تولد: "+agency_tavalod_txt );
                            }

                            @Override
                            public void onDisimised() {

                            }
                        });

                picker.show();
            }
        });
        // Creating adapter for spinner
        agent_type_list.add("امداد خودرو");
        agent_type_list.add("فروشگاه لوازم یدکی");
        agent_type_list.add("فروش دستگاه دیاگ");
        agent_type_list.add("تعمیرگاه و مرکز تخصصی");
        agent_type_list.add("کلاسهای آموزشی");

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, agent_type_list);

        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        agency_type.setAdapter(dataAdapter);
        agency_type.setOnItemSelectedListener(this);

        send_form.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // EditText.length() counts characters, so a field with only spaces still passes.
                // The date string is null until a date is picked, so it is checked for null before
                // its length is read. agency_type_value comes from the spinner listener.
                if(agency_flname.length() >= 1 && agency_tavalod_txt != null && agency_tavalod_txt.length() >= 1 && agency_tahol.length() >= 1 && agency_khedmat.length() >=1 && agency_address.length() >= 1 && agency_tel.length() >= 1 && agency_mob.length() >= 1 && agency_type_value.length() >= 1){


                    // One "label : value" line per field, joined with newlines. The type line
                    // comes last and has no trailing newline.
                    String body = "نام و نام خانوادگی : "+agency_flname.getText().toString()+"\n" +
                            "تاریخ تولد : "+agency_tavalod_txt+"\n" +
                            "وضعیت تاهل : "+agency_tahol.getText().toString()+"\n"+
                            "وضعیت خدمت : "+agency_khedmat.getText().toString()+"\n"+
                            "آدرس : "+agency_address.getText().toString()+"\n"+
                            "تلفن : "+agency_tel.getText().toString()+"\n"+
                            "موبایل : "+agency_mob.getText().toString()+"\n"+
                            "نوع درخواست نمایندگی : "+agency_type_value;


                    // The type, recipient, subject and text extras are what mail apps in the
                    // chooser read to fill in a new message.
                    Intent email = new Intent(Intent.ACTION_SEND);
                    email.setType("text/html");

                    email.putExtra(Intent.EXTRA_EMAIL, new String[]{"info@roadside-help.example"});
                    email.putExtra(Intent.EXTRA_SUBJECT, "درخواست اخذ نمایندگی");
                    email.putExtra(Intent.EXTRA_TEXT, body);
                    // The chooser asks the user to pick an app every time. The activity finishes
                    // right after starting it, so the form's contents are not kept.
                    startActivity(Intent.createChooser(email, "ارسال درخواست نمایندگی"));
                    AgencyActvity.this.finish();
                    MainActivity.showRoot();
                }else{
                    Toast.makeText(getApplicationContext(), "همه فیلدهای لازم را پر کنید...", Toast.LENGTH_LONG).show();
                }


            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean res;
        switch (item.getItemId()) {
            case android.R.id.home:

                finish();
                MainActivity.showRoot();
                res = true;
                break;
            default:
                res = super.onOptionsItemSelected(item);
                break;
        }
        return res;
    }

    @Override
    protected void onStop() {
        // This runs on every stop, including when the chooser or the mail app covers this screen,
        // so showRoot may be called again after finish or back has already called it.
        super.onStop();
        MainActivity.showRoot();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        MainActivity.showRoot();
    }

    /**
     * The spinner usually reports its first item when the adapter is attached, so
     * agency_type_value normally holds a label before the send button is pressed.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // On selecting a spinner item
        // The label text itself is stored, and it goes into the email verbatim.
        agency_type_value = parent.getItemAtPosition(position).toString();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply fonts to views inflated for this
        // activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
