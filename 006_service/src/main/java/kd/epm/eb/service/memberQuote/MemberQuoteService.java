/*
 * Declares the service for member quote records: saving a batch of MemberQuoteDao records,
 * deleting them by source type and ids, reading quoted ids or per-model quote maps, and clearing
 * quotes for a model and scheme.
 */
package kd.epm.eb.service.memberQuote;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.epm.eb.common.dao.memberQuote.MemberQuoteDao;

import org.jetbrains.annotations.NotNull;

/**
 * Because memberIds is varargs, calling clearQuote with no member ids passes an empty array, not
 * null; only an explicit null selects the whole model.
 */
public interface MemberQuoteService {

    /**
     * 保存引用关系，确保是一个模型下的记录
     *
     * @param models 引用关系
     */
    void save(List<MemberQuoteDao> models);


    /**
     * 删除引用
     *
     * @param sourceType 对象类型
     * @param ids        ids
     * @return 删除结果
     */
    boolean delete(int sourceType, Collection<Long> ids);

    /**
     * 查询引用关系
     */
    Set<Long> queryQuote(@NotNull Long modelId, @NotNull Long schemeId, @NotNull Set<Long> targetIds, int targetType);


    /**
     * 查询引用关系
     */
    Map<Long, Map<String, Set<Long>>> queryQuote(@NotNull Long modelId);

    /**
     * 查询模板的引用关系
     */
    Map<Long, Map<Long, List<Object[]>>> queryTemplateQuote(@NotNull Set<Long> modelId);

    /**
     * @param memberIds 参数传null表示全模型
     */
    void clearQuote(@NotNull Long modelId, @NotNull Long schemeId, Long... memberIds);
}
