/*
 * Presents one of four dialog layouts built from spinner wheels and reports the selected digits or
 * letter as a single string. newInstance stores the layout id in the arguments and resets the
 * static selections. onViewCreated wires the wheels of that layout to those statics, and wires the
 * OK button to join them and pass the text to the AppEvent listener. Because the selections are
 * static, every instance shares them and only newInstance resets them, and only a listener set by
 * setOnPelakSelect before OK is tapped gets the text.
 */
package app.ir.emdadkhodrotabriz;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelChangedListener;
import antistatic.spinnerwheel.WheelVerticalView;

import app.ir.emdadkhodrotabriz.adapters.CustomNumericWheelAdapter;
import app.ir.emdadkhodrotabriz.adapters.StringWheelAdapter;
import app.ir.emdadkhodrotabriz.events.AppEvent;

public class PelakAlertView extends DialogFragment {

    /**
     * Receives the joined selection through onPelakClose; set by setOnPelakSelect.
     */
    private AppEvent listener;
    /**
     * Read back from the arguments in onCreateView, then used both to choose the wheel wiring and
     * to choose the output format.
     */
    private int layout_id;

    static PelakAlertView frag;
    private String pelak_data = "";
    /**
     * Current selections, static so they outlive any one dialog: fields 1–3 hold wheel indices as
     * text, and field 4 holds an entry of horof.
     */
    private static String output_data_1;
    private static String output_data_2;
    private static String output_data_3;
    private static String output_data_4;

    /**
     * Resets the selections so that wheels the user never moves report their default: "0" for
     * digits and the first entry of horof for the letter. A dialog created with the plain
     * constructor would keep the values left by an earlier one.
     */
    public static PelakAlertView newInstance(int layoutID) {
        output_data_1 = "0";
        output_data_2 = "0";
        output_data_3 = "0";
        output_data_4 = "الف";
        frag = new PelakAlertView();
        Bundle args = new Bundle();
        args.putInt("layout", layoutID);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layout_id = getArguments().getInt("layout");
        return inflater.inflate(layout_id, container);
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        final Button ok_btn = (Button) view.findViewById(R.id.ok_btn);

        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String output = "";
                // Example: in layout 1, with wheel 1 moved to index 4 and wheel 2 untouched, the
                // output is "4" + "0" = "40"; layout 2 joins three digits; layout 3 gives only the
                // letter. Any other layout id leaves the output empty.
                switch (layout_id) {
                    case R.layout.dialog_pelak_alert_1:
                        output = output_data_1 + output_data_2;
                        break;
                    case R.layout.dialog_pelak_alert_2:
                        output = output_data_1 + output_data_2 + output_data_3;
                        break;
                    case R.layout.dialog_pelak_alert_3:
                        output = output_data_4;
                        break;
                    case R.layout.dialog_pelak_alert_4:
                        output = output_data_1 + output_data_2;
                        break;
                }

                // The listener gets the text before the dialog is dismissed; a dialog that Android
                // brought back after a rotation has none, and only closes.
                if (listener != null) {
                    listener.onPelakClose(output);
                }
                getDialog().dismiss();

            }
        });
        switch (layout_id) {
            case R.layout.dialog_pelak_alert_1:
                final WheelVerticalView a_number_1 = (WheelVerticalView) view.findViewById(R.id.number_1);
                final WheelVerticalView a_number_2 = (WheelVerticalView) view.findViewById(R.id.number_2);
                // Both wheels cover 0 to 9 and start at index 0, which matches the "0" default set
                // in newInstance.
                a_number_1.setViewAdapter(new CustomNumericWheelAdapter(getContext(), 0, 9));
                a_number_2.setViewAdapter(new CustomNumericWheelAdapter(getContext(), 0, 9));
                a_number_1.addChangingListener(new OnWheelChangedListener() {
                    @Override
                    public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
                        // Stores the wheel's new index as text, overwriting the shared static
                        // field.
                        output_data_1 = String.valueOf(newValue);
                    }
                });
                a_number_2.addChangingListener(new OnWheelChangedListener() {
                    @Override
                    public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
                        output_data_2 = String.valueOf(newValue);
                    }
                });
                break;
            case R.layout.dialog_pelak_alert_2:
                final WheelVerticalView b_number_1 = (WheelVerticalView) view.findViewById(R.id.number_1);
                final WheelVerticalView b_number_2 = (WheelVerticalView) view.findViewById(R.id.number_2);
                final WheelVerticalView b_number_3 = (WheelVerticalView) view.findViewById(R.id.number_3);
                b_number_1.setViewAdapter(new CustomNumericWheelAdapter(getContext(), 0, 9));
                b_number_2.setViewAdapter(new CustomNumericWheelAdapter(getContext(), 0, 9));
                b_number_3.setViewAdapter(new CustomNumericWheelAdapter(getContext(), 0, 9));
                // Only the third wheel of this layout sets its visible row count.
                b_number_3.setVisibleItems(3);
                b_number_1.addChangingListener(new OnWheelChangedListener() {
                    @Override
                    public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
                        output_data_1 = String.valueOf(newValue);
                    }
                });
                b_number_2.addChangingListener(new OnWheelChangedListener() {
                    @Override
                    public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
                        output_data_2 = String.valueOf(newValue);
                    }
                });
                b_number_3.addChangingListener(new OnWheelChangedListener() {
                    @Override
                    public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
                        output_data_3 = String.valueOf(newValue);
                    }
                });
                break;
            case R.layout.dialog_pelak_alert_3:
                // The same array feeds the adapter and is indexed in onChanged, so wheel positions
                // and array indices line up.
                final String[] horof = new String[]{"الف", "ب", "پ", "ت", "ث", "ج", "چ", "ح", "خ", "د",
                        "ذ", "ر", "ز", "ژ", "س", "ش", "ص", "ض", "ط", "ظ", "ع", "غ", "ف", "ق", "ک",
                        "گ", "ل", "م", "ن", "و", "ه", "ی"};
                final WheelVerticalView string_wheel = (WheelVerticalView) view.findViewById(R.id.string_wheel);
                final StringWheelAdapter adapter = new StringWheelAdapter(getContext(), horof, 20);

                string_wheel.addChangingListener(new OnWheelChangedListener() {
                    @Override
                    public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
                        // newValue is used directly as an index into horof, the array the adapter
                        // displays.
                        output_data_4 = horof[newValue];
                    }
                });
                string_wheel.setViewAdapter(adapter);
                break;
            // Wired the same way as layout 1, and the OK button joins the same two fields for
            // both.
            case R.layout.dialog_pelak_alert_4:
                final WheelVerticalView c_number_1 = (WheelVerticalView) view.findViewById(R.id.number_1);
                final WheelVerticalView c_number_2 = (WheelVerticalView) view.findViewById(R.id.number_2);
                c_number_1.setViewAdapter(new CustomNumericWheelAdapter(getContext(), 0, 9));
                c_number_2.setViewAdapter(new CustomNumericWheelAdapter(getContext(), 0, 9));
                c_number_1.addChangingListener(new OnWheelChangedListener() {
                    @Override
                    public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
                        output_data_1 = String.valueOf(newValue);
                    }
                });
                c_number_2.addChangingListener(new OnWheelChangedListener() {
                    @Override
                    public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
                        output_data_2 = String.valueOf(newValue);
                    }
                });
                break;
        }


    }

    /**
     * Takes effect only before the OK button is tapped; the listener is kept only in this field and
     * not in the arguments.
     */
    public void setOnPelakSelect(AppEvent listener) {
        this.listener = listener;
    }
}
