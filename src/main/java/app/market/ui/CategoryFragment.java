/*
 * Shows the marketplace home screen: a slider of fixed banner entries and a two-column grid of
 * categories fetched from the shopping service, and it makes sure the activity holds a cart token.
 * Requests run as a chain through one ApiCallback keyed by tag. The categories response fills the
 * grid, then either loads the existing cart, when the activity already has a cart token, or
 * creates a new one. A cart reply with no token, a cart reply that fails while being read, or a
 * message reply to the cart load also leads to creating a token. Token creation uses the code of
 * the first fetched category, so it depends on the categories having loaded first, and tapping a
 * category opens the product list for its id.
 */
package app.market.ui;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.marketplace.controller.MarketPlaceActivity;
import com.solsavo.scm_mobile.utilities.LoadingDialog;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;
import com.solsavo.scm_mobile.utilities.SharedprefStorage;

import constants.ApiConstants;
import app.fragment.ApiCallback;
import app.base.BaseActivity;
import response.ApiResponse;
import app.shopping.ShoppingService;
import app.market.api.ApiService;
import app.market.api.CartTokenResponse;
import app.market.cart.CartData;
import model.Category;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Fragment that displays a list of categories with a banner slider at the top.
 * Integrates with the Shopping API to fetch categories and manage shopping cart.
 */
public class CategoryFragment extends BaseFragment implements CategoryAdapter.CategoryClickListener{

    // UI Components
    private RecyclerView categoryList;
    private SliderLayout bannerSlider;
    
    // API Service
    private ShoppingService marketApi;
    /**
     * Last cart data received; its count and token are copied to the activity.
     */
    private CartData cartData;  
    // Data
    private List categories = new ArrayList<>();
    /**
     * Rebuilt each time the categories arrive, with this fragment as the click listener.
     */
    private CategoryAdapter categoryAdapter;

    /**
     * Callback for handling API responses and errors
     * Handles various API operations including categories and cart management
     */
    private ApiCallback apiCallback = new ApiCallback()
    {
        @Override
        public void onJsonError(JSONException jsonException, String tag)
        {
            LoadingDialog.hideLoading();
        }

        @Override
        public void onError(String message, String tag)
        {
            LoadingDialog.hideLoading();
        }

        @Override
        public void onMessage(String message, String tag, int code, ApiResponse response)
        {
            LoadingDialog.hideLoading();
            // Only a message reply to the cart load starts another request, a token creation; the
            // other tags fall through to the network check below.
            switch(tag){

                case "MARKET_CATEGORIES_TAG":
                    break;
                case "MARKET_CREATE_TOKEN_SHOPPING_CART":
                    break;
                case "MARKET_GET_CART_DATA":
                    Log.e("MARKET_GET_CART_DATA","MARKET_GET_CART_DATA");
                    createCartToken();
                    break;
            }

            // A network error is passed to the hosting BaseActivity; any other message only hides
            // the dialog.
            if(message.equalsIgnoreCase(ApiConstants.NETWORK_ERROR)){
                ((BaseActivity)getActivity()).postNetworkError(getActivity());
            }

        }

        @Override
        public void onSuccess(ApiResponse t, String tag)
        {
            LoadingDialog.hideLoading();
            if(t == null || tag == null){
                return;
            }

            // Handle successful API responses
            if (t.isSuccess())
            {
                switch (tag)
                {
                    case "MARKET_CREATE_TOKEN_SHOPPING_CART":
                        // The token and query are stored on the activity, where CartItemAdapter
                        // reads the cart token for its update and delete requests.
                        CartTokenResponse createTokenRes = (CartTokenResponse) t.getData();
                        ((MarketPlaceActivity)getActivity()).setCartToken(createTokenRes.getCartToken());
                        ((MarketPlaceActivity)getActivity()).query=createTokenRes.getQuery();
                        break;
                    case "MARKET_GET_CART_DATA":
                        try
                        {
                            // Any exception while reading the reply, including a failed cast, goes
                            // to the catch below.
                            cartData = (CartData) t.getData();
                            String token =cartData.getCartToken();
                            
                            // Update cart count
                            ((MarketPlaceActivity)getActivity()).setCartCount(cartData.getCount());
                            
                            // A null or empty token means there is no cart to reuse, so a new one
                            // is requested; otherwise the token and query go to the activity.
                            if(token==null || token.equalsIgnoreCase(""))
                                createCartToken();
                            else
                            {
                                ((MarketPlaceActivity)getActivity()).setCartToken(token);
                                ((MarketPlaceActivity)getActivity()).query=cartData.getQuery();
                            }

                        }catch(Exception e)
                        {
                            // On any failure the cart is treated as empty: a new token is
                            // requested and the count is set to 0.
                            e.printStackTrace();
                            createCartToken();
                            ((MarketPlaceActivity)getActivity()).setCartCount(0);
                        }
                        break;
                    case "MARKET_CATEGORIES_TAG":
                        // Update UI with fetched categories
                        categories = (List) t.getData();
                        categoryAdapter = new CategoryAdapter(categories, getActivity(), CategoryFragment.this);
                        categoryList.setAdapter(categoryAdapter);
                        
                        // Load the existing cart when a cart token is known, otherwise create one
                        String cartToken = ((MarketPlaceActivity) getActivity()).getCartToken();
                        // Chooses the next step of the chain: no cart token leads to creation, a
                        // known token leads to loading that cart.
                        if(cartToken == null || cartToken.equalsIgnoreCase(""))
                        {
                            createCartToken();
                        }
                        else
                        {
                            SharedprefStorage preferenceManager = SharedprefStorage.getInstance(getActivity());
                            String userToken = preferenceManager.getValue(ScmAppSettings.Keys.getUserTokenKey());
                            // The reply arrives under MARKET_GET_CART_DATA and is handled above.
                            marketApi.getShoppingCart("MARKET_GET_CART_DATA", userToken, cartToken, ((MarketPlaceActivity) getActivity()).getToken().getValue());
                        }
                        break;
                }
            }


        }
    };

