/*
 * Runs the payment step of a three-step marketplace checkout: it loads the user's payment methods,
 * lets the user pick a card, and then submits the order. onCreateView reads the cart, address,
 * mode and total from the arguments, and onViewCreated starts the payment-method request. Each
 * server reply comes back through onSuccess, which switches on the request tag. A confirmed
 * payment chains calls in this order: update cart info, then checkout, then process order. The
 * last reply opens OrderSummaryFragment. selectedPayment, selectedCards and the parallel
 * cardLabels/cardValues arrays are shared by the radio buttons, the chooser dialog and the submit
 * button.
 */
package app.market.ui

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import app.base.BaseActivity
import constants.ApiConstants
import app.fragment.ApiCallback
import app.market.api.ApiService
import app.market.cart.CartData
import com.solsavo.scm_mobile.marketplace.model.AddressBillingData
import app.payment.PaymentDetail
import response.ApiResponse
import app.shopping.ShoppingService
import androidx.core.content.ContextCompat
import app.util.AppLog
import app.util.DateUtils
import app.util.Utils
import com.solsavo.room.db.ScmDBHelper
import com.solsavo.scm_mobile.R
import com.solsavo.scm_mobile.marketplace.controller.MarketPlaceActivity
import com.solsavo.scm_mobile.utilities.LoadingDialog
import com.solsavo.scm_mobile.utilities.SCMUtils
import com.solsavo.scm_mobile.utilities.ScmAppSettings
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import ui.bindings.StepsDetailBinding

class MarketPlaceBillStep2Fragment : BaseFragment(), ApiCallback {
    private var binding: StepsDetailBinding? = null

