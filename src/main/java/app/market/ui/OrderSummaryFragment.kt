/*
 * Shows the order confirmation step of a checkout. onCreateView reads the chosen payment detail
 * and order id from the arguments and inflates the layout. onViewCreated draws a three-label step
 * indicator and then fills in the order labels. The binding is usable only between onCreateView
 * and onDestroyView. Every ApiCallback method hides the shared loading dialog, and onMessage also
 * reports network errors through the host activity.
 */
package app.market.ui

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import app.fragment.ApiCallback
import response.ApiResponse
import app.util.DateUtils
import com.solsavo.scm_mobile.R
import com.solsavo.scm_mobile.marketplace.controller.MarketPlaceActivity
import com.solsavo.scm_mobile.utilities.ScmAppSettings
import app.payment.PaymentDetail
import org.json.JSONException
import ui.bindings.StepsLayoutBinding
import java.util.Date
import app.base.BaseActivity
import com.solsavo.scm_mobile.utilities.LoadingDialog
import constants.ApiConstants

class OrderSummaryFragment : BaseFragment(), ApiCallback {
  private var _binding: StepsLayoutBinding? = null
  private var paymentDetail: PaymentDetail? = null
  private var orderId: String? = null

  /**
   * Non-null view of _binding. It throws if used before onCreateView or after onDestroyView,
   * because onDestroyView sets the backing field to null.
   */
  private val binding get() = _binding!!

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    initDependencies()
    arguments?.let {
      // The cast requires this argument to be a PaymentDetail. bindOrderDetails later reads
      // paymentDetail with !!, so the argument must be present.
      paymentDetail = it.getSerializable("selected_payment_method") as PaymentDetail
      orderId = it.getString("orderId")
    }
    _binding = StepsLayoutBinding.inflate(inflater, container, false)

    return binding.root
  }

  override fun onDestroyView() {
    super.onDestroyView()
    _binding = null
  }

  @SuppressLint("SetTextI18n")
  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // Sets up the three-step indicator, colours and completed position, and draws it.
    // bindOrderDetails runs afterwards, once the binding exists.
    binding.stepsView.setLabels(arrayOf<String?>("Delivery", "Payment", "Finish"))
      .setBarColorIndicator(
        ContextCompat.getColor(
          context!!,
          R.color.colorPrimary
        )
      )
      .setProgressColorIndicator(
        ContextCompat.getColor(
          context!!, R.color.ds_gray_scale_05
        )
      )
      .setLabelColorIndicator(
        ContextCompat.getColor(
          context!!,
          R.color.ds_complementary_02
        )
      )
      .setCompletedPosition(2)
      .drawView()
    bindOrderDetails()
  }

  fun bindOrderDetails() {
    (activity as MarketPlaceActivity).setCartCount(0)
    binding.label4.text = "Order number : $orderId"
    // The purchase date is the device's current date at the moment of binding, not a value passed
    // in with the order.
    binding.label6.text =
      "Purchase Date : ${DateUtils.formatDate(Date(), "MMM dd, yyyy")}"
    // The billing email comes from the inherited prefStorage under the mkPEmailId key.
    binding.label3.text = "Billing Email : ${prefStorage!!.getValue(ScmAppSettings.utilities.mkPEmailId)}"
    binding.label5.text = "Payment method :${paymentDetail!!.cardType}"
    binding.actionButton.setOnClickListener {
      // Popping with a null name and the inclusive flag removes every entry on the activity's
      // fragment back stack.
      activity!!.supportFragmentManager.popBackStack(
        null,
        FragmentManager.POP_BACK_STACK_INCLUSIVE
      )

    }
  }

  override fun onError(first: String?, second: String?) {
    LoadingDialog.hideLoading()
  }

  override fun onMessage(
    message: String,
    requestTag: String,
    requestCode: Int,
    appData: ApiResponse?
  ) {
    LoadingDialog.hideLoading()
    // Only a message equal to NETWORK_ERROR, ignoring case, is reported to the user. Any other
    // message only hides the loading dialog.
    if (message.equals(ApiConstants.NETWORK_ERROR, ignoreCase = true)) (activity as BaseActivity).postNetworkError(requireActivity())
  }

  override fun onSuccess(appData: ApiResponse?, tag: String?) {
    LoadingDialog.hideLoading()
  }

  override fun onJsonError(e: JSONException?, msg: String?) {
    LoadingDialog.hideLoading()
  }
}
