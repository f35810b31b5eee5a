package app.market.ui;

import app.util.Utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;

import com.solsavo.scm_mobile.R;

import java.util.List;

import api.model.ImageUrl;

/**
 * Pager adapter with one page per image URL. The list must be non-null, since getCount reads its
 * size.
 */
public class ProductImageAdapter extends PagerAdapter
{
	Context context;
	LayoutInflater inflater;
	List<ImageUrl> images;
	// Constructor
	public ProductImageAdapter(Context context, List<ImageUrl> images){
		this.context = context;
		this.images = images;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	// This will be called to determine the size of slider.
	@Override
	public int getCount() {
		return images.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {

		// Pages are the inflated item roots, so the root of product_image_item must be a
		// LinearLayout or this cast and the one in destroyItem fail.
		return view == ((LinearLayout) object);
	}

	// This is the method where we do something with the images(or any other
	// view) that we are sliding.

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {

		View itemView = inflater.inflate(R.layout.product_image_item, container, false);

		ImageView product = (ImageView) itemView.findViewById(R.id.productIcon);
		Utils.loadImageWithProgress(context,images.get(position).getUrl(),null,product);
		// Adds the view to the ViewPager
		container.addView(itemView);

		product.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {

				// position is zero-based, so the first image reports 1.
				Toast.makeText(context, "you clicked image " + (position + 1),
						Toast.LENGTH_LONG).show();
			}
		});
		return itemView;
	}

	// Removes a view from ViewPager
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {

		container.removeView((LinearLayout) object);
	}   

}
