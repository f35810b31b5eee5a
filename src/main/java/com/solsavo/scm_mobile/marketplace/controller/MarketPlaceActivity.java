/*
 * Runs the marketplace screen. On creation it shows a loading dialog and requests a token through
 * ShoppingService; onSuccess stores that token and shows CategoryFragment without a back-stack
 * entry. Later searches send the trimmed query with the stored token's value, and their results go
 * into the shared products list, which a visible ProductListFragment refreshes or a new one
 * displays. Every screen change goes through replaceFragment, which skips a fragment of the class
 * already shown. The cart count badge and a cart token kept in shared preferences are held here
 * behind public getters and setters.
 */
package com.solsavo.scm_mobile.marketplace.controller;

import app.base.BaseActivity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.fragment.ApiCallback;
import app.market.ui.CartFragment;
import app.market.ui.CategoryFragment;
import app.market.ui.OrderSummaryFragment;
import app.market.ui.OrdersFragment;
import app.market.ui.ProductDetailFragment;
import app.market.ui.ProductListFragment;
import app.account.PaymentMethodFragment;
import app.menu.MenuItem2;
import app.shopping.ShoppingService;

import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.Efficiency.controller.EnergyEfficiencyActivity;
import com.solsavo.scm_mobile.utilities.LoadingDialog;
import com.solsavo.scm_mobile.utilities.SharedprefStorage;
import com.solsavo.scm_mobile.utilities.customviews.MenuPopupBuilder;

import java.util.List;

import constants.ApiConstants;
import response.ApiResponse;
import model.Product;
import model.ProductListResponse;
import model.TokenResponse;

import org.json.JSONException;

import app.market.api.ApiService;

public class MarketPlaceActivity extends BaseActivity implements View.OnClickListener, ApiCallback {

