/*
 * Shows one marketplace product. It reads a Product from the arguments, asks ShoppingService for
 * the full details, and fills the title, brand, rating, seller and image pager when the reply
 * arrives. Each request carries a tag string and names this fragment as the callback, and
 * onSuccess switches on that tag to show details, raise the cart count after an add-to-cart, or
 * close the review dialog after a posted review. Every request opens the shared loading dialog and
 * every callback closes it. The host activity is cast to MarketPlaceActivity for tokens and the
 * cart count.
 */
package app.market.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.viewpager.widget.ViewPager;

import app.base.BaseActivity;
import constants.ApiConstants;
import app.fragment.ApiCallback;
import response.ApiResponse;
import app.market.api.ApiService;
import app.shopping.ShoppingService;
import app.util.Utils;

import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.marketplace.controller.MarketPlaceActivity;
import com.solsavo.scm_mobile.utilities.LoadingDialog;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;
import com.solsavo.scm_mobile.utilities.SharedprefStorage;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.List;

import org.json.JSONException;

import model.Product;
import api.model.ImageUrl;
import api.model.ProductResponse;

public class ProductDetailFragment extends BaseFragment implements ApiCallback, View.OnClickListener {
    private ViewPager imagePager;
    private ProductImageAdapter imageAdapter;
    private CirclePageIndicator pageIndicator;
    private AppCompatRatingBar ratingBar;
    private TextView writeReviewButton;
    private TextView brandView;
    private TextView titleView;
    private Product product;
    private Button addToCartButton;
    private Button buyNowButton;
    private Button shareButton;
    private TextView sellerView;
    private TextView priceLabel;
    private TextView priceView;
    private EditText quantityField;
    private ScrollView scrollView;
    private LinearLayout contentLayout;
    /**
     * Holds the dialog that showReviewDialog opened last. Both the cancel button and the review
     * success branch dismiss it through this field.
     */
    private Dialog reviewDialog;
    private TextView ratingCountText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                          Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_product_details, container, false);
        // Expects the Product under the key "PRODUCT". loadProductDetails reads its code with no
        // null check, so the caller must set this argument.
        Bundle bundle = getArguments();
        if (bundle != null) {
            product = (Product) bundle.getSerializable("PRODUCT");
        }
        // Starts the detail request. The reply comes back through onSuccess under the tag
        // MARKET_SINGLE_PRODUCT_TAG.
        loadProductDetails();
        imagePager = (ViewPager) v.findViewById(R.id.pager);

        pageIndicator = (CirclePageIndicator) v.findViewById(R.id.indicator);
        bindViews(v);

        return v;
    }

    private void loadProductDetails() {
        String productCode = product.getCode();
        LoadingDialog.showLoading(requireActivity());
        // This tag must match its case in onSuccess, and the last argument is sent as an empty
        // string.
        new ShoppingService(new ApiService(), this).getProduct("MARKET_SINGLE_PRODUCT_TAG", productCode, "");
    }

    private void bindViews(View v) {
        quantityField = (EditText) v.findViewById(R.id.quantity);
        sellerView = (TextView) v.findViewById(R.id.sellerVal);
        shareButton = (Button) v.findViewById(R.id.btnShare);
        priceLabel = (TextView) v.findViewById(R.id.productPriceLabel);
        priceView = (TextView) v.findViewById(R.id.productPrice);
        ratingBar = (AppCompatRatingBar) v.findViewById(R.id.ratingBarProduct);
        writeReviewButton = (TextView) v.findViewById(R.id.txtWriteReview);
        brandView = (TextView) v.findViewById(R.id.bookName);
        titleView = (TextView) v.findViewById(R.id.productName);
        scrollView = (ScrollView) v.findViewById(R.id.scrollView);
        buyNowButton = (Button) v.findViewById(R.id.btnBuyNow);
        addToCartButton = (Button) v.findViewById(R.id.btnAddToCart);
        contentLayout = (LinearLayout) v.findViewById(R.id.contentLayout);
        ratingCountText=v.findViewById(R.id.tv_price);
        shareButton.setOnClickListener(this);
        buyNowButton.setOnClickListener(this);
        addToCartButton.setOnClickListener(this);
        writeReviewButton.setOnClickListener(this);
    }

    private void showProductDetails(ProductResponse productDetail) {
        titleView.setText(productDetail.getName());
        brandView.setText(productDetail.getBrand().getName());
        ratingCountText.setText(productDetail.getRating());
        sellerView.setText(productDetail.getSeller().getName());
        List<ImageUrl> images = productDetail.getImgUrls();
        // Builds a new image adapter for each detail reply. The indicator is attached after the
        // pager gets its adapter, so it can read the page count.
        imageAdapter = new ProductImageAdapter(requireActivity(), images);
        imagePager.setAdapter(imageAdapter);
        pageIndicator.setViewPager(imagePager);
    }

    @Override
    public void onMessage(String message, String TAG, int mResponsecode, ApiResponse aData) {
        LoadingDialog.hideLoading();
        // Every message closes the loading dialog. Only the network error constant, compared
        // without regard to case, also asks the host, cast to BaseActivity, to post the error.
        if (message.equalsIgnoreCase(ApiConstants.NETWORK_ERROR)) {
            BaseActivity base = (BaseActivity) requireActivity();
            base.postNetworkError(requireActivity());
        }
    }

    @Override
    public void onSuccess(ApiResponse aData, String TAG) {
        LoadingDialog.hideLoading();
        // A reply with null data, a null tag or a false success flag is dropped, and only the
        // loading dialog is closed.
        if (aData != null && TAG != null) {
            if (aData.isSuccess()) {
                switch (TAG) {
                    case "MARKET_ADD_CART":
                        // For add-to-cart the data is a String. If it equals "success" in any
                        // case, the activity's cart count goes up by one (3 becomes 4) and a
                        // confirmation alert appears; any other text shows the not-added alert.
                        String res=(String)aData.getData();
                        if(res.equalsIgnoreCase("success")) {
                            int count = ((MarketPlaceActivity) requireActivity()).getCartCount();
                            ((MarketPlaceActivity) requireActivity()).setCartCount(count + 1);
                            Utils.showUpdateAlert(requireActivity(),"Item Added Successfully to Cart!");

                        }
                        else
                            Utils.showUpdateAlert(requireActivity(),"Item Not Added!");


                        break;
                    case "MARKET_SINGLE_PRODUCT_TAG":
                        ProductResponse productResponse = (ProductResponse) aData.getData();
                        showProductDetails(productResponse);
                        break;
                    case "MARKET_POST_PRODUCT_REVIEW":
                        // The field was set before the dialog was shown, so it is the dialog whose
                        // send button posted this review.
                        reviewDialog.dismiss();
                        Utils.showUpdateAlert(requireActivity(), "Thanks for giving Review!");
                        break;

                }
            }
        }
    }

    @Override
    public void onError(String errorMsg, String TAG) {
        // Errors and JSON errors only close the loading dialog and show the user nothing.
        LoadingDialog.hideLoading();

    }

    @Override
    public void onJsonError(JSONException e, String TAG) {
        LoadingDialog.hideLoading();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Only these two view ids start an action in this handler.
        if (id == R.id.btnAddToCart) {
            addToCart(product);
        } else if (id == R.id.txtWriteReview) {
            showReviewDialog();
        }
    }

    private void addToCart(final Product p) {
        LoadingDialog.showLoading(requireActivity());
        // Sends the product with the activity's token value, its cart token, and the email stored
        // in shared preferences under the marketplace email key.
        new ShoppingService(new ApiService(), this).addProductToCart(
                "MARKET_ADD_CART", p,
                ((MarketPlaceActivity) requireActivity()).getToken().getValue(),
                ((MarketPlaceActivity) requireActivity()).getCartToken(),
                SharedprefStorage.getInstance(requireActivity()).getValue(ScmAppSettings.utilities.getMkPEmailId())
                );
    }

    public void showReviewDialog() {
        final Dialog dialog;
        dialog=new Dialog(requireActivity());
        dialog.setContentView(R.layout.review_dialog);
        dialog.setTitle("Post Review");
        final Button send = (Button) dialog.findViewById(R.id.save);
        Button cancel = (Button) dialog.findViewById(R.id.cancel);
        final EditText title = (EditText) dialog.findViewById(R.id.edtTitle);
        final EditText userName = (EditText) dialog.findViewById(R.id.edtUser);
        final EditText review = (EditText) dialog.findViewById(R.id.edtReview);
        final RatingBar ratingBar = (RatingBar) dialog.findViewById(R.id.ratingBar);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String rTitle = title.getText().toString().trim();
                String rUserName = userName.getText().toString().trim();
                String rReview = review.getText().toString().trim();
                float rating = ratingBar.getRating();

                // Counts the trimmed fields that are empty. Two or three empty fields give the
                // general message, and exactly one falls through to the branch that names it. For
                // example, a blank title and a blank review give a count of 2 and the general
                // message, while a blank title alone gives "Please enter Title.".
                int inputErrCount = 0;
                inputErrCount = rTitle.equalsIgnoreCase("") ? inputErrCount + 1 : inputErrCount;
                inputErrCount = rUserName.equalsIgnoreCase("") ? inputErrCount + 1 : inputErrCount;
                inputErrCount = rReview.equalsIgnoreCase("") ? inputErrCount + 1 : inputErrCount;


                if (inputErrCount > 1) {
                    ScmAppSettings.utilities.showMessageDialog(requireActivity(), "Please enter all Mandatory Information");
                } else if (rTitle.equalsIgnoreCase("")) {
                    ScmAppSettings.utilities.showMessageDialog(requireActivity(), "Please enter Title.");
                } else if (rUserName.equalsIgnoreCase("")) {
                    ScmAppSettings.utilities.showMessageDialog(requireActivity(), "Please enter User Name.");
                } else if (rReview.equalsIgnoreCase("")) {
                    ScmAppSettings.utilities.showMessageDialog(requireActivity(), "Please enter review.");
                } else {
                    // The stored email is passed twice, with an empty string between the two
                    // positions. The rating is sent as read from the bar, so 0 stars passes these
                    // checks.
                    LoadingDialog.showLoading(requireActivity());
                    new ShoppingService(new ApiService(), ProductDetailFragment.this).postProductReview(
                            "MARKET_POST_PRODUCT_REVIEW", product.getCode(), rUserName,
                            rTitle, rating, rReview,
                            SharedprefStorage.getInstance(requireActivity()).getValue(ScmAppSettings.utilities.getMkPEmailId()),
                            "", SharedprefStorage.getInstance(requireActivity()).getValue(ScmAppSettings.utilities.getMkPEmailId()),
                            ((MarketPlaceActivity)requireActivity()).getToken().getValue());
                }


            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismisses through the field rather than the local variable; both refer to this
                // dialog because the field is assigned before show.
                reviewDialog.dismiss();
            }
        });
        reviewDialog=dialog;
        reviewDialog.show();
    }
}
