package kd.epm.eb.spread.template.spreadmanager.sheet;

import java.util.List;

public interface ISheet {

    /** The cells by row; the rows are mutable lists. */
    List<List<ECell>> getTable();
}
