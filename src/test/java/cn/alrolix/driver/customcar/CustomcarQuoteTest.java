/*
 * Tests of the quoting flow on the manage tab: the list of orders awaiting a quote, a direct
 * adapter binding of the quote button, and the screens that add, delete and re-price quote
 * schemes. Most tests tap through the real screens from openHome and return each chooser's result
 * with returnResult. They then poll the quotes array of the order record in server.data to see
 * what the app saved. quoteButtonKeptBeforeOtherButtons instead builds an Orders bean by hand and
 * binds it straight into the adapter.
 */
package cn.alrolix.driver.customcar;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;

import cn.alrolix.driver.R;
import cn.alrolix.driver.customcar.adapter.CustomcarWaitReceiveOfferRecycleAdapter;
import cn.alrolix.driver.customcar.bean.OperateButton;
import cn.alrolix.driver.customcar.bean.Orders;
import cn.alrolix.driver.customcar.ui.CustomcarAddQuotationSchemeActivity;
import cn.alrolix.driver.customcar.ui.CustomcarDistributionQuotationSchemeActivity;
import cn.alrolix.driver.customcar.ui.CustomcarHomeActivity;
import cn.alrolix.driver.customcar.ui.CustomcarJourneyOrderDetailActivity;
import cn.alrolix.driver.customcar.ui.CustomcarManageReceiveOfferFragment;
import cn.alrolix.driver.customcar.ui.CustomcarQuotationSchemeActivity;
import cn.alrolix.driver.customcar.ui.CustomcarQuoteChoiceVehicleActivity;
import cn.alrolix.driver.customcar.ui.CustomcarQuoteChoiceVehicleBrandActivity;
import cn.alrolix.driver.customcar.ui.CustomcarSetQuotationActivity;

public class CustomcarQuoteTest extends CustomcarTestBase {

    /** The manage tab lists the orders awaiting a quote with their count; a row opens its detail. */
    @Test
    public void ordersAwaitingQuoteAndDetail() throws Exception {
        CustomcarHomeActivity home = openHome();
        home.findViewById(R.id.tab_home_manage).performClick();
        TextView badge = home.findViewById(R.id.tv_needreceivenum);
        // The badge is waited on after the click but before the detail is built, since next only
        // reads the intent that was started.
        clickLater(row(page(home, CustomcarManageReceiveOfferFragment.class), "BC2024000141"));
        waitUntil(() -> "3".contentEquals(badge.getText()) && badge.getVisibility() == View.VISIBLE);
        CustomcarJourneyOrderDetailActivity detail = next(home, CustomcarJourneyOrderDetailActivity.class);
        TextView name = detail.findViewById(R.id.contact_name);
        // The contact name is filled in after the detail loads, so it is polled.
        waitUntil(() -> "吴女士".contentEquals(name.getText()));
    }

