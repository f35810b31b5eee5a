/*
 * Drives a server-defined, multi-step registration form. It asks the LoginService presenter for
 * the form, receives the control groups through the ApiCallback methods, and shows one group at a
 * time in a RecyclerView through DynamicFormAdapter. A tap on the button collects the adapter's
 * values on a worker thread, orders them by position and hands control back to the main thread,
 * where validateAndSubmit checks them and builds requestParams. The reply tag then advances to the
 * next step, sends the final registration, or shows the result dialog that closes the activity.
 * currentStep, stepsMap, requestParams, submitMode and the remembered field positions are the
 * state shared between these paths.
 */
package app.mellavex;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.fragment.ApiCallback;
import app.login.LoginService;
import app.ui.DynamicFormAdapter;
import app.util.AppLog;
import app.util.Utils;

import com.solsavo.room.db.ScmDBHelper;
import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.Handler.RegistrationStep1Handler;
import com.solsavo.scm_mobile.login.controller.Registration_Screen;
import com.solsavo.scm_mobile.login.model.parser.LoginParser;
import com.solsavo.scm_mobile.utilities.LoadingDialog;
import com.solsavo.scm_mobile.utilities.PasswordPolicy;
import com.solsavo.scm_mobile.utilities.GlobalAccess;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;
import com.solsavo.scm_mobile.utilities.SharedprefStorage;
import com.solsavo.scm_mobile.utilities.SessionUtils;

import form.FormControl;
import response.ApiResponse;
import constants.ApiConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeSet;

import org.json.JSONException;

public class DynamicRegistrationFragment extends Fragment implements View.OnClickListener, ApiCallback {

	public Button submitButton;
	private RecyclerView mRecyclerView;

	/**
	 * Passed unchanged to every DynamicFormAdapter built here; replaced by the server payload in
	 * onSuccess.
	 */
	public ArrayList questions = new ArrayList();
	public ArrayList additionalItems = new ArrayList();

	GlobalAccess appContext;
	SharedprefStorage prefObj;
	DynamicFormAdapter adapter;

	private LoginService presenter;
	/**
	 * requestParams collects the key/value pairs to send and is reused across steps, so earlier
	 * steps' values stay in it until goBack clears it; results holds the ordered values produced
	 * on the worker thread in onClick.
	 */
	HashMap requestParams, results;
	/**
	 * Set by setupStep when a type 95 control is a unique key; validateAndSubmit then also sends
	 * the type 16 value under loginIdKey and leaves the type 95 control out.
	 */
	Boolean hasLoginIdControl = false;
	String loginIdKey = "";
	String extraText = "";
	ScmDBHelper dbHelper = null;
	String languageCode = "";
	PasswordPolicy res = null;
	ArrayList controls = new ArrayList();
	/**
	 * Maps a step number written as a decimal string ("0", "1", ...) to that step's list of
	 * FormControl objects, as delivered in the form response.
	 */
	HashMap stepsMap = null;
	/**
	 * Created in onClick on each tap; sortByKey sends it an empty message from the worker thread.
	 */
	Handler handler;
	/**
	 * Positions in the current step's value map, recorded during validation; they stay -1 until a
	 * matching control is seen, and the dialog handlers look them up as string keys, so a "-1"
	 * lookup finds nothing and that field is left alone.
	 */
	int passwordIndex = -1;
	int confirmPasswordIndex = -1;
	int phoneIndex = -1;
	int faxIndex = -1;
	int termsIndex = -1;
	/**
	 * Index of the step on screen, turned into the stepsMap key with Integer.toString.
	 */
	int currentStep = 0;
	/**
	 * Sent as the mode with the form request and with every validation and registration request.
	 */
	String registrationMode = "1";
	/**
	 * 0 means the button shows the localized Submit text and the reply leads to the final
	 * registration call; 1 means the reply only confirms the step and moves to the next. Set in
	 * validateAndSubmit and read in onSuccess.
	 */
	private int submitMode = 0;
	Boolean isFromFacebook = false;
	String facebookSocialId = "0", facebookEmail = "";
	TextView errorText;
	TextView backText;

