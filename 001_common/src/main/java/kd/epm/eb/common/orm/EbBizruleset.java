/*
 * Holds one row of the t_eb_bizruleset table: each private field is bound to a column through
 * OrmColumnAnnotation, and the public String constant beside it holds that column's name. Ids and
 * date columns are stored as Long and the rest as String, and no accessor converts or validates
 * anything. Setters return this, so a row can be filled in one chained expression, e.g. new
 * EbBizruleset().setIdLong(1L).setNumberString("R01"). Some columns also declare a maximum length
 * through OrmColumnMaxLengthAnnotation.
 */
package kd.epm.eb.common.orm;

import kd.epm.eb.common.utils.base.OrmColumnAnnotation;
import kd.epm.eb.common.utils.base.OrmColumnMaxLengthAnnotation;
import kd.epm.eb.common.utils.base.OrmTableAnnotation;

/**
* EbBizruleset实体类
* 表 t_eb_bizruleset
*/
@OrmTableAnnotation("t_eb_bizruleset")
public class EbBizruleset{

	/**
	 * This constant and the table annotation on the class are separate literals, so a table rename
	 * must change both.
	 */
	public static final String t_eb_bizruleset = "t_eb_bizruleset";//表名

	/**
	 * Each column constant is also the argument of the annotation below it, so changing a
	 * constant's value remaps the field to another column.
	 */
	public static final String fid = "fid";//主键
	@OrmColumnAnnotation(fid)
	private Long idLong;

	public static final String fmodel = "fmodel";//EntitItem.所属模型
	@OrmColumnAnnotation(fmodel)
	private Long modelLong;

	/**
	 * Declares a maximum of 100 characters; setNumberString stores longer text unchanged, so this
	 * class does not enforce the limit.
	 */
	public static final String fnumber = "fnumber";//EntitItem.编码
	@OrmColumnAnnotation(fnumber)
	@OrmColumnMaxLengthAnnotation(100)
	private String numberString;

	/**
	 * The name's declared cap of 50 is half that of the number column.
	 */
	public static final String fname = "fname";//EntitItem.名称
	@OrmColumnAnnotation(fname)
	@OrmColumnMaxLengthAnnotation(50)
	private String nameString;

	/**
	 * Id columns such as this one, fmodel, fcreater and fmodifier are boxed Long and stay null
	 * until set.
	 */
	public static final String faccountid = "faccountid";//EntitItem.成本/费用类型ID
	@OrmColumnAnnotation(faccountid)
	private Long accountidLong;

	/**
	 * Use scope is uncapped text, while the model id above it is a Long; the two are separate
	 * columns.
	 */
	public static final String fusescope = "fusescope";//EntitItem.模型
	@OrmColumnAnnotation(fusescope)
	private String usescopeString;

	/**
	 * MDX formula text has no declared length cap; fformulashow and fformulastringforparse are
	 * separate columns, and setting one leaves the other two as they were.
	 */
	public static final String fformulastring = "fformulastring";//EntitItem.MDX计算式
	@OrmColumnAnnotation(fformulastring)
	private String formulastringString;

	/**
	 * Like fbroadflag, fruletype and foptimize, declares length 1, so each of these holds a
	 * single-character code.
	 */
	public static final String fstatus = "fstatus";//EntitItem.状态
	@OrmColumnAnnotation(fstatus)
	@OrmColumnMaxLengthAnnotation(1)
	private String statusString;

	public static final String fcreater = "fcreater";//EntitItem.创建人
	@OrmColumnAnnotation(fcreater)
	private Long createrLong;

	public static final String fmodifier = "fmodifier";//EntitItem.修改人
	@OrmColumnAnnotation(fmodifier)
	private Long modifierLong;

	/**
	 * Both dates are held as Long rather than a date type, so this class does no date conversion.
	 */
	public static final String fcreatedate = "fcreatedate";//EntitItem.创建日期
	@OrmColumnAnnotation(fcreatedate)
	private Long createdateLong;

	public static final String fmodifydate = "fmodifydate";//EntitItem.修改日期
	@OrmColumnAnnotation(fmodifydate)
	private Long modifydateLong;

	public static final String fformulashow = "fformulashow";//EntitItem.公式
	@OrmColumnAnnotation(fformulashow)
	private String formulashowString;

	public static final String fmetricid = "fmetricid";//EntitItem.指标
	@OrmColumnAnnotation(fmetricid)
	private Long metricidLong;

