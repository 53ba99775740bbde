package kd.epm.eb.business.approveBill;

import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * The approval workflow of approval bills.
 */
public class ApproveBillWF {

    /**
     * Whether the workflow has written an approval record (eb_approverecord) for the bill.
     */
    public boolean hasApproveRecord(Long billId) {
        return QueryServiceHelper.queryOne("eb_approverecord", "id",
                new QFilter[] { new QFilter("billid", "=", billId) }) != null;
    }
}
