/*
 * Time picker dialog whose minute column offers only 00, 15, 30 and 45. Minutes are held
 * internally as an index from 0 to 3. The constructor and updateTime divide by 15,
 * onAttachedToWindow limits and labels the minute picker for that range, and onClick multiplies by
 * 15 before reporting to the listener. The constructor also uses reflection on platform internals
 * to force a spinner-style picker, and any failure there keeps the default picker.
 */
package app.notification;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class QuarterHourTimePickerDialog extends TimePickerDialog {

    /**
     * Held here because the superclass receives a null listener, so only this class's onClick
     * reports the chosen time.
     */
    private final TimePickerDialog.OnTimeSetListener listener;
    /**
     * Assigned only in onAttachedToWindow; onClick and updateTime read it from there.
     */
    private TimePicker timePicker;

    public QuarterHourTimePickerDialog(Context context, OnTimeSetListener listener, int hourOfDay, int minute, boolean is24HourView)
    {
        // Passes the quarter-hour index; 37 minutes becomes 37 / 15 = 2, which is later shown as
        // "30".
        super(context, THEME_HOLO_LIGHT, null, hourOfDay, minute / 15, is24HourView);
        this.listener = listener;
        useSpinnerDelegate(context, hourOfDay, minute, is24HourView);
    }

    /**
     * Looks up a field by its expected name first, then falls back to the first declared field
     * whose type is exactly fieldClass. Either match is made accessible, and null is returned when
     * neither exists.
     */
    private static Field findField(Class objectClass, Class fieldClass, String expectedName)
    {
        try
        {
            Field field = objectClass.getDeclaredField(expectedName);
            field.setAccessible(true);
            return field;
        } catch (NoSuchFieldException e) {} // ignore

        // search for it if it wasn't found under the expected ivar name
        for (Field searchField : objectClass.getDeclaredFields())
        {
            if (searchField.getType() == fieldClass)
            {
                searchField.setAccessible(true);
                return searchField;
            }
        }
        return null;
    }

    private void useSpinnerDelegate(Context context, int hour, int minute, boolean is24Hour)
    {
        try {
            // Install a TimePickerSpinnerDelegate when the TimePicker isn't already using one
            Class styleableClass = Class.forName("com.android.internal.R$styleable");
            Field timePickerStyleableField = styleableClass.getField("TimePicker");
            int[] timePickerStyleable = (int[])timePickerStyleableField.get(null);
            final TypedArray typedArray = context.obtainStyledAttributes(null, timePickerStyleable,
                    android.R.attr.timePickerStyle, 0);
            // throws if the mode attribute isn't available
            styleableClass.getField("TimePicker_timePickerMode");
            // Starts at 1, and getInt also defaults to 1, so a missing or failed read still takes
            // the branch below.
            int mode = 1;
            try
            {
                mode = typedArray.getInt(1, 1);
            }
            catch (Exception e)
            {
                // ignore
            }
            typedArray.recycle();

            if (mode == 1)
            {
                Class delegateClass = Class.forName("android.widget.TimePicker$TimePickerDelegate");
                // A null result from findField makes the following get throw, which the outer
                // catch swallows.
                Field delegateField = this.findField(TimePickerDialog.class, TimePicker.class, "mTimePicker");
                // This local shadows the timePicker field, which therefore stays unset here.
                TimePicker timePicker = (TimePicker)delegateField.get(this);
                delegateField = this.findField(TimePicker.class, delegateClass, "mDelegate");

                // Swap in the spinner delegate unless it's already in use
                Object delegate = delegateField.get(timePicker);
                Class spinnerDelegateClass = Class.forName("android.widget.TimePickerSpinnerDelegate");
                if (delegate.getClass() != spinnerDelegateClass)
                {
                    delegateField.set(timePicker, null); // drop the current delegate
                    timePicker.removeAllViews(); // remove the current delegate's views

                    Constructor spinnerDelegateConstructor = spinnerDelegateClass.getConstructor(new Class[] { TimePicker.class, Context.class, AttributeSet.class, Integer.TYPE, Integer.TYPE });
                    spinnerDelegateConstructor.setAccessible(true);

                    // Instantiate a TimePickerSpinnerDelegate
                    delegate = spinnerDelegateConstructor.newInstance(timePicker, context, null, android.R.attr.timePickerStyle, 0);
                    delegateField.set(timePicker, delegate);

                    // Set up the TimePicker again, with the TimePickerSpinnerDelegate
                    timePicker.setIs24HourView(is24Hour);
                    timePicker.setCurrentHour(hour);
                    timePicker.setCurrentMinute(minute / 15);
                    timePicker.setOnTimeChangedListener(this);
                }
            }
        }
        catch (Exception e)
        {
            // Fail silently and keep the default picker
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        try {
            // Resolves the framework's "timePicker" and "minute" ids by name at runtime. If any
            // step fails, the trace is printed and the minute column keeps its full range.
            int timePickerId = Resources.getSystem().getIdentifier("timePicker", "id", "android");
            timePicker = this.findViewById(timePickerId);
            int minuteId = Resources.getSystem().getIdentifier("minute", "id", "android");
            NumberPicker minutePicker = timePicker.findViewById(minuteId);

            minutePicker.setMinValue(0);
            // Four values, indexes 0 to 3, which the loop below labels "00", "15", "30" and "45".
            minutePicker.setMaxValue(3);
            List<String> displayedValues = new ArrayList<>();
            for(int i=0;i<60;i+=15) {
                displayedValues.add(String.format("%02d", i));
            }
            minutePicker.setDisplayedValues(displayedValues.toArray(new String[displayedValues.size()]));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which){

            case DialogInterface.BUTTON_POSITIVE:
                if (listener != null) {
                    // Converts the index back to minutes, so index 3 is reported as 45.
                    listener.onTimeSet(timePicker, timePicker.getCurrentHour(), timePicker.getCurrentMinute() * 15);
                }
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                // Any other button, such as neutral, does nothing here.
                cancel();
                break;
        }
    }

    @Override
    public void updateTime(int hourOfDay, int minuteOfHour) {
        // Takes real minutes and stores the index, rounding down: 44 minutes becomes 2 and shows
        // "30".
        timePicker.setCurrentHour(hourOfDay);
        timePicker.setCurrentMinute(minuteOfHour / 15);
    }
}
