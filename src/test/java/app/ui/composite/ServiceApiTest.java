/*
 * Each case sets config on the test server, calls an AppConfig or CollectCardApi method with the
 * app context and a callback or Answer, then polls with await until the asynchronous result
 * arrives. The collect-card test chains its calls in order: the activity id from the list goes
 * into join, charge and mining, and the join id from the participation info goes into the last
 * two.
 */
package app.ui.composite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

import app.card.flow.PrefsStore;
import cn.talrolor.common.data.model.AppResponseDto;
import cn.talrolor.common.data.model.ChargingDto;
import cn.talrolor.common.data.model.CustomerServiceEmailVo;
import cn.talrolor.common.data.model.DebrisCollectionDto;
import cn.talrolor.common.data.model.ParticipationActivityInfoVo;
import cn.talrolor.common.data.model.RewardDebrisWindowVo;
import testing.AppTest;
import testing.Answer;

/** The https://api.service.example calls: audit switch, cool-downs, support e-mail, the collect-card event. */
public class ServiceApiTest extends AppTest {

    @Test
    public void auditSwitchIsOpenOnlyForThisVersion() {
        // Each row is audit flag, version string and expected result: the switch is open for flag
        // 1 with version "8" or no version, and closed for version "9" or flag 0.
        Object[][] cases = {{1, "8", true}, {1, null, true}, {1, "9", false}, {0, "8", false}};
        for (Object[] c : cases) {
            server.setAuditConfig((Integer) c[0], (String) c[1]);
            // A one-slot array lets the lambda record the value seen inside the done callback;
            // null means the callback has not run yet, which is what await polls on.
            Boolean[] seenInOnDone = {null};
            AppConfig.refreshAuditSwitch(app(), () -> seenInOnDone[0] = AppConfig.isAuditOpen());
            await(() -> seenInOnDone[0] != null);
            // The value seen in the callback and the one read afterwards must both match, so the
            // switch is already set when onDone runs; the message names the row as flag/version,
            // such as 1/null.
            assertEquals(c[0] + "/" + c[1], c[2], seenInOnDone[0]);
            assertEquals(c[0] + "/" + c[1], c[2], AppConfig.isAuditOpen());
        }
    }

    @Test
    public void coolDownsAreStoredUnderTheKeysTheirReadersUse() {
        server.setCoolingConfig(45, 15);
        AppConfig.loadCoolingConfig(app());
        // The load is asynchronous, so the test waits on the first key and only then reads the
        // second key, stored by the same load.
        await(() -> PrefsStore.getInt("key_incentive_video_cooling_time") == 45);
        assertEquals(15, PrefsStore.getInt("key_advert_cooling_time"));
    }

    @Test
    public void supportEmailIsLoaded() {
        Answer<AppResponseDto<CustomerServiceEmailVo>> email = new Answer<>();
        AppConfig.getCustomerServiceEmail(app(), email);
        await(email::done);
        assertEquals("support@api.example", email.data.data.email);
    }

    @Test
    public void collectCardCallsJoinChargeAndMine() {
        login();
        Answer<AppResponseDto<List<DebrisCollectionDto>>> list = new Answer<>();
        CollectCardApi.getActivityList(app(), list);
        // Only the first activity in the list is used, and its id feeds every later call.
        String id = result(list).get(0).id;

        Answer<AppResponseDto<RewardDebrisWindowVo>> joined = new Answer<>();
        CollectCardApi.joinCollection(app(), id, joined);
        assertTrue(result(joined).isCollectCardDebris());

        Answer<AppResponseDto<ParticipationActivityInfoVo>> detail = new Answer<>();
        CollectCardApi.getParticipationInfo(app(), detail);
        String joinId = result(detail).debriJoinId;
        // The participation info must point back to the activity just joined.
        assertEquals(id, detail.data.data.debriCollectionId);

        // the signed calls
        Answer<AppResponseDto<ChargingDto>> charged = new Answer<>();
        CollectCardApi.chargeUniversalCard(app(), id, joinId, charged);
        assertEquals("34", result(charged).universalCardRate);
        Answer<AppResponseDto<RewardDebrisWindowVo>> mined = new Answer<>();
        CollectCardApi.receiveMiningReward(app(), id, joinId, mined);
        assertTrue(result(mined).isCollectCardDebris());
    }

    /**
     * Waits for the answer, fails on any error and unwraps the payload nested in the response, so
     * callers get the DTO itself.
     */
    private static <T> T result(Answer<AppResponseDto<T>> answer) {
        await(answer::done);
        assertEquals(null, answer.error);
        return answer.data.data;
    }
}
