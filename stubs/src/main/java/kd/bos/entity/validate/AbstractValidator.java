// Stands in for the host platform: base of operation validators. The host hands over the data
// entities, calls validate() and reads the error messages it collected.
package kd.bos.entity.validate;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ExtendedDataEntity;

public abstract class AbstractValidator {
    private ExtendedDataEntity[] dataEntities = new ExtendedDataEntity[0];

    private final List<String> errorMessages = new ArrayList<>();

    private final Set<DynamicObject> refused = new HashSet<>();

    public abstract void validate();

    // The key of the operation being validated; the host sets it before validating.
    private String operateKey;

    public String getOperateKey() {
        return operateKey;
    }

    public void setOperateKey(String operateKey) {
        this.operateKey = operateKey;
    }

    public ExtendedDataEntity[] getDataEntities() {
        return dataEntities;
    }

    public void addErrorMessage(ExtendedDataEntity dataEntity, String message) {
        errorMessages.add(message);
        refused.add(dataEntity.getDataEntity());
    }

    // Host side: whether the last validate(entities) refused this entity.
    public boolean isRefused(DynamicObject entity) {
        return refused.contains(entity);
    }

    // Host side: runs this validator on the operation's entities and returns its messages.
    public List<String> validate(DynamicObject[] entities) {
        dataEntities = new ExtendedDataEntity[entities.length];
        for (int i = 0; i < entities.length; i++) {
            dataEntities[i] = new ExtendedDataEntity(entities[i], i, i);
        }
        errorMessages.clear();
        refused.clear();
        validate();
        return new ArrayList<>(errorMessages);
    }
}
