/*
 * Shows today's weather from the first WeatherDay in a list, and a grid of the following days
 * below it. newInstance puts the list into the arguments, and onCreateView inflates the layout,
 * binds the views and reads the list back. onViewCreated then calls bindWeather. bindWeather fills
 * the header from element zero, writes today's date from the device clock, removes element zero
 * from the list it was given, and hands the rest to ForecastAdapter, which shows at most seven
 * days.
 */
package app.dashboard.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.fragment.BaseFragment;
import androidx.core.content.ContextCompat;
import app.thermostat.WeatherDay;
import com.solsavo.fontawesome.TextAwesome;
import com.solsavo.scm_mobile.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class WeatherFragment extends BaseFragment {
    private TextView conditionView;
    private TextView humidityView;
    private TextView windView;
    private TextView locationView;
    private TextView dateView;
    private TextView feelsView;
    private TextView pressureView;

    TextAwesome weatherIcon;
    RecyclerView forecastList;

    ForecastAdapter forecastAdapter;
    GridLayoutManager layoutManager;
    Activity activity;

    /**
     * Starts empty, so bindWeather does nothing when no list was passed in.
     */
    private ArrayList weatherDays = new ArrayList();

    private void bindViews() {
        this.locationView = (TextView)
                this.getContainer().findViewById(R.id.city);
        this.conditionView = (TextView)
                this.getContainer().findViewById(R.id.current_conditions_label);
        this.humidityView = (TextView)
                this.getContainer().findViewById(R.id.location_tmin);
        this.windView = (TextView)
                this.getContainer().findViewById(R.id.rh);
        this.dateView = (TextView)
                this.getContainer().findViewById(R.id.date_today_value);

        this.feelsView = (TextView)
                this.getContainer().findViewById(R.id.feels_like);
        this.pressureView = (TextView)
                this.getContainer().findViewById(R.id.pressure);
        weatherIcon = (TextAwesome)
                this.getContainer().findViewById(R.id.weatherMan);
        forecastList = (RecyclerView)
                this.getContainer().findViewById(R.id.btnchildToday);

    }

    /**
     * The list goes in through putSerializable, so it and its elements must be Serializable. A
     * null list leaves the key out, and weatherDays stays empty.
     */
    public static WeatherFragment newInstance(ArrayList days) {
        Bundle args = new Bundle();
        if (days != null) {
            args.putSerializable("extra_weather_data", days);
        }
        WeatherFragment fragment = new WeatherFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void readArguments() {
        Bundle args = getArguments();
        if (args != null &&
                args.containsKey("extra_weather_data")) {
            weatherDays = (ArrayList) args.getSerializable("extra_weather_data");
        }
    }

    /**
     * Matching is case-insensitive. Several codes share the cloudy label, and "partly cloudy" gets
     * lbl_cloudy_day. A null, empty or unmatched code leaves the view's text unchanged.
     */
    private void setConditionText(String conditionValue, TextView condition) {
        if (conditionValue != null && !conditionValue.isEmpty()) {
            if (conditionValue.equalsIgnoreCase("clear")) {
                condition.setText(getString(R.string.lbl_clear));
            } else if (conditionValue.equalsIgnoreCase("rain")) {
                condition.setText(getString(R.string.lbl_rain));
            } else if (conditionValue.equalsIgnoreCase("cloudy")) {
                condition.setText(getString(R.string.lbl_cloudy));
            } else if (conditionValue.equalsIgnoreCase("sleet")) {
                condition.setText(getString(R.string.lbl_sleet));
            } else if (conditionValue.equalsIgnoreCase("tstorms")) {
                condition.setText(getString(R.string.lbl_cloudy));
            } else if (conditionValue.equalsIgnoreCase("chance tstorms")) {
                condition.setText(getString(R.string.lbl_cloudy));
            } else if (conditionValue.equalsIgnoreCase("chance snow")) {
                condition.setText(getString(R.string.lbl_chance_of_snow));
            } else if (conditionValue.equalsIgnoreCase("mostly cloudy")) {
                condition.setText(getString(R.string.lbl_cloudy));
            } else if (conditionValue.equalsIgnoreCase("fog")) {
                condition.setText(getString(R.string.lbl_foggy));
            } else if (conditionValue.equalsIgnoreCase("partly cloudy")) {
                condition.setText(getString(R.string.lbl_cloudy_day));
            } else if (conditionValue.equalsIgnoreCase("chance rain")) {
                condition.setText(getString(R.string.lbl_cloudy));
            } else if (conditionValue.equalsIgnoreCase("snow")) {
                condition.setText(getString(R.string.lbl_cloudy));
            }
        }

    }

    /**
     * Each header field is written only when its string form is not the text "null". The checks
     * call toString first, so a field that is a Java null throws here instead of being skipped.
     */
    private void bindWeather(ArrayList weatherDays) {
        if (weatherDays != null && weatherDays.size() > 0) {
            if (!(((WeatherDay) weatherDays.get(0)).getCity()).
                    toString().equalsIgnoreCase("null")) {
                locationView.setText(((WeatherDay) weatherDays.get(0)).getCity().toString().trim());
            }

            if (!(((WeatherDay) weatherDays.get(0)).getCurrentConditions()).
                    toString().equalsIgnoreCase("null")) {
                conditionView.setText(((WeatherDay) weatherDays.get(0)).getCurrentConditions().toString());
            }
            // The minimum temperature goes into humidityView and the maximum into windView.
            if (!(((WeatherDay) weatherDays.get(0)).getMinTemperature()).
                    toString().equalsIgnoreCase("null")) {
                humidityView.setText(((WeatherDay) weatherDays.get(0)).getMinTemperature().toString());
            }

            if (!(((WeatherDay) weatherDays.get(0)).getMaxTemperature()).
                    toString().equalsIgnoreCase("null")) {
                windView.setText(((WeatherDay) weatherDays.get(0)).getMaxTemperature().toString());
            }

            // The condition label is written onto the icon view. Only "clear" also recolours it
            // with the dashboard weather colour.
            if (!(((WeatherDay) weatherDays.get(0)).getConditionCode()).
                    toString().equalsIgnoreCase("null")) {
                setConditionText(((WeatherDay) weatherDays.get(0)).getConditionCode(), weatherIcon);
                if (((WeatherDay) weatherDays.get(0)).getConditionCode()
                        .equalsIgnoreCase("clear")) {
                    weatherIcon.setTextColor(ContextCompat.getColor(requireActivity(), R.color.dash_weather_color));
                }
            }

            // The date is built from the full month name in the default locale, the day of the
            // month without a leading zero, a comma and the year.
            Calendar calendar = Calendar.getInstance();

            String day = Integer.toString(calendar.get(Calendar.DAY_OF_MONTH));
            String month = calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());
            String yr = Integer.toString(calendar.get(Calendar.YEAR));
            String date = month + " " + day + ", " + yr;

            dateView.setText(date);

            // One column per forecast day; the first entry is today
            layoutManager = new GridLayoutManager(activity, weatherDays.size() - 1, 1, false);
            forecastList.setLayoutManager(layoutManager);
            // The span count above was taken before this removal, so it equals the number of
            // remaining days. For example, 9 entries give 8 columns, while getItemCount still
            // shows at most 7 days. The removal changes the caller's list itself.
            weatherDays.remove(0);
            forecastAdapter = new ForecastAdapter(requireActivity(), weatherDays);
            forecastList.setAdapter(forecastAdapter);
        }
    }

    /**
     * Maps Calendar day constants to a single letter. Tuesday and Thursday both give "T", and
     * every other value, including Saturday and Sunday, gives "S".
     */
    public String dayLetter(int day) {
        String daystring;
        if (Calendar.MONDAY == day) {
            daystring = "M";

        } else if (Calendar.TUESDAY == day) {
            daystring = "T";

        } else if (Calendar.WEDNESDAY == day) {
            daystring = "W";

        } else if (Calendar.THURSDAY == day) {
            daystring = "T";

        } else if (Calendar.FRIDAY == day) {
            daystring = "F";

        } else {
            daystring = "S";
        }
        return daystring;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // activity is captured here for the GridLayoutManager in bindWeather. Views are bound and
        // arguments read before onViewCreated runs bindWeather.
        inflateContainer(inflater, container, R.layout.fragment_today_weather);
        activity = requireActivity();
        bindViews();
        readArguments();
        return getContainer();
    }

    @Override
    public void onViewCreated(View view,
                              Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindWeather(weatherDays);
    }

    public class ForecastViewHolder
            extends RecyclerView.ViewHolder {
        TextView dayNameView;
        TextView highTempView;
        TextView conditionView;
        TextView dayLetterView;

        public ForecastViewHolder(View itemView) {
            super(itemView);
            dayNameView = (TextView) itemView.findViewById(R.id.lbl_day_name);
            highTempView = (TextView) itemView.findViewById(R.id.lbl_high_temp);
            dayLetterView = (TextView) itemView.findViewById(R.id.day_letter);
            conditionView = (TextView) itemView.findViewById(R.id.icon);
        }
    }

    public class ForecastAdapter
            extends RecyclerView.Adapter {
        ArrayList days;
        Activity activity;

        public ForecastAdapter(Activity context, ArrayList forecast) {
            this.days = forecast;
            this.activity = context;
        }

        @Override
        public ForecastViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The row is inflated with a null parent, so layout attributes on the row's root are
            // not applied against the RecyclerView.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.weather_forcast_row_item, null);
            ForecastViewHolder forecastViewHolder = new ForecastViewHolder(view);
            return forecastViewHolder;
        }

        @Override
        public int getItemCount() {
            // The count is capped at seven: 10 remaining days give 7 rows, and 4 give 4.
            if (days.size() <= 7) {
                return days.size();
            }
            return 7;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindDay((ForecastViewHolder) holder, position);
        }

        /**
         * dayNameView gets the minimum temperature and highTempView the maximum. The day letter
         * comes from parsing the day's date as MM/dd/yyyy. A date that fails to parse stops
         * binding after the temperatures, so a reused holder keeps its previous letter and
         * condition.
         */
        public void bindDay(ForecastViewHolder holder, int position) {
            try {
                holder.dayNameView.setText(((WeatherDay) days.get(position)).getMinTemperature());
                holder.highTempView.setText(((WeatherDay) days.get(position)).getMaxTemperature());
                Calendar weatherCalendar = Calendar.getInstance();
                SimpleDateFormat dateFormatter = new SimpleDateFormat("MM/dd/yyyy");
                Date date = dateFormatter.parse(((WeatherDay) days.get(position)).getDate());
                weatherCalendar.setTime(date);
                holder.dayLetterView.setText(dayLetter(weatherCalendar.get(Calendar.DAY_OF_WEEK)));
                setConditionText(((WeatherDay) days.get(position)).getConditionCode(), holder.conditionView);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }
}
