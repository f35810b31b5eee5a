/*
 * Runs a dynamic form for one of four pages. It either fetches a topic or reason list first, or
 * goes straight to a form template, then shows the template's fields and posts their values. The
 * template and topic ids come from the arguments, from the stored about-my-home template id, or
 * from the pick returned through handleBundle. The fields list is shared with SmartFormAdapter, so
 * replies refill it in place and then notify the adapter. Pick lists are shown by handing a bundle
 * to SmartFormActivity, and the choice comes back through handleBundle with an "action" telling
 * which kind of pick it was.
 */
package com.solsavo.scm_mobile.fragments.smartforms;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.solsavo.room.db.ScmDBHelper;
import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.activity.SmartFormActivity;
import com.solsavo.scm_mobile.adapters.smartform.SmartFormAdapter;
import com.solsavo.scm_mobile.dataset.Connectme_topiclist_dataset;
import com.solsavo.scm_mobile.dataset.Service_reason_detail_dataset;
import com.solsavo.scm_mobile.dataset.dynamicform.FormField;
import com.solsavo.scm_mobile.dataset.dynamicform.FormOption;
import com.solsavo.scm_mobile.dataset.dynamicform.SmartForm;
import com.solsavo.scm_mobile.utilities.BundleCallback;
import com.solsavo.scm_mobile.utilities.SCMUtils;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;
import com.solsavo.scm_mobile.utilities.SharedprefStorage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import app.banking.CommonServiceTask;

/**
 * The smart form of one page. About my home/business opens the stored template directly; Connect
 * me and Service first list their topics (or reasons) in SmartFormFragment2, unless the extras
 * already name a "templateTypeId". The template's fields are shown by SmartFormAdapter and sent
 * back on submit. All calls go to the "Dynamic" service through CommonServiceTask.
 */
public class SmartFormFragment extends Fragment implements BundleCallback {

    /**
     * Constant names are sent as the "Module" parameter and stored as the "module" argument.
     * Renaming a constant changes what the server receives and what valueOf in onViewCreated looks
     * up.
     */
    public enum SmartFormPage {
        ABOUT_MY_HOME, ABOUT_MY_BUSINESS, CONNECT_ME, SERVICE
    }

    /**
     * The submit button of the form shown last; SmartFormActivity clicks it on a voice "submit".
     */
    public static Button submitButton;
    /**
     * The save button is shown only when drafts are allowed. That is decided after the form loads.
     */
    private Button saveButton;

    private SmartFormPage page;
    private RecyclerView formList;
    private SmartFormAdapter adapter;
    /**
     * This list instance is the one handed to the adapter, so it must be changed in place and
     * never reassigned.
     */
    private final ArrayList<FormField> fields = new ArrayList<>();
    private String templateTypeId = "";
    private String topicId = "";
    /**
     * The value is -1 until an option row is tapped. handleBundle checks that it is in range
     * before using it.
     */
    private int pickerPosition = -1;
    private SharedprefStorage storage;

