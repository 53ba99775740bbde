package kd.epm.eb.common.dao.memberQuote;

/**
 * One quote (reference) relation: within a model and scheme, a source object (of a source type,
 * e.g. a template) uses a target (of a target type, e.g. a member) of a dimension.
 */
public class MemberQuoteDao {

    /** Source type of templates. */
    public static final int SOURCE_TEMPLATE = 1;

    /** Target type of dimension members. */
    public static final int TARGET_MEMBER = 1;

    private final Long modelId;

    private final Long schemeId;

    private final int sourceType;

    private final Long sourceId;

    private final String dimension;

    private final int targetType;

    private final Long targetId;

    public MemberQuoteDao(Long modelId, Long schemeId, int sourceType, Long sourceId, String dimension, int targetType, Long targetId) {
        this.modelId = modelId;
        this.schemeId = schemeId;
        this.sourceType = sourceType;
        this.sourceId = sourceId;
        this.dimension = dimension;
        this.targetType = targetType;
        this.targetId = targetId;
    }

    public Long getModelId() {
        return modelId;
    }

    public Long getSchemeId() {
        return schemeId;
    }

    public int getSourceType() {
        return sourceType;
    }

    public Long getSourceId() {
        return sourceId;
    }

    public String getDimension() {
        return dimension;
    }

    public int getTargetType() {
        return targetType;
    }

    public Long getTargetId() {
        return targetId;
    }
}
