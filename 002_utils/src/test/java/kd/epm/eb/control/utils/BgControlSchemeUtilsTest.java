/*
 * Seeds one chain of rule rows for model 801 once, then queries BgControlSchemeUtils for bill_a at
 * chosen days and checks which rule numbers come back and in what order. The six rule rows differ
 * in time window, bill and business model, so each assertion isolates one filter. The expected
 * lists run from the lowest priority value up, for example LATER 0, YEAR 1, OPEN 2, PAST 3. The
 * STATS object is shared by all tests.
 */
package kd.epm.eb.control.utils;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Timestamp;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.db.DB;
import kd.epm.eb.control.impl.model.BgControlData;
import kd.epm.eb.control.impl.model.BgControlScheme;
import kd.epm.eb.control.impl.model.BgControlStats;
import kd.epm.eb.control.impl.model.BizModel;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class BgControlSchemeUtilsTest {

    /**
     * Tests may run in any order, so the count is only read as a difference before and after a
     * query.
     */
    static final BgControlStats STATS = new BgControlStats();

    @BeforeAll
    static void data() {
        // Rule 811 of model 801, its application 821 and two bills. Every rule row below hangs on
        // entry 821 and on bill 831 or 832.
        DB.execute(null, "insert into t_eb_dimmaterule (fid, fmodelid) values (811, 801)", null);
        DB.execute(null, "insert into t_eb_dimmateruleapp (fentryid, fid) values (821, 811)", null);
        DB.execute(null, "insert into t_eb_structofbill (fid, fnumber) values (831, 'bill_a'), (832, 'bill_b')", null);
        String sql = "insert into t_eb_dimmaterulebill (fdetailid, fentryid, fbillid, fnumber, fbussmodelid, feffectivetime, "
                + "finvalidtime, fentryfieldid, fchangetypefield, fpriority) values ";
        // Only the entry field and the change type field are set per row. All other dimension
        // columns stay null.
        DB.execute(null, sql + "(841, 821, 831, 'OPEN', 7, '2026-01-01', null, 'org', null, 2), "
                + "(842, 821, 831, 'YEAR', 7, '2026-01-01', '2026-12-31', 'dept', 'ct', 1), "
                + "(843, 821, 831, 'LATER', 7, '2027-01-01', null, 'org', null, 0), "
                + "(844, 821, 831, 'PAST', 7, '2025-01-01', '2025-12-31', 'org', null, 3), "
                + "(845, 821, 832, 'OTHERBILL', 7, '2026-01-01', null, 'org', null, 0), "
                + "(846, 821, 831, 'NOBIZ', 0, '2026-01-01', null, 'org', null, 0)", null);
    }

    /**
     * Builds the input at midnight of the day.
     */
    static List<String> query(Long model, Long busModel, String day, boolean batch) {
        BgControlData data = new BgControlData(new BizModel(model, busModel), Timestamp.valueOf(day + " 00:00:00"), STATS);
        Collection<BgControlScheme> schemes = BgControlSchemeUtils.query(data, "bill_a", batch);
        return schemes.stream().map(BgControlScheme::getNumber).collect(Collectors.toList());
    }

    @Test
    void schemesInForceInPriorityOrder() {
        int before = STATS.getSchemeCount();
        // On 2026-06-30 only OPEN and YEAR are in force. LATER has not started and PAST has ended.
        // OTHERBILL is on bill_b, and NOBIZ has business model 0. YEAR comes first because its
        // priority is 1, against 2.
        assertEquals(List.of("YEAR", "OPEN"), query(801L, 7L, "2026-06-30", false));
        assertEquals(2, STATS.getSchemeCount() - before);
        // The overload without the batch flag. On 2026-12-31, YEAR's last day, YEAR still comes
        // first.
        BgControlScheme year = BgControlSchemeUtils.query(new BgControlData(new BizModel(801L, 7L),
                Timestamp.valueOf("2026-12-31 00:00:00"), STATS), "bill_a").iterator().next();
        assertEquals(1, year.getPriority());
        // Only the two columns the row set appear, in DIMS order.
        assertEquals("{entry=dept, changetype=ct}", year.getFields().toString());
    }

    @Test
    void timeWindowRules() {
        // By 2027-03-01 YEAR has ended and LATER has begun.
        assertEquals(List.of("LATER", "OPEN"), query(801L, 7L, "2027-03-01", false), "open-ended kept");
        assertEquals(List.of("PAST"), query(801L, 7L, "2025-12-31", false), "both bounds inclusive");
        // In batch mode the date does not filter: 2020 lies before every window, yet all four
        // bill_a rules of business model 7 return.
        assertEquals(List.of("LATER", "YEAR", "OPEN", "PAST"), query(801L, 7L, "2020-01-01", true), "batch: every period");
        // A null business model matches the row stored with 0.
        assertEquals(List.of("NOBIZ"), query(801L, null, "2026-06-30", false), "no business model: rules of 0");
    }

    @Test
    void emptyForNoRuleOrNoInput() {
        // Model 802 has no rule.
        assertEquals(List.of(), query(802L, 7L, "2026-06-30", true));
        // Null input yields an empty result instead of an exception.
        assertTrue(BgControlSchemeUtils.query(null, "bill_a").isEmpty());
    }
}