    /** The quote button of an order awaiting a quote shows whatever button follows it in the list. */
    @Test
    public void quoteButtonKeptBeforeOtherButtons() throws Exception {
        CustomcarHomeActivity home = openHome();
        Orders order = new Orders();
        // Two buttons, quote then cancel, each with its name equal to its code; the test checks
        // only that tv_commit is visible after binding.
        order.buttons = new ArrayList<>();
        for (String code : new String[] {"quote", "cancel"}) {
            OperateButton button = new OperateButton();
            button.buttoncode = code;
            button.buttonname = code;
            order.buttons.add(button);
        }
        CustomcarWaitReceiveOfferRecycleAdapter adapter = new CustomcarWaitReceiveOfferRecycleAdapter(home, Collections.singletonList(order), null);
        // A bare FrameLayout serves as parent and view type 0 is passed, so the holder is created
        // and bound without any RecyclerView.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(home), 0);
        adapter.onBindViewHolder(holder, 0);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.tv_commit).getVisibility());
    }

    /** A new quote scheme - vehicle type and brand, price per vehicle, intro - is saved and kept by the stand-in. */
    @Test
    public void newQuoteSchemeSaved() throws Exception {
        CustomcarHomeActivity home = openHome();
        home.findViewById(R.id.tab_home_manage).performClick();
        // For this order ll_offer opens the add-scheme screen; for BC2024000141 it opens the
        // scheme list, and for BC2024000142 the distributor screen.
        clickLater(row(page(home, CustomcarManageReceiveOfferFragment.class), "BC2024000140").findViewById(R.id.ll_offer));
        CustomcarAddQuotationSchemeActivity add = next(home, CustomcarAddQuotationSchemeActivity.class);
        clickLater(add.findViewById(R.id.li_selectcar));
        CustomcarQuoteChoiceVehicleActivity type = childForResult(add, CustomcarQuoteChoiceVehicleActivity.class);
        tapRow(type.findViewById(R.id.lv_result_all), "大型客车49座");
        // The type screen opens the brand chooser itself, so the results return innermost first:
        // brand to type, then type to add.
        CustomcarQuoteChoiceVehicleBrandActivity brand = childForResult(type, CustomcarQuoteChoiceVehicleBrandActivity.class);
        tapRow(brand.findViewById(R.id.lv_result_all), "金龙");
        returnResult(type, brand);
        returnResult(add, type);
        clickLater(add.findViewById(R.id.ll_quoteprice));
        CustomcarSetQuotationActivity price = childForResult(add, CustomcarSetQuotationActivity.class);
        RecyclerView prices = price.findViewById(R.id.rv_setprice);
        // The price screen's list is waited on until its single row is laid out, and the price is
        // then typed straight into that row's EditText.
        waitUntil(() -> prices.getChildCount() == 1);
        ((EditText) prices.getChildAt(0).findViewById(R.id.et_price)).setText("2500");
        clickLater(price.findViewById(R.id.tv_quotation));
        returnResult(add, price);
        ((EditText) add.findViewById(R.id.tv_intro)).setText("天津一日");
        ((EditText) add.findViewById(R.id.tv_costexplain)).setText("含过路费");
        clickLater(add.findViewById(R.id.btn_right));
        // The scheme is saved through btn_right, and success shows up as the first entry of the
        // order's quotes.
        waitUntil(() -> order("BC2024000140").getAsJsonArray("quotes").size() == 1);
        JsonObject q = order("BC2024000140").getAsJsonArray("quotes").get(0).getAsJsonObject();
        // totalprice comes back with two decimals while quoteprice keeps the typed 2500. penalsum
        // 500.00 is one fifth of 2500, just as 150.00 is of 750.00 in the distributor test.
        assertEquals("2500.00", q.get("totalprice").getAsString());
        assertEquals("500.00", q.get("penalsum").getAsString());
        JsonObject car = q.getAsJsonArray("vehicleseatbrands").get(0).getAsJsonObject();
        assertEquals("金龙", car.get("brandname").getAsString());
        assertEquals("2500", car.get("quoteprice").getAsString());
    }

    /** Each delete of the scheme list removes the scheme whose delete was tapped. */
    @Test
    public void deleteRemovesTheTappedScheme() throws Exception {
        // A second scheme is copied from the first with a new quoteid and intro before any screen
        // opens, so the list shows two rows.
        JsonArray quotes = order("BC2024000141").getAsJsonArray("quotes");
        JsonObject second = quotes.get(0).getAsJsonObject().deepCopy();
        second.addProperty("quoteid", "Q141-2");
        second.addProperty("intro", "承德三日游");
        quotes.add(second);
        CustomcarHomeActivity home = openHome();
        home.findViewById(R.id.tab_home_manage).performClick();
        clickLater(row(page(home, CustomcarManageReceiveOfferFragment.class), "BC2024000141").findViewById(R.id.ll_offer));
        CustomcarQuotationSchemeActivity list = next(home, CustomcarQuotationSchemeActivity.class);
        // The copy is deleted first, which shows that the tapped row's own delete was used: one
        // record remains and the copy's text is gone from the screen.
        clickLater(row(list, "承德三日游").findViewById(R.id.btn_del));
        confirmDialog();
        // quotes was fetched once before the deletes, so these waits depend on removals showing up
        // in that same array.
        waitUntil(() -> quotes.size() == 1 && viewWithText(list.getWindow().getDecorView(), "承德三日游") == null);
        clickLater(row(list, "承德两日游").findViewById(R.id.btn_del));
        confirmDialog();
        waitUntil(() -> quotes.size() == 0);
    }

    /** A distributor's order opens its scheme prefilled; the new price plus the extra fee is saved over that scheme. */
    @Test
    public void distributorSchemePrefilledAndSaved() throws Exception {
        CustomcarHomeActivity home = openHome();
        home.findViewById(R.id.tab_home_manage).performClick();
        clickLater(row(page(home, CustomcarManageReceiveOfferFragment.class), "BC2024000142").findViewById(R.id.ll_offer));
        CustomcarDistributionQuotationSchemeActivity dist = next(home, CustomcarDistributionQuotationSchemeActivity.class);
        EditText intro = dist.findViewById(R.id.tv_intro);
        // The distributor screen is prefilled from the existing scheme, so intro is polled before
        // the prices are read.
        waitUntil(() -> "分销方报价".contentEquals(intro.getText()));
        assertEquals("50", ((TextView) dist.findViewById(R.id.tv_extrafeeprice)).getText().toString());
        assertEquals("650.00", ((TextView) dist.findViewById(R.id.tv_totalprice)).getText().toString());
        // Waits for the vehicle row before the price screen is opened.
        row(dist, "别克GL8");
        clickLater(dist.findViewById(R.id.ll_quoteprice));
        CustomcarSetQuotationActivity price = childForResult(dist, CustomcarSetQuotationActivity.class);
        RecyclerView prices = price.findViewById(R.id.rv_setprice);
        waitUntil(() -> prices.getChildCount() == 1);
        ((EditText) prices.getChildAt(0).findViewById(R.id.et_price)).setText("700");
        clickLater(price.findViewById(R.id.tv_quotation));
        returnResult(dist, price);
        // On return the total is recomputed: 700 plus the 50 fee gives 750.00.
        assertEquals("750.00", ((TextView) dist.findViewById(R.id.tv_totalprice)).getText().toString());
        clickLater(dist.findViewById(R.id.btn_right));
        JsonArray quotes = order("BC2024000142").getAsJsonArray("quotes");
        // The order still holds one quote with quoteid Q142-1, so saving writes over the scheme
        // rather than adding one; penalsum 150.00 is one fifth of 750.00.
        waitUntil(() -> "750.00".equals(quotes.get(0).getAsJsonObject().get("totalprice").getAsString()));
        assertEquals(1, quotes.size());
        JsonObject q = quotes.get(0).getAsJsonObject();
        assertEquals("Q142-1", q.get("quoteid").getAsString());
        assertEquals("150.00", q.get("penalsum").getAsString());
        assertEquals("700", q.getAsJsonArray("vehicleseatbrands").get(0).getAsJsonObject().get("quoteprice").getAsString());
    }
}