	/**
	 * The run range is capped at 10 characters, the same cap as findex.
	 */
	public static final String fexecuterange = "fexecuterange";//EntitItem.运行范围
	@OrmColumnAnnotation(fexecuterange)
	@OrmColumnMaxLengthAnnotation(10)
	private String executerangeString;

	/**
	 * Left and right MDX values are uncapped text; the left member is a separate Long column,
	 * fleftmemberid, and is not derived from this text.
	 */
	public static final String fmdxleft = "fmdxleft";//EntitItem.左值
	@OrmColumnAnnotation(fmdxleft)
	private String mdxleftString;

	public static final String fmdxright = "fmdxright";//EntitItem.右值
	@OrmColumnAnnotation(fmdxright)
	private String mdxrightString;

	/**
	 * Period offsets carry the largest declared cap in the class, 2000 characters.
	 */
	public static final String fperiodoffset = "fperiodoffset";//EntitItem.周期偏移
	@OrmColumnAnnotation(fperiodoffset)
	@OrmColumnMaxLengthAnnotation(2000)
	private String periodoffsetString;

	public static final String fapplicationscenario = "fapplicationscenario";//EntitItem.业务场景
	@OrmColumnAnnotation(fapplicationscenario)
	private Long applicationscenarioLong;

	public static final String fbroadflag = "fbroadflag";//EntitItem.广播
	@OrmColumnAnnotation(fbroadflag)
	@OrmColumnMaxLengthAnnotation(1)
	private String broadflagString;

	/**
	 * fbroadcase holds a Long reference beside the one-character fbroadflag; the setters do not
	 * tie the two together.
	 */
	public static final String fbroadcase = "fbroadcase";//EntitItem.广播规则
	@OrmColumnAnnotation(fbroadcase)
	private Long broadcaseLong;

	/**
	 * The dataset id is a Long reference stored independently of fmodel.
	 */
	public static final String fdatasetid = "fdatasetid";//EntitItem.多维数据库ID
	@OrmColumnAnnotation(fdatasetid)
	private Long datasetidLong;

	public static final String fruletype = "fruletype";//EntitItem.规则类型
	@OrmColumnAnnotation(fruletype)
	@OrmColumnMaxLengthAnnotation(1)
	private String ruletypeString;

	public static final String foptimize = "foptimize";//EntitItem.优化动态公式
	@OrmColumnAnnotation(foptimize)
	@OrmColumnMaxLengthAnnotation(1)
	private String optimizeString;

	/**
	 * Successor lists are stored as uncapped text, one column for plain successors and one for
	 * offset successors.
	 */
	public static final String fsuccessors = "fsuccessors";//EntitItem.后续指标
	@OrmColumnAnnotation(fsuccessors)
	private String successorsString;

	public static final String foffsetsuccessors = "foffsetsuccessors";//EntitItem.偏移后续指标
	@OrmColumnAnnotation(foffsetsuccessors)
	private String offsetsuccessorsString;

	/**
	 * fgroupid and fgroupnum both describe the group, as an id and as a code capped at 255;
	 * nothing here keeps them consistent.
	 */
	public static final String fgroupid = "fgroupid";//EntitItem.分组
	@OrmColumnAnnotation(fgroupid)
	private Long groupidLong;

	public static final String fbizctrlrangeid = "fbizctrlrangeid";//EntitItem.控制范围
	@OrmColumnAnnotation(fbizctrlrangeid)
	private Long bizctrlrangeidLong;

	/**
	 * The index is text of up to 10 characters, so a text comparison would order "10" before "9".
	 */
	public static final String findex = "findex";//EntitItem.序号
	@OrmColumnAnnotation(findex)
	@OrmColumnMaxLengthAnnotation(10)
	private String indexString;

	public static final String fleftmemberid = "fleftmemberid";//EntitItem.左值成员
	@OrmColumnAnnotation(fleftmemberid)
	private Long leftmemberidLong;

	public static final String fmaindimensionid = "fmaindimensionid";//EntitItem.主数据维度ID
	@OrmColumnAnnotation(fmaindimensionid)
	private Long maindimensionidLong;

	/**
	 * Deprecated on the field and its accessors, but its column annotation stays, so the column
	 * remains part of the mapping.
	 */
	public static final String fbizmodels = "fbizmodels";//EntitItem.模型（废弃）
	@OrmColumnAnnotation(fbizmodels)
	@Deprecated
	private String bizmodelsString;

	/**
	 * The description is capped at 300 characters, the second largest cap here after
	 * fperiodoffset.
	 */
	public static final String fdescription = "fdescription";//EntitItem.规则描述
	@OrmColumnAnnotation(fdescription)
	@OrmColumnMaxLengthAnnotation(300)
	private String descriptionString;