    private var addressBillData: AddressBillingData? = null
    /**
     * The payment the order is sent with. onSuccess sets it to the default or first active method,
     * and the chooser dialog replaces it when the user taps a row.
     */
    private var selectedPayment: PaymentDetail? = null
    private var cartData: CartData? = null
    /**
     * Read from the "totalAmount" argument. It stays 0 when that argument is absent, and then the
     * pay labels are left unset.
     */
    private var totalAmount = 0.0f
    private var marketApi: ShoppingService? = null
    /**
     * Active methods only, filled by the MARKET_PLACE_GETMODE reply. Both radio listeners use it
     * with !!, so they throw until that reply has arrived.
     */
    private var paymentList: ArrayList<PaymentDetail>? = null
    private var dialogBuilder: AlertDialog.Builder? = null
    private val TAG: String = "MarketPlace_bill_step2Fragment"
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val Headings: Array<String> =
            arrayOf<String>("Delivery", "Payment", "Finish")
        super.onViewCreated(view, savedInstanceState)
        // Passes 1, the index of "Payment" in Headings, as the completed position, so the
        // indicator marks this screen within the checkout steps.
        binding!!.stepsView.setLabels(Headings)
            .setBarColorIndicator(ContextCompat.getColor(requireContext(), R.color.color_light_grey))
            .setProgressColorIndicator(ContextCompat.getColor(requireContext(), R.color.color_blue))
            .setLabelColorIndicator(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.color_text_darker_shade
                )
            )
            .setCompletedPosition(1)
            .drawView()

        // Listeners are bound before the request goes out. bindListeners also writes the pay
        // labels, using the totalAmount already read in onCreateView.
        bindListeners()
        fetchPaymentModes()


    }

    /**
     * The cards the chooser dialog offers. It is rebuilt by each radio listener and appended to by
     * the payment-mode reply.
     */
    private var selectedCards: ArrayList<PaymentDetail> =
        ArrayList<PaymentDetail>()
    /**
     * Taken from the "selectedmode" argument, with "" as the default, and passed unchanged to
     * updateCartInfo.
     */
    private var selectedMode: String = ""
    /**
     * Shows the loading dialog and asks for payment methods under the MARKET_PLACE_GETMODE tag,
     * keyed by the stored marketplace email and the activity token.
     */
    private fun fetchPaymentModes() {
        LoadingDialog.showLoading(activity)
        // The service is created with this fragment as its callback, so replies arrive in
        // onSuccess or onMessage. The submit button later reuses marketApi with !!, so this call
        // has to happen first.
        marketApi = ShoppingService(ApiService(), this)
        marketApi!!.getPaymentMethods(
            "MARKET_PLACE_GETMODE",
            prefStorage!!.getValue(ScmAppSettings.utilities.mkPEmailId),
            (activity as MarketPlaceActivity).token.value
        )
    }

    /**
     * Parallel to selectedCards: index i holds the display label and the id of selectedCards[i].
     * onCardChosen depends on this to turn a tapped row back into a card.
     */
    private var cardLabels: Array<String?>? = null
    private var cardValues: Array<String?>? = null
    /**
     * Throws once onDestroyView has cleared binding, so it is only valid while the view exists.
     */
    private fun getBinding(): StepsDetailBinding {
        return binding!!
    }

    private fun bindListeners() {
        // Checking the card option unchecks the PayPal option, which makes the two buttons act as
        // one group. It then rebuilds the chooser lists from paymentList, keeping only Mastercard
        // and Visa entries.
        binding!!.radioButton.setOnCheckedChangeListener({
                _View: CompoundButton?, isChecked: Boolean ->
                       if (isChecked) {
                           getBinding().radioButton1.isChecked = false
                           selectedCards.clear()
                           cardLabels=null
                           cardValues=null
                           // Both arrays follow selectedCards, so a chooser row matches its card.
                           cardLabels = arrayOfNulls(paymentList!!.size)
                           cardValues=arrayOfNulls(paymentList!!.size)
                           // Example: paymentList holds Visa, PayPal, Mastercard and Amex. The
                           // loop puts Visa at index 0 and Mastercard at index 1 of both arrays,
                           // and the last two slots stay null.
                           for(i in 0..paymentList!!.size-1){
                               if(paymentList!!.get(i).cardType.equals("Mastercard",ignoreCase = true) || paymentList!!.get(i).cardType.equals("Visa",ignoreCase = true)){
                                   selectedCards.add(paymentList!!.get(i))
                                   cardLabels!![selectedCards.size - 1] = paymentList!![i].label
                                   cardValues!![selectedCards.size - 1] = paymentList!![i].id
                               }
                           }
                           // copyOf(2) cuts the arrays down to the matched count, so the dialog
                           // shows no empty rows.
                           cardLabels = cardLabels!!.copyOf(selectedCards.size)
                           cardValues = cardValues!!.copyOf(selectedCards.size)
                       }
        })

        // Mirrors the card listener: it unchecks radioButton and keeps only entries whose cardType
        // is "paypal", ignoring case.
        binding!!.radioButton1.setOnCheckedChangeListener({
                _View: CompoundButton?, isChecked: Boolean ->
                       if (isChecked) {
                           getBinding().radioButton.isChecked = false
                           selectedCards.clear()
                           cardLabels=null
                           cardValues=null
                           cardLabels = arrayOfNulls(paymentList!!.size)
                           cardValues=arrayOfNulls(paymentList!!.size)
                           for(i in 0..paymentList!!.size-1){
                               if(paymentList!!.get(i).cardType.equals("paypal",ignoreCase = true)){
                                   selectedCards.add(paymentList!!.get(i))
                                   cardLabels!![selectedCards.size - 1] = paymentList!![i].label
                                   cardValues!![selectedCards.size - 1] = paymentList!![i].id
                               }
                           }
                           cardLabels = cardLabels!!.copyOf(selectedCards.size)
                           cardValues = cardValues!!.copyOf(selectedCards.size)
                       }
        })
        // When there is something to choose, it opens the chooser and hides relativeLayout3.
        // Otherwise it shows relativeLayout3, the view that opens the activity's payment options.
        binding!!.relativeLayout.setOnClickListener {
            if (selectedCards != null && selectedCards!!.size > 0) {
                showCardChooser()
                binding!!.relativeLayout3.visibility = View.GONE
            } else {

                binding!!.relativeLayout3.visibility = View.VISIBLE
            }
        }
        binding!!.relativeLayout3.setOnClickListener { (activity as MarketPlaceActivity).showPaymentOptions(0,true,true) }

        binding!!.button.setOnClickListener(View.OnClickListener {
            // A payment counts as chosen if either the title view or the label view has text. Both
            // are filled by the default selection in onSuccess or by onDialogDone.
            if (SCMUtils.isNullOrEmpty(binding!!.textView2.text.toString()) && SCMUtils.isNullOrEmpty(
                    binding!!.textView1.text.toString()
                )
            ) {
                showMessage(
                    "Please add or update a credit card from My Account"
                )
            } else if (SCMUtils.isNullOrEmpty(binding!!.editText.text.toString())) {
                showMessage("Please Enter security code ")
            } else {
                LoadingDialog.showLoading(activity)
                // Starts the submit chain. The loading dialog stays up through the update-cart and
                // checkout replies and is hidden only when a checkout fails or the order is
                // processed.
                marketApi!!.updateCartInfo(
                    "MARKET_UPDATE_CART_INFO_TAG",
                    prefStorage!!.getValue(ScmAppSettings.utilities.mkPEmailId),
                    cartData!!.cartToken,
                    addressBillData!!.addressId,
                    selectedPayment!!.id,
                    selectedMode,
                    (activity as MarketPlaceActivity).token.value
                )
            }

        })
        // Example: a totalAmount of 12.5 gives "pay " plus the currency text plus "12.5 with
        // credit card", written to both labels.
        if (totalAmount != 0f) {
            binding!!.textView9.setText(
                "pay " + Utils.getCurrencyFormat() + totalAmount + " with credit card"
            )
            binding!!.textView13.setText(
                "pay " + Utils.getCurrencyFormat() + totalAmount + " with credit card"
            )
        }
    }

    /**
     * Builds a non-cancelable alert whose title and OK text come from dbHelper.getLabelText for
     * the current languageCode. The user has to tap OK to close it.
     */
    private fun showMessage(message: String) {
        val alertDialog = AlertDialog.Builder(activity)
        alertDialog.setTitle(
            dbHelper!!
                .getLabelText(
                    getString(R.string.msg_alert),
                    languageCode
                )
        )
        alertDialog.setMessage(message)
            .setCancelable(false)
            .setPositiveButton(
                dbHelper!!
                    .getLabelText(
                        getString(R.string.msg_ok),
                        languageCode
                    )
            ) { dialog, which -> dialog.dismiss() }
        val alert = alertDialog.create()
        alert.show()
    }

    override fun onJsonError(e: JSONException?, requestTag: String?) {

    }

    /**
     * Builds a single-choice dialog over cardLabels with Done and Cancel buttons. Any exception
     * while building it is printed, and no dialog is shown.
     */
    fun showCardChooser() {
        try {
            dialogBuilder =
                AlertDialog.Builder(activity)


            dialogBuilder!!.setTitle(
                dbHelper!!.getLabelText(
                    requireActivity().resources.getString(R.string.select_payment_card), languageCode
                )
            )

            var selectedCardPos = 0

            // Pre-selects the row whose id equals selectedPayment's id and falls back to row 0
            // when none matches. selectedPayment has to be set, because a null reaches the catch
            // and no dialog is shown.
            for (e in 0..selectedCards!!.size - 1) {
                if (selectedCards!!.get(e).id == selectedPayment!!.id) {
                    selectedCardPos = e
                    break
                }
            }
            val fragment = this

            // A tap on a row updates selectedPayment straight away through onCardChosen. The
            // on-screen text changes only when Done is pressed.
            dialogBuilder!!.setSingleChoiceItems(
                SCMUtils.createSingleChoiceAdapter(
                    activity,
                    cardLabels
                ), selectedCardPos
            ) { _DialogInterface: DialogInterface, i: Int -> fragment.onCardChosen(_DialogInterface, i) }
            dialogBuilder!!.setPositiveButton(
                "Done",  { dialog, id -> fragment.onDialogDone(dialog, id) })

            dialogBuilder!!.setNegativeButton(
                dbHelper!!
                    .getLabelText(
                        getString(R.string.msg_cancel),
                        languageCode
                    ),
                { dialog, id -> fragment.onDialogCancel(dialog, id) })

            val alert: AlertDialog = dialogBuilder!!.create()
            alert.show()
        } catch (pEx: Exception) {
            pEx.printStackTrace()
        }
    }

    /**
     * Dismisses the dialog and drops the builder. selectedPayment keeps whatever row was last
     * tapped.
     */
    private fun onDialogCancel(dialog: DialogInterface, id: Int) {
        try {
            dialog.dismiss()
            if (dialogBuilder != null) {
                dialogBuilder = null
            }
        } catch (pEx: Exception) {
            pEx.printStackTrace()
        }
    }

    /**
     * Turns row index i into an id through cardValues, then finds the card in selectedCards with a
     * case-insensitive id match. An index outside the array is caught and printed.
     */
    private fun onCardChosen(_DialogInterface: DialogInterface, i: Int) {
        try{
            val selectedCardId = cardValues!![i].toString()
            for(j in 0..selectedCards.size-1){
                if(selectedCards!![j].id.equals(selectedCardId, ignoreCase = true)){
                    selectedPayment = selectedCards!![j]
                    break
                }
            }

        } catch (e:Exception){
            e.printStackTrace()
        }

    }

    /**
     * Copies the chosen payment's title, label and subtitle into the summary views that the submit
     * check reads.
     */
    private fun onDialogDone(dialog: DialogInterface, id: Int) {
        try {
            binding!!.textView2.text = selectedPayment!!.title
            binding!!.textView1.text = selectedPayment!!.label
            binding!!.textView7.text = selectedPayment!!.subtitle
            // The security code is cleared so that one typed for the previous card is not sent
            // with the new one.
            binding!!.editText.text!!.clear()
            if (dialogBuilder != null) {
                dialogBuilder = null
            }
            dialog.dismiss()
        } catch (pEx: Exception) {
            pEx.printStackTrace()
        }

    }

    /**
     * Runs initDependencies before anything that uses prefStorage or dbHelper, then reads the
     * arguments.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        initDependencies()
        if (getArguments() != null) {
            // These casts throw if "CART_DATA" or "addressBillData" is missing or holds another
            // type. Without any arguments the fields stay null, and the submit path later
            // dereferences them with !!.
            cartData = getArguments()!!.getSerializable("CART_DATA") as CartData
            addressBillData =
                getArguments()!!.getSerializable("addressBillData") as AddressBillingData

            selectedMode = getArguments()!!.getString("selectedmode","")!!
            totalAmount = getArguments()!!.getFloat("totalAmount")

        }
        binding = StepsDetailBinding.inflate(inflater, container, false)

        return getBinding().root
    }

    /**
     * Drops the binding with the view. After this, getBinding and the binding!! calls throw.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onError(result: String?, requestTag: String?) {
    }

    /*Api Response */
    override fun onMessage(
        errorMessage: String,
        requestTag: String,
        httpStatusCode: Int,
        response: ApiResponse?,
    ) {
        // Every message hides the loading dialog. Only a NETWORK_ERROR message, matched ignoring
        // case, goes on to the activity's network-error handling.
        LoadingDialog.hideLoading()
        if (errorMessage.equals(ApiConstants.NETWORK_ERROR, ignoreCase = true)) {
            (activity as BaseActivity).postNetworkError(requireActivity())
        }
    }

    /**
     * Dispatches on the request tag. A response that is missing or unsuccessful hides the loader
     * and shows its errorMessage in an update alert.
     */
    override fun onSuccess(response: ApiResponse?, requestTag: String?) {

        if (response != null && requestTag != null && response.isSuccess) {
            when (requestTag) {
                "MARKET_PLACE_GETMODE" -> {
                    // The data is cast straight to a list of PaymentDetail, so the service must
                    // deliver this tag's data in that form.
                    var list: ArrayList<PaymentDetail> = response.data as ArrayList<PaymentDetail>
                    paymentList = ArrayList<PaymentDetail>()
                    // keep only the active payment methods
                    for (payment in list) {
                        if (payment.active.equals("1", ignoreCase = true)) {
                            paymentList!!.add(payment)
                        }
                    }
                    if (paymentList!!.size > 0) {

                        val binding: StepsDetailBinding = getBinding()


                        // The loop does not break, so when several entries have isDefault "1", the
                        // last one wins. Each paymentId is logged under TAG.
                        for (payment in 0..paymentList!!.size - 1) {
                            AppLog.error(TAG, "Default pay id${paymentList!!.get(payment).paymentId}")
                            if (paymentList!!.get(payment).isDefault.equals("1", ignoreCase = true)) {
                                selectedPayment = paymentList!!.get(payment)
                                binding.textView2.setText(selectedPayment!!.title)
                                binding.textView1.setText(selectedPayment!!.label)
                                binding.textView7.setText(selectedPayment!!.subtitle)

                            }
                        }
                        // If no entry is marked default, the first active method is used, so the
                        // summary is never left empty while methods exist.
                        if (selectedPayment == null) {
                            selectedPayment = paymentList!!.get(0)
                            binding.textView2.setText(selectedPayment!!.title)
                            binding.textView1.setText(selectedPayment!!.label)
                            binding.textView7.setText(selectedPayment!!.subtitle)
                        }

                    }
                    // With no radio button checked, the chooser offers every active method. Index
                    // i here matches paymentList index i.
                    if (paymentList!!.size > 0) {

                        cardLabels=null
                        cardValues=null
                        cardLabels = arrayOfNulls(paymentList!!.size)
                        cardValues=arrayOfNulls(paymentList!!.size)
                        for(i in 0..paymentList!!.size-1){
                            selectedCards.add(paymentList!!.get(i))
                            cardLabels!![i] = paymentList!![i].label
                            cardValues!![i] = paymentList!![i].id
                        }
                        binding!!.relativeLayout3.visibility = View.GONE
                    } else {
                        binding!!.relativeLayout3.visibility = View.VISIBLE
                    }
                    try {
                        // This is the only branch that hides the loader itself. A failure while
                        // hiding it is printed rather than thrown.
                        LoadingDialog.hideLoading()
                    } catch (pEx: Exception) {
                        pEx.printStackTrace()
                    }
                }

                "MARKET_PLACE_CHECKOUT_TAG" -> {
                    // An empty string counts as a failure and shows the localized process-error
                    // message.
                    var response: String = response.data as String
                    if (!response.equals("", ignoreCase = true)) {

                        var data: JSONObject = JSONObject()
                        try {
                            // The reply is a JSON array whose first object carries Status,
                            // TransactionID and Message. If parsing fails, data stays an empty
                            // object, Status reads as "", and the generic error branch runs.
                            var obj: JSONArray = JSONArray(response)
                            data = obj.getJSONObject(0)
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                        var status: String = data.optString("Status")
                        if (status.equals("1", ignoreCase = true)) {

                            var accountNo = prefStorage!!.getValue(ScmAppSettings.instance.utilityAccountNumberKey)
                            var customerNumber = prefStorage!!.getValue(ScmAppSettings.instance.customerNumberKey)

                            // Status "1" passes TransactionID on to processOrder along with the
                            // stored account and customer numbers. The loader stays up until the
                            // process-order reply.
                            marketApi!!.processOrder(
                                "MARKET_PROCESS_ORDER_TAG", prefStorage!!.getValue(ScmAppSettings.utilities.mkPEmailId),
                                cartData!!.cartToken, data.optString("TransactionID"), accountNo, customerNumber, (activity as MarketPlaceActivity).token.value
                            )
                        } else if (status.equals("2", ignoreCase = true)) {
                            // Status "2" shows the server's own Message text, while any other
                            // status shows the localized process-error label.
                            LoadingDialog.hideLoading()
                            var data: String = data.optString("Message")
                            showMessage(data)
                        } else {
                            LoadingDialog.hideLoading()
                            var data: String = dbHelper!!
                                .getLabelText(
                                    getString(R.string.msg_process_error),
                                    languageCode
                                )
                            showMessage(data)

                        }
                    } else {
                        LoadingDialog.hideLoading()
                        var data: String = dbHelper!!
                            .getLabelText(
                                getString(R.string.msg_process_error),
                                languageCode
                            )
                        showMessage(data)
                    }

                }

                "MARKET_UPDATE_CART_INFO_TAG"->{
                    // The value stored under accountNumberPrefKey is held in amount. It is sent as
                    // setPaymentInfo's first value and is also the key passed to getSecurity.
                    val amount = prefStorage!!.getValue(
                        ScmAppSettings.instance.accountNumberPrefKey,
                    )
                    var utilityAccountNumber = prefStorage!!.getValue(
                        ScmAppSettings.instance.utilityAccountNumberKey,
                    )
                    val currentDate=DateUtils.formatMillisUtc(System.currentTimeMillis(),"yyyy-MM-dd HH:mm:ss" )
                    val email = prefStorage!!.getValue(
                        ScmAppSettings.instance.userIdKey,
                    )
                    // The name and emailId of the record returned here are sent with the payment.
                    // A null record throws on the !! below.
                    val SmartMeterData = ScmDBHelper.getInstance(
                        activity
                    ).getSecurity(amount);
                    // This local shadows the fragment's languageCode, so the value sent is the one
                    // stored in preferences.
                    val languageCode = prefStorage!!.getValue(
                        ScmAppSettings.instance.languageCodeKey,
                    )
                    // Replies under the MARKET_PLACE_CHECKOUT_TAG, so the checkout branch above
                    // handles its result. The total is sent as totalAmount.toString(), for example
                    // "12.5".
                    marketApi!!.setPaymentInfo(
                        "MARKET_PLACE_CHECKOUT_TAG",amount,
                        utilityAccountNumber,totalAmount.toString(),currentDate,
                        selectedPayment!!.id,SmartMeterData!!.name,SmartMeterData.emailId,email,
                        languageCode,(activity as MarketPlaceActivity).token.value
                    )
                }
                "MARKET_PROCESS_ORDER_TAG"->{
                    // Ends the chain: the order id from the reply and the chosen payment are
                    // passed as arguments to OrderSummaryFragment, which replaces this screen.
                    LoadingDialog.hideLoading()
                    var orderSummaryFragment=OrderSummaryFragment()
                    val bundle = Bundle()
                    bundle.putSerializable("selected_payment_method",selectedPayment)
                    bundle.putString("orderId",response.data as String)
                    orderSummaryFragment.setArguments(bundle)
                    (activity as MarketPlaceActivity).replaceFragment(orderSummaryFragment,true)
                }
            }
        } else {
            LoadingDialog.hideLoading()
            Utils.showUpdateAlert(activity, response!!.errorMessage)
        }
    }
}
