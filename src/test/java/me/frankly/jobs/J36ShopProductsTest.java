/*
 * Covers the shop card's product list on the discover tab. The first test registers a browser that
 * handles http VIEW intents and waits for the two products to load. Buy must start a chooser whose
 * target is the product's link, resolved to that browser. The second test asks for the first page
 * while offline, so the list holds two products plus a loading row. After the network is back, a
 * scroll must ask again and drop the row.
 */
package me.frankly.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import me.frankly.R;
import me.frankly.testing.Screen;
import me.frankly.testing.TestBackend;
import me.frankly.view.activity.HomeActivity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class J36ShopProductsTest {

    @Rule
    public final TestBackend backend = new TestBackend();

    @Test
    public void theShopCardPagesItsProductsAndBuyOpensTheLink() throws Exception {
        // a browser on the device, for the buy link
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Main");
        // The filter lets the package manager match ACTION_VIEW http intents with the default
        // category to the fake browser.
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme("http");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // The activity must exist before a filter can be added for it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(browser, filter);

        HomeActivity home = TestBackend.signUp("shopper_1");
        home.findViewById(R.id.img_discover).performClick();
        View buy = Screen.scrollTo(home, "Buy");
        // the list asks the server for its next page as it shows; the answer ends the loading row
        RecyclerView products = (RecyclerView) home.findViewById(R.id.rv_product);
        // Two items means the page answer has ended the loading row.
        Screen.await(() -> products.getAdapter().getItemCount() == 2);

        buy.performClick();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The chooser's inner intent carries the product's link, and its component must be the
        // registered browser.
        assertEquals("http://share.example/shop/p1", target.getDataString());
        assertEquals(browser, target.getComponent());
    }

    @Test
    public void aProductPageThatFailedIsAskedForAgainOnTheNextScroll() throws Exception {
        // A separate user keeps this test's feed apart from the first.
        HomeActivity home = TestBackend.signUp("shopper_2");
        home.findViewById(R.id.img_discover).performClick();
        // Waiting for the survey card means the discover content is laid out before the network is
        // cut.
        Screen.await(() -> Screen.text(home, "Be on the show") != null);
        // the card's first page is asked for while the phone is offline
        ConnectivityManager connectivity = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is saved so it can be restored afterwards.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Screen.scrollTo(home, "Buy");
        RecyclerView products = (RecyclerView) home.findViewById(R.id.rv_product);
        // Three items: the two products and a loading row that stays because the page request
        // failed.
        Screen.await(() -> products.getAdapter().getItemCount() == 3);   // the two products and the loading row

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // A one-pixel scroll is enough to trigger the next page request.
        products.scrollBy(1, 0);
        // Back to two items once the retried page answer removes the loading row.
        Screen.await(() -> products.getAdapter().getItemCount() == 2);
    }
}
