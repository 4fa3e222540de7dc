/*
 * Checks that the composite records screen pages through the server's list: twelve composites of
 * goods 5 are made, then the screen shows 5 rows, 10 after the first load-more and all 12 after
 * the second, and the newest row's submit button opens the prize claim with its record id.
 */
package cn.talrolor.common.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

import app.api.mapi.MapiRequests;
import cn.talrolor.common.data.model.mall.GoodsCompoundVo;
import cn.talrolor.common.ui.adapter.CombindRecordAdapter;
import testing.AppTest;

/** The composite records: a first page of 5, widened to 10 on the first load-more, then paged on. */
public class CombindRecordsActivityTest extends AppTest {

    /**
     * Scrolling by a very large distance takes the list to its end, which triggers load-more.
     */
    private static void scrollToEnd(CombindRecordsActivity records) {
        layOut(records);
        records.recyclerView.scrollBy(0, 100_000);
    }

    private static void layOut(CombindRecordsActivity records) {
        // The list has no real window here, so it is measured and laid out by hand to create rows.
        records.recyclerView.measure(0, 0);
        records.recyclerView.layout(0, 0, 480, 300);
    }

    @Test
    public void theRecordsPageThroughTheServersListAndSubmitOpensThePrizeClaim() {
        String code = login();
        // Grants 24 of card 4 before twelve compositions of goods 5; CommitDataActivityTest grants
        // 2 for a single composition.
        server.grantCards(code, 4, 24);
        String latest = null;
        for (int i = 0; i < 12; i++) {
            // latest ends up holding the last composite's id, which the first row's claim must
            // carry.
            latest = ((GoodsCompoundVo) request(MapiRequests.getInstance()::compoundGoods,
                    "{\"data\":{\"goodsId\":\"5\"}}")).makeUpId;
        }
        CombindRecordsActivity records = Robolectric.buildActivity(CombindRecordsActivity.class).setup().get();
        await(() -> records.dataList.size() == 5);
        assertFalse(records.recyclerView.noMore);

        scrollToEnd(records);
        await(() -> records.dataList.size() == 10);
        // After the first load-more the page index is 1, with 10 rows loaded.
        assertEquals(1, records.pageIndex);
        scrollToEnd(records);
        await(() -> records.dataList.size() == 12);
        // All 12 rows are loaded, and the list reports that there is no more.
        assertTrue(records.recyclerView.noMore);

        // The list is scrolled back and laid out again so the first row's view holder exists.
        records.recyclerView.scrollToPosition(0);
        layOut(records);
        CombindRecordAdapter.DataViewHolder row =
                (CombindRecordAdapter.DataViewHolder) records.recyclerView.findViewHolderForAdapterPosition(0);
        assertEquals("Desk lamp", row.nameView.getText().toString());
        assertEquals(View.VISIBLE, row.submitView.getVisibility());
        row.submitView.performClick();
        Intent claim = shadowOf(app()).getNextStartedActivity();
        assertEquals(CommitDataActivity.class.getName(), claim.getComponent().getClassName());
        assertEquals(latest, claim.getStringExtra("id"));
    }
}
