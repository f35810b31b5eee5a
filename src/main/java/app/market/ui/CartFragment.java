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

import app.api.ApiService;
import app.base.BaseActivity;
import app.constants.ApiConstants;
import app.fragment.ApiCallback;
import app.market.cart.CartData;
import app.market.cart.CartEntry;
import app.response.ApiResponse;
import app.shopping.ShoppingService;
import app.util.Utils;

import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.marketplace.controller.MarketPlaceActivity;
import com.solsavo.scm_mobile.utilities.LoadingDialog;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;
import com.solsavo.scm_mobile.utilities.SharedprefStorage;

import java.util.List;

import org.json.JSONException;

/**
 * Shows the cart fetched for the stored account number and passes its data on to the address form
 * when the cart is edited.
 */
public class CartFragment extends BaseFragment implements ApiCallback, CartItemAdapter.OnCartItemClickListener {
    RecyclerView cartRecycler;
    TextView emptyCartText, subtotalText;

    Button checkoutButton;

    Button editCartButton;

    CartData cartData;

    CartItemAdapter productAdapter;

    public CartFragment() {
    }

    private void loadCartData() {
        LoadingDialog.showLoading(R());

        // This fragment is the callback, so every reply arrives in the ApiCallback methods below,
        // and each of them hides the loading dialog.
        ShoppingService request = new ShoppingService(new ApiService(), this);

        if (R() != null) {
            // The host must be a MarketPlaceActivity or these casts throw. The request type string
            // must match the one checked in onResponse, or the reply is ignored.
            request.getShoppingCart("MARKET_GET_CART_DATA", SharedprefStorage.getInstance(R()).getValue(ScmAppSettings.Keys.getAccountNumberKey()), ((MarketPlaceActivity) R()).getCartToken(), ((MarketPlaceActivity) R()).getToken().getTokenValue());
        }
    }

    private void setupRecyclerView(View view) {

        cartRecycler = (RecyclerView) view.findViewById(R.id.product_recycler_view);

        LinearLayoutManager layoutManager1 = new LinearLayoutManager(R(), RecyclerView.VERTICAL, false);
        layoutManager1.y1(0);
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
                R().y0().i();
            }
        });

        editCartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment fr = new AddressFormFragment();

                Bundle bundle = new Bundle();
                // Passes the last loaded cart; it is still null if no successful reply has arrived
                // yet.
                bundle.putSerializable("CART_DATA", cartData);
                fr.d2(bundle);

                ((MarketPlaceActivity) R()).replaceFragment(fr, true);

            }
        });
    }

    @Override
    public void onJsonError(JSONException error, String RequestType) {
        LoadingDialog.hideLoading();
    }

    @Override
    public void X0(Bundle savedInstanceState) {
        super.X0(savedInstanceState);
    }

    @Override
    public void onStatusChanged(String status, String RequestType) {
        LoadingDialog.hideLoading();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_cart, container, false);

        // Views are bound before the request starts so the fields exist when the reply updates
        // them.
        bindViews(view);

        loadCartData();
        return view;
    }

    @Override
    public void onServerMessage(String status, String type, int statusCode, ApiResponse rawResponse) {
        LoadingDialog.hideLoading();
        if (status.equalsIgnoreCase(ApiConstants.NETWORK_ERROR))
            ((BaseActivity) R()).postNetworkError(R());

    }

    @Override
    public void onResponse(ApiResponse rawResponse, String RequestType) {
        LoadingDialog.hideLoading();

        if (rawResponse != null && RequestType != null) { // SUCCESS API CALL & SUCCESS RESPONSE CAST TO OBJECT
            // Only a successful reply of this request type is handled; anything else leaves the
            // views as they are.
            if (rawResponse.isSuccess() && RequestType.equals("MARKET_GET_CART_DATA")) {
                try {

                    cartData = (CartData) rawResponse.getData();
                    ((MarketPlaceActivity) R()).setCartCount(cartData.getCount());

                    List<CartEntry> cart = cartData.getItems();
                    if (cart.size() > 0) {

                        cartRecycler.setVisibility(View.VISIBLE);
                        emptyCartText.setVisibility(View.GONE);

                        if (cart.size() > 0) {
                            productAdapter = new CartItemAdapter(cart, R(), this);
                            cartRecycler.setAdapter(productAdapter);
                        }
                        // Subtotal text is the prefix from Utils.getCurrencyFormat() followed
                        // directly by the amount, with no separator.
                        subtotalText.setText(Utils.getCurrencyFormat() + cartData.getSubtotal().getAmount());
                    } else {
                        cartRecycler.setVisibility(View.GONE);
                        emptyCartText.setVisibility(View.VISIBLE);
                        subtotalText.setText(Utils.getCurrencyFormat() + "0.00");

                        editCartButton.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ((MarketPlaceActivity) R()).setCartCount(cartData.getCount());

                }

            }
        }

    }

    @Override
    public void onItemClick(CartEntry item) {

    }
}
