/*
 * Lists orders in a RecyclerView and lets the user re-sort them from a bottom sheet. Each load
 * goes through loadOrders, which shows the loading dialog and sends a MARKET_MY_ORDER_LIST request
 * whose result lands in the responseListener field. onSuccess wraps the returned list in a new
 * ProductAdapter, so orders are displayed as Product rows. The fragment listens for clicks on the
 * search, sort and filter bars, but only the sort bar opens a dialog, and each sort choice cancels
 * the sheet and reloads with its own sort key.
 */
package app.market.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.market.api.ApiService;
import app.base.BaseActivity;
import constants.ApiConstants;
import app.fragment.ApiCallback;
import model.Product;
import response.ApiResponse;
import app.shopping.ShoppingService;
import app.util.Utils;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.utilities.LoadingDialog;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;
import com.solsavo.scm_mobile.utilities.SharedprefStorage;

import java.util.List;

import org.json.JSONException;

public class OrdersFragment extends app.fragment.BaseFragment implements View.OnClickListener, ProductAdapter.ItemClickListener {
    private RecyclerView ordersRecycler;
    private LinearLayout emptyOrdersLayout;
    private LinearLayout searchLayout, sortLayout, filterLayout;

    long lastClickTime = 0;

    private RelativeLayout emptyView;

    private ShoppingService ordersRequest;

    long lastRefreshTime = 0;
    private String searchText = "", filterText = "";

    private ProductAdapter ordersAdapter;
    /**
     * Raw list from the most recent successful response, kept unchecked because ProductAdapter
     * casts each element to Product when binding.
     */
    private List orders;

    /**
     * Passed as the account argument on every reload triggered from the sort sheet.
     */
    private String accountId;


    public OrdersFragment() {
    }

    private void loadOrders(String accID, String sortType) {
        LoadingDialog.showLoading(requireActivity());

        // A new ShoppingService is built for each load and stored in ordersRequest, overwriting
        // the previous one; results go to responseListener rather than to the fragment itself.
        ordersRequest = new ShoppingService(new ApiService(), responseListener);
        // The first argument is the request tag that onSuccess checks, followed by the account id
        // and the sort key.
        ordersRequest.getOrdersList("MARKET_MY_ORDER_LIST",accID,sortType);
    }

    private void setupRecyclerView(View view) {

        ordersRecycler = (RecyclerView) view.findViewById(R.id.products_recycler_view);

        LinearLayoutManager layoutManager1 = new LinearLayoutManager(requireActivity());
        layoutManager1.setOrientation(RecyclerView.VERTICAL);
        ordersRecycler.setLayoutManager(layoutManager1);
    }

    private void bindViews(View view) {
        searchLayout = view.findViewById(R.id.search_layout);
        sortLayout = view.findViewById(R.id.sort_layout);
        emptyOrdersLayout = view.findViewById(R.id.empty_orders_layout);
        filterLayout = view.findViewById(R.id.filter_layout);
        emptyView = view.findViewById(R.id.empty_view);

        setupRecyclerView(view);
        searchLayout.setOnClickListener(this);
        sortLayout.setOnClickListener(this);
        filterLayout.setOnClickListener(this);
    }

