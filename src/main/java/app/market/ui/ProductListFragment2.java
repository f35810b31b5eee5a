/*
 * Lists the products of one category in a two-column grid and lets the user re-sort them through
 * the server or narrow them by price on the device. The category id and the first sort order come
 * from the fragment arguments. Each sort choice reloads the list from the shopping service, while
 * the price filter works on the last loaded response, building a filtered list locally and
 * swapping in a new adapter. The chosen range is kept as minPriceText and maxPriceText, shared by
 * the seek bar listener, the apply button and the next opening of the filter sheet. Tapping a
 * product opens its detail screen with the product passed as a serializable argument.
 */
package app.market.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.marketplace.controller.MarketPlaceActivity;
import com.solsavo.scm_mobile.utilities.LoadingDialog;
import org.florescu.android.rangeseekbar.RangeSeekBar;

import constants.ApiConstants;
import app.base.BaseActivity;
import app.fragment.ApiCallback;
import app.fragment.BaseFragment;
import response.ApiResponse;
import app.shopping.ShoppingService;
import app.util.Utils;
import app.market.api.ApiService;
import model.Product;
import model.ProductListResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class ProductListFragment2 extends BaseFragment implements View.OnClickListener,
        ProductListAdapter.ProductClickListener {
    private RecyclerView productList;
    private ProductListAdapter productAdapter;
    private LinearLayout sortButton;
    private LinearLayout filterButton;
    private LinearLayout refineButton;
    private RelativeLayout priceFilterLayout;
    private LinearLayout sortLayout;
    private String categoryId;
    private ShoppingService marketApi;
    /**
     * Last product list received; the price filter reads it, and it stays null until the first
     * load returns.
     */
    private ProductListResponse productResponse;
    final int refreshIntervalMillis = 5000;
    /**
     * Lower end of the seek bar range; nothing in this class changes it from 0.
     */
    long minPrice = 0;
    /**
     * Raised by trackMaxPrice to the highest product price; resetPriceFilter sets it back to 0.
     */
    long maxPrice = 0;
    /**
     * An empty text means no bound has been chosen for that end.
     */
    private String minPriceText="";
    private String maxPriceText="";

    private ApiCallback apiCallback=new ApiCallback() {
        @Override
        public void onJsonError(JSONException jsonException, String tag) {
            LoadingDialog.hideLoading();
        }

        @Override
        public void onError(String t, String tag) {
            LoadingDialog.hideLoading();
        }

        @Override
        public void onMessage(String message, String tag, int code, ApiResponse response) {
            LoadingDialog.hideLoading();
            // A network error goes to the hosting BaseActivity; any other message is shown in an
            // error dialog.
            if(message.equalsIgnoreCase(ApiConstants.NETWORK_ERROR)){
                ((BaseActivity)getActivity()).postNetworkError(getActivity());
            }
            else
            {
                Utils.showErrorDialog(getActivity(), message);
            }
        }

        @Override
        public void onSuccess(ApiResponse t, String tag) {
            LoadingDialog.hideLoading();
            // The data is cast for every tag, so any success that reaches this callback must carry
            // a ProductListResponse.
            productResponse = (ProductListResponse) t.getData();
            // Each load builds a new adapter, which also replaces any price-filtered list on
            // screen.
            if(tag.equalsIgnoreCase("MARKET_PRODUCT_LIST_TAG")){
                productAdapter = new ProductListAdapter(productResponse.getProducts(), getActivity(), ProductListFragment2.this);
                productList.setAdapter(productAdapter);
            }

        }
    };

    /**
     * The sort key goes to the server: an empty key gives the default order, and the sort sheet
     * passes keys such as "price-asc" or "topRated".
     */
    private void loadProducts(String categoryId,String sort) {
        LoadingDialog.showLoading(getActivity());
        marketApi = new ShoppingService(new ApiService(), apiCallback);
        marketApi.getProducts("MARKET_PRODUCT_LIST_TAG",categoryId,sort);
    }

    private long getMaxPrice() {
        return maxPrice;
    }
    /**
     * Sets up the product list with a grid layout
     */
    private void setupProductList(View view) {
        productList = (RecyclerView) view.findViewById(R.id.fragment_product_list_grid);
        LinearLayoutManager layoutManager =  new GridLayoutManager(getActivity(),2);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        productList.setLayoutManager(layoutManager );
    }
    /**
     * Binds the views and sets the click listeners
     */
    private void setupViews(View view) {

        filterButton = view.findViewById(R.id.fragment_product_list_filter);
        sortButton = view.findViewById(R.id.fragment_product_list_sort);
        sortLayout = view.findViewById(R.id.fragment_product_list_sort_layout);
        refineButton = view.findViewById(R.id.fragment_product_list_refine);
        priceFilterLayout = view.findViewById(R.id.fragment_product_list_filter_price_layout);

        // Setup UI components
        setupProductList(view);
        // Set click listeners
        filterButton.setOnClickListener(this);
        sortButton.setOnClickListener(this);
        refineButton.setOnClickListener(this);
    }

    /**
     * Resets the price filter by clearing min and max price values
     * and removing any visual selection from the seekbar
     *
     * @param rangeSeekbar The RangeSeekBar component to reset
     */
    private void resetPriceFilter(RangeSeekBar rangeSeekbar) {
        // Setting maxPrice to 0 lets the next opening of the sheet compute it again from the
        // current products; minPrice is left as it is.
        maxPrice = 0;
        minPriceText = "";
        maxPriceText = "";

        if (rangeSeekbar != null) {
            rangeSeekbar.resetSelectedValues();
        }
    }

    /**
     * Updates the maximum price value if the provided price is higher
     * than the currently stored maximum price
     *
     * @param price The price to compare with the current maximum price
     */
    private void trackMaxPrice(long price) {
        // Running maximum: prices 120, 80 and 300 leave maxPrice at 300.
        if (price > maxPrice) {
            maxPrice = price;
        }
    }

    /**
     * Shows a bottom sheet for filtering the listed products by price
     *
     * @param productResponse The loaded product list
     */
    private void showPriceFilterDialog(final ProductListResponse productResponse) {
        View dialogView = getLayoutInflater().inflate(R.layout.bottom_dialog_price_filter, null);
        final BottomSheetDialog dialog = new BottomSheetDialog(getActivity());
        dialog.setContentView(dialogView);
        final List products=productResponse.getProducts();

        // With no products the sheet still opens, but its controls get no listeners and no range.
        if(products!=null && products.size()>0)
        {
            for(int i=0;i<products.size();i++) {
                Product product = (Product) products.get(i);
                // The int amount widens to long for the running maximum.
                int price = product.getPrice().getAmount();
                trackMaxPrice(price);
            }
            final TextView cancel = dialog.findViewById(R.id.cancel);
            final TextView reset = dialog.findViewById(R.id.tv_Reset);
            final TextView apply = dialog.findViewById(R.id.btnApply);
            final TextView txt_minPrice = (TextView) dialog.findViewById(R.id.priceFiterMinValue);
            final TextView txt_maxPrice = (TextView) dialog.findViewById(R.id.priceFiterMaxValue);
            final RangeSeekBar rangeSeekbar = (RangeSeekBar) dialog.findViewById(R.id.priceFiterSeekbar);

            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });

            reset.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    resetPriceFilter(rangeSeekbar);
                }
            });

            apply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty bound means no range was selected, so it does not limit the list
                    Integer min = minPriceText.isEmpty() ? Integer.MIN_VALUE : new Integer(minPriceText);
                    Log.d("min:",String.valueOf(min));
                    // Integer.MAX_VALUE makes the upper test pass for every price, so a min of
                    // "100" with no max keeps each product priced 100 or more.
                    Integer max = maxPriceText.isEmpty() ? Integer.MAX_VALUE : new Integer(maxPriceText);
                    Log.d("max:",String.valueOf(max));
                    List filteredProductList =new ArrayList();
                    // The sheet closes first, then the full loaded list is filtered.
                    dialog.cancel();
                    for(int i=0;i<products.size();i++) {
                        Product product = (Product) products.get(i);
                        int price = product.getPrice().getAmount();
                        // Both bounds are inclusive: with min 100 and max 300, products priced 100
                        // and 300 are both kept.
                        if (price >= min && price <= max) {
                            filteredProductList.add(product);
                        }
                    }
                    // Only the adapter changes; productResponse keeps the full list, so the next
                    // filter starts again from every product.
                    productAdapter = new ProductListAdapter(filteredProductList, getActivity(), ProductListFragment2.this);
                    productList.setAdapter(productAdapter);
                }
            });


            String currency = getResources().getString(R.string.validation_dollar_sign_home);
            // seekbar settings
            rangeSeekbar.setRangeValues(minPrice, getMaxPrice());
            txt_minPrice.setText(currency + " " + String.valueOf(minPrice));
            txt_maxPrice.setText(currency + " " + String.valueOf(getMaxPrice()));
            // set style
            rangeSeekbar.setSelected(true);
            rangeSeekbar.setTextAboveThumbsColorResource(android.R.color.holo_blue_bright);
            rangeSeekbar.setNotifyWhileDragging(true);

            // The listener below always sets both texts together and reset clears both, so this
            // branch restores the range chosen at the last opening, both thumbs and labels.
            if ((!minPriceText.equals("") || !minPriceText.isEmpty())
                    || (!maxPriceText.equals("") || !maxPriceText.isEmpty())) {


                Integer minValuePrice = Integer.parseInt(minPriceText);
                Integer maxValuePrice = Integer.parseInt(maxPriceText);

                rangeSeekbar.setSelectedMinValue(minValuePrice);
                rangeSeekbar.setSelectedMaxValue(maxValuePrice);

                txt_minPrice.setText(currency + " " + minPriceText);
                txt_maxPrice.setText(currency + " " + maxPriceText);
            }

            // handle changed range values
            rangeSeekbar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener() {
                @Override
                public void onRangeSeekBarValuesChanged(RangeSeekBar bar, Object minValue, Object maxValue) {
                    // The seek bar reports its values as Object, so they are cast to Number here.
                    updateValues(bar, (Number) minValue, (Number) maxValue);
                }

                public void updateValues(RangeSeekBar bar, Number minValue, Number maxValue) {
                    // Values are stored while dragging, so a range chosen and then closed with
                    // cancel is still restored, and applied, on the next opening.
                    minPriceText = minValue.toString();
                    maxPriceText = maxValue.toString();
                    txt_minPrice.setText(currency + " " + minValue);
                    txt_maxPrice.setText(currency + " " + maxValue);
                }
            });
        }
        // Shown in every case, even when there are no products to filter.
        dialog.show();
    }

    private void showSortDialog() {
        View view = getLayoutInflater().inflate(R.layout.bottom_dialog_price_sort, null);
        BottomSheetDialog sortDialog = new BottomSheetDialog(getActivity());
        sortDialog.setContentView(view);
        final TextView cancelSort = sortDialog.findViewById(R.id.cancel);
        final TextView applySort = sortDialog.findViewById(R.id.btnApply);
        final TextView clearSort = sortDialog.findViewById(R.id.tv_Clear);

        final RelativeLayout sortPriceHTL = (RelativeLayout) sortDialog.findViewById(R.id.Sortperhtl);
        final RelativeLayout sortPriceLTH = (RelativeLayout) sortDialog.findViewById(R.id.SortpeLth);
        final RelativeLayout sortPriceATZ = (RelativeLayout) sortDialog.findViewById(R.id.Sortnamear);
        final RelativeLayout sortPriceZTA = (RelativeLayout) sortDialog.findViewById(R.id.Sortnamerz);
        final RelativeLayout sorttopRated = (RelativeLayout) sortDialog.findViewById(R.id.sortTopRated);

        cancelSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortDialog.cancel();
            }
        });
        applySort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Apply only closes the sheet; sorting happens when an option row is tapped.
                sortDialog.cancel();
            }
        });

        clearSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortDialog.cancel();
                // Clearing reloads with an empty key, which gives the default order.
                loadProducts(categoryId,"");
            }
        });

        sortPriceHTL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortDialog.cancel();
                // Each option closes the sheet and reloads the category from the server with its
                // own sort key.
                loadProducts(categoryId,"price-desc");
            }
        });
        sortPriceLTH.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortDialog.cancel();
                loadProducts(categoryId,"price-asc");
            }
        });
        sortPriceATZ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortDialog.cancel();
                loadProducts(categoryId,"name-asc");
            }
        });
        sortPriceZTA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortDialog.cancel();
                loadProducts(categoryId,"name-desc");
            }
        });
        sorttopRated.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortDialog.cancel();
                loadProducts(categoryId,"topRated");
            }
        });


        sortDialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Retrieve category data passed from the parent fragment
        Bundle bundle = getArguments();
        // Arguments must be set; CategoryFragment.openSubcategory supplies the id and an empty
        // sort under these keys.
        categoryId = bundle.getString("CategortId");
        String sort = bundle.getString("SortBy");

        // The load starts before the layout is inflated; the reply sets its adapter on
        // productList, which setupViews assigns below.
        loadProducts(categoryId,sort);
        // Inflate the layout and initialize components
        View view = inflater.inflate(R.layout.fragment_product_list, container, false);
        setupViews(view);
        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The filter works on the last loaded response, so its content depends on the latest sort
        // reload.
        if (id == R.id.fragment_product_list_filter) {
            showPriceFilterDialog(productResponse);
        } else if (id == R.id.fragment_product_list_sort) {
            showSortDialog();
        }
    }

    @Override
    public void onProductClick(Product product) {
        Fragment productDetailFragment = new ProductDetailFragment();
        Bundle bundle = new Bundle();
        // Product must implement Serializable for putSerializable; the detail fragment is opened
        // through the activity.
        bundle.putSerializable("PRODUCT", product);
        productDetailFragment.setArguments(bundle);
        ((MarketPlaceActivity) getActivity()).replaceFragment(productDetailFragment, true);
    }
}