    private SearchView searchView;
    public String supportEmail = "support@mail.example";
    public TextView searchButton;
    public String query = "";
    private TextView checkoutButton;
    private LinearLayout searchPanel;
    private TextView openSearchPanelButton;
    private TextView closeSearchButton;
    private TextView cartCountView;
    TextView backButton;
    /**
     * Shared result list: after the first search the same list object is cleared and refilled
     * rather than replaced, so a caller holding the reference from getProducts sees the new
     * results.
     */
    List<Product> products;
    /**
     * Null until a successful MARKET_TOKEN_TAG response is handled in onSuccess.
     */
    private TokenResponse token;
    /**
     * Kept at zero or above by setCartCount.
     */
    private int cartCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131427380);
        backButton = findViewById(R.id.backButton);
        openSearchPanelButton = findViewById(R.id.openSearchPanelButton);
        closeSearchButton = findViewById(R.id.closeSearchButton);
        searchButton = findViewById(R.id.searchButton);
        checkoutButton = findViewById(R.id.checkoutButton);
        searchPanel = findViewById(R.id.searchPanel);
        searchView = findViewById(R.id.searchView);
        cartCountView = findViewById(R.id.cartCountView);

        searchButton.setText(2131691435);
        searchButton.setVisibility(View.VISIBLE);

        searchButton.setOnClickListener(this);
        checkoutButton.setOnClickListener(this);

        openSearchPanelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchPanel.setVisibility(View.VISIBLE);
            }
        });
        closeSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchPanel.setVisibility(View.GONE);
                searchView.setQuery("", false);
            }
        });
        // Submitting shows the loading dialog and starts a MARKET_SEARCH_PRODUCT search; the
        // result arrives in onSuccess, and whichever callback fires hides the dialog.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Handle search submit
                LoadingDialog.showLoading(MarketPlaceActivity.this);
                ShoppingService shoppingService = new ShoppingService(new ApiService(),
                        MarketPlaceActivity.this);
                // getToken() stays null until the token response has been handled, so a search
                // relies on the token request having succeeded first.
                shoppingService.searchProducts("MARKET_SEARCH_PRODUCT", query.toString().trim(), getToken().getValue());
                // Returning false leaves the SearchView's default submit handling in place.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });

        // Selections from this listener start EnergyEfficiencyActivity with the chosen item's
        // action.
        showCustomMessage(23, true, cartUpdateListener, 7);

        LoadingDialog.showLoading(this);
        ShoppingService shoppingService = new ShoppingService(new ApiService(),
                MarketPlaceActivity.this);
        // The first screen, CategoryFragment, is shown only once this token reply reaches
        // onSuccess.
        shoppingService.requestToken("MARKET_TOKEN_TAG");
    }

    public int getCartCount() {
        return cartCount;
    }

    MenuPopupBuilder.MenuItemClickListener cartUpdateListener = new MenuPopupBuilder.MenuItemClickListener() {
        @Override
        public void onItemSelected(MenuItem2 menuItem) {
            EnergyEfficiencyActivity.startModule(MarketPlaceActivity.this,  false, menuItem.getAction());
        }
    };

    @Override
    public void onJsonError(JSONException error, String apiTag) {
        LoadingDialog.hideLoading();
    }

    @Override
    public void onError(String result, String apiTag) {
        LoadingDialog.hideLoading();
    }

    @Override
    public void onMessage(String apiTag, String message, int newMessageCount, ApiResponse response) {
        LoadingDialog.hideLoading();
        // Only the network-error tag gets extra handling; any other message just closes the
        // loading dialog.
        if (apiTag.equalsIgnoreCase(ApiConstants.NETWORK_ERROR)) {
            postNetworkError(this);
        }
    }

    /**
     * The bank and card flags reach PaymentMethodFragment as its "Bank" and "Card" arguments, and
     * the screen is pushed on the back stack.
     */
    public void showPaymentOptions(int price, Boolean bank, Boolean card) {
        try {
            Fragment fragment = new PaymentMethodFragment();

            Bundle bundle = new Bundle();
            bundle.putBoolean("Bank", bank);
            bundle.putBoolean("Card", card);
            fragment.setArguments(bundle);
            replaceFragment(fragment, true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Bound to the search button in onClick; it pushes OrdersFragment.
     */
    private void openSearch() {
        replaceFragment(new OrdersFragment(), true);
    }


    private void openCart() {
        replaceFragment(new CartFragment(), true);
    }

    /**
     * Show the product detail screen.
     */
    public void showProductDetail(Product product, String tag) {
        // Closes the search panel before the detail screen replaces the current one.
        searchPanel.setVisibility(View.GONE);
        Fragment fragment = new ProductDetailFragment();
        Bundle bundle = new Bundle();
        // The product reaches ProductDetailFragment under the "PRODUCT" key.
        bundle.putSerializable("PRODUCT", product);
        fragment.setArguments(bundle);
        replaceFragment(fragment, true);
    }

    /**
     * Get current cart token
     *
     * @return the stored cart token
     */
    public String getCartToken() {
        return SharedprefStorage.getInstance(this).getValue("CART_TOKEN");
    }


    @Override
    public void onBackPressed() {
        searchPanel.setVisibility(View.GONE);
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.containerLayout);

        // From OrderSummaryFragment, a null name with POP_BACK_STACK_INCLUSIVE pops every
        // back-stack entry. This returns to the fragment committed without one, such as
        // CategoryFragment.
        if (currentFragment != null && currentFragment.getClass().equals(OrderSummaryFragment.class)) {
            fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } else {
            super.onBackPressed();
        }
    }

    public TokenResponse getToken() {
        return token;
    }

    public List<Product> getProducts() {
        return products;
    }

    @Override
    public void onSuccess(ApiResponse response, String apiTag) {
        LoadingDialog.hideLoading();
        // Null or failed responses only hide the dialog, and unknown tags fall through the switch
        // untouched.
        if(response != null && apiTag != null) {
            if (response.isSuccess()) {
                switch (apiTag) {
                    case "MARKET_TOKEN_TAG":
                        token = (TokenResponse) response.getData();
                        // Committed without a back-stack entry, so back from the category screen
                        // falls to the default handling and leaves the activity.
                        replaceFragment(new CategoryFragment(), false);

                        break;
                    case "MARKET_SEARCH_PRODUCT":
                        ProductListResponse productListResponse = (ProductListResponse) response.getData();
                        // Example: a first search returning 5 products makes products that list. A
                        // second search returning 3 clears it and adds the 3, so the same object
                        // now holds 3.
                        List currentProduct = products;
                        if (currentProduct == null) {
                            products = productListResponse.getProducts();
                        } else {
                            currentProduct.clear();
                            currentProduct.addAll(productListResponse.getProducts());
                        }
                        FragmentManager fragmentManager = getSupportFragmentManager();
                        // replaceFragment tags each fragment with its class string, so this lookup
                        // finds the current fragment again. A visible ProductListFragment must be
                        // refreshed here, because replaceFragment would return early for the same
                        // class and show nothing new.
                        Fragment frag = getSupportFragmentManager().findFragmentById(R.id.containerLayout);
                        String tag = "";
                        if (frag != null) {
                            tag = frag.getTag();
                        }
                        Fragment prodFrag = fragmentManager.findFragmentByTag(tag);
                        if (prodFrag != null && (prodFrag instanceof ProductListFragment) && prodFrag.isVisible()) {
                            ((ProductListFragment) prodFrag).refreshList();
                        } else {
                            replaceFragment(new ProductListFragment(), true);
                        }
                        break;
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each action is wrapped so that an exception is printed instead of escaping the click
        // handler.
        switch (v.getId()) {
            case R.id.backButton:
                try {
                    onBackPressed();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case R.id.searchButton:
                try {
                    openSearch();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case R.id.checkoutButton:
                try {
                    openCart();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
        }
    }

    public void replaceFragment(Fragment fragment, boolean backstack) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();

        // Skip if the container already shows a fragment of this class
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.containerLayout);

        // Example: if CartFragment is showing and the checkout button is tapped again, the new
        // instance is dropped and the opened transaction is never committed.
        if (currentFragment != null && currentFragment.getClass().equals(fragment.getClass())) {
            return;
        } else {
            // Otherwise replace the current fragment
            ft.replace(R.id.containerLayout, fragment, fragment.getClass().toString());
            // and add to back stack so we can pop back later
            if (backstack) {
                // With a null name, each back press undoes one transaction.
                ft.addToBackStack(null);
            }

            ft.commit();
        }
    }

    public void setCartCount(int cartCount) {
        // Example: setCartCount(3) stores 3 and shows "3" in the badge; 0 or -2 stores 0 and hides
        // the badge.
        if( cartCount > 0) {
            this.cartCount = cartCount;
            cartCountView.setVisibility(View.VISIBLE);
            cartCountView.setText(this.cartCount + "");
        } else {
            this.cartCount = 0;
            cartCountView.setVisibility(View.GONE);
        }
    }

    public void setCartToken(String cartToken) {
        // Written under "CART_TOKEN", the same key getCartToken reads, so the value persists in
        // shared preferences beyond this activity.
        SharedprefStorage.getInstance(this).putString("CART_TOKEN", cartToken);
    }

}
