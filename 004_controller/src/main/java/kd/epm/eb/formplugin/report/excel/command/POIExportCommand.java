/*
 * Turns eb_templateentity rows into template models and applies page members to them.
 * buildTemplateModel reads the row's data JSON with one shared Jackson mapper into a fixed or a
 * dynamic model class, then attaches base info taken from the row's own columns.
 * setDefaultPageDimMapToTemplateModel then sets, on such a model, the page members a caller gives
 * by dimension number, checking each one against the model cache. The class keeps no state of its
 * own.
 */
package kd.epm.eb.formplugin.report.excel.command;

import java.io.IOException;
import java.util.Map;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.ObjectMapper;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.epm.eb.common.cache.IModelCacheHelper;
import kd.epm.eb.common.enums.BgTemplateTypeEnum;
import kd.epm.eb.spread.template.BaseTemplateModel;
import kd.epm.eb.spread.template.DefaultTemplateModel;
import kd.epm.eb.spread.template.ITemplateModel;
import kd.epm.eb.spread.template.TemplateBaseInfo;
import kd.epm.eb.spread.template.afix.FixTemplateModel;
import kd.epm.eb.spread.template.pagedim.IPageDimensionEntry;

/**
 * Reads report templates for export and import.
 */
public class POIExportCommand {
    /**
     * Jackson binds fields directly, whatever their visibility, and ignores getters, setters and
     * creators, so the JSON keys must match the model classes' field names.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper()
            .setVisibility(PropertyAccessor.ALL, JsonAutoDetect.Visibility.NONE)
            .setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY);

    public POIExportCommand(IFormView view) {
    }

    /**
     * The model of an eb_templateentity row: its "data" JSON read as a fixed template (template
     * type EBFIX) or a dynamic one, with the row's base info.
     */
    public ITemplateModel buildTemplateModel(DynamicObject template, IPageCache pageCache, Long entityViewId) {
        String type = template.getString("templatetype");
        // Any other type, null included, falls to DefaultTemplateModel, because the comparison is
        // made on the EBFIX number.
        Class<? extends BaseTemplateModel> modelClass = BgTemplateTypeEnum.EBFIX.getNumber().equals(type) ? FixTemplateModel.class : DefaultTemplateModel.class;
        BaseTemplateModel model;
        try {
            model = MAPPER.readValue(template.getString("data"), modelClass);
        } catch (IOException e) {
            throw new KDBizException("The layout of template " + template.getString("number") + " cannot be read: " + e.getMessage());
        }
        model.setTemplateBaseInfo(new TemplateBaseInfo(template.getLong("id"), template.getString("number"), template.getString("name"),
                type, template.getString("dataunit"), template.getLong("dataset"), template.getLong("model")));
        return model;
    }

    /** Chooses the page members given by dimension number; members the model lacks are left out. */
    public ITemplateModel setDefaultPageDimMapToTemplateModel(Map<String, String> pageDimMap, ITemplateModel templateModel,
                                                              IModelCacheHelper modelCache) {
        for (IPageDimensionEntry entry : templateModel.getPagemembentry()) {
            String dim = entry.getDimension().getNumber();
            String number = pageDimMap.get(dim);
            // A dimension missing from pageDimMap, or a number the model cache does not find,
            // leaves that entry's member as it was; for example, {Entity: E01} with E01 unknown to
            // the cache changes nothing.
            if (number != null && modelCache.getMember(dim, number) != null) {
                templateModel.setPageMember(dim, number);
            }
        }
        // The same model object is returned, changed in place.
        return templateModel;
    }
}
