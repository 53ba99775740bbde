// Stands in for the host platform's OLAP functions: cube count and the members of a cube dimension.
package kd.bos.olap.dataSources;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.olap.metadata.CubeMember;

public class FunctionCommandInfo {
    public static int getCubeCount(OlapConnection conn) {
        return conn.server().size();
    }

    public static List<CubeMember> getMembers(OlapConnection conn, String dimension) {
        OlapConnection.Cube cube = conn.cube(false);
        Map<String, CubeMember> members = cube == null ? null : cube.members.get(dimension);
        return members == null ? new ArrayList<>() : new ArrayList<>(members.values());
    }
}