	public static final String fgroupnum = "fgroupnum";//EntitItem.分组编码
	@OrmColumnAnnotation(fgroupnum)
	@OrmColumnMaxLengthAnnotation(255)
	private String groupnumString;

	/**
	 * A third uncapped formula column; setFormulastringforparseString changes only this one.
	 */
	public static final String fformulastringforparse = "fformulastringforparse";//EntitItem.MDX计算式（用于解析）
	@OrmColumnAnnotation(fformulastringforparse)
	private String formulastringforparseString;

	/**
	 * Sync status is text of up to 50 characters, and the sync date below it is a Long like the
	 * other dates.
	 */
	public static final String fsyncstatus = "fsyncstatus";//EntitItem.同步状态
	@OrmColumnAnnotation(fsyncstatus)
	@OrmColumnMaxLengthAnnotation(50)
	private String syncstatusString;

	public static final String fsyncdate = "fsyncdate";//EntitItem.同步日期
	@OrmColumnAnnotation(fsyncdate)
	private Long syncdateLong;

	/**
	 * Getters return the stored value as is, which is null when it was never set.
	 */
	public Long getIdLong() {
		return this.idLong;
	}

	/**
	 * Setters assign without checks and return this, so calls can be chained.
	 */
	public EbBizruleset setIdLong(Long idLong) {
		this.idLong = idLong;
		return this;
	}

	public Long getModelLong() {
		return this.modelLong;
	}

	public EbBizruleset setModelLong(Long modelLong) {
		this.modelLong = modelLong;
		return this;
	}

	public String getNumberString() {
		return this.numberString;
	}

	public EbBizruleset setNumberString(String numberString) {
		this.numberString = numberString;
		return this;
	}

	public String getNameString() {
		return this.nameString;
	}

	public EbBizruleset setNameString(String nameString) {
		this.nameString = nameString;
		return this;
	}

	public Long getAccountidLong() {
		return this.accountidLong;
	}

	public EbBizruleset setAccountidLong(Long accountidLong) {
		this.accountidLong = accountidLong;
		return this;
	}

	public String getUsescopeString() {
		return this.usescopeString;
	}

	public EbBizruleset setUsescopeString(String usescopeString) {
		this.usescopeString = usescopeString;
		return this;
	}

	public String getFormulastringString() {
		return this.formulastringString;
	}

	public EbBizruleset setFormulastringString(String formulastringString) {
		this.formulastringString = formulastringString;
		return this;
	}

	public String getStatusString() {
		return this.statusString;
	}

	public EbBizruleset setStatusString(String statusString) {
		this.statusString = statusString;
		return this;
	}

	public Long getCreaterLong() {
		return this.createrLong;
	}

	public EbBizruleset setCreaterLong(Long createrLong) {
		this.createrLong = createrLong;
		return this;
	}

	public Long getModifierLong() {
		return this.modifierLong;
	}

	public EbBizruleset setModifierLong(Long modifierLong) {
		this.modifierLong = modifierLong;
		return this;
	}

	public Long getCreatedateLong() {
		return this.createdateLong;
	}

	public EbBizruleset setCreatedateLong(Long createdateLong) {
		this.createdateLong = createdateLong;
		return this;
	}

	public Long getModifydateLong() {
		return this.modifydateLong;
	}

	public EbBizruleset setModifydateLong(Long modifydateLong) {
		this.modifydateLong = modifydateLong;
		return this;
	}

	public String getFormulashowString() {
		return this.formulashowString;
	}

	public EbBizruleset setFormulashowString(String formulashowString) {
		this.formulashowString = formulashowString;
		return this;
	}

	public Long getMetricidLong() {
		return this.metricidLong;
	}

	public EbBizruleset setMetricidLong(Long metricidLong) {
		this.metricidLong = metricidLong;
		return this;
	}

	public String getExecuterangeString() {
		return this.executerangeString;
	}

	public EbBizruleset setExecuterangeString(String executerangeString) {
		this.executerangeString = executerangeString;
		return this;
	}

	public String getMdxleftString() {
		return this.mdxleftString;
	}

	public EbBizruleset setMdxleftString(String mdxleftString) {
		this.mdxleftString = mdxleftString;
		return this;
	}

	public String getMdxrightString() {
		return this.mdxrightString;
	}

	public EbBizruleset setMdxrightString(String mdxrightString) {
		this.mdxrightString = mdxrightString;
		return this;
	}

	public String getPeriodoffsetString() {
		return this.periodoffsetString;
	}

