/*
 * Collects a delivery address and shipping option for a cart checkout step, then passes the saved
 * address on to the payment step. Loading runs as a chain of requests, each started only when the
 * previous one succeeds in onSuccess: zip codes fill the autocomplete, then the state list fills
 * the picker arrays, then the user's saved addresses fill the form from the default one. The Save
 * button validates the fields, then posts the address. When that post returns, the first returned
 * address, the total, the cart and the shipping mode go to MarketPlaceBillStep2Fragment. The radio
 * listeners keep totalAmount and selectedMode in step, and the loading dialog stays up through the
 * chain until the address list arrives or a request fails.
 */
package app.market.ui

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import androidx.fragment.app.Fragment
import app.base.BaseActivity
import com.solsavo.scm_mobile.R
import com.solsavo.scm_mobile.marketplace.controller.MarketPlaceActivity
import com.solsavo.scm_mobile.marketplace.model.AddressBillingData
import app.market.cart.CartData
import app.model.AccountOption
import app.model.CityZipInfo
import com.solsavo.scm_mobile.utilities.LoadingDialog
import com.solsavo.scm_mobile.utilities.SCMUtils
import com.solsavo.scm_mobile.utilities.ScmAppSettings
import app.fragment.ApiCallback
import app.util.Utils
import app.shopping.ShoppingService
import app.account2.AccountServiceParser
import account.api.AccountApi
import response.ApiResponse
import constants.ApiConstants
import androidx.core.content.ContextCompat
import ui.bindings.StepsFormBinding
import app.market.api.ApiService
import org.json.JSONException
import java.util.Arrays

class AddressFormFragment : BaseFragment(), ApiCallback {
    private var zipDataset: ArrayList<CityZipInfo>? = ArrayList()
    private var zipCodeList: ArrayList<CityZipInfo>? = null
    private var _binding: StepsFormBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws.
     */
    private val binding get() = _binding!!
    /**
     * Created only in loadAddresses, which runs after the state list succeeds; saveAddress
     * dereferences it with !!, so saving needs that chain to have reached this point.
     */
    private var addressRequest: ShoppingService? = null
    private var zipRequest: AccountApi? = null
    private var cartData: CartData? = null
    /**
     * Subtotal plus the fee of the chosen shipping mode; it is sent to the next step as
     * "totalAmount".
     */
    private var totalAmount = 0f
    private var selectedMode = "standard-gross"

    private var zipCodes: Array<String?>? = null
    private var stateValues: Array<String?>? = null
    private var stateCodes: Array<String?>? = null
    private var stateNames: Array<String?>? = null
    private var stateList: ArrayList<AccountOption>? = ArrayList()
    private var dialogBuilder: AlertDialog.Builder? = null
    /**
     * Index preselected in the state picker, where -1 means none. It is not reset between
     * openings, so it keeps the last match.
     */
    private var selectedIndex: Int = -1
    private var selectedStateId = "0"
    private var selectedStateCode = ""
    private var selectedState = ""
    private var selectedStateName = ""
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        initDependencies()
        // The cart is read here, used for the subtotal display and passed unchanged to the next
        // step.
        arguments?.let {cartData = it.getSerializable("CART_DATA") as CartData}
        _binding = StepsFormBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Utils.adjustWindowForInput(activity)
        val stepLabels = arrayOf("Delivery", "Payment", "Finish")
        binding.stepsView.setLabels(stepLabels)
            .setBarColorIndicator(ContextCompat.getColor(context!!, R.color.scm_light_black_text_color))
            .setProgressColorIndicator(ContextCompat.getColor(context!!, R.color.scm_new_theme))
            .setLabelColorIndicator(ContextCompat.getColor(context!!, R.color.scm_new_gray)).setCompletedPosition(0).drawView()

