/*
 * Tests the MemberQuoteService provider that ServiceLoader finds, against the database; each test
 * writes under its own model ids, so rows left by the other test do not mix in.
 */
package kd.epm.eb.service.memberQuote;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.Set;

import org.junit.jupiter.api.Test;

import kd.bos.exception.KDBizException;
import kd.epm.eb.common.dao.memberQuote.MemberQuoteDao;

class MemberQuoteServiceTest {

    final MemberQuoteService service = ServiceLoader.load(MemberQuoteService.class).findFirst().orElseThrow();

    static MemberQuoteDao quote(long model, long scheme, int sourceType, long source, String dim, long target) {
        return new MemberQuoteDao(model, scheme, sourceType, source, dim, MemberQuoteDao.TARGET_MEMBER, target);
    }

    @Test
    void saveAndQuery() {
        service.save(Arrays.asList(quote(310001, 1, 1, 501, "Entity", 11), quote(310001, 1, 1, 501, "Account", 21),
                quote(310001, 2, 1, 502, "Entity", 12), quote(310001, 1, 3, 601, "Entity", 13)));
        // Scheme 1 holds 11 and 13 whatever their source type, 12 sits in scheme 2, and 14 was
        // never saved.
        assertEquals(Set.of(11L, 13L), service.queryQuote(310001L, 1L, Set.of(11L, 12L, 13L, 14L), MemberQuoteDao.TARGET_MEMBER));
        assertTrue(service.queryQuote(310001L, 1L, Set.of(11L), 9).isEmpty());
        assertEquals(Map.of(1L, Map.of("Entity", Set.of(11L, 13L), "Account", Set.of(21L)), 2L, Map.of("Entity", Set.of(12L))),
                service.queryQuote(310001L));
        Map<Long, List<Object[]>> templates = service.queryTemplateQuote(Set.of(310001L, 310009L)).get(310001L);
        // Only the source-type-1 sources 501 and 502 appear; 601, saved with type 3, does not.
        assertEquals(Set.of(501L, 502L), templates.keySet());
        assertEquals(Arrays.asList(1L, "Entity", 11L, 1), Arrays.asList(templates.get(501L).get(0)));
        // A batch spanning two models throws before inserting, so 310002 stays empty.
        assertThrows(KDBizException.class, () -> service.save(Arrays.asList(quote(310001, 1, 1, 1, "E", 1), quote(310002, 1, 1, 1, "E", 1))));
        assertTrue(service.queryQuote(310002L).isEmpty());
    }

    @Test
    void deleteAndClear() {
        service.save(Arrays.asList(quote(320001, 1, 1, 501, "Entity", 11), quote(320001, 1, 2, 501, "Entity", 12),
                quote(320001, 1, 1, 502, "Entity", 13), quote(320001, 1, 1, 503, "Entity", 14), quote(320001, 2, 1, 504, "Entity", 15)));
        // Removes only 11, since 12 of source 501 has type 2; the repeat finds nothing.
        assertTrue(service.delete(1, Set.of(501L)));
        assertFalse(service.delete(1, Set.of(501L)));
        assertEquals(Set.of(12L, 13L, 14L), service.queryQuote(320001L).get(1L).get("Entity"));
        // No ids means an empty array, which clears nothing.
        service.clearQuote(320001L, 1L);
        assertEquals(Set.of(12L, 13L, 14L), service.queryQuote(320001L).get(1L).get("Entity"));
        // Removes 13; the absent 99 is ignored.
        service.clearQuote(320001L, 1L, 13L, 99L);
        assertEquals(Set.of(12L, 14L), service.queryQuote(320001L).get(1L).get("Entity"));
        // Null clears all of scheme 1 and leaves scheme 2's 15.
        service.clearQuote(320001L, 1L, (Long[]) null);
        assertEquals(Map.of(2L, Map.of("Entity", Set.of(15L))), service.queryQuote(320001L));
    }
}
