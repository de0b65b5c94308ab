/*
 * Approves a pending refund from the audit screen, checking both the dialog's amount validation
 * and the refund the server stores. refund scans the server's refunds array for an id and returns
 * null when no entry has it, so asking for a missing id fails on the get that follows.
 */
package cn.alrolix.driver.specialline;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import cn.alrolix.driver.R;
import cn.alrolix.driver.specialline.ui.SpeciallineHomeActivity;
import cn.alrolix.driver.specialline.ui.SpeciallineRefundtheAuditActivity;

public class RefundAuditTest extends ZxTest {

    private static JsonObject refund(int id) {
        for (JsonElement e : server.data("specialline").getAsJsonArray("refunds")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        }
        return null;
    }

    /** The dispatcher approves a pending refund from the More tab (a blank amount is asked again); it leaves the pending list. */
    @Test
    public void approvePendingRefund() throws Exception {
        SpeciallineHomeActivity home = openHome();
        waitUntil(() -> "城际专线运营公司".contentEquals(((TextView) home.findViewById(R.id.tv_organization_name)).getText()));
        clickLater(home.findViewById(R.id.tab_home_self));
        clickLater(row(home.findViewById(R.id.rv_function), "退票审核"));
        SpeciallineRefundtheAuditActivity audit = next(home, SpeciallineRefundtheAuditActivity.class);
        ViewGroup pending = audit.findViewById(R.id.awaitaudit_recycler);
        // auditorder_yes on 吴敏's pending row opens the approval dialog.
        clickLater(row(pending, "吴敏").findViewById(R.id.auditorder_yes));
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText money = dialog.findViewById(R.id.dialogorder_yes_refundmoney);
        // The amount field opens prefilled with 54.
        assertEquals("54", money.getText().toString());
        money.setText("");
        clickLater(dialog.findViewById(R.id.dialogorder_yes_yes));
        // With a blank amount the dialog stays open and its title becomes the error text; no
        // approval is stored.
        assertEquals("请输入正确的退还金额", ((TextView) dialog.findViewById(R.id.dialogorder_yes_title)).getText().toString());
        assertEquals(true, dialog.isShowing());
        money.setText("50");
        clickLater(dialog.findViewById(R.id.dialogorder_yes_yes));
        // operatorstatus 2 marks refund 5001 as approved, and the stored amount is the edited 50,
        // not the prefilled 54.
        waitUntil(() -> "2".equals(refund(5001).get("operatorstatus").getAsString()));
        assertEquals("50", refund(5001).get("refundmoney").getAsString());
        // Only the approved row leaves the pending list; 王芳's refund stays.
        waitUntil(() -> !shows(pending, "吴敏"));
        assertEquals(true, shows(pending, "王芳"));
    }
}