        validateZipCode()
        loadZipCodes()
        setupListeners()
    }

    fun validateZipCode() {
        try{
            // The zip field's maximum length and input type come from the dbHelper configuration
            // as strings. If either is not a number, the catch falls back to length 9 and type 2.
            ScmAppSettings.applyInputFilter(binding.autoCompleteText,dbHelper!!.getMaxLength("ZipCode").toInt(),dbHelper!!.getType("ZipCode").toInt(),"PostalCode")
        }catch (ex:NumberFormatException){
            ex.printStackTrace()
            ScmAppSettings.applyInputFilter(binding.autoCompleteText,9,2,"PostalCode")
        }

    }

    /**
     * The two radio buttons act as one group: checking one unchecks the other and recomputes the
     * totals. For example, with a subtotal of 40.0, standard shows 51.99 and premium shows 59.99.
     */
    fun setupListeners(): Unit = with(binding) {
        button.setOnClickListener { validateAndSave() }
        subtitleText.setOnClickListener { showStatePicker(subtitleText) }
        radioButton1.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                selectedMode = "standard-gross"
                radioButton.isChecked = false
                cartData?.let {
                    textView11.text =  Utils.getCurrencyFormat() + it.subtotal.amount
                    totalAmount = it.subtotal.amount + 11.99f
                    textView3.text = Utils.getCurrencyFormat() + totalAmount
                }
            }
        }

        radioButton.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                selectedMode = "premium-gross"
                radioButton1.isChecked = false
                cartData?.let {
                    textView11.text = Utils.getCurrencyFormat() + it.subtotal.amount
                    totalAmount = it.subtotal.amount + 19.99f
                    textView3.text = Utils.getCurrencyFormat() + totalAmount
                }
            }
        }

        // The initial total uses the standard fee to match the default selectedMode, before any
        // radio event fires.
        cartData?.let {
            textView11.text = Utils.getCurrencyFormat() + it.subtotal.amount
            totalAmount = it.subtotal.amount + 11.99f
            textView3.text = Utils.getCurrencyFormat() + totalAmount

        }

    }

    fun loadZipCodes() {
        LoadingDialog.showLoading(activity)
        zipRequest = AccountApi(AccountServiceParser(), this@AddressFormFragment)
        // The response comes back through onSuccess under "GET_PROPERTIES_ZIP", which in turn
        // starts the state request.
        zipRequest!!.getAutoFillZipCode("GET_PROPERTIES_ZIP",prefStorage!!.getValue(ScmAppSettings.loginTokenKey), prefStorage!!.getValue(ScmAppSettings.userIdKey))
    }

    private fun loadAddresses() {
        addressRequest = ShoppingService(ApiService(), this@AddressFormFragment)
        // The token is read from the hosting activity, so this fragment must be hosted by
        // MarketPlaceActivity.
        addressRequest!!.getShippingAddresses("ADDRESS_LIST_TAG", prefStorage!!.getValue(ScmAppSettings.utilities.mkPEmailId),"",(activity as MarketPlaceActivity).token.value)
    }

    private fun saveAddress(address: AddressBillingData) {
        LoadingDialog.showLoading(activity)
        addressRequest!!.addShippingAddress("ADDRESS_ADD_TAG", address, prefStorage!!.getValue(ScmAppSettings.utilities.mkPEmailId),(activity as MarketPlaceActivity).token.value)
    }

    override fun onSuccess(response: ApiResponse?, tag: String?) {
        // A null response, a null tag or an unsuccessful response hides the loading dialog and
        // stops the chain, so no later request is sent.
        if (response != null && tag != null && response.isSuccess()) {
            when (tag) {
                "GET_PROPERTIES_ZIP" -> {
                    zipCodeList = response.getData() as ArrayList<CityZipInfo>
                    // If the list is empty, zipCodes keeps its earlier value (null on first load)
                    // and no adapter is set, but the state request below still runs.
                    if (zipCodeList!!.size > 0) {
                        zipDataset = zipCodeList
                        zipCodes = arrayOfNulls(zipDataset!!.size)

                        for (i in 0 until zipCodeList!!.size) {
                            zipCodes!![i] = zipCodeList!![i].getZipCode()
                        }
                    }

                    zipCodes?.let {
                        val adapter = ArrayAdapter(activity!!, android.R.layout.simple_list_item_1, it)
                        binding.autoCompleteText.setAdapter(adapter)
                        adapter.setNotifyOnChange(true)
                    }

                    // States are requested only after zip codes have arrived, so the requests
                    // never overlap.
                    zipRequest!!.loadState("GET_PROPERTIES_STATE", prefStorage!!.getValue(ScmAppSettings.userIdKey))
                }
                "GET_PROPERTIES_STATE" -> {
                    stateList = response.getData() as ArrayList<AccountOption>
                    if (stateList!!.size > 0) {
                        stateNames = arrayOfNulls(stateList!!.size)
                        stateValues = arrayOfNulls(stateList!!.size)
                        stateCodes = arrayOfNulls(stateList!!.size)
                        for (i in 0 until stateList!!.size) {
                            stateNames!![i] = stateList!![i].name.toString()
                            stateValues!![i] = stateList!![i].value.toString()
                            // The value must hold at least two parts separated by "|" or ",".
                            // Pipes become commas, the value is split and the second part is kept,
                            // so "12|CA" gives "CA". A value with no separator throws here.
                            stateCodes!![i] = stateValues!![i]!!.replace("|", ",").split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[1]
                        }
                        Arrays.sort(stateNames)
                    }
                    // The address list is the last request in the chain; its handler is where the
                    // loading dialog is hidden.
                    loadAddresses()
                }

                "ADDRESS_LIST_TAG" -> {
                    val list = response.getData() as ArrayList<AddressBillingData>
                    LoadingDialog.hideLoading()
                    if (list.size > 0) {
                        // Only an address flagged as default fills the form. If none is flagged,
                        // the fields stay empty for manual entry.
                        list.find { it.isDefault() }?.let {
                            binding.editText2.setText(it.getFirstName())
                            binding.editText3.setText(it.getLastName())
                            binding.editText.setText(it.getStreet())
                            binding.subtitleText.setText(it.getState())
                            binding.autoCompleteText.setText(it.getZipCode())
                            binding.editText1.setText(it.getCity())
                        }
                    }
                }

                "ADDRESS_ADD_TAG" -> {
                    LoadingDialog.hideLoading()
                    val list = response.getData() as ArrayList<AddressBillingData>
                    // Only the first address in the response goes forward. The bundle keys must
                    // match what MarketPlaceBillStep2Fragment reads.
                    if (list.size > 0) {
                        val fragment: Fragment = MarketPlaceBillStep2Fragment()
                        val bundle = Bundle()
                        bundle.putSerializable("addressBillData", list[0])
                        bundle.putFloat("totalAmount", totalAmount)
                        bundle.putSerializable("CART_DATA", cartData)
                        bundle.putString("selectedmode", selectedMode)
                        fragment.arguments = bundle
                        (activity as MarketPlaceActivity).replaceFragment(fragment,true)
                    }
                }
            }
        } else {
            LoadingDialog.hideLoading()
        }
    }

    /**
     * Hides the loading dialog for any message. Only a network error message also triggers the
     * host activity's network error handling.
     */
    override fun onMessage(message: String, requestTag: String, statusCode: Int, appData: ApiResponse?) {
        LoadingDialog.hideLoading()
        if (message.equals(ApiConstants.NETWORK_ERROR, ignoreCase = true)) {
            (activity as BaseActivity).postNetworkError(activity!!)
        }
    }

    override fun onError(tag: String?, message: String?) {}

    override fun onJsonError(e: JSONException?, tag: String?) {}

    /**
     * Each empty field adds to the count and overwrites errorMessage, so a single empty field
     * reports its own label. Two or more empty fields report the all-fields-mandatory text
     * instead. For example, empty first and last names give a count of 2 and the generic text.
     * When at most one field is empty, a failing ScmAppSettings.isBlankNumeric check on the zip
     * text replaces the message with the zip config value.
     */
    fun validateAndSave() = with(binding) {
        var number = 0
        var errorMessage = ""
        val address = AddressBillingData()

        if (SCMUtils.isNullOrEmpty(editText2.text.toString())) {
            number++
            errorMessage = dbHelper!!.getLabelText(getString(R.string.txt_lblPropertyName),languageCode)
        }
        if (SCMUtils.isNullOrEmpty(editText3.text.toString())) {
            number++
            errorMessage = dbHelper!!.getLabelText(getString(R.string.txt_lblPropertyTypeDetail), languageCode)
        }
        if (SCMUtils.isNullOrEmpty(editText.text.toString())) {
            number++
            errorMessage = dbHelper!!.getConfigValue( getString(R.string.txt_lblSourceAddress1),languageCode)
        }
        if (SCMUtils.isNullOrEmpty(editText1.text.toString())) {
            number++
            errorMessage = dbHelper!!.getLabelText(getString(R.string.txt_lblCity),languageCode)
        }
        if (SCMUtils.isNullOrEmpty(subtitleText.text.toString())) {
            number++
            errorMessage = dbHelper!!.getLabelText(getString(R.string.txt_lblState),languageCode)
        }
        if (SCMUtils.isNullOrEmpty(autoCompleteText.text.toString())) {
            number++
            errorMessage = dbHelper!!.getLabelText(getString(R.string.txt_lblZipCode),languageCode)
        }

        if(number>1){
            errorMessage = dbHelper!!.getLabelText(getString(R.string.txt_lblAllFieldsAreMandatory),languageCode)
        }else if(ScmAppSettings.isBlankNumeric(autoCompleteText.text.toString()))
        {
            errorMessage = dbHelper!!.getConfigValue( getString(R.string.txt_lblZipCode),languageCode)
        }
        if (!SCMUtils.isNullOrEmpty(errorMessage)) {
            showErrorDialog(errorMessage)
        } else {
            address.setFirstName(editText2.text.toString())
            address.setLastName(editText3.text.toString())
            address.setStreet(editText.text.toString())
            address.setState(subtitleText.text.toString())
            address.setCity(editText1.text.toString())
            address.setZipCode(autoCompleteText.text.toString())
            // The form has no phone field, so a fixed telephone value is sent with every address.
            address.setTelephone("9999999999")
            saveAddress(address)}
    }

   fun showStatePicker(view: View) {
        try{
            dialogBuilder = AlertDialog.Builder(activity)
            dialogBuilder!!.setTitle(dbHelper!!.getLabelText(activity!!.resources.getString(R.string.txt_lblSelectState),languageCode))
            // Preselects the state whose name matches the field text, ignoring case. If states
            // have not loaded, stateNames!! throws, the catch swallows it and no dialog opens.
            for (i in stateNames!!.indices) {
                if (stateNames!![i].equals(binding.subtitleText.text.toString(), ignoreCase = true)) {
                    selectedIndex = i
                }
            }
            dialogBuilder!!.setSingleChoiceItems(SCMUtils.createSingleChoiceAdapter(activity,stateNames as Array<CharSequence?>?), selectedIndex) { di, i -> onStateSelected(di, i) }
            dialogBuilder!!.setPositiveButton("Done") { di, i -> onStateDialogPositive(view, di, i) }
            dialogBuilder!!.setNegativeButton(dbHelper!!.getLabelText( getString(R.string.txt_lblCancel),languageCode)) { di, i -> onStateDialogNegative(di, i) }
            val dialog = dialogBuilder!!.create()
            dialog.show()
        }catch (ex:Exception){ex.printStackTrace()}
    }

    /**
     * Runs on every tap in the list. The stored value is split the same way as in onSuccess: part
     * 0 becomes the code and part 1 the name.
     */
    private fun onStateSelected(di: DialogInterface, i: Int) {
        try{
            selectedState = stateNames!![i].toString()
            selectedStateCode=  stateValues!![i].toString().replace("|",",").split(",".toRegex()).dropLastWhile{it.isEmpty()}.toTypedArray()[0]
            selectedStateName=  stateValues!![i].toString().replace("|",",").split(",".toRegex()).dropLastWhile{it.isEmpty()}.toTypedArray()[1]
        }catch (ex:Exception){ex.printStackTrace()}
    }

    /**
     * AlertDialog closes itself on the positive button. The field is written only if a state was
     * tapped in this opening or an earlier one.
     */
    private fun onStateDialogPositive(view: View, di: DialogInterface, i: Int) {
        try{
                if (dialogBuilder != null) {
                    dialogBuilder = null
                }

            // The view passed to showStatePicker is compared by identity, so only the state field
            // is ever updated here.
            if (view === binding.subtitleText) {
                if (!selectedState.equals("", ignoreCase = true)) {
                    binding.subtitleText.text = selectedState
                }
            }
        }catch (ex:Exception){ex.printStackTrace()}
    }

    private fun onStateDialogNegative(di: DialogInterface, i: Int) {
        try{
            di.dismiss()
            if (dialogBuilder != null) {
                dialogBuilder = null
            }
        }catch (ex:Exception){ex.printStackTrace()}
    }
    /**
     * Not cancelable, so OK is the only way to close it. OK also hides the keyboard.
     */
    fun showErrorDialog(msg: String) {
        val aBuilder = AlertDialog.Builder(activity)
        aBuilder.setTitle(dbHelper!!.getLabelText(getString(R.string.txt_lblError),languageCode))
        aBuilder.setMessage("" + msg).setCancelable(false)
        aBuilder.setPositiveButton(dbHelper!!.getLabelText( getString(R.string.txt_lblOk),languageCode)) { dialog, id -> onErrorDialogOk(dialog, id) }
        val alert = aBuilder.create()
        alert.show()
    }

    private fun onErrorDialogOk(dialog: DialogInterface, id: Int) {
        ScmAppSettings.hideKeyboard(activity!!)
        dialog.dismiss()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the view binding once the view is gone; later access through binding would
        // throw.
        _binding = null
    }

}
