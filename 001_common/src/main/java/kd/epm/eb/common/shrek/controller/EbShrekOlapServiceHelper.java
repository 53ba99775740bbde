package kd.epm.eb.common.shrek.controller;

import kd.bos.olap.dataSources.OlapConnection;
import kd.epm.eb.common.cache.impl.Member;
import kd.epm.eb.common.cache.impl.Model;
import kd.epm.eb.common.olapdao.ConnectionManager;

/**
 * EB models keep one cube per model, reached through the model's own data source.
 */
public class EbShrekOlapServiceHelper {

    /** Writes the member and its whole subtree again to the model's cube; a null member sends nothing. */
    public static void updateCubeMember(Model model, String dimension, Member member) {
        if (member == null) {
            return;
        }
        OlapConnection conn = ConnectionManager.getInstance().getConnection(model, null);
        conn.Open();
        ShrekOlapServiceHelper.updateSubtree(model, conn, dimension, member);
    }
}