    /**
     * Loads shopping categories from the API
     */
    private void loadCategories()
    {
        LoadingDialog.showLoading(getActivity());
        // The field is replaced on each load; the categories branch reuses it to fetch the cart.
        marketApi = new ShoppingService(new ApiService(), apiCallback);
        marketApi.getCategories("MARKET_CATEGORIES_TAG");
    }
    
    /**
     * Creates a new shopping cart token for the user
     */
    private void createCartToken()
    {
        LoadingDialog.showLoading(getActivity());
        marketApi = new ShoppingService(new ApiService(), apiCallback);
        // The first category's code is sent with the access token and user token, and the reply
        // arrives as MARKET_CREATE_TOKEN_SHOPPING_CART.
        marketApi.createShoppingCart("MARKET_CREATE_TOKEN_SHOPPING_CART", ((Category) categories.get(0)).getCode(), ((MarketPlaceActivity) getActivity()).getToken().getValue(), SharedprefStorage.getInstance(getActivity()).getValue(ScmAppSettings.Keys.getUserTokenKey()));
    }


    /**
     * Sets up the category list with a grid layout
     */
    private void setupCategoryList(View view) {
        categoryList = (RecyclerView) view.findViewById(R.id.fragment_market_place_home_category);

         // GridLayoutManager is a LinearLayoutManager, so a two-column grid is set here with
         // vertical scrolling.
         LinearLayoutManager layoutManager =  new GridLayoutManager(getActivity(),2);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        categoryList.setLayoutManager(layoutManager );
    }


    /**
     * Sets up the banner slider with images
     */
    private void setupBannerSlider(View view, List banners) {
        bannerSlider =  view.findViewById(R.id.home_market_slider);
        PagerIndicator indicator = view.findViewById(R.id.home_market_custom_indicator);
        bannerSlider.setCustomIndicator(indicator);
        bannerSlider.setCustomAnimation(new DescriptionAnimation());
        // Slides change every 2000 milliseconds.
        bannerSlider.setDuration(2000);
        addBannerImages(banners);
    }

