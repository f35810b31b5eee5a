/*
 * Shows the shopping cart. onCreateView inflates the layout, binds the views, then requests the
 * cart through ShoppingService with this fragment as the callback. The response arrives in
 * onSuccess, which stores the CartData, updates the activity's cart count, and fills either the
 * list or the empty state. Every error path hides the loading dialog, and onMessage also reports
 * network errors through the host activity. The host must be a MarketPlaceActivity, because both
 * the request and the callbacks cast to it.
 */
package app.market.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.market.api.ApiService;
import app.base.BaseActivity;
import constants.ApiConstants;
import app.fragment.ApiCallback;
import app.market.cart.CartData;
import app.market.cart.CartEntry;
import response.ApiResponse;
import app.shopping.ShoppingService;
import app.util.Utils;

import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.marketplace.controller.MarketPlaceActivity;
import com.solsavo.scm_mobile.utilities.LoadingDialog;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;
import com.solsavo.scm_mobile.utilities.SharedprefStorage;

import java.util.List;

import org.json.JSONException;

public class CartFragment extends BaseFragment implements ApiCallback, CartItemAdapter.OnCartItemClickListener {
    RecyclerView cartRecycler;
    TextView emptyCartText, subtotalText;

    Button checkoutButton;

    Button editCartButton;

    /**
     * Last cart returned by the server; it is null until the first successful MARKET_GET_CART_DATA
     * response, and it is handed to the address form as a Serializable argument.
     */
    CartData cartData;

    CartItemAdapter productAdapter;

    public CartFragment() {
    }

    private void loadCartData() {
        // The dialog is shown before the request and hidden by whichever of the four callbacks
        // fires.
        LoadingDialog.showLoading(requireActivity());

        ShoppingService request = new ShoppingService(new ApiService(), this);

        if (requireActivity() != null) {
            // The tag MARKET_GET_CART_DATA must match the string onSuccess compares against. The
            // account number comes from shared preferences, and the cart token and token value
            // come from the host activity.
            request.getShoppingCart("MARKET_GET_CART_DATA", SharedprefStorage.getInstance(requireActivity()).getValue(ScmAppSettings.Keys.getAccountNumberKey()), ((MarketPlaceActivity) requireActivity()).getCartToken(), ((MarketPlaceActivity) requireActivity()).getToken().getValue());
        }
    }

    private void setupRecyclerView(View view) {

        cartRecycler = (RecyclerView) view.findViewById(R.id.product_recycler_view);

        LinearLayoutManager layoutManager1 = new LinearLayoutManager(requireActivity(), RecyclerView.VERTICAL, false);
        layoutManager1.scrollToPosition(0);
        cartRecycler.setLayoutManager(layoutManager1);
    }

    private void bindViews(View view) {
        checkoutButton = view.findViewById(R.id.checkout_button);
        editCartButton = view.findViewById(R.id.edit_cart_button);
        subtotalText = view.findViewById(R.id.subtotal_text);
        emptyCartText = view.findViewById(R.id.emptyCartText);
        setupRecyclerView(view);
        checkoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checkout pops the back stack, returning to the previous screen.
                requireActivity().getSupportFragmentManager().popBackStack();
            }
        });

        editCartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment fr = new AddressFormFragment();

                Bundle bundle = new Bundle();
                // Passes the current cart to the address form; before the cart response arrives
                // this value is still null.
                bundle.putSerializable("CART_DATA", cartData);
                fr.setArguments(bundle);

                ((MarketPlaceActivity) requireActivity()).replaceFragment(fr, true);

            }
        });
    }

    @Override
    public void onJsonError(JSONException error, String RequestType) {
        LoadingDialog.hideLoading();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onError(String status, String RequestType) {
        LoadingDialog.hideLoading();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_cart, container, false);

        bindViews(view);

        // Loading starts after bindViews, so the view fields that the callbacks touch are already
        // assigned when the request is sent.
        loadCartData();
        return view;
    }

    @Override
    public void onMessage(String status, String type, int statusCode, ApiResponse rawResponse) {
        LoadingDialog.hideLoading();
        // Only a status equal to ApiConstants.NETWORK_ERROR, ignoring case, produces user
        // feedback; other messages only close the loading dialog.
        if (status.equalsIgnoreCase(ApiConstants.NETWORK_ERROR))
            ((BaseActivity) requireActivity()).postNetworkError(requireActivity());

    }

    @Override
    public void onSuccess(ApiResponse rawResponse, String RequestType) {
        LoadingDialog.hideLoading();

        if (rawResponse != null && RequestType != null) { // SUCCESS API CALL & SUCCESS RESPONSE CAST TO OBJECT
            // Responses with another tag or with isSuccess false are ignored apart from hiding the
            // dialog.
            if (rawResponse.isSuccess() && RequestType.equals("MARKET_GET_CART_DATA")) {
                try {

                    // The cast relies on the service putting a CartData into responses for this
                    // tag; a ClassCastException falls into the catch below.
                    cartData = (CartData) rawResponse.getData();
                    ((MarketPlaceActivity) requireActivity()).setCartCount(cartData.getCount());

                    List<CartEntry> cart = cartData.getItems();
                    // An empty item list shows the empty text, a zero subtotal and hides the edit
                    // button. A non-empty list gets a fresh adapter each time, which replaces the
                    // previous one.
                    if (cart.size() > 0) {

                        cartRecycler.setVisibility(View.VISIBLE);
                        emptyCartText.setVisibility(View.GONE);

                        if (cart.size() > 0) {
                            productAdapter = new CartItemAdapter(cart, requireActivity(), this);
                            cartRecycler.setAdapter(productAdapter);
                        }
                        // The subtotal is the currency prefix from Utils concatenated with the
                        // amount exactly as returned, for example the prefix followed by 12.50,
                        // with no further formatting here.
                        subtotalText.setText(Utils.getCurrencyFormat() + cartData.getSubtotal().getAmount());
                    } else {
                        cartRecycler.setVisibility(View.GONE);
                        emptyCartText.setVisibility(View.VISIBLE);
                        subtotalText.setText(Utils.getCurrencyFormat() + "0.00");

                        editCartButton.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    // Any failure while filling the views is logged, then the cart count is set
                    // again from cartData.
                    e.printStackTrace();
                    ((MarketPlaceActivity) requireActivity()).setCartCount(cartData.getCount());

                }

            }
        }

    }

    /**
     * Cart rows receive this fragment as their listener, but a tap has no effect.
     */
    @Override
    public void onItemClick(CartEntry item) {

    }
}
