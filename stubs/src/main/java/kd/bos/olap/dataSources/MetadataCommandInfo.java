// Stands in for the host platform's OLAP metadata command: create a cube, create or update a member.
package kd.bos.olap.dataSources;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.olap.common.CommandTypes;
import kd.bos.olap.metadata.CubeMember;
import kd.bos.olap.metadata.MetadataTypes;

public class MetadataCommandInfo extends CommandInfo {
    private MetadataTypes metadataType;
    private CommandTypes action;
    private String name;
    private String dimension;
    private String parent;
    private String aggType;

    public void setMetadataType(MetadataTypes metadataType) {
        this.metadataType = metadataType;
    }

    public void setAction(CommandTypes action) {
        this.action = action;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDimension(String dimension) {
        this.dimension = dimension;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }

    public void setAggType(String aggType) {
        this.aggType = aggType;
    }

    @Override
    Object execute(OlapConnection conn) {
        if (name == null || name.isBlank()) {
            throw new IllegalArgumentException("OLAP command without a name");
        }
        if (metadataType == MetadataTypes.Cube && action == CommandTypes.create) {
            conn.server().putIfAbsent(name, new OlapConnection.Cube());
            return 1;
        }
        if (metadataType == MetadataTypes.Member && (action == CommandTypes.create || action == CommandTypes.update)) {
            Map<String, CubeMember> dim = conn.cube(true).members.computeIfAbsent(dimension, k -> new LinkedHashMap<>());
            if (action == CommandTypes.create && dim.containsKey(name)) {
                throw new IllegalStateException("Member " + name + " already exists in dimension " + dimension);
            }
            dim.put(name, new CubeMember(name, parent, aggType));
            return 1;
        }
        throw new UnsupportedOperationException("Unsupported OLAP command: " + action + " " + metadataType);
    }
}