	public DynamicRegistrationFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.registration1_dynamic, container, false);
		// Service objects are set up before the views because the form request below needs
		// presenter and languageCode; a failure in either block is printed and the view is still
		// returned.
		try {
			// ADJUST_PAN keeps the focused field visible by panning the window instead of resizing
			// the form.
			requireActivity().getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
			appContext = (GlobalAccess) requireActivity().getApplicationContext();
			prefObj = SharedprefStorage.getInstance(requireActivity());
			dbHelper = ScmDBHelper.getInstance(requireActivity());
			languageCode = prefObj.getValue(ScmAppSettings.utilities.getLanguageCodeKey());
			presenter = new LoginService(new LoginParser(), this);

		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
			mRecyclerView.setLayoutManager(new LinearLayoutManager(requireActivity()));
			submitButton = (Button) rootView.findViewById(R.id.myButton);
			// The error text and back link are found in the activity's layout, not in rootView, so
			// the hosting activity must contain them.
			errorText = (TextView) requireActivity().findViewById(R.id.textView);
			backText = (TextView) requireActivity().findViewById(R.id.cancel3);
			submitButton.setOnClickListener(this);
			// Starts the asynchronous form download; the reply comes to onSuccess under this tag,
			// which stores the step groups and calls setupStep.
			presenter.getRegistrationForm("GET_DYNAMIC_REG_EMAIL_TAG", languageCode, registrationMode);
			backText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					goBack();
				}
			});
			
			appContext.translateViews((ViewGroup) rootView);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return rootView;
	}

	/**
	 * Transport and parse failures only hide the loading dialog; no message is shown and the step
	 * on screen stays as it was.
	 */
	@Override
	public void onError(String strErrorMsg, String serviceTag) {
		LoadingDialog.hideLoading();

	}
	@Override
	public void onJsonError(JSONException e, String serviceTag) {
		LoadingDialog.hideLoading();

	}

	/**
	 * Dispatches on the tag only for a successful response; otherwise error type 3 gives a titled
	 * error dialog, type 2 a titled info dialog, and anything else an update alert. Every path
	 * ends by asking Registration_Screen to set up its sliding menu, so this fragment must be
	 * hosted by that activity.
	 */
	@Override
	public void onSuccess(ApiResponse response, String serviceTag) {
		
		if (response!=null && serviceTag != null && response.isSuccess()) {
			switch (serviceTag) {
			// Both form tags store the same four collections from the RegistrationStep1Handler
			// payload and then build the first step.
			case "GET_DYNAMIC_REG_FACEBOOK_TAG":
				RegistrationStep1Handler d = (RegistrationStep1Handler) response.getData();
				stepsMap = d.getControlGroups();
				controls = d.getControls();
				questions = d.getSelectedQuestions();
				additionalItems = d.getPhoneTypes();
				AppLog.debug("Registration_Step1_Fragment_Dynamic", "result set: " + controls.size());
				AppLog.debug("Registration_Step1_Fragment_Dynamic", "question set: " + questions.size());
				LoadingDialog.hideLoading();
				setupStep();
				break;

			case "GET_DYNAMIC_REG_EMAIL_TAG":
				RegistrationStep1Handler f = (RegistrationStep1Handler) response.getData();
				stepsMap = f.getControlGroups();
				controls = f.getControls();
				questions = f.getSelectedQuestions();
				additionalItems = f.getPhoneTypes();
				AppLog.debug("Registration_Step1_Fragment_Dynamic", "result set: " + controls.size());
				AppLog.debug("Registration_Step1_Fragment_Dynamic", "question set: " + questions.size());
				LoadingDialog.hideLoading();
				setupStep();
				break;

			case "REG_STEP_VERIFICIATION_ONE_TAG":
				// With submitMode 0 the step was already sent through setCustomerRegistration with
				// "1"; its success triggers the same call with "0" under the second tag, whose
				// reply shows the closing dialog.
				if (submitMode == 0)
					presenter.setCustomerRegistration("REG_STEP_VERIFICIATION_TWO_TAG", registrationMode, requestParams,
							isFromFacebook, facebookSocialId, "0");
				else {
					// Intermediate step: move forward and show the next group. The list is cloned,
					// so the adapter has its own list object while the FormControl objects inside
					// stay shared with stepsMap.
					currentStep = currentStep + 1;
					ArrayList list = (ArrayList) ((ArrayList) stepsMap.get(Integer.toString(currentStep))).clone();
					iterateControls(list);
					adapter = new DynamicFormAdapter(requireActivity(), list, questions, additionalItems);
					mRecyclerView.setAdapter(adapter);
					// Example: with three steps "0", "1", "2", moving from step 1 to 2 gives 3 - 1
					// == 2, so the button shows the localized Submit text and the next tap makes
					// the final submission.
					if ((stepsMap.size() - 1) == currentStep)
						submitButton.setText(dbHelper.getConfigValue(getString(R.string.ML_Button_Submit), languageCode));
					LoadingDialog.hideLoading();
				}
				break;

			case "REG_STEP_VERIFICIATION_TWO_TAG":
				LoadingDialog.hideLoading();

				// Shows the server message with one button; the dialog is not cancelable, so OK,
				// which finishes the activity, is the only way out.
				AlertDialog.Builder builder = new AlertDialog.Builder(
						requireActivity());
				builder.setCustomTitle(Utils.createStyledTextView(requireActivity(),
						dbHelper.getConfigValue(getString(R.string.app_name), languageCode)));
				builder.setMessage(response.getMessage());
				builder.setCancelable(false);
				builder.setPositiveButton(
						dbHelper.getConfigValue((String) "ML_Others_Span_OK", languageCode),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								requireActivity().finish();
							}
						});
				Dialog alertDialog = builder.create();
				alertDialog.show();

				// The message view is looked up only after show(), then resized and centred.
				TextView txt = (TextView) alertDialog.findViewById(android.R.id.message);
				txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, requireActivity().getResources()
						.getDimension(R.dimen.app_name_small_textSize));
				txt.setGravity(Gravity.CENTER_HORIZONTAL);

				break;
			}
		} else if (response!=null && response.getErrorType() == 3) {
			LoadingDialog.hideLoading();
			showTitledErrorDialog(response.getMessage());
		} else if (response!=null && response.getErrorType() == 2) {
			LoadingDialog.hideLoading();
			showTitledInfoDialog(response.getMessage());
		} else {
			LoadingDialog.hideLoading();
			Utils.showUpdateAlert(requireActivity(), response.getErrorMessage());
		}
		((Registration_Screen)requireActivity()).setupSlidingMenu();
	}

	/**
	 * A network error opens the SessionUtils screen; a message for the step-validation tag uses
	 * showErrorDialog, whose OK blanks the password, phone and fax fields; other tags get an
	 * update alert. errormessage and tag are dereferenced directly, so both must be non-null.
	 */
	@Override
	public void onMessage(String errormessage, String tag, int errorCode, ApiResponse response) {
		LoadingDialog.hideLoading();
		if (errormessage.equalsIgnoreCase(ApiConstants.NETWORK_ERROR))
		{
			SessionUtils.show(requireActivity());
		}
		else
		if (tag
				.equalsIgnoreCase("REG_STEP_VERIFICIATION_ONE_TAG")) {
			showErrorDialog(errormessage);
		} else {
			Utils.showUpdateAlert(requireActivity(), errormessage);
		}
	}

	/**
	 * Only the submit button is handled. Collecting and ordering values runs on a new thread, and
	 * the Handler created here, bound to the thread running onClick, brings the work back so
	 * validateAndSubmit can touch views.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.myButton) {
			LoadingDialog.showLoading(requireActivity());
			// A new handler is made per tap; sortByKey messages whichever handler this field holds
			// at that moment.
			handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					LoadingDialog.hideLoading();
					validateAndSubmit(results);
				}
			};
			new Thread(new Runnable() { 
				@Override
				public void run() {
					results = null;
					results = sortByKey(adapter.getValues());
				};
			}).start();
			

		}
	}

	/**
	 * Checks the current step's values in position order, then either shows one dialog and returns
	 * or builds requestParams and sends the step. Priority: two or more empty required inputs,
	 * exactly one, a field error (password errors first), a password mismatch, the paper-billing
	 * case, a required terms control; only when none applies is anything sent. values maps
	 * position strings to the adapter's FormControl objects.
	 */
	private void validateAndSubmit(HashMap values) {
		try {
			LoadingDialog.hideLoading();

			Boolean hasError = false;
			Boolean hasPasswordDiff = false;
			String passwordStrength = "";
			String title = "";
			String errorType = "";
			String password = "";
			String passwordConfirm = "";
			int nCounter = 0;


			Iterator<?> iterator = values.entrySet().iterator();
			// A clone of the current step list; the entered value, confirm value and display value
			// are copied into it by position, and since the clone shares its FormControl objects
			// with stepsMap, the stored step receives the input too.
			ArrayList step1list = (ArrayList) ((ArrayList) stepsMap.get(Integer
					.toString(currentStep))).clone();
			iterateControls(step1list);
			Boolean paperBilling = false;
			Boolean termsRequired = false;
			Boolean checkTerms = false;
			String terms = "";
			String message = "";
			EditText focusControl = null;

			while (iterator.hasNext()) {
				Map.Entry pair = (Map.Entry) iterator.next();
				((FormControl) step1list
						.get(Integer.parseInt("" + pair.getKey()))).setValue(((FormControl) values
						.get("" + pair.getKey())).getValue());
				((FormControl) step1list
						.get(Integer.parseInt("" + pair.getKey())))
						.setConfirmValue(((FormControl) values.get(""
								+ pair.getKey())).getConfirmValue());
				((FormControl) step1list
						.get(Integer.parseInt("" + pair.getKey())))
						.setDisplayValue(((FormControl) values.get(""
								+ pair.getKey())).getDisplayValue());

				// Each empty input of a required control adds one to nCounter. Types 84 and 88
				// carry two inputs: an empty value reports the alt label, an empty confirm value
				// the label. So a required type 84 control with both empty gives nCounter 2 and
				// the generic all-fields message instead of its own label.
				if (((FormControl) values.get("" + pair.getKey())).isRequired()) {
					if (((FormControl) values.get("" + pair.getKey()))
							.getValue().equalsIgnoreCase("")) {
						if (((FormControl) values.get("" + pair.getKey()))
								.getType() == 84
								|| ((FormControl) values.get("" + pair.getKey()))
										.getType() == 88) {
							title = ((FormControl) values
									.get("" + pair.getKey())).getAltLabel();
							focusControl = ((FormControl) values
									.get("" + pair.getKey())).getEditText();
						} else {
							title = ((FormControl) values.get(""
									+ pair.getKey())).getLabel();
							focusControl = ((FormControl) values.get(""
									+ pair.getKey())).getEditText();
						}
						nCounter++;

					}
					if (((FormControl) values.get("" + pair.getKey()))
							.getType() == 84
							|| ((FormControl) values.get("" + pair.getKey()))
									.getType() == 88) {
						if (((FormControl) values.get("" + pair.getKey()))
								.getConfirmValue().equalsIgnoreCase("")) {
							title = ((FormControl) values.get(""
									+ pair.getKey())).getLabel();
							focusControl = ((FormControl) values.get(""
									+ pair.getKey())).getEditText();
							nCounter++;
						}
					}
				}

				// message keeps only the first field error met in position order, because each
				// such check is guarded by message.isEmpty(); focusControl, however, is
				// overwritten by any later matching check.
				if (message.isEmpty()) {
					// Minimum length applies only to non-empty values: with minLength 4, "abc"
					// fails while "" passes here, leaving emptiness to the required check.
					if (((FormControl) values.get("" + pair.getKey()))
							.getValue().length() < ((FormControl) values.get(""
							+ pair.getKey())).getMinLength()
							&& (!((FormControl) values.get("" + pair.getKey()))
									.getValue().equalsIgnoreCase(""))) {
						message = ((FormControl) values.get("" + pair.getKey()))
								.getInvalidMessage();
						hasError = true;
						focusControl = ((FormControl) values
								.get("" + pair.getKey())).getEditText();
					}
				}
				// Non-empty values of controls other than types 84 and 88 go through
				// isBlankNumeric, and a true result marks the field invalid. An exception from
				// this check is printed and the field counts as valid.
				try {
					if (message.isEmpty()) {
						if (!((FormControl) values.get("" + pair.getKey()))
								.getValue().equalsIgnoreCase("")) {
							if (((FormControl) values.get("" + pair.getKey()))
									.getType() != 84
									&& ((FormControl) values.get(""
											+ pair.getKey())).getType() != 88) {
								if (ScmAppSettings.utilities
										.isBlankNumeric(((FormControl) values
												.get("" + pair.getKey()))
												.getValue())) {
									message = ((FormControl) values.get(""
											+ pair.getKey())).getInvalidMessage();
									hasError = true;
									focusControl = ((FormControl) values
											.get("" + pair.getKey()))
											.getEditText();
								}
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (message.isEmpty()) {
					// Type 16 values are checked with Utils.isValidEmail and type 38 values below
					// with isValidPhoneNumber against the control's length limit; both checks
					// ignore empty values.
					if (((FormControl) values.get("" + pair.getKey()))
							.getType() == 16) {
						if (!Utils
								.isValidEmail(((FormControl) values.get(""
										+ pair.getKey())).getValue())) {
							if (!((FormControl) values.get("" + pair.getKey()))
									.getValue().equalsIgnoreCase("")) {
								message = ((FormControl) values.get(""
										+ pair.getKey())).getInvalidMessage();
								hasError = true;
								focusControl = ((FormControl) values
										.get("" + pair.getKey()))
										.getEditText();
							}
						}
					}
				}

				if (message.isEmpty()) {
					if (((FormControl) values.get("" + pair.getKey()))
							.getType() == 38) {
						if (!ScmAppSettings.utilities
								.isValidPhoneNumber(
										((FormControl) values.get(""
												+ pair.getKey())).getValue(),
										((FormControl) values.get(""
												+ pair.getKey()))
												.getLengthLimit())) {
							if (!((FormControl) values.get("" + pair.getKey()))
									.getValue().equalsIgnoreCase("")) {
								message = ((FormControl) values.get(""
										+ pair.getKey())).getInvalidMessage();
								hasError = true;
								focusControl = ((FormControl) values
										.get("" + pair.getKey()))
										.getEditText();
							}
						}
					}
				}

				// Each type 18 control builds a PasswordPolicy from its own pattern and required
				// character classes. On failure its security level picks the strength text: 0
				// high, 1 medium, anything else low. Its value and position are kept for the
				// mismatch check and for the dialogs that blank fields.
				if (((FormControl) values.get("" + pair.getKey())).getType() == 18) {
					res = new PasswordPolicy(
							((FormControl) values.get("" + pair.getKey()))
									.getPattern(),
							((FormControl) values.get("" + pair.getKey()))
									.getRequireLower(),
							((FormControl) values.get("" + pair.getKey()))
									.getRequireDigit(),
							((FormControl) values.get("" + pair.getKey()))
									.getRequireSpecial(),
							((FormControl) values.get("" + pair.getKey()))
									.getRequireUpper());
					if (!res.isValid(((FormControl) values.get(""
							+ pair.getKey())).getValue())) {
						if (((FormControl) values.get(""
								+ pair.getKey())).getRequireSpecial()
								&& res.matchesSpecialChar(((FormControl) values
										.get("" + pair.getKey())).getValue())) {
							focusControl = ((FormControl) values.get(""
									+ pair.getKey())).getEditText();
						} else
							focusControl = ((FormControl) values.get(""
									+ pair.getKey())).getEditText();
						if (((FormControl) values.get("" + pair.getKey()))
								.getSecurityLevel() == 0) {
							errorType = "Password";
							passwordStrength = "high";
							hasError = true;
						} else if (((FormControl) values.get(""
								+ pair.getKey())).getSecurityLevel() == 1) {
							errorType = "Password";
							hasError = true;
							passwordStrength = "medium";

						} else {
							passwordStrength = "low";
							errorType = "Password";
							hasError = true;
						}
					}
					password = ((FormControl) values.get("" + pair.getKey()))
							.getValue();
					passwordIndex = Integer.parseInt("" + pair.getKey());
				}

				// The type 115 value is the confirmation compared with the type 18 value.
				if (((FormControl) values.get("" + pair.getKey())).getType() == 115) {
					passwordConfirm = ((FormControl) values.get(""
							+ pair.getKey())).getValue();
					confirmPasswordIndex = Integer.parseInt("" + pair.getKey());
				}

				// Positions of type 84 and 88 controls are kept so the error dialogs can blank
				// them later.
				if (((FormControl) values.get("" + pair.getKey())).getType() == 84) {
					((FormControl) values.get("" + pair.getKey()))
							.getAltLabel();
					phoneIndex = Integer.parseInt("" + pair.getKey());
				}

				if (((FormControl) values.get("" + pair.getKey())).getType() == 88) {
					((FormControl) values.get("" + pair.getKey()))
							.getAltLabel();
					faxIndex = Integer.parseInt("" + pair.getKey());
				}
				// Runs after every entry once both values are known, so the order of the two
				// controls does not matter; equalsIgnoreCase is used, so values that differ only
				// in letter case count as equal.
				if (!password.equalsIgnoreCase("")
						&& !passwordConfirm.equalsIgnoreCase(""))
					if (!password.equalsIgnoreCase(passwordConfirm))
						if (!hasPasswordDiff)
							hasPasswordDiff = true;

				// checkTerms turns on at the first visible type 136 control and stays on; from
				// then, any visible type 149 control at that or a later position sets
				// paperBilling, which blocks the submission with its own message.
				if (!((FormControl) values.get("" + pair.getKey())).isHidden()) {
					if (((FormControl) values.get("" + pair.getKey()))
							.getType() == 136) {
						checkTerms = true;
						AppLog.debug("Registration_Step1_Fragment_Dynamic",
								"control name: " + ((FormControl) values
										.get("" + pair.getKey())).getName());
						AppLog.debug("Registration_Step1_Fragment_Dynamic",
								"term condition: " + terms);
					}
				}

				if (checkTerms && !((FormControl) values.get("" + pair.getKey())).isHidden()) {
					if (((FormControl) values.get("" + pair.getKey()))
							.getType() == 149) {
						paperBilling = true;
					}
				}

				// Any visible required control with flags 13 sets termsRequired and keeps its
				// label as the message, whatever its value; termsIndex below is recorded for flags
				// 13 even when the control is hidden.
				if (!((FormControl) values.get("" + pair.getKey())).isHidden()&& ((FormControl) values.get("" + pair.getKey())).isRequired()) {
					if (((FormControl) values.get("" + pair.getKey()))
							.getFlags() == 13) {
						termsRequired = true;
						terms = ((FormControl) values.get(""
								+ pair.getKey())).getLabel();
						AppLog.debug("Registration_Step1_Fragment_Dynamic",
								"control name: " + ((FormControl) values
										.get("" + pair.getKey())).getName());
						AppLog.debug("Registration_Step1_Fragment_Dynamic",
								"term condition: " + terms);
					}
				}

				if (((FormControl) values.get(
						"" + pair.getKey())).getFlags() == 13) {
					termsIndex = Integer.parseInt("" + pair.getKey());
				}

			}

			// Example: one empty required input shows that field's label translated by
			// getLanguageValue and focuses it; two or more show the generic all-fields message
			// without moving focus.
			if (nCounter > 1) {
				ScmAppSettings.utilities.showMessageDialog(
						requireActivity(),
						dbHelper.getConfigValue(
								getString(R.string.ML_Common_MsgAllFields), languageCode));
				return;
			} else if ((nCounter == 1)) {
				ScmAppSettings.utilities.showMessageDialog(
						requireActivity(),
						dbHelper.getLanguageValue(title, languageCode));
				if (focusControl != null)
					adapter.focusField(focusControl);
				return;
			}

			// Password failures show the localized heading plus the strength text, with line
			// breaks turned into <br /> tags for the HTML-style message.
			if (hasError) {
				if (errorType.equalsIgnoreCase("Password")) {
					String heading = dbHelper.getConfigValue(
							(String) "ML_Err_PwdValidation", languageCode);
					if (passwordStrength.equalsIgnoreCase("high")) {
						String strength = dbHelper.getConfigValue(
								(String) "ML_Security_High", languageCode).replaceAll(
								"(\r\n|\n)", "<br />");
						ScmAppSettings.utilities.showMessageDialog(
								requireActivity(), (heading + " <br /> " + strength));
					} else {
						if (passwordStrength.equalsIgnoreCase("medium")) {

							String strength = dbHelper.getConfigValue(
									(String) "ML_Security_Medium", languageCode)
									.replaceAll("(\r\n|\n)", "<br />");
							ScmAppSettings.utilities.showMessageDialog(
									requireActivity(), (heading + " <br /> "
											+ strength));
						} else {
							String strength = dbHelper.getConfigValue(
									(String) "ML_Security_Low", languageCode)
									.replaceAll("(\r\n|\n)", "<br />");
							ScmAppSettings.utilities.showMessageDialog(
									requireActivity(), (heading + " <br /> " + strength));
						}
					}
					if (focusControl != null)
						adapter.focusField(focusControl);
					return;
				}
				if (focusControl != null)
					adapter.focusField(focusControl);
				ScmAppSettings.utilities.showMessageDialog(requireActivity(), message);
				return;
			} else if (hasPasswordDiff) {
				ScmAppSettings.utilities.showMessageDialog(
						requireActivity(), dbHelper.getLanguageValue(
								getString(R.string.ML_ErrorMessage_CnfPwd),
								languageCode));
				return;

			} else if (paperBilling) {
				ScmAppSettings.utilities.showMessageDialog(
						requireActivity(),
						dbHelper.getConfigValue((String) "ML_Registration_PaperBill_ErrorMessage", languageCode));
				return;
			} else if (termsRequired) {
				ScmAppSettings.utilities.showMessageDialog(requireActivity(),
						dbHelper.getLanguageValue(terms, languageCode));
				return;
			} else {
				// Created once and added to on each step, so keys from earlier steps are sent
				// again with later ones.
				if (requestParams == null)
					requestParams = new HashMap();
				ScmAppSettings.utilities.hideKeyboard(requireActivity());
				try {
					// Only controls with a non-empty key and isSubmittable are sent. Types 84/88
					// send the value under the primary key and the confirm value under the key;
					// type 38 drops hyphens ("555-01-23" becomes "5550123"); types 135, 136 and
					// 149 send "1" when hidden, else "0"; type 133 sends "0" when empty; type 115,
					// and type 95 when a login id control exists, are skipped.
					for (FormControl f : (ArrayList<FormControl>) step1list) {
						if (!f.getKey().equalsIgnoreCase("")) {
							if (f.isSubmittable()) {
								if (f.getType() == 84
										|| f.getType() == 88) {
									requestParams.put(f.getPrimaryKey(), ""
											+ f.getValue().trim());
									requestParams.put(f.getKey(), ""
											+ f.getConfirmValue().trim());
								} else if (hasLoginIdControl
										&& f.getType() == 16) {
									// With a unique login id control, the type 16 value is sent
									// both under loginIdKey and under its own key.
									requestParams.put(loginIdKey, "" + f.getValue().trim());
									requestParams.put(f.getKey(), "" + f.getValue().trim());
								} else if (f.getType() == 18) {
									requestParams.put(f.getKey(), "" + Utils.passThrough(f.getValue().trim()));
								} else if (f.getType() == 38) {
									requestParams.put(f.getKey(), "" + f.getValue().replaceAll("-", "").trim());
								} else if (f.getType() == 135
										|| f.getType() == 136
										|| f.getType() == 149) {
									requestParams.put(f.getKey(), "" + (f.isHidden() ? "1"
											: "0").trim());
								} else if (f.getType() == 115
										|| (hasLoginIdControl && f.getType() == 95)) {
									continue;
								} else if (f.getType() == 133) {
									if (f.getValue() == null || f.getValue().trim().length() <= 0) {
										requestParams.put(f.getKey(), "0");
									} else {
										requestParams.put(f.getKey(), ""+ f.getValue().trim());
									}
								} else {
									requestParams.put(f.getKey(), ""+ f.getValue().trim());
								}
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				// The button text picks the mode: setupStep and the step advance show the
				// localized Submit text only on the last step, so a match means this is the final
				// submission.
				if ((submitButton.getText().toString()).equalsIgnoreCase(dbHelper.getConfigValue(
						getString(R.string.ML_Button_Submit), languageCode))) {
					submitMode = 0;
				} else {
					submitMode = 1;
				}
				// Both calls use the step-validation tag; onSuccess reads submitMode to decide
				// between showing the next step and sending the registration again under the
				// second tag.
				if (submitMode == 1) {
					LoadingDialog.showLoading(requireActivity());
					presenter.validateSinglePageRegistration("REG_STEP_VERIFICIATION_ONE_TAG",
							registrationMode, requestParams, isFromFacebook, facebookSocialId, "1");
				} else {
					LoadingDialog.showLoading(requireActivity());
					presenter.setCustomerRegistration("REG_STEP_VERIFICIATION_ONE_TAG",
							registrationMode, requestParams, isFromFacebook, facebookSocialId, "1");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// Orders the entered values by their numeric position, then wakes the handler to validate them.
	private HashMap sortByKey(HashMap unsortedMap) {
		HashMap sortedMap = new LinkedHashMap();
		HashMap enteredValues = new HashMap();

		for (Iterator it = unsortedMap.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			// Keys are parsed as integers; a key that is not a decimal number throws
			// NumberFormatException on the worker thread, and the handler is then never messaged.
			enteredValues.put(Integer.parseInt((String) entry.getKey()),
					entry.getValue());
		}
		// TreeSet orders the integer keys numerically: keys "10", "2", "1" come out as "1", "2",
		// "10", where string order would give "1", "10", "2". Each value is then read from the
		// original map with the key turned back into a string.
		TreeSet set = new TreeSet(enteredValues.keySet());
		Iterator it1 = set.iterator();

		while (it1.hasNext()) {
			Object key = it1.next();
			Object value = unsortedMap.get(key + "");
			sortedMap.put(key + "", value);
		}
		handler.sendEmptyMessage(0);
		return sortedMap;
	}

	private void iterateControls(ArrayList list) {
		for (int s = list.size() - 1; s >= 0; s--) {
			FormControl f = (FormControl) list.get(s);
		}
	}

	/**
	 * On step 0, or before any form has loaded, navigation goes to Registration_Screen.goBack. On
	 * a later step it clears requestParams, blanks fields of the current step, moves one step back
	 * and shows that step's stored list directly, not a clone, with the Next text on the button.
	 */
	public void goBack() {
		try {
			if (stepsMap != null && !stepsMap.isEmpty()) {
				if (currentStep == 0) {
					((Registration_Screen)requireActivity()).goBack();
				} else {
					if (requestParams != null)
						requestParams.clear();
					try {
						// Blanking happens only for the entry reached second in stepsMap's
						// iteration order (index 1): for each position s in that entry's list, the
						// control at position s of the current step gets "" as value, confirm
						// value and display value.
						Iterator<?> iterator = stepsMap.entrySet().iterator();
						int index = 0;
						while (iterator.hasNext()) {
							Map.Entry<String, ArrayList<FormControl>> pair = (Map.Entry) iterator.next();
							int s = 0;
							for (FormControl f : (ArrayList<FormControl>) pair.getValue()) {
								if (index == 1) {
									((FormControl) ((ArrayList) stepsMap
											.get(Integer.toString(currentStep)))
											.get(Integer.parseInt("" + s))).setValue("");
									((FormControl) ((ArrayList) stepsMap
											.get(Integer.toString(currentStep)))
											.get(Integer.parseInt("" + s)))
											.setConfirmValue("");
									((FormControl) ((ArrayList) stepsMap
											.get(Integer.toString(currentStep)))
											.get(Integer.parseInt("" + s)))
											.setDisplayValue("");
								}
								s++;
							}
							index++;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					currentStep = currentStep - 1;
					adapter = new DynamicFormAdapter(requireActivity(), (ArrayList) stepsMap.get(Integer.toString(currentStep)), questions, additionalItems);
					mRecyclerView.setAdapter(adapter);
					submitButton.setText(dbHelper.getConfigValue(getString(R.string.ML_Button_NEXT), languageCode));
				}
			} else {
				((Registration_Screen)requireActivity()).goBack();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Passes keyboard visibility to the adapter; before the form has loaded there is no adapter
	 * and the call does nothing.
	 */
	public void setAdapterEnabled(boolean state) {

		try {
			if (adapter != null) {
				adapter.setKeyboardShown(state);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Reads the sign-up arguments; the email read here is what setupStep puts into type 16
	 * controls, and the social id is passed with every validation and registration request.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (getArguments() != null) {
			isFromFacebook = getArguments().getBoolean("isFromFacebook");
			if (isFromFacebook) {
				facebookSocialId = getArguments().getString("facebookSocialId");
				facebookEmail = getArguments().getString("email");
			}
		}
		isFromFacebook = false;
	}

	/**
	 * Used for step-validation failures from onMessage. OK blanks the value of the remembered
	 * password, confirmation, phone and fax controls, disables the terms control in both the value
	 * map and the adapter's item list, and redraws the list.
	 */
	private void showErrorDialog(String message) {

		AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
		builder.setTitle(dbHelper.getConfigValue(getString(R.string.app_name), languageCode));
		builder.setMessage(message);
		builder.setCancelable(false);

		builder.setPositiveButton(
				dbHelper.getConfigValue((String) "ML_Others_Span_OK", languageCode),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						FormControl password = (FormControl) adapter.getValues().get("" + passwordIndex);
						if (password != null) {
							password.setValue("");
							adapter.getValues().put(""+ passwordIndex, password);
						}
						FormControl confirmPassword = (FormControl) adapter.getValues().get("" + confirmPasswordIndex);
						if (confirmPassword != null) {
							confirmPassword.setValue("");
							adapter.getValues().put("" + confirmPasswordIndex, confirmPassword);
						}
						FormControl phone = (FormControl) adapter.getValues().get("" + phoneIndex);
						if (phone != null) {
							phone.setValue("");
							adapter.getValues().put(""
									+ phoneIndex, phone);
						}

						FormControl fax = (FormControl) adapter.getValues().get(""
								+ faxIndex);
						if (fax != null) {
							fax.setValue("");
							adapter.getValues().put(""
									+ faxIndex, fax);
						}
						
						FormControl terms = (FormControl) adapter.getValues().get(""+ termsIndex);
						if (terms != null) {
							terms.setEnabled(false);
							adapter.getValues().put("" + termsIndex, terms);
							FormControl termsItem = (FormControl) adapter.getItems().get(termsIndex);
							termsItem.setEnabled(false);
							adapter.getItems().set(termsIndex, termsItem);
						}
						adapter.notifyDataSetChanged();
						
						dialog.dismiss();
					}
				});

		builder.show();
	}

	/**
	 * Shown for error type 3. OK does the same blanking as showErrorDialog but disables the terms
	 * control only in the value map; the title is a styled view and the message is resized and
	 * centred after show().
	 */
	private void showTitledErrorDialog(String message) {

		AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
		builder.setCustomTitle(Utils.createStyledTextView(requireActivity(),
				dbHelper.getConfigValue(getString(R.string.app_name), languageCode)));
		builder.setMessage(message);
		builder.setCancelable(false);
		builder.setPositiveButton(
				dbHelper.getConfigValue((String) "ML_Others_Span_OK", languageCode),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						FormControl password = (FormControl) adapter.getValues().get("" + passwordIndex);
						if (password != null) {
							password.setValue("");
							adapter.getValues().put("" + passwordIndex, password);
						}
						FormControl confirmPassword = (FormControl) adapter
								.getValues().get(
										"" + confirmPasswordIndex);
						if (confirmPassword != null) {
							confirmPassword.setValue("");
							adapter.getValues().put("" + confirmPasswordIndex, confirmPassword);
						}

						FormControl phone = (FormControl) adapter
								.getValues().get(
										"" + phoneIndex);
						if (phone != null) {
							phone.setValue("");
							adapter.getValues().put(""
									+ phoneIndex, phone);
						}

						FormControl fax = (FormControl) adapter
								.getValues().get(
										"" + faxIndex);
						if (fax != null) {
							fax.setValue("");
							adapter.getValues().put(""
									+ faxIndex, fax);
						}
						
						FormControl terms = (FormControl) adapter.getValues().get(""+ termsIndex);
						if (terms != null) {
							terms.setEnabled(false);
							adapter.getValues().put("" + termsIndex, terms);
						}
						adapter.notifyDataSetChanged();
						dialog.dismiss();
					}
				});

		Dialog alertDialog = builder.create();
		alertDialog.show();

		TextView txt = (TextView) alertDialog
				.findViewById(android.R.id.message);
		txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, requireActivity().getResources()
				.getDimension(R.dimen.app_name_small_textSize));
		txt.setGravity(Gravity.CENTER_HORIZONTAL);
	}

	/**
	 * Shown for error type 2; its OK handler blanks and disables the same controls as
	 * showTitledErrorDialog.
	 */
	private void showTitledInfoDialog(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
		builder.setCustomTitle(Utils.createStyledTextView(requireActivity(),
				dbHelper.getConfigValue(getString(R.string.app_name), languageCode)));
		builder.setMessage(message);
		builder.setCancelable(false);

		builder.setPositiveButton(
				dbHelper.getConfigValue((String) "ML_Others_Span_OK", languageCode),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						FormControl password = (FormControl) adapter
								.getValues().get(
										"" + passwordIndex);
						if (password != null) {
							password.setValue("");
							adapter.getValues().put("" + passwordIndex, password);
						}

						FormControl confirmPassword = (FormControl) adapter
								.getValues().get(
										"" + confirmPasswordIndex);
						if (confirmPassword != null) {
							confirmPassword.setValue("");
							adapter.getValues().put("" + confirmPasswordIndex, confirmPassword);
						}

						FormControl phone = (FormControl) adapter
								.getValues().get(
										"" + phoneIndex);
						if (phone != null) {
							phone.setValue("");
							adapter.getValues().put(""
									+ phoneIndex, phone);
						}

						FormControl fax = (FormControl) adapter
								.getValues().get(
										"" + faxIndex);
						if (fax != null) {
							fax.setValue("");
							adapter.getValues().put(""
									+ faxIndex, fax);
						}
						FormControl terms = (FormControl) adapter
								.getValues().get(
										"" + termsIndex);
						if (terms != null) {
							terms.setEnabled(false);
							adapter.getValues().put(
									""
											+ termsIndex, terms);
						}
						adapter.notifyDataSetChanged();
						dialog.dismiss();
					}
				});

		Dialog alertDialog = builder.create();
		alertDialog.show();

		TextView txt = (TextView) alertDialog
				.findViewById(android.R.id.message);
		txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, requireActivity().getResources()
				.getDimension(R.dimen.app_name_small_textSize));
		txt.setGravity(Gravity.CENTER_HORIZONTAL);
	}

	/**
	 * Prepares the first step from the downloaded controls. It empties six values in
	 * ScmAppSettings.utilities, refills some from controls of types 61, 60 and 123, rewrites type
	 * 27 controls to type 29, enables types 135, 136 and 149, and notes a unique type 95 control
	 * as the login id. It then chooses the button text from the step count and shows the step at
	 * currentStep.
	 */
	private void setupStep() {
		ScmAppSettings.utilities.setMobileNumber("");
		ScmAppSettings.utilities.setUserAddress("");
		ScmAppSettings.utilities.setAccountHolderName("");
		ScmAppSettings.utilities.setSecondaryEmail("");
		ScmAppSettings.utilities.setSecondaryAddress("");
		ScmAppSettings.utilities.setFullAddress("");
		for (int i = 0; i < controls.size(); i++) {
			int type = ((FormControl) controls.get(i)).getType();
			if (type == 16) {
				// A non-empty email from the arguments is placed into each type 16 control before
				// the adapter is built.
				if (facebookEmail != null && facebookEmail.length() > 0)
					((FormControl) controls.get(i)).setValue(facebookEmail);
			}
			if (type == 95) {
				if (((FormControl) controls.get(i)).isUniqueKey()) {
					hasLoginIdControl = true;
					loginIdKey = ((FormControl) controls.get(i)).getKey().toString();
				}
			}

			if (type == 135 || type == 136 || type == 149) {
				((FormControl) controls.get(i)).setEnabled(true);
			}

			if (type == 61) {
				try {
					// An image name takes priority and becomes a URL under the "Registration"
					// folder; otherwise the raw value is stored. The control's name goes into the
					// paired setting.
					if (!((FormControl) controls.get(i)).getImageName().equalsIgnoreCase("")) {
						ScmAppSettings.utilities.setMobileNumber(Utils.buildImageUrl(
								((FormControl) controls.get(i)).getImageName(), "Registration"));
					} else {
						ScmAppSettings.utilities.setMobileNumber(((FormControl) controls.get(i)).getRawValue());
					}
					ScmAppSettings.utilities.setUserAddress(((FormControl) controls.get(i)).getName());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if (type == 60) {
				try {
					if (!((FormControl) controls.get(i)).getImageName().equalsIgnoreCase("")) {
						ScmAppSettings.utilities.setAccountHolderName(Utils.buildImageUrl(
								((FormControl) controls.get(i)).getImageName(), "Registration"));
					} else {
						ScmAppSettings.utilities.setAccountHolderName(((FormControl) controls.get(i)).getRawValue());
					}
					ScmAppSettings.utilities.setSecondaryEmail(((FormControl) controls.get(i)).getName());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if (type == 27) {
				((FormControl) controls.get(i)).setType(29);
			}

			if (type == 123) {
				// The help URL gets "?isregistration=true" appended, and the control's name is
				// stored beside it.
				ScmAppSettings.utilities.setSecondaryAddress(GlobalAccess.getInstance().getDataHelper().getHelpUrl() + "?isregistration=true");
				ScmAppSettings.utilities.setFullAddress(((FormControl) controls.get(i)).getName());
			}
			try {
				// Evaluated inside the loop, so the last pass decides: errorText is visible when a
				// type 61, 60 or 123 control has filled any of the three name settings.
				if (ScmAppSettings.utilities.getUserAddress().isEmpty()
						&& ScmAppSettings.utilities.getSecondaryEmail().isEmpty()
						&& ScmAppSettings.utilities.getFullAddress().isEmpty()) {
					errorText.setVisibility(View.GONE);
				} else {
					errorText.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// More than one step shows the localized Next text; a single step shows Submit, so the
		// first tap is then a final submission.
		if ((stepsMap.size() > 1)) {

			submitButton.setText(dbHelper.getConfigValue(getString(R.string.ML_Button_NEXT),
					languageCode));
		} else
			submitButton.setText(dbHelper.getConfigValue(getString(R.string.ML_Button_Submit),
					languageCode));

		// The adapter receives the stored step list itself, so edits made through it reach
		// stepsMap.
		if (stepsMap != null && !stepsMap.isEmpty()) {
			adapter = new DynamicFormAdapter(requireActivity(),
					(ArrayList) stepsMap.get(Integer.toString(currentStep)),
					questions, additionalItems);
			mRecyclerView.setAdapter(adapter);
		}
	}

}
