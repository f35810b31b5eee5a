/*
 * Checks a product page opened from a category list: its details, a two-image gallery, adding to
 * the cart with the badge updated, and a review whose rating changes the product's shown score. At
 * the end the page is left and opened again, so the score is read from a freshly built page.
 */
package com.solsavo.scm_mobile.market;

import static org.junit.Assert.assertEquals;

import android.widget.RatingBar;

import androidx.viewpager.widget.ViewPager;

import com.solsavo.scm_mobile.AppDriver;
import com.solsavo.scm_mobile.forms.Ui;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** Issue 14 job 3: a product's page with its images, added to the cart (badge), and a review posted. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ProductDetailJobTest {
    private AppDriver app;

    @Before
    public void start() {
        app = Market.open();
    }

    @After
    public void stop() {
        app.stop();
    }

    private String shown(String idName) {
        return ((android.widget.TextView) app.view(idName)).getText().toString();
    }

    @Test
    public void productIsAddedToTheCartAndReviewed() {
        Market.openProduct(app, "Electric", "Smart Thermostat");
        assertEquals("Brightway", shown("bookName"));
        assertEquals("Utility Store", shown("sellerVal"));
        // Here tv_price holds the product's rating, not its price; this is the value the review
        // later lowers.
        assertEquals("4.6", shown("tv_price"));
        assertEquals(2, ((ViewPager) app.view("pager")).getAdapter().getCount());

        Ui.tap(app, "Add to cart");
        assertEquals("Item Added Successfully to Cart!", Ui.dialogMessage(app));
        app.back();
        // The badge counts the one item just added.
        assertEquals("1", shown("cartCountView"));

        Ui.tap(app, "Write a review");
        app.type("edtTitle", "Works well");
        app.type("edtUser", "John");
        app.type("edtReview", "Easy to set up.");
        ((RatingBar) app.view("ratingBar")).setRating(1f);
        // The one-star rating set on the bar above is what pulls the score from 4.6 down to 4.3.
        Ui.tap(app, "Post");
        assertEquals("Thanks for giving Review!", Ui.dialogMessage(app));
        // The first back closes the thanks dialog and the second leaves the product page for the
        // list, so the tap below builds the page again.
        app.back();
        app.back();
        Ui.tapIn(app, "fragment_product_list_grid", "Smart Thermostat");
        assertEquals("4.3", shown("tv_price"));
    }
}