	public EbBizruleset setPeriodoffsetString(String periodoffsetString) {
		this.periodoffsetString = periodoffsetString;
		return this;
	}

	public Long getApplicationscenarioLong() {
		return this.applicationscenarioLong;
	}

	public EbBizruleset setApplicationscenarioLong(Long applicationscenarioLong) {
		this.applicationscenarioLong = applicationscenarioLong;
		return this;
	}

	public String getBroadflagString() {
		return this.broadflagString;
	}

	public EbBizruleset setBroadflagString(String broadflagString) {
		this.broadflagString = broadflagString;
		return this;
	}

	public Long getBroadcaseLong() {
		return this.broadcaseLong;
	}

	public EbBizruleset setBroadcaseLong(Long broadcaseLong) {
		this.broadcaseLong = broadcaseLong;
		return this;
	}

	public Long getDatasetidLong() {
		return this.datasetidLong;
	}

	public EbBizruleset setDatasetidLong(Long datasetidLong) {
		this.datasetidLong = datasetidLong;
		return this;
	}

	public String getRuletypeString() {
		return this.ruletypeString;
	}

	public EbBizruleset setRuletypeString(String ruletypeString) {
		this.ruletypeString = ruletypeString;
		return this;
	}

	public String getOptimizeString() {
		return this.optimizeString;
	}

	public EbBizruleset setOptimizeString(String optimizeString) {
		this.optimizeString = optimizeString;
		return this;
	}

	public String getSuccessorsString() {
		return this.successorsString;
	}

	public EbBizruleset setSuccessorsString(String successorsString) {
		this.successorsString = successorsString;
		return this;
	}

	public String getOffsetsuccessorsString() {
		return this.offsetsuccessorsString;
	}

	public EbBizruleset setOffsetsuccessorsString(String offsetsuccessorsString) {
		this.offsetsuccessorsString = offsetsuccessorsString;
		return this;
	}

	public Long getGroupidLong() {
		return this.groupidLong;
	}

	public EbBizruleset setGroupidLong(Long groupidLong) {
		this.groupidLong = groupidLong;
		return this;
	}

	public Long getBizctrlrangeidLong() {
		return this.bizctrlrangeidLong;
	}

	public EbBizruleset setBizctrlrangeidLong(Long bizctrlrangeidLong) {
		this.bizctrlrangeidLong = bizctrlrangeidLong;
		return this;
	}

	public String getIndexString() {
		return this.indexString;
	}

	public EbBizruleset setIndexString(String indexString) {
		this.indexString = indexString;
		return this;
	}

	public Long getLeftmemberidLong() {
		return this.leftmemberidLong;
	}

	public EbBizruleset setLeftmemberidLong(Long leftmemberidLong) {
		this.leftmemberidLong = leftmemberidLong;
		return this;
	}

	public Long getMaindimensionidLong() {
		return this.maindimensionidLong;
	}

	public EbBizruleset setMaindimensionidLong(Long maindimensionidLong) {
		this.maindimensionidLong = maindimensionidLong;
		return this;
	}

	/**
	 * These accessors behave like the others, but the compiler reports a deprecation warning
	 * wherever they are called.
	 */
	@Deprecated
	public String getBizmodelsString() {
		return this.bizmodelsString;
	}

	@Deprecated
	public EbBizruleset setBizmodelsString(String bizmodelsString) {
		this.bizmodelsString = bizmodelsString;
		return this;
	}

	public String getDescriptionString() {
		return this.descriptionString;
	}

	public EbBizruleset setDescriptionString(String descriptionString) {
		this.descriptionString = descriptionString;
		return this;
	}

	public String getGroupnumString() {
		return this.groupnumString;
	}

	public EbBizruleset setGroupnumString(String groupnumString) {
		this.groupnumString = groupnumString;
		return this;
	}

	public String getFormulastringforparseString() {
		return this.formulastringforparseString;
	}

	public EbBizruleset setFormulastringforparseString(String formulastringforparseString) {
		this.formulastringforparseString = formulastringforparseString;
		return this;
	}

	public String getSyncstatusString() {
		return this.syncstatusString;
	}

	public EbBizruleset setSyncstatusString(String syncstatusString) {
		this.syncstatusString = syncstatusString;
		return this;
	}

	public Long getSyncdateLong() {
		return this.syncdateLong;
	}

	/**
	 * Last accessor pair; a new column follows the same pattern of constant, annotated field,
	 * getter and fluent setter.
	 */
	public EbBizruleset setSyncdateLong(Long syncdateLong) {
		this.syncdateLong = syncdateLong;
		return this;
	}

}