    /**
     * The extras are copied, so the caller's Bundle is not changed. The page is stored by enum
     * name, and onViewCreated calls valueOf on it, so instances must come from this method.
     */
    public static SmartFormFragment newInstance(Bundle extras, SmartFormPage page) {
        SmartFormFragment fragment = new SmartFormFragment();
        Bundle args = extras == null ? new Bundle() : new Bundle(extras);
        args.putString("module", page.name());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dynamic_item_list, container, false);
        formList = rootView.findViewById(R.id.item_list);
        submitButton = rootView.findViewById(R.id.submit_button);
        submitButton.setText(ScmDBHelper.getTranslatedText(getContext(), "ML_Default_Button_Submit"));
        // Both buttons start hidden, and loadForm shows them once fields arrive.
        submitButton.setVisibility(View.GONE);
        saveButton = rootView.findViewById(R.id.save_button);
        saveButton.setText(ScmDBHelper.getTranslatedText(getContext(), "ML_Default_Button_Save"));
        saveButton.setVisibility(View.GONE);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        page = SmartFormPage.valueOf(args.getString("module"));
        storage = SharedprefStorage.getInstance(requireContext());
        adapter = new SmartFormAdapter(requireActivity(), fields, null, optionClickListener);
        formList.setLayoutManager(new LinearLayoutManager(getActivity()));
        formList.setAdapter(adapter);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitForm(false);
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitForm(true);
            }
        });

        templateTypeId = args.getString("templateTypeId", "");
        topicId = args.getString("topicId", "");
        // For about-my-home or about-my-business pages with no templateTypeId argument, the stored
        // template id is used. If it is still empty, the topic list loads instead. Connect me and
        // Service pages without an id always list topics first.
        if (TextUtils.isEmpty(templateTypeId) && (page == SmartFormPage.ABOUT_MY_HOME || page == SmartFormPage.ABOUT_MY_BUSINESS)) {
            templateTypeId = storage.getValue(ScmAppSettings.utilities.getAboutMyHomeTemplateIdKey());
        }
        if (TextUtils.isEmpty(templateTypeId)) {
            loadTopics();
        } else {
            loadForm();
        }
    }

    /**
     * Option rows keep their choices in the field JSON: "Options" (comma separated) and
     * "AllowMultiSelect".
     */
    private final View.OnClickListener optionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // These tags were set by SmartFormAdapter on the option row: its position and its raw
            // field JSON.
            pickerPosition = (Integer) v.getTag(R.id.smart_form_position);
            ArrayList<FormOption> options = new ArrayList<>();
            boolean multiSelect = false;
            try {
                JSONObject fieldJson = new JSONObject((String) v.getTag(R.id.smart_form_json));
                multiSelect = fieldJson.optBoolean("AllowMultiSelect");
                // The current value is wrapped in commas so only whole options match. For example,
                // "Red,Blue" becomes ",Red,Blue,", which contains ",Red," but not ",Re,". The
                // row's SmartForm exists because the adapter created it while binding.
                String current = "," + fields.get(pickerPosition).getSmartForm().getValue() + ",";
                for (String option : fieldJson.optString("Options").split(",")) {
                    // Blank entries are skipped, so "A,,B" gives two options.
                    if (option.trim().isEmpty()) continue;
                    FormOption formOption = new FormOption(option.trim(), templateTypeId, "", 0);
                    formOption.setSelected(current.contains("," + option.trim() + ","));
                    options.add(formOption);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            showOptions(options, multiSelect, "optionList");
        }
    };

    /**
     * The action string tells handleBundle which branch to take. The cast requires the host
     * activity to be a SmartFormActivity.
     */
    private void showOptions(ArrayList<FormOption> options, boolean multiSelect, String action) {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("list", options);
        bundle.putBoolean("allowMultiSelect", multiSelect);
        bundle.putString("action", action);
        ((SmartFormActivity) requireActivity()).addDetailFragment(bundle, this);
    }

    /**
     * A new table is built on each call. Hashtable rejects null values, so every stored value read
     * here must be non-null.
     */
    private Hashtable<String, Object> baseParams() {
        Hashtable<String, Object> params = new Hashtable<>();
        params.put("Module", page.name());
        params.put("LanguageCode", storage.getValue(ScmAppSettings.utilities.getLanguageCodeKey()));
        params.put("UserID", storage.getValue(ScmAppSettings.utilities.getUserIdKey()));
        params.put("AccountNumber", storage.getValue(ScmAppSettings.utilities.getAccountNumberPrefKey()));
        return params;
    }

    /**
     * Connect me lists topics ("TopicList"), Service lists reasons ("ReasonList"); the pick comes
     * back in handleBundle.
     */
    private void loadTopics() {
        Hashtable<String, Object> params = baseParams();
        params.put("TopicType", getArguments().getString("TopicType", ""));
        // The service flag picks the dataset type, the method name and the result key together.
        final boolean service = page == SmartFormPage.SERVICE;
        Type type = service ? new TypeToken<ArrayList<Service_reason_detail_dataset>>() {}.getType()
                : new TypeToken<ArrayList<Connectme_topiclist_dataset>>() {}.getType();
        new CommonServiceTask(requireActivity(), new CommonServiceTask.ResultCallback() {
            @Override
            protected void onSuccess(Object object) {
                // The reply can arrive after the fragment is detached, and then it is ignored.
                if (!isAdded()) return;
                ArrayList<FormOption> options = new ArrayList<>();
                for (Object item : (List) object) {
                    if (service) {
                        Service_reason_detail_dataset reason = (Service_reason_detail_dataset) item;
                        // Ids go through toInt, so a non-numeric id becomes 0.
                        options.add(new FormOption(reason.getReasonName(), reason.getTemplateId(), reason.getImageUrl(), toInt(reason.getReasonId())));
                    } else {
                        Connectme_topiclist_dataset topic = (Connectme_topiclist_dataset) item;
                        options.add(new FormOption(topic.getTopicName(), topic.getTemplateId(), topic.getImageUrl(), toInt(topic.getTopicId())));
                    }
                }
                showOptions(options, false, "templateList");
            }

            @Override
            protected void onError(String message) {
                showMessage(message);
            }
        }, "Dynamic", service ? "GetReasonList" : "GetTopicList", service ? "ReasonList" : "TopicList", params, type);
    }

    private void loadForm() {
        Hashtable<String, Object> params = baseParams();
        params.put("TemplateTypeId", templateTypeId);
        params.put("TopicId", topicId);
        params.put("EncSaveID", getArguments().getString("EncSaveID", ""));
        new CommonServiceTask(requireActivity(), new CommonServiceTask.ResultCallback() {
            @Override
            protected void onSuccess(Object object) {
                if (!isAdded()) return;
                // Clearing and adding keeps the same list instance the adapter holds, so
                // notifyDataSetChanged sees the new fields.
                fields.clear();
                fields.addAll((List<FormField>) object);
                adapter.notifyDataSetChanged();
                submitButton.setVisibility(fields.isEmpty() ? View.GONE : View.VISIBLE);
                // Drafts ("saveoptionshow", from the service-request hub) belong to a signed-in user.
                boolean canSave = getArguments().getBoolean("saveoptionshow") && !TextUtils.isEmpty(storage.getValue(ScmAppSettings.utilities.getUserIdKey()));
                // Saving needs both the "saveoptionshow" argument and a stored user id, as well as
                // at least one field.
                saveButton.setVisibility(canSave && !fields.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            protected void onError(String message) {
                showMessage(message);
            }
        }, "Dynamic", "GetSmartForm", "", params, new TypeToken<ArrayList<FormField>>() {}.getType());
    }

    /**
     * Sends the values; a draft (saveMode) skips the required-field check and is kept by the server
     * under its EncSaveID until it is submitted.
     */
    private void submitForm(boolean draft) {
        // One entry is built per field in list order, including child rows that are currently
        // hidden.
        JSONArray formData = new JSONArray();
        try {
            for (FormField field : fields) {
                SmartForm smartForm = field.getSmartForm();
                String value = smartForm == null ? "" : smartForm.getValue();
                // The check stops at the first empty mandatory field, shows "<label> is required"
                // and sends nothing. Drafts skip this check.
                if (!draft && field.isMandatory() && TextUtils.isEmpty(value)) {
                    String label = TextUtils.isEmpty(field.getLabelName()) && smartForm != null ? smartForm.getTitle() : field.getLabelName();
                    showMessage(label + " is required");
                    return;
                }
                formData.put(new JSONObject().put("TCollectionId", field.getTCollectionId())
                        .put("ControlId", field.getControlId()).put("Value", value));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        Bundle args = getArguments();
        Hashtable<String, Object> params = baseParams();
        params.put("TemplateTypeId", templateTypeId);
        params.put("TopicId", topicId);
        params.put("TopicType", args.getString("TopicType", ""));
        // The subject is read from "subject" first, then from "Subject", and defaults to "".
        params.put("Subject", args.getString("subject", args.getString("Subject", "")));
        params.put("PromotionId", args.getString("promotionId", ""));
        params.put("EncSaveID", args.getString("EncSaveID", ""));
        params.put("FormData", formData);
        params.put("SaveMode", draft ? "Draft" : "Submit");
        // Only onMessage and onError are handled here, so the reply reaches the user only as a
        // message dialog.
        new CommonServiceTask(requireActivity(), new CommonServiceTask.ResultCallback() {
            @Override
            protected void onMessage(String message) {
                showMessage(message);
            }

            @Override
            protected void onError(String message) {
                showMessage(message);
            }
        }, "Dynamic", "SaveSmartForm", "", params, null);
    }

    private void showMessage(String message) {
        if (!isAdded()) return;
        SCMUtils.showAlertDialog(requireActivity(), ScmDBHelper.getTranslatedText(getContext(), "ML_Common_spn_Message"), message, 1,
                ScmDBHelper.getTranslatedText(getContext(), "ML_Others_Span_OK"), "");
    }

    /**
     * Any parse failure, including null, gives 0.
     */
    private static int toInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * The pick made in SmartFormFragment2: a topic/reason ("templateList") loads its form, an
     * option ("optionList") fills the row that opened the list.
     */
    @Override
    public void handleBundle(Bundle data) {
        // The pick list is popped off the back stack first, whatever action follows.
        getParentFragmentManager().popBackStack();
        String action = data.getString("action", "");
        if (action.equalsIgnoreCase("templateList")) {
            templateTypeId = data.getString("templateTypeId", "");
            // The int topicId becomes a string, and a missing key gives "0".
            topicId = String.valueOf(data.getInt("topicId"));
            loadForm();
        } else if (action.equalsIgnoreCase("optionList") && pickerPosition >= 0 && pickerPosition < fields.size()) {
            // The row's value is replaced whole by the "response" string. notifyDataSetChanged
            // rebinds every row, so this row's child rows check their visibility again.
            fields.get(pickerPosition).getSmartForm().setValue(data.getString("response", ""));
            adapter.notifyDataSetChanged();
        }
    }
}
