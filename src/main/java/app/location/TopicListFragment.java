/*
 * Lists help topics from LocationFragment's static topicList as single-choice radio rows and
 * reports the chosen topic to the host's TopicSelectListener. onCreateView preselects the row
 * whose name matches the "topic" argument, builds a TopicAdapter over the shared list, and sets a
 * row-click listener. The adapter's radio handler and getView share selectedPosition with the
 * fragment, so the radio drawn as checked follows the last preselection or radio tap.
 */
package app.location;

import app.thermostat.HelpTopic;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import app.fragment.BaseFragment;
import app.util.AppLog;

import com.squareup.picasso.Picasso;
import com.solsavo.scm_mobile.R;

import java.util.ArrayList;

public class TopicListFragment extends BaseFragment{
	ListView pgmList;
	TopicSelectListener listener;
	String selectedTopic = "";
	int selectedTopicId = 0;
	/**
	 * -1 means no row is marked; getView compares each position against this value.
	 */
	int selectedPosition=-1;
	TopicAdapter adapter;
	HelpTopic selectedItem;
	ArrayList<HelpTopic> topics = new ArrayList<>();

	TextView nodata;

	String topic="";


	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The host activity must implement TopicSelectListener, or attaching fails with a
			// ClassCastException.
			this.listener = (TopicSelectListener) activity;

		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnHeadlineSelectedListener");
		}
	}



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		inflateContainer(inflater, container,
				R.layout.fragment_topic_list);
		initDependencies();
		try {
			nodata = getContainer().findViewById(R.id.nodata);
			pgmList = getContainer().findViewById(R.id.topic_container);
			Bundle args = getArguments();
			if (args != null) {

				topic = args.getString("topic");
				AppLog.debug("Prelogin_ReportWaterWaste_problem_list_fragment","selected topic::::::::--"+topic);
			}

			// An empty topicList leaves the list with no adapter and no click listener.
			if(LocationFragment.topicList.size() > 0) {
				// The loop body runs once per topic. Each pass reassigns the same list and
				// replaces the adapter and listener from the previous pass.
				for (int i = 0; i < LocationFragment.topicList.size(); i++) {
					topics = LocationFragment.topicList;
					try {
						for (int j = 0; j < topics.size(); j++) {
							// Name matching ignores case. If several topics match, the last one
							// sets selectedPosition and selectedTopicId.
							if (topic.equalsIgnoreCase(topics.get(j).getTopicName())) {
								selectedTopicId = Integer.parseInt((topics.get(j).getTopicId()));
								pgmList.setItemChecked(j, true);
								selectedPosition = j;
							}
						}
					} catch (NumberFormatException ne) {
						// A non-numeric id stops this scan, but the adapter and listener below are
						// still set.
						ne.printStackTrace();
					}
					pgmList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
					adapter = new TopicAdapter(getActivity(), topics);
					pgmList.setAdapter(adapter);
					pgmList.invalidate();

					// LIST ITEM CLICK
					AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> listView,
												View view, int position, long itemID) {
							try {
								// The parsed id is discarded; the call only stops the callback
								// when the id is not numeric.
								Integer.parseInt((topics.get(
										position).getTopicId()));
								String value = topics.get(position).getTopicName();
								String topicName = topics.get(position).getTopicName();
								AppLog.debug("Prelogin_ReportWaterWaste_problem_list_fragment",
										"Selected TOPIC ID????????????????" + selectedTopicId);
								AppLog.debug("Prelogin_ReportWaterWaste_problem_list_fragment",
										"Selected TOPIC DATA????????????????" + value);
								// Both arguments carry the topic name here, whereas the radio
								// handler passes the name and the id.
								listener.onTopicSelected(value,topicName);

							} catch (NumberFormatException e) {
								e.printStackTrace();
							}

						}
					};
					pgmList.setOnItemClickListener(itemListener);
				}

			}

		}catch (NumberFormatException e) {
			e.printStackTrace();
		}
        return getContainer();
	}

	public interface TopicSelectListener {
		public void onTopicSelected(String data, String topicName);
	}

	/**
	 * Keeps the list it was given, so it reads the same ArrayList as the fragment.
	 */
	public class TopicAdapter extends BaseAdapter{
		private Context context;
		private ArrayList<HelpTopic> items = new ArrayList<>();
		public TopicAdapter(Context context, ArrayList<HelpTopic> items){

			try {
				this.context=context;
				this.items=items;


			}catch (Exception e){
				e.printStackTrace();
			}

		}
		@Override
		public int getCount() {

			return this.items.size();
		}

		@Override
		public HelpTopic getItem(int position) {
			return this.items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are simply positions.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view =convertView;
			ViewHolder holder;

			// Runs on every row bind and keeps the soft keyboard hidden while the list is shown.
			getActivity().getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

			if(view == null ) {
				holder = new ViewHolder();
				try {
					LayoutInflater inflater = (LayoutInflater) getActivity()
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

					// Inflated with a null parent, so the layout params on the XML root are not
					// applied.
					view = inflater.inflate(
							R.layout.topic_list_adapter, null);

					holder.label = view
							.findViewById(R.id.address);

                    holder.icon= view.findViewById(R.id.img_primary);
					holder.radio = view
							.findViewById(R.id.topic_radio);
                        // The icon is hidden when the row is created, yet Picasso still loads an
                        // image into it below.
                        holder.icon.setVisibility(View.GONE);



					view.setTag(holder);
					// The radio is also stored under its own id, alongside the holder kept under
					// the default tag.
					view.setTag(R.id.topic_radio,holder.radio);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			else {
				holder=(ViewHolder) view.getTag();
			}
			try{
				// selectedItem is a fragment field overwritten on each bind, so it only reflects
				// the row drawn last.
				selectedItem = getItem(position);
				// The position tag tells the shared click handler which row's radio was tapped,
				// even after views are recycled.
				holder.radio.setTag(position);
				AppLog.debug("Prelogin_ReportWaterWaste_problem_list_fragment","ITEM POSTION ::"+position);
				AppLog.debug("Prelogin_ReportWaterWaste_problem_list_fragment","ITEM program POSTION >>>"+selectedItem);
				AppLog.debug("Prelogin_ReportWaterWaste_problem_list_fragment","image url >>>"+selectedItem.getImageUrl());
				Picasso.get()
						.load(selectedItem.getImageUrl())
						.placeholder(R.drawable.smart_energy_default)
						.error(R.drawable.smart_energy_default)
						.into(holder.icon);

				HelpTopic data = selectedItem;

				if (data != null) {

					holder.label.setText(data.getTopicName());
					// The explicit uncheck matters because a recycled view keeps the previous
					// row's checked state.
					if (position == selectedPosition) {
						holder.radio.setChecked(true);
					} else {
						holder.radio.setChecked(false);
					}
					holder.radio.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							final int position = (Integer) v.getTag();

									int data = Integer
											.parseInt((topics.get(position).getTopicId()));
									String take_picture = topics.get(position).getTopicName();
									AppLog.debug("Prelogin_ReportWaterWaste_problem_list_fragment","Selected TOPIC ID????????????????"+ data);
									AppLog.debug("Prelogin_ReportWaterWaste_problem_list_fragment","Selected TOPIC DATA????????????????"+ take_picture);
									listener.onTopicSelected(take_picture,Integer.toString(data));
									// The new selection comes from the topic id, not the tapped
									// position: an id of "3" marks position 2. This requires ids
									// to count from 1 in list order.
									selectedPosition = data-1;
									pgmList.setItemChecked(selectedPosition, true);

						}
					});

				}

			}catch (Exception e){
				e.printStackTrace();
			}
			return view;
		}
		public class ViewHolder{
			public TextView label;
			public RadioButton radio;
            public ImageView icon;
        }

	}
}