    /**
     * Anonymous ApiCallback that receives the order request outcome. It reaches the fragment's
     * views and activity through the enclosing instance, so it must only fire while the fragment
     * is attached, because requireActivity throws otherwise.
     */
    private ApiCallback responseListener = new ApiCallback() {
        @Override
        public void onJsonError(JSONException error, String RequestType) {
            LoadingDialog.hideLoading();
        }

        @Override
        public void onError(String status, String RequestType) {
            LoadingDialog.hideLoading();
        }


        @Override
        public void onMessage(String status, String type, int statusCode, ApiResponse rawResponse) {
            LoadingDialog.hideLoading();
            // Unlike the cart screen, statuses other than a network error are shown to the user as
            // an alert containing the status text.
            if (status.equalsIgnoreCase(ApiConstants.NETWORK_ERROR))
                ((BaseActivity) requireActivity()).postNetworkError(requireActivity());
            else
                Utils.showUpdateAlert(requireActivity(), status);
        }


        @Override
        public void onSuccess(ApiResponse rawResponse, String RequestType) {
            LoadingDialog.hideLoading();

            // The data is stored before the tag is checked, so a success for any tag replaces
            // orders, but only MARKET_MY_ORDER_LIST rebuilds the adapter.
            orders = (List) rawResponse.getData();

            if (RequestType.equalsIgnoreCase("MARKET_MY_ORDER_LIST")) {
                // A new adapter per response replaces the whole list rather than updating rows in
                // place, which keeps the display in step with the newly sorted data.
                ordersAdapter = new ProductAdapter(orders, requireActivity(), OrdersFragment.this);
                ordersRecycler.setAdapter(ordersAdapter);
            }
        }
    };



    private void showSortDialog() {
            // Inflated with a null parent, so the sheet content gets default layout params once
            // set on the dialog.
            View view = getLayoutInflater().inflate(R.layout.filter_layout, null);

            final BottomSheetDialog dialog = new BottomSheetDialog(requireActivity());

            dialog.setContentView(view);

            // Lookups go through the dialog after setContentView. Each id must exist in
            // filter_layout, or the listener setup below throws a NullPointerException.
            TextView tvFilterClose = (TextView) dialog.findViewById(R.id.tv_select_sort_done);
            TextView tvFilterCancel = (TextView) dialog.findViewById(R.id.tv_filter_cancel);
            TextView resetFilter = (TextView) dialog.findViewById(R.id.tv_sort_reset);

            RelativeLayout filter1 = (RelativeLayout) dialog.findViewById(R.id.sort_price_desc);
            RelativeLayout filter2 = (RelativeLayout) dialog.findViewById(R.id.sort_low_high);
            RelativeLayout filter3 = (RelativeLayout) dialog.findViewById(R.id.sort_alpha_asc);
            RelativeLayout filter4 = (RelativeLayout) dialog.findViewById(R.id.sort_alpha_desc);
            RelativeLayout filter5 = (RelativeLayout) dialog.findViewById(R.id.sort_hot_selling);

            // Done and cancel both just close the sheet without reloading.
            tvFilterClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.cancel();
                }
            });

            tvFilterCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.cancel();
                }
            });

            // Reset closes the sheet and reloads with an empty sort key.
            resetFilter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.cancel();


                    loadOrders(accountId,"");

                }
            });

            // Each row maps to one sort key: sort_price_desc to price-desc, sort_low_high to
            // price-asc, sort_alpha_asc to name-asc, sort_alpha_desc to name-desc, and
            // sort_hot_selling to topRated. The sheet is cancelled before the reload, so the
            // loading dialog appears over the list.
            filter1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.cancel();
                    loadOrders(accountId,"price-desc");
                }
            });
            filter2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.cancel();

                    loadOrders(accountId,"price-asc");
                }
            });
            filter3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.cancel();

                    loadOrders(accountId,"name-asc");

                }
            });
            filter4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.cancel();

                    loadOrders(accountId,"name-desc");

                }
            });
            filter5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.cancel();

                    loadOrders(accountId,"topRated");

                }
            });

            dialog.show();


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The first load is issued before the layout is inflated; its arguments are an empty
        // account id and, in the sort position, the stored account number.
        loadOrders("", SharedprefStorage.getInstance(requireActivity()).getValue(ScmAppSettings.Keys.getAccountNumberKey()));

        View view = inflater.inflate(R.layout.fragment_orders, container, false);

        bindViews(view);
        return view;
    }

    /**
     * Order rows register this fragment as their listener, but taps have no effect.
     */
    @Override
    public void onItemClick(Product item) {

    }

    @Override
    public void onClick(View view) {

        // The search and filter bars also route here but match no branch, so tapping them does
        // nothing.
        if (view.getId() == R.id.sort_layout) {
            showSortDialog();
        }
    }
}
