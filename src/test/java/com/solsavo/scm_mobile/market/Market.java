package com.solsavo.scm_mobile.market;

import com.solsavo.scm_mobile.AppDriver;
import com.solsavo.scm_mobile.forms.Ui;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;
import com.solsavo.scm_mobile.utilities.SharedprefStorage;

/** How a user reaches the marketplace: the modern UI, signed in, Efficiency, its module list ("More"), Marketplace. */
final class Market {
    private Market() {
    }

    /** Starts the app with the modern UI (a device setting), signs in as jsmith and opens the marketplace. */
    static AppDriver open() {
        AppDriver app = AppDriver.start();
        SharedprefStorage.getInstance(app.current()).putBoolean(ScmAppSettings.utilities.getModernUiKey(), true);
        Ui.signIn(app, "jsmith", "Sunny#2024");
        Ui.tap(app, "Efficiency");
        Ui.tap(app, "More");
        Ui.tap(app, "Marketplace");
        return app;
    }

    /** Opens a category from the grid and a product from its list. */
    static void openProduct(AppDriver app, String category, String product) {
        Ui.tapIn(app, "fragment_market_place_home_category", category);
        Ui.tapIn(app, "fragment_product_list_grid", product);
    }
}
