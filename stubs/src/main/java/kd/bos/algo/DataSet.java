// Stands in for the host platform: the rows of a query, read once from the start.
package kd.bos.algo;

public interface DataSet extends Iterable<Row>, AutoCloseable {
    boolean hasNext();

    Row next();

    /** The column labels, in select order. */
    String[] getFieldNames();

    @Override
    void close();
}
