/*
 * Shows the activity's product list in a vertical RecyclerView. On view creation it takes the
 * products from the host MarketPlaceActivity and wraps them in a ProductGridAdapter with a
 * LinearLayoutManager.
 */
package app.market.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.fragment.BaseFragment;

import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.marketplace.controller.MarketPlaceActivity;

import java.util.List;

import model.Product;

public class ProductListFragment extends BaseFragment {

    private RecyclerView.Adapter adapter;
    private RecyclerView recyclerView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                          Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_product_list, container, false);
        setupRecycler(v);
        return v;
    }

    private void setupRecycler(View v) {
        recyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);
        // The cast requires the host to be MarketPlaceActivity. The adapter keeps this list
        // object, so refreshList redraws from it.
        List<Product> products = ((MarketPlaceActivity) requireActivity()).getProducts();
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(requireActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        adapter = new ProductGridAdapter(products, requireActivity());
        recyclerView.setAdapter(adapter);
    }

    /**
     * The adapter is only set in setupRecycler, so this method must be called after onCreateView
     * has run. It redraws every row.
     */
    public void refreshList(){
        adapter.notifyDataSetChanged();
    }


}
