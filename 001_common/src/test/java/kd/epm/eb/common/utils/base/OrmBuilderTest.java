/*
 * Before each test, resets t_eb_bizruleset to four rows: three in model 10 and one in model 20,
 * with R2 the only status '0'. The tests then check OrmBuilder selection, mapping into
 * EbBizruleset, keyed maps, updates, how where clauses join, getTarget row counts, and
 * OrmUtils.checkMaxLength on annotated columns.
 */
package kd.epm.eb.common.utils.base;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.db.DB;
import kd.bos.exception.KDBizException;
import kd.epm.eb.common.orm.EbBizruleset;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class OrmBuilderTest {

	/**
	 * The columns every read selects: id, number and name.
	 */
	private static final String[] FIELDS = {EbBizruleset.fid, EbBizruleset.fnumber, EbBizruleset.fname};

	@BeforeEach
	void rows() {
		// Deleting first means each test sees exactly the four seeded rows, even after another
		// test's update.
		DB.execute(DbUtils.EPM_DBROUTE, "delete from t_eb_bizruleset");
		DB.execute(DbUtils.EPM_DBROUTE, "insert into t_eb_bizruleset (fid, fmodel, fnumber, fname, fstatus) values "
				+ "(1, 10, 'R1', 'One', '1'), (2, 10, 'R2', 'Two', '0'), (3, 10, 'R3', 'Three', '1'), (4, 20, 'R4', 'Four', '1')");
	}

	private static List<String> numbers(List<EbBizruleset> rows) {
		// Sorted so assertions don't depend on the order rows come back in.
		return rows.stream().map(EbBizruleset::getNumberString).sorted().collect(Collectors.toList());
	}

	private static OrmBuilder<EbBizruleset> builder() {
		return OrmBuilder.clazz(EbBizruleset.class).field(FIELDS);
	}

	@Test
	void selectsMapsAndUpdatesRows() {
		// Conditions are ANDed: model 10 and status '1' leaves R1 and R3.
		assertEquals(Arrays.asList("R1", "R3"), numbers(builder().whereEqual(EbBizruleset.fmodel, 10L).whereIn(EbBizruleset.fstatus, Arrays.asList("1")).toRowList()));
		assertEquals("Two", builder().whereEqual(EbBizruleset.fid, 2L).getTarget().getNameString());
		// Map keys are the named column's values: number here, id on the next line.
		assertEquals("Four", builder().whereNotIn(EbBizruleset.fmodel, Arrays.asList(10L)).toStringRowMap(EbBizruleset.fnumber).get("R4").getNameString());
		assertEquals("R3", builder().whereEqual(EbBizruleset.fmodel, 10L).toLongRowMap(EbBizruleset.fid).get(3L).getNumberString());

		// The params follow the field order, so fname takes "Deux" and fstatus takes "1", only on
		// row 2.
		OrmBuilder.clazz(EbBizruleset.class).field(EbBizruleset.fname, EbBizruleset.fstatus).param(new Object[]{"Deux", "1"}).whereEqual(EbBizruleset.fid, 2L).update();
		EbBizruleset row = OrmBuilder.clazz(EbBizruleset.class).field(EbBizruleset.fname, EbBizruleset.fstatus).whereEqual(EbBizruleset.fid, 2L).getTarget();
		assertEquals("Deux", row.getNameString());
		assertEquals("1", row.getStatusString());
	}

	@Test
	void whereFormsJoinClauses() {
		// orEqual as the first clause and after another one
		assertEquals(Arrays.asList("R4"), numbers(builder().orEqual(EbBizruleset.fnumber, "R4").toRowList()));
		// After a where clause, orEqual ORs its condition in: id 1 or number R4.
		assertEquals(Arrays.asList("R1", "R4"), numbers(builder().whereEqual(EbBizruleset.fid, 1L).orEqual(EbBizruleset.fnumber, "R4").toRowList()));
		// where(template, args) formats the args into the text; an empty collection drops the clause
		assertEquals(Arrays.asList("R2", "R4"), numbers(builder().where("fnumber in ('{}', '{}')", "R2", "R4").whereIn(EbBizruleset.fid, Arrays.asList()).toRowList()));
		// Raw text and whereNotEqual are ANDed: model 10 without status '0' leaves R1 and R3.
		assertEquals(Arrays.asList("R1", "R3"), numbers(builder().where("fmodel = 10").whereNotEqual(EbBizruleset.fstatus, "0").toRowList()));
	}

	@Test
	void getTargetGivesNullForNoRowAndFailsForMany() {
		assertNull(builder().whereEqual(EbBizruleset.fid, 9L).getTarget());
		// Three rows match model 10, so getTarget throws instead of picking one.
		assertThrows(IllegalArgumentException.class, () -> builder().whereEqual(EbBizruleset.fmodel, 10L).getTarget());
	}

	@Test
	void checkMaxLengthLimitsAnnotatedColumnsOnly() {
		OrmUtils.checkMaxLength(EbBizruleset.class, EbBizruleset.fname, "x".repeat(50), "Name");
		// fformulastring has no length annotation, so 5000 chars pass.
		OrmUtils.checkMaxLength(EbBizruleset.class, EbBizruleset.fformulastring, "x".repeat(5000), "Formula");
		// An empty label skips the check, so 51 chars pass.
		OrmUtils.checkMaxLength(EbBizruleset.class, EbBizruleset.fname, "x".repeat(51), "");
		KDBizException e = assertThrows(KDBizException.class, () -> OrmUtils.checkMaxLength(EbBizruleset.class, EbBizruleset.fname, "x".repeat(51), "Name"));
		// The message holds the label and the limit of 50.
		assertEquals("Name的长度不可超过50", e.getMessage());
	}
}
