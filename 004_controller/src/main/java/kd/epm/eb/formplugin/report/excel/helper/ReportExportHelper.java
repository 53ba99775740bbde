package kd.epm.eb.formplugin.report.excel.helper;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.epm.eb.common.cache.IModelCacheHelper;
import kd.epm.eb.common.cache.impl.Member;
import kd.epm.eb.common.enums.SysDimensionEnum;
import kd.epm.eb.spread.template.ITemplateModel;
import kd.epm.eb.spread.template.pagedim.IPageDimensionEntry;
import kd.epm.eb.spread.template.viewpointdim.IViewPointDimensionEntry;

public class ReportExportHelper {

    private static final ReportExportHelper INSTANCE = new ReportExportHelper();

    public static ReportExportHelper getInstance() {
        return INSTANCE;
    }

    /**
     * The page dimensions in the order a sheet lists them: system dimensions in the order of
     * SysDimensionEnum, then custom dimensions by number.
     */
    public List<IPageDimensionEntry> sortPageDimList(List<IPageDimensionEntry> pageDims) {
        List<IPageDimensionEntry> sorted = new ArrayList<>(pageDims);
        sorted.sort(Comparator.comparingInt((IPageDimensionEntry entry) -> sysRank(entry.getDimension().getNumber()))
                .thenComparing(entry -> entry.getDimension().getNumber()));
        return sorted;
    }

    private int sysRank(String dimNumber) {
        for (SysDimensionEnum dim : SysDimensionEnum.values()) {
            if (dim.getNumber().equals(dimNumber)) {
                return dim.ordinal();
            }
        }
        return SysDimensionEnum.values().length;
    }

    /**
     * Dimension number to member id: the template's hidden members, then the page members read from
     * the sheet (which win). Unknown members are left out.
     */
    public Map<String, Long> getDefaultDimMemberIdMap(Map<String, String> pageDimMemberMap, IModelCacheHelper modelCache,
                                                      ITemplateModel templateModel) {
        Map<String, String> numbers = new HashMap<>();
        for (IViewPointDimensionEntry entry : templateModel.getViewpointmembentry()) {
            numbers.put(entry.getDimension().getNumber(), entry.getMember().getNumber());
        }
        numbers.putAll(pageDimMemberMap);
        Map<String, Long> ids = new HashMap<>();
        for (Map.Entry<String, String> entry : numbers.entrySet()) {
            Member member = modelCache.getMember(entry.getKey(), entry.getValue());
            if (member != null) {
                ids.put(entry.getKey(), member.getId());
            }
        }
        return ids;
    }
}