    /**
     * Initializes the category list and the banner slider
     */
    private void setupViews(View view) {
        // Create sample data
        List banners = createSampleCategories();

        // Setup UI components
        setupCategoryList(view);
        // Views are set up before loadCategories runs in onCreateView, so categoryList exists when
        // the categories reply sets its adapter.
        setupBannerSlider(view, banners);
    }

    /**
     * Opens the product list for a selected category
     */
    private void openSubcategory(Category category) {
        Fragment productFragment = new ProductListFragment2();

        // Pass category data to the product list fragment
        Bundle bundle = new Bundle();
        // ProductListFragment2 reads the id under this same key, and an empty SortBy asks for the
        // default order.
        bundle.putString("CategortId", category.getId());
        bundle.putString("SortBy", "");
        productFragment.setArguments(bundle);

        // Navigate to the product list fragment
        ((MarketPlaceActivity) getActivity()).replaceFragment(productFragment, true);
    }

    /**
     * Adds banner images to the slider with click handling
     */
    private void addBannerImages(List categories) {
        for (int i = 0; i < categories.size(); i++) {
            Category category = (Category) categories.get(i);
            String title = category.getName();
            String imageUrl = category.getImageUrl();
            BaseSliderView slider = new TextSliderView(getActivity());
            slider.image(imageUrl)
                    .description(title.replaceAll("\\s+", ""))
                    .setScaleType(BaseSliderView.ScaleType.Fit)
                    .setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                        @Override
                        public void onSliderClick(BaseSliderView slider2) {
                            String id = slider2.getBundle().getString("id");
                        }
                    });

            slider.bundle(new Bundle());
            slider.getBundle().putString("id", "1");

            bannerSlider.addSlider(slider);

            // Height is set to half the screen width, e.g. 1080 pixels wide gives 540 high; it is
            // set again on each pass with the same values.
            ViewGroup.LayoutParams params = bannerSlider.getLayoutParams();
            params.width = getScreenSize().x;
            params.height = (params.width/2);
            bannerSlider.setLayoutParams(params);

        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    /**
     * Builds the fixed list of entries shown in the banner slider
     */
    public List createSampleCategories() {
        // The loop index picks each entry, indexes 0 to 3 for the named categories and any later
        // index for "My Orders", so the list always has five entries with ids 10 to 50.
        List categories = new ArrayList();
        for(int i=0;i<5;i++)
        {
            Category category = new Category();
            if(i==0)
            {
                category.setId("10");
                category.setName("Electric");
                category.setImageUrl("http://icons.iconarchive.com/icons/iconshock/alaska/256/Igloo-icon.png");
                category.setImage(getResources().getDrawable(R.drawable.ic_dummy_image));
            }else if(i==1)
            {
                category.setId("20");
                category.setName("GAS");
                category.setImageUrl("http://fyimusic.ca/wp-content/uploads/2008/06/hockey-night-in-canada.thumbnail.jpg");
                category.setImage(getResources().getDrawable(R.drawable.ic_dummy_image));
            }else if(i==2)
            {
                category.setId("30");
                category.setName("Water");
                category.setImageUrl("http://icons.iconarchive.com/icons/iconshock/alaska/256/Igloo-icon.png");
                category.setImage(getResources().getDrawable(R.drawable.ic_dummy_image));
            }else if(i==3)
            {
                category.setId("40");
                category.setName("Solar");
                category.setImageUrl("http://static.guim.co.uk/sys-images/Music/Pix/site_furniture/2007/04/19/avril_lavigne.jpg");
                category.setImage(getResources().getDrawable(R.drawable.ic_dummy_image));
            }else{
                category.setId("50");
                category.setName("My Orders");
                category.setImageUrl("http://static.guim.co.uk/sys-images/Music/Pix/site_furniture/2007/04/19/avril_lavigne.jpg");
                category.setImage(getResources().getDrawable(R.drawable.ic_dummy_image));
            }
            categories.add(category);
        }

        return categories;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.subscription_market_place_fragment,container,false);
        setupViews(view);
        // The request starts only after the views are set up, so the callback can use
        // categoryList.
        loadCategories();
        return view;
    }

    @Override
    public void onCategoryClick(Category category) {
        // A grid tap opens the product list for that category's id.
        openSubcategory(category);
    }
}
